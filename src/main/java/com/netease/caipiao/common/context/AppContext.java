/*
 * Extends AppContext2 with the game catalogue: a LotteryInfo of games, a sale state per gameEn,
 * and the time each game was last updated. refresh fetches the game list. On success, onGameList
 * passes each game to updateGame and hands summaries and hall cards to their services, and every
 * GameInfoListener is then told, even on failure. startUpdate and stopUpdate drive a main-looper
 * Handler that repeats refresh every UPDATE_INTERVAL. requestGameInfo does the same for the single
 * jcgj game and reports to the AppContextListeners. Many getters are aliases returning the same
 * shared objects.
 */
package com.netease.caipiao.common.context;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.caipiao.common.cache.ResultCache;
import com.netease.caipiao.common.request.GameListRequest;
import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.GameListResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.HallCardService;
import com.netease.caipiao.common.types.ABTestData;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryInfo;
import com.netease.caipiao.jjc.responses.CGJGameResponse;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.urs.account.UrsAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** AppContext2 with the game catalogue: the games, their sale states, and their updates from the server. */
public class AppContext extends AppContext2 {

    /** Game list refresh interval while the hall shows. */
    static final long UPDATE_INTERVAL = 60 * 1000L;
    /** Sale state texts: 0 on sale, 1 about to open, 2 stopped, 3 no matches, 10 no period. */
    private static final Hashtable<Integer, String> STATE_NAMES = new Hashtable<Integer, String>();

    static {
        STATE_NAMES.put(0, "销售中");
        STATE_NAMES.put(1, "即将开售");
        STATE_NAMES.put(2, "暂停销售");
        STATE_NAMES.put(3, "暂无赛事");
        STATE_NAMES.put(10, "暂无期次");
    }

