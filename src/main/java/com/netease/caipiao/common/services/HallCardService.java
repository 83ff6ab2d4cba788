package com.netease.caipiao.common.services;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.HallCardFrequence;
import com.netease.caipiao.common.types.HallCardLayoutType;
import com.netease.caipiao.common.types.HallCardType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The hall's game cards, their layout from the game list, and how often each card was opened. */
public class HallCardService {

    private static final String KEY_FREQUENCE = "hall_card_frequence";
    private static HallCardService instance;

    private final ArrayList<HallCardType> cards = new ArrayList<HallCardType>();
    private final HashMap<String, HallCardType> byId = new HashMap<String, HallCardType>();
    private final ArrayList<HallCardLayoutType> layout = new ArrayList<HallCardLayoutType>();
    private String showlines;
    private HallCardFrequence frequency;

    public static synchronized HallCardService getInstance() {
        if (instance == null) {
            instance = new HallCardService();
        }
        return instance;
    }

    /** Replaces cards and layout with those of a new game list; null keeps what there is. */
    public synchronized void setCards(List<HallCardType> newCards, List<HallCardLayoutType> newLayout, String lines) {
        if (newCards == null || newLayout == null) {
            return;
        }
        cards.clear();
        byId.clear();
        for (HallCardType card : newCards) {
            cards.add(card);
            byId.put(card.getId(), card);
        }
        layout.clear();
        layout.addAll(newLayout);
        showlines = lines;
    }

    public synchronized HallCardType getCard(String id) {
        return byId.get(id);
    }

    public HallCardType getCardType(String id) {
        return getCard(id);
    }

    public synchronized List<HallCardType> getCards() {
        return new ArrayList<HallCardType>(cards);
    }

    public synchronized List<HallCardLayoutType> getCardLayoutList() {
        return new ArrayList<HallCardLayoutType>(layout);
    }

    public HallCardService getLayoutConfig() {
        return this;
    }

    /** Rows of two cards shown while the hall is folded; "0" or empty shows all. */
    public String getShowlines() {
        return showlines;
    }

    public String getFrequenceKey(String cardId) {
        return cardId;
    }

    /** Open counts by card, read back from the last run on first use. */
    @SuppressWarnings("unchecked")
    public synchronized HallCardFrequence getCardFrequency() {
        if (frequency == null) {
            frequency = new HallCardFrequence();
            String json = new AppPreferences(AppContext2.getInstance().getContext()).getString(KEY_FREQUENCE);
            HashMap<String, Object> saved = json == null ? null : JsonParser.getInstance().fromJson(json, HashMap.class);
            if (saved != null) {
                for (String key : saved.keySet()) {
                    frequency.getFrequence().put(key, Long.parseLong(saved.get(key) + ""));
                }
            }
        }
        return frequency;
    }

    /** The games of the hall cards in layout order, each card followed by those it holds. */
    public synchronized List<String> getGameOrder() {
        List<String> order = new ArrayList<String>();
        for (HallCardLayoutType item : layout) {
            List<String> ids = new ArrayList<String>();
            ids.add(item.getCardId());
            if (item.getChildCardList() != null) {
                ids.addAll(item.getChildCardList());
            }
            for (String id : ids) {
                HallCardType card = byId.get(id);
                if (card != null && card.getAttribute() != null && card.getAttribute().getGameEn() != null) {
                    order.add(card.getAttribute().getGameEn());
                }
            }
        }
        return order;
    }

    /** The 11-in-5 (d11) games that have a hall card. */
    public List<String> getHallCardGameEns() {
        List<String> games = new ArrayList<String>();
        for (String gameEn : getGameOrder()) {
            if (GameSummaryService.getInstance().isGameInCategory(gameEn, "d11")) {
                games.add(gameEn);
            }
        }
        return games;
    }

    /** Keeps the open counts for the next run. */
    public synchronized void release() {
        if (frequency != null) {
            new AppPreferences(AppContext2.getInstance().getContext()).putString(KEY_FREQUENCE,
                    JsonParser.getInstance().toJson(frequency.getFrequence()));
        }
    }
}
