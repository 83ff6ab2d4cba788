/*
 * Fetches the hall's layout with one silent request. onModules then adds two synthetic entries to
 * the modules, one for the game cards and one for guess-you-like. It sorts them by weight and
 * splits them at the card entry into a top list and a bottom list. Banners, guess-you-like items
 * and the prompt are stored as received, and the registered listeners are told after each
 * successful answer. The getters hand out this shared state directly.
 */
package com.netease.caipiao.common.services;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.GuessYouLikeBean;
import com.netease.caipiao.common.types.HallModuleBean;
import com.netease.caipiao.common.types.JiaJiangPrompt;
import com.netease.caipiao.common.types.PictureHrefInfo;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The hall's banners, module blocks, "guess you like" items and prompt, from the server. */
public class HallModuleService {

    /** Hears on the main thread that a new answer is stored. */
    public interface Listener {
        void onHallModulesUpdated();
    }

    private static HallModuleService instance;

    /**
     * Starts as an empty array rather than null, so callers can iterate it before the first answer
     * arrives.
     */
    private PictureHrefInfo[] banners = new PictureHrefInfo[0];
    private final ArrayList<HallModuleBean> topModules = new ArrayList<HallModuleBean>();
    private final ArrayList<HallModuleBean> bottomModules = new ArrayList<HallModuleBean>();
    /**
     * Replaced by the response's own list on each answer, so a reference taken earlier keeps the
     * old items.
     */
    private List<GuessYouLikeBean> guessYouLike = new ArrayList<GuessYouLikeBean>();
    private JiaJiangPrompt prompt;
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static synchronized HallModuleService getInstance() {
        if (instance == null) {
            instance = new HallModuleService();
        }
        return instance;
    }

    public PictureHrefInfo[] getBanners() {
        return banners;
    }

    /** The modules above the game cards. */
    public List<HallModuleBean> getTopModules() {
        // Returns the live list that onModules clears and refills, not a copy.
        return topModules;
    }

    /** The modules below the game cards. */
    public List<HallModuleBean> getBottomModules() {
        return bottomModules;
    }

    public List<GuessYouLikeBean> getGuessYouLike() {
        return guessYouLike;
    }

    /** The prompt running now, or null. */
    public JiaJiangPrompt getPrompt() {
        return prompt;
    }

    public void addListener(Listener listener) {
        // Duplicates are allowed: a listener added twice is called twice for each update.
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        HallModuleRequest request = new HallModuleRequest();
        request.setShowProgress(false);
        request.setSilent(true);
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                // A failed answer leaves the previous modules, banners and prompt in place and
                // notifies no listener.
                if (response.isSuccessful()) {
                    onModules((HallModuleResponse) response);
                    // Loops over a copy, so a listener that removes itself during its callback
                    // does not disturb the iteration.
                    for (Listener listener : new ArrayList<Listener>(listeners)) {
                        listener.onHallModulesUpdated();
                    }
                }
            }
        });
        request.send();
    }

    /**
     * The modules, the game cards (weight cardWeight) and, when it has items, "guess you like"
     * (weight guessWeight) go heaviest first; what comes before the cards is on top.
     */
    final void onModules(HallModuleResponse response) {
        ArrayList<HallModuleBean> all = new ArrayList<HallModuleBean>(response.modules);
        // This placeholder marks where the game cards go; it takes part in the sort but never
        // lands in either list.
        HallModuleBean cards = new HallModuleBean();
        cards.setCard(true);
        cards.setWeight(response.cardWeight);
        all.add(cards);
        // The guess-you-like entry is added only when items exist, so an empty list leaves no gap
        // in the order.
        if (!response.guessYouLike.isEmpty()) {
            HallModuleBean guess = new HallModuleBean();
            guess.setGuessYouLike(true);
            guess.setWeight(response.guessWeight);
            all.add(guess);
        }
        // Collections.sort is stable, so ties keep their order in all. Because the card entry was
        // appended after the modules, a module with the card's weight stays above the cards.
        Collections.sort(all, new Comparator<HallModuleBean>() {
            @Override
            public int compare(HallModuleBean l, HallModuleBean r) {
                // r minus l sorts descending, heaviest first. Example: modules weighted 5 and 1
                // with cardWeight 3 sort to 5, 3, 1, so the 5 goes on top and the 1 below.
                return StringUtils.parseInt(r.getWeight(), 1) - StringUtils.parseInt(l.getWeight(), 1);
            }
        });
        topModules.clear();
        bottomModules.clear();
        // Everything sorted before the card entry goes to topModules and everything after it to
        // bottomModules.
        boolean belowCards = false;
        for (HallModuleBean module : all) {
            if (module.isCard()) {
                belowCards = true;
            } else {
                (belowCards ? bottomModules : topModules).add(module);
            }
        }
        banners = response.banners;
        guessYouLike = response.guessYouLike;
        prompt = response.prompt;
    }

    /** hall/modules (type 161). */
    static class HallModuleRequest extends LotteryRequest {
        HallModuleRequest() {
            super("hall/modules", 161, HallModuleResponse.class);
        }
    }

    public static class HallModuleResponse extends LotteryResponse {
        /**
         * These defaults give empty values when the answer omits a field; onModules relies on them
         * for the copy of modules and for the isEmpty check.
         */
        public PictureHrefInfo[] banners = new PictureHrefInfo[0];
        public List<HallModuleBean> modules = new ArrayList<HallModuleBean>();
        public String cardWeight;
        public String guessWeight;
        public List<GuessYouLikeBean> guessYouLike = new ArrayList<GuessYouLikeBean>();
        public JiaJiangPrompt prompt;
    }
}