    /**
     * One LotteryInfo is shared by every alias getter below, so a change made through any of them
     * is seen by all.
     */
    private final LotteryInfo games = new LotteryInfo();
    /**
     * Written by updateGame and read by getGameStatus. Entries are only added or replaced, never
     * removed, so a game missing from later lists keeps its last state.
     */
    private final ConcurrentHashMap<String, Integer> states = new ConcurrentHashMap<String, Integer>();
    private final HashMap<String, GameInfoCache> updateRecords = new HashMap<String, GameInfoCache>();
    private final ArrayList<GameInfoListener> gameInfoListeners = new ArrayList<GameInfoListener>();
    private final ArrayList<AppContextListener> contextListeners = new ArrayList<AppContextListener>();
    private final ResultCache resultCache = new ResultCache();
    private final LoginManager loginManager = new LoginManager();
    private List<MatchInfo> matches = new ArrayList<MatchInfo>();
    private Handler handler;
    /**
     * updater checks this on each run. stopUpdate clears it, so a run already queued does nothing
     * and does not post again.
     */
    private boolean updating;
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (updating) {
                refresh();
                // Posting itself again only after a refresh keeps a single chain of runs.
                // startUpdate removes queued runs first, so a second start does not begin a second
                // chain.
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public static AppContext getInstance() {
        // The cast holds because AppContext2.getInstance creates an AppContext as its single
        // instance.
        return (AppContext) AppContext2.getInstance();
    }

    public LotteryInfo getLotteryInfo() {
        return games;
    }

    public LotteryInfo getGameConfig() {
        return games;
    }

    public LotteryInfo getGameInfos() {
        return games;
    }

    public LotteryInfo getGameInfoCache() {
        return games;
    }

    public LotteryInfo getGameCenter() {
        return games;
    }

    public LotteryInfo getGameList() {
        return games;
    }

    public LotteryInfo getLotteryGames() {
        return games;
    }

    public LotteryInfo getGames() {
        return games;
    }

    public LotteryInfo getLotteryConfig() {
        return games;
    }

    public LotteryInfo getGameData() {
        return games;
    }

    public LotteryInfo getGameCache() {
        return games;
    }

    public LotteryInfo getGameManager() {
        return games;
    }

    /** The game's sale state from the last game list; null for a game not in it. */
    public Integer getGameStatus(String gameEn) {
        // The null check matters because ConcurrentHashMap.get throws on a null key.
        return gameEn == null ? null : states.get(gameEn);
    }

    public ConcurrentHashMap<String, Integer> getSaleStatusMap() {
        return states;
    }

    public ConcurrentHashMap<String, Integer> getSaleStatus() {
        return states;
    }

    public ConcurrentHashMap<String, Integer> getSaleStates() {
        return states;
    }

    public ConcurrentHashMap<String, Integer> getGameStatusMap() {
        return states;
    }

    public ConcurrentHashMap<String, Integer> getGameStates() {
        return states;
    }

    public ConcurrentHashMap<String, Integer> getStatusMap() {
        return states;
    }

    public ConcurrentHashMap<String, Integer> getStateMap() {
        return states;
    }

    public Hashtable<String, Integer> getGameStatusTable() {
        // Returns a snapshot copy: later updates do not show in it, and changes to it do not reach
        // the live map.
        return new Hashtable<String, Integer>(states);
    }

    public Hashtable<Integer, String> getStatusDescriptions() {
        return STATE_NAMES;
    }

    public Hashtable<Integer, String> getGameStatusNames() {
        return STATE_NAMES;
    }

    public Hashtable<Integer, String> getStatusMessages() {
        return STATE_NAMES;
    }

    /** When each game was last updated, by gameEn. */
    public HashMap<String, GameInfoCache> getUpdateRecords() {
        return updateRecords;
    }

    /** The matches of the sports bet being made. */
    public List<MatchInfo> getMatches() {
        return matches;
    }

    public void setMatches(List<MatchInfo> matches) {
        // A null list is replaced with an empty one, so getMatches never returns null.
        this.matches = matches == null ? new ArrayList<MatchInfo>() : matches;
    }

    public ResultCache getResultCache() {
        return resultCache;
    }

    public ABTestData getABTestData() {
        return getConfig().getAbTestData();
    }

    public boolean isCouponEnabled() {
        return getConfig().isCouponEnabled();
    }

    public boolean isRedPacketRush() {
        // Reads the redPacketRush switch of the current config through AppContext2.
        return isRushCouponActivity();
    }

    public String getNewActivityTime() {
        return getActivityId();
    }

    public int getPendingCouponCount() {
        return getCouponIncrease();
    }

    public void setPendingCouponCount(int count) {
        setCouponIncrease(count);
    }

    public void setBetFrom(String source) {
        setSource(source);
    }

    public LoginManager getPrimaryLoginManager() {
        return loginManager;
    }

    public LoginManager getSecondaryLoginManager() {
        return loginManager;
    }

    public void attachContext(Context context) {
        if (context instanceof Activity) {
            setCurrentActivity((Activity) context);
        }
    }

    public synchronized void addGameInfoListener(GameInfoListener listener) {
        // Each listener is kept once, and adding it again does nothing.
        if (!gameInfoListeners.contains(listener)) {
            gameInfoListeners.add(listener);
        }
    }

    /**
     * The overloads pick the list by argument type: a GameInfoListener goes to gameInfoListeners,
     * and an AppContextListener goes to contextListeners.
     */
    public void addListener(GameInfoListener listener) {
        addGameInfoListener(listener);
    }

    public synchronized void removeGameInfoListener(GameInfoListener listener) {
        gameInfoListeners.remove(listener);
    }

    public void removeListener(GameInfoListener listener) {
        removeGameInfoListener(listener);
    }

    public synchronized void addListener(AppContextListener listener) {
        if (!contextListeners.contains(listener)) {
            contextListeners.add(listener);
        }
    }

    public synchronized void removeListener(AppContextListener listener) {
        contextListeners.remove(listener);
    }

    /** Refreshes the game list now and then every minute until stopUpdate(). */
    public void startUpdate() {
        // The Handler is made lazily on the main looper, so updater always runs on the main
        // thread, whichever thread called startUpdate.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        updating = true;
        handler.removeCallbacks(updater);
        // The first run is posted rather than called, so refresh starts on the main thread after
        // this method returns.
        handler.post(updater);
    }

    public void stopUpdate() {
        updating = false;
        if (handler != null) {
            handler.removeCallbacks(updater);
        }
    }

    public void refresh() {
        refresh(null);
    }

    /** Fetches the game list; the listeners hear of it with gameEn (null: the whole list). */
    public void refresh(final String gameEn) {
        GameListRequest request = new GameListRequest();
        request.setShowProgress(false);
        request.setSilent(true);
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                // A failure leaves games, states and records untouched, but listeners still hear
                // of it with the failed response.
                if (response.isSuccessful()) {
                    onGameList((GameListResponse) response);
                }
                ArrayList<GameInfoListener> listeners;
                // Listeners are copied under the lock and called outside it, so a listener can add
                // or remove listeners during the callback without breaking the loop.
                synchronized (AppContext.this) {
                    listeners = new ArrayList<GameInfoListener>(gameInfoListeners);
                }
                for (GameInfoListener listener : listeners) {
                    listener.onGameInfoUpdated(gameEn, response);
                }
            }
        });
        request.send();
    }

    final void onGameList(GameListResponse response) {
        // Update times are kept in whole seconds; for example, 1,700,000,123,456 ms becomes
        // 1,700,000,123.
        long now = System.currentTimeMillis() / 1000;
        for (LotteryGame game : response.getGames()) {
            updateGame(game, now);
        }
        // The two service updates run once per successful list, after all games are updated.
        GameSummaryService.getInstance().setSummaries(response.getSummaries());
        HallCardService.getInstance().setCards(response.getCards(), response.getLayout(), response.getShowlines());
    }

    private void updateGame(LotteryGame game, long now) {
        // Games without a gameEn are skipped, since gameEn is the key of both states and
        // updateRecords.
        if (game == null || game.getGameEn() == null) {
            return;
        }
        games.updateCurPeriod(game);
        states.put(game.getGameEn(), game.getGameStatus());
        // Each update puts a fresh record in place of the old one, so only the last update time is
        // kept.
        GameInfoCache record = new GameInfoCache();
        record.updateTime = now;
        updateRecords.put(game.getGameEn(), record);
    }

    /** Fetches the champion-guess game (jcgj); the AppContextListeners get the reply. */
    public void requestGameInfo() {
        final String gameEn = "jcgj";
        LotteryRequest request = new GameInfoRequest(gameEn);
        request.setShowProgress(false);
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                if (response.isSuccessful()) {
                    // The single game goes through the same updateGame path as the game list, so
                    // its state and update time land in the same maps.
                    updateGame(((CGJGameResponse) response).getGame(), System.currentTimeMillis() / 1000);
                }
                ArrayList<AppContextListener> listeners;
                synchronized (AppContext.this) {
                    listeners = new ArrayList<AppContextListener>(contextListeners);
                }
                for (AppContextListener listener : listeners) {
                    // Every AppContextListener hears of the reply, successful or not, with gameEn
                    // fixed to "jcgj".
                    listener.onGameInfoResponse(gameEn, response);
                }
            }
        });
        request.send();
    }

    static class GameInfoRequest extends LotteryRequest {
        GameInfoRequest(String gameEn) {
            // Binds the game/info path and CGJGameResponse, the type the listener casts to; gameEn
            // is its only parameter.
            super("game/info", 70, CGJGameResponse.class);
            params.put("gameEn", gameEn);
        }
    }

    /** Signs the URS account out, so no automatic sign-in follows. */
    public static class LoginManager {
        public void logout() {
            // Clears the login info held by UrsAccountManager. Both login-manager getters return
            // this one instance.
            UrsAccountManager.getInstance().clearLoginInfo();
        }
    }
}
