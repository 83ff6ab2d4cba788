package com.netease.caipiao.common.services;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.services.model.GameSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The game catalogue that came with the last game list, in the server's order. */
public class GameSummaryService {

    static final String KEY_SUMMARIES = "game_summaries";
    private static GameSummaryService instance;

    private final ArrayList<GameSummary> summaries = new ArrayList<GameSummary>();
    private final HashMap<String, GameSummary> byGame = new HashMap<String, GameSummary>();

    /** A new process starts with the last catalogue kept in the preferences (a process an alarm starts asks the server for none). */
    @SuppressWarnings("unchecked")
    public static synchronized GameSummaryService getInstance() {
        if (instance == null) {
            instance = new GameSummaryService();
            instance.setSummaries((List<GameSummary>) JsonParser.getInstance().fromJson(
                    preferences().getString(KEY_SUMMARIES), ArrayList.class, GameSummary.class));
        }
        return instance;
    }

    private static AppPreferences preferences() {
        return new AppPreferences(AppContext2.getInstance().getContext());
    }

    /** Replaces the catalogue and keeps it for the next process; null keeps the one there is. */
    public synchronized void setSummaries(List<GameSummary> list) {
        if (list == null) {
            return;
        }
        summaries.clear();
        byGame.clear();
        for (GameSummary summary : list) {
            if (summary != null && summary.getGameEn() != null) {
                summaries.add(summary);
                byGame.put(summary.getGameEn(), summary);
            }
        }
        preferences().putString(KEY_SUMMARIES, JsonParser.getInstance().toJson(summaries));
    }

    public synchronized GameSummary getGameSummary(String gameEn) {
        return byGame.get(gameEn);
    }

    public GameSummary getSummary(String gameEn) {
        return getGameSummary(gameEn);
    }

    public boolean hasSummary(String gameEn) {
        return getGameSummary(gameEn) != null;
    }

    public synchronized List<GameSummary> getGameSummaries() {
        return new ArrayList<GameSummary>(summaries);
    }

    public List<GameSummary> getGameSummaryList() {
        return getGameSummaries();
    }

    /** The game's category, null for a game not in the catalogue. */
    public String getCategory(String gameEn) {
        GameSummary summary = getGameSummary(gameEn);
        return summary == null ? null : summary.getCategory();
    }

    public String getGameCategory(String gameEn) {
        return getCategory(gameEn);
    }

    public String getGameCategoryStr(String gameEn) {
        return getCategory(gameEn);
    }

    /** The games of one category by gameEn, in catalogue order. */
    public synchronized Map<String, GameSummary> getCategorySummaries(String category) {
        Map<String, GameSummary> result = new LinkedHashMap<String, GameSummary>();
        for (GameSummary summary : summaries) {
            if (category != null && category.equals(summary.getCategory())) {
                result.put(summary.getGameEn(), summary);
            }
        }
        return result;
    }

    public boolean isGameInCategory(String gameEn, String category) {
        return category != null && category.equals(getCategory(gameEn));
    }

    /** A number game of the catalogue whose sale is not stopped (state 2). */
    public boolean isBetEnabled(String gameEn) {
        Integer state = AppContext.getInstance().getGameStatus(gameEn);
        return hasSummary(gameEn) && (state == null || state != 2);
    }

    public boolean isBettingGame(String gameEn) {
        return isBetEnabled(gameEn);
    }

    public boolean isOnSale(String gameEn) {
        return isBetEnabled(gameEn);
    }
}
