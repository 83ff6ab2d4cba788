/*
 * Keeps the app-wide state in one lazily created instance, which is always an AppContext so the
 * subclass can add its game catalogue. It holds the Context, the UserSession, the EventTracker,
 * the URI router with the UI bus built on it, and the current AppConfig. It also holds per-game
 * caches keyed by gameEn, which clearCaches empties. Static flags coordinate sign-in and
 * session-expired handling across screens, and instance fields pass bets and launch data from one
 * screen to the next. Many getters are aliases returning the same object, so a change made through
 * one is seen through all.
 */
package com.netease.caipiao.common.context;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import com.netease.caipiao.common.data.StringCodec;
import com.netease.caipiao.common.event.EventTracker;
import com.netease.caipiao.common.types.FollowPeriod;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.szc.types.CombineMissNumberType;
import com.netease.caipiao.szc.types.HotCold;
import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibus.UIRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/** The app-wide context: the Application, the session, tracker, router, config and the data caches. */
public class AppContext2 {

    /**
     * These static flags live outside the instance. setSession clears the two session-expired
     * flags when a session signs in, so expiry is handled and notified once per sign-in.
     */
    public static boolean sessionExpiredHandled;
    public static boolean sessionExpiredNotified;
    public static boolean loginPageShowing;
    public static boolean isLoginShowing;
    public static boolean needRelogin;
    /** An automatic sign-in is under way (Lottery.startAutoLogin). */
    public static boolean isLogin;

    private static AppContext2 instance;

    public boolean feedbackUnread;
    public int feedbackCount;
    public boolean mineBadgeVisible;
    public boolean hideFaq;

    private Context context;
    /**
     * Starts as an empty UserSession, not null, until setSession replaces it.
     */
    private UserSession session = new UserSession();
    private final EventTracker eventTracker = new EventTracker();
    private UIRouter router;
    private UIBusService uiBus;
    /**
     * setConfig replaces this whole object, and AppConfig.refreshOnlineConfig swaps in a new one
     * on each good reply.
     */
    private AppConfig config = new AppConfig();
    private final NetworkContext network = new NetworkContext();
    private final AwardCache awardCache = new AwardCache();
    private final MessageCenter messageCenter = new MessageCenter();

    private final HashMap<String, ArrayList<TrendGraphInfo>> trendData = new HashMap<String, ArrayList<TrendGraphInfo>>();
    /**
     * missData and periodCache are separate maps of StringCodec by gameEn; getMissPeriod reads the
     * period field of the missData entry.
     */
    private final HashMap<String, StringCodec> missData = new HashMap<String, StringCodec>();
    private final HashMap<String, StringCodec> periodCache = new HashMap<String, StringCodec>();
    private final HashMap<String, ArrayList<CombineMissNumberType>> combineMissNumbers = new HashMap<String, ArrayList<CombineMissNumberType>>();
    private final HashMap<String, HotCold> hotColdMap = new HashMap<String, HotCold>();
    private final HashMap<String, FollowPeriod> followPeriods = new HashMap<String, FollowPeriod>();
    private String missText;
    private long missTime;
    private String x3dResult;
    private long x3dUpdateTime;
    private StringCodec x3dPeriod;
    private String luckyNumber;
    /**
     * These are screen-to-screen hand-offs. Each keeps what its last setter stored until replaced,
     * and only betItems is dropped by clearCaches.
     */
    private List<?> stakeNumbers;
    private ArrayList<BetItem> betItems;
    private SportsBetItem optimizedBetItem;
    private List<?> optimizedMatches;
    private List<?> followPlanItems;

    private String source;
    private String payTag;
    private Activity currentActivity;
    private String launchPackage;
    private String latestVersion;
    private String apkDownloadUrl;
    private boolean hasNewVersion;
    private int couponIncrease;
    private boolean appStarted;
    private boolean mainActivityRunning;
    /**
     * Automatic sign-in defaults to on, and the update dialog to shown, until set otherwise.
     */
    private boolean autoLoginEnabled = true;
    private boolean sessionActive;
    private boolean showUpdateDialog = true;
    private boolean inBackground;
    private boolean loginRequested;

    /**
     * Protected: instances come through getInstance, which builds an AppContext.
     */
    protected AppContext2() {
    }

    /**
     * Synchronized lazy creation gives a single instance. It is always an AppContext, which
     * AppContext.getInstance relies on when it casts.
     */
    public static synchronized AppContext2 getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public Context getLottery() {
        return context;
    }

    /** Clearing it (MainActivity at exit) keeps the Application, which outlives the screens. */
    public void setContext(Context context) {
        // If an Activity is stored, setContext(null) stores that Activity's application context
        // instead. If nothing is stored, null stays null, and any non-null argument is stored as
        // given.
        this.context = context == null && this.context != null ? this.context.getApplicationContext() : context;
    }

    /** Base url of the lottery server (setting "server_address"); null when none is set. */
    public String getServerAddress() {
        // A new AppPreferences is built on each call, so a changed setting shows at once. Before
        // setContext, this returns null.
        return context == null ? null : new AppPreferences(context).getString(AppPreferences.KEY_SERVER_ADDRESS);
    }

    public UserSession getSession() {
        return session;
    }

    public UserSession getUserSession() {
        return session;
    }

    public UserSession getAccountSession() {
        return session;
    }

    public UserSession getUser() {
        return session;
    }

    public UserSession getAccount() {
        return session;
    }

    /** A signed-in session also re-arms the one-time session-expired handling. */
    public void setSession(UserSession session) {
        this.session = session;
        // Only state 1 re-arms the flags; any other state, or a null session, leaves them as they
        // were.
        if (session != null && session.getState() == 1) {
            sessionExpiredHandled = false;
            sessionExpiredNotified = false;
        }
    }

    public void setUserSession(UserSession session) {
        setSession(session);
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public EventTracker getAnalytics() {
        return eventTracker;
    }

    public EventTracker getTracker() {
        return eventTracker;
    }

    public EventTracker getEventLog() {
        return eventTracker;
    }

    public EventTracker getStatistics() {
        return eventTracker;
    }

    /** The app's URI router (set by Lottery at start); the UI bus opens URIs through it. */
    public void setRouter(UIRouter router) {
        this.router = router;
        // A new UIBusService is built over each router that is set, so getUIBusService returns
        // null until setRouter is first called.
        uiBus = new UIBusService(router);
    }

    public UIBusService getUIBusService() {
        return uiBus;
    }

    public UIBusService getUiBusService() {
        return uiBus;
    }

    public UIRouter getUIRouter() {
        return router;
    }

    public UIRouter getUriHandler() {
        return router;
    }

    public UIRouter getRouter() {
        return router;
    }

    public UIRouter getUriRouter() {
        return router;
    }

    public UIRouter getNavigator() {
        return router;
    }

    public AppConfig getConfig() {
        return config;
    }

    public AppConfig getAppConfig() {
        return config;
    }

    public AppConfig getOnlineConfig() {
        return config;
    }

    public AppConfig getAbTestConfig() {
        return config;
    }

    public AppConfig getPayConfig() {
        return config;
    }

    public AppConfig getChannelConfig() {
        return config;
    }

    public AppConfig getChannelManager() {
        return config;
    }

    public AppConfig getResourceLoader() {
        return config;
    }

    public void setConfig(AppConfig config) {
        // Code holding the old AppConfig keeps its values, while getConfig and its aliases return
        // the new one from now on.
        this.config = config;
    }

    public NetworkContext getNetworkContext() {
        return network;
    }

    public NetworkContext getNetworkManager() {
        return network;
    }

    public MessageCenter getMessageCenter() {
        return messageCenter;
    }

    public AwardCache getAwardCache() {
        return awardCache;
    }

    public AwardCache getPeriodManager() {
        return awardCache;
    }

    /** Recent draws of a game, newest first. */
    public ArrayList<TrendGraphInfo> getTrendData(String gameEn) {
        // Null for a game with no stored list; otherwise the stored list itself, not a copy.
        return trendData.get(gameEn);
    }

    public ArrayList<TrendGraphInfo> getTrendGraphs(String gameEn) {
        return getTrendData(gameEn);
    }

    public ArrayList<TrendGraphInfo> getTrendGraphInfos(String gameEn) {
        return getTrendData(gameEn);
    }

    public ArrayList<TrendGraphInfo> getTrendInfos(String gameEn) {
        return getTrendData(gameEn);
    }

    public void setTrendData(String gameEn, ArrayList<TrendGraphInfo> list) {
        // Replaces any earlier list for the game; storing null makes getTrendData return null
        // again.
        trendData.put(gameEn, list);
    }

    /** The miss numbers text of the last miss-data fetch, and when it came. */
    public String getMissData() {
        return missText;
    }

    public long getMissDataTime() {
        return missTime;
    }

    public void setMissData(String text) {
        missText = text;
        // The time is stamped in milliseconds whenever the text is set, null included.
        missTime = System.currentTimeMillis();
    }

    public StringCodec getMissData(String gameEn) {
        return missData.get(gameEn);
    }

    public void setMissData(String gameEn, StringCodec codec) {
        missData.put(gameEn, codec);
    }

    /** The period the game's cached miss data belongs to. */
    public String getMissPeriod(String gameEn) {
        StringCodec codec = missData.get(gameEn);
        // Null when the game has no cached codec; otherwise the codec's period field.
        return codec == null ? null : codec.period;
    }

    public StringCodec getPeriodCache(String gameEn) {
        return periodCache.get(gameEn);
    }

    public void setPeriodCache(String gameEn, StringCodec codec) {
        periodCache.put(gameEn, codec);
    }

    public ArrayList<CombineMissNumberType> getCombineMissNumbers(String key) {
        return combineMissNumbers.get(key);
    }

    public void setCombineMissNumbers(String key, ArrayList<CombineMissNumberType> list) {
        combineMissNumbers.put(key, list);
    }

    public HashMap<String, HotCold> getHotColdMap() {
        return hotColdMap;
    }

    public String getX3dResult() {
        return x3dResult;
    }

    public long getX3dUpdateTime() {
        return x3dUpdateTime;
    }

    public void setX3dResult(String result) {
        x3dResult = result;
        // Stamped the same way as setMissData, with the millisecond time of the set call.
        x3dUpdateTime = System.currentTimeMillis();
    }

    public StringCodec getX3dPeriod() {
        return x3dPeriod;
    }

    public void setX3dPeriod(StringCodec period) {
        x3dPeriod = period;
    }

    /** The x3d draw kept as setX3dResult/setX3dPeriod, under the award list's names. */
    public String getLatestAward() {
        return x3dResult;
    }

    public StringCodec getLatestAwardPeriod() {
        return x3dPeriod;
    }

    public String getLuckyNumber() {
        return luckyNumber;
    }

    public FollowPeriod getFollowPeriod(String gameEn) {
        return followPeriods.get(gameEn);
    }

    public void setFollowPeriod(String gameEn, FollowPeriod period) {
        followPeriods.put(gameEn, period);
    }

    public List<?> getStakeNumbers() {
        return stakeNumbers;
    }

    public void setStakeNumbers(List<?> stakeNumbers) {
        this.stakeNumbers = stakeNumbers;
    }

    /** Bets handed from one screen to the next (confirm, follow, group buy). */
    public ArrayList<BetItem> getBetItems() {
        return betItems;
    }

    public void setBetItems(ArrayList<BetItem> betItems) {
        this.betItems = betItems;
    }

    public SportsBetItem getOptimizedBetItem() {
        return optimizedBetItem;
    }

    public List<?> getOptimizedMatches() {
        return optimizedMatches;
    }

    public void setOptimized(SportsBetItem item, List<?> matches) {
        // The item and its match list are set in one call so they stay a pair.
        optimizedBetItem = item;
        optimizedMatches = matches;
    }

    /** Bets too many for an intent: the confirm page reads them as getBetItems. */
    public void setPendingBets(List<? extends BetItem> bets) {
        // Copies into a new ArrayList, so later changes to the caller's list do not reach the
        // confirm page. bets must not be null, since the copy constructor would throw.
        betItems = new ArrayList<BetItem>(bets);
    }

    public List<?> getFollowPlanItems() {
        return followPlanItems;
    }

    public void setFollowPlanItems(List<?> items) {
        followPlanItems = items;
    }

    /** Where the bet being paid came from (the pay "source" parameter). */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        // setBetSource, setBetOrigin, setEntrySource, setPaySource and AppContext.setBetFrom all
        // write this one field, so the last write wins.
        this.source = source;
    }

    public void setBetSource(String source) {
        setSource(source);
    }

    public void setBetOrigin(String source) {
        setSource(source);
    }

    public void setEntrySource(String source) {
        setSource(source);
    }

    public void setPaySource(String source) {
        setSource(source);
    }

    public void setPayTag(String payTag) {
        this.payTag = payTag;
    }

    /**
     * Returns the last Activity given to setCurrentActivity, attachActivity or
     * AppContext.attachContext.
     */
    public Activity getTopActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void attachActivity(Activity activity) {
        setCurrentActivity(activity);
    }

    /** The app that launched this one; this app's own package when none did. */
    public ComponentName getLaunchSource() {
        // With launchPackage unset, the component names this app's package with an empty class
        // name.
        return new ComponentName(launchPackage != null ? launchPackage : context.getPackageName(), "");
    }

    public void setLaunchSource(String packageName) {
        launchPackage = packageName;
    }

    public boolean isStartedByPartner() {
        // False when nothing was recorded or the context is not set; true only for a package other
        // than this app's own.
        return launchPackage != null && context != null && !launchPackage.equals(context.getPackageName());
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String url) {
        apkDownloadUrl = url;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }


    /** Coupons received since the user last looked. */
    public int getCouponIncrease() {
        return couponIncrease;
    }

    public void setCouponIncrease(int count) {
        // Stored as given. setReceivedCoupon, setNewCouponNum and AppContext.setPendingCouponCount
        // all write this same count.
        couponIncrease = count;
    }

    public void setReceivedCoupon(int count) {
        setCouponIncrease(count);
    }

    public void setNewCouponNum(int count) {
        setCouponIncrease(count);
    }

    public boolean isRushCouponActivity() {
        // These read the current config on each call, so a newly fetched online config takes
        // effect at once.
        return config.isRedPacketRush();
    }

    public boolean isActivityEnabled() {
        return config.isActivityEnabled();
    }

    public String getActivityId() {
        return config.getActivityId();
    }

    public void setAppStarted(boolean started) {
        appStarted = started;
    }


    public void setMainActivityRunning(boolean running) {
        mainActivityRunning = running;
    }

    public boolean isMainActivityRunning() {
        return mainActivityRunning;
    }

    public void setAutoLoginEnabled(boolean enabled) {
        autoLoginEnabled = enabled;
    }

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public void setSessionActive(boolean active) {
        sessionActive = active;
    }

    public void setShowUpdateDialog(boolean show) {
        showUpdateDialog = show;
    }


    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }


    public void markUserActive() {
        inBackground = false;
    }

    /** Set while a screen waits for a sign-in to carry on (Lottery.setPendingAction). */
    public void setLoginRequested(boolean requested) {
        loginRequested = requested;
    }

    public boolean needsPostLoginTasks() {
        return loginRequested;
    }

    /** Drops the data caches (Lottery.cleanUp at exit). */
    public void clearCaches() {
        // Only the maps, the award periods, the miss text and the bet items are dropped. The
        // session, config, x3d draw, stake numbers, follow plan and optimized bets are kept.
        trendData.clear();
        missData.clear();
        periodCache.clear();
        combineMissNumbers.clear();
        hotColdMap.clear();
        followPeriods.clear();
        // Award periods are cleared through the map itself, and the AwardCache object stays the
        // same.
        awardCache.periods.clear();
        missText = null;
        betItems = null;
    }

    /** Drawn periods by game, newest first. */
    public static class AwardCache {
        final HashMap<String, Vector<PeriodInfo>> periods = new HashMap<String, Vector<PeriodInfo>>();

        /**
         * Returns the live Vector, which savePeriods later reorders in place.
         */
        public synchronized Vector<PeriodInfo> getPeriods(String gameEn) {
            return periods.get(gameEn);
        }

        public synchronized PeriodInfo getLatestPeriod(String gameEn) {
            Vector<PeriodInfo> list = periods.get(gameEn);
            // Index 0 is the newest because savePeriods keeps each list sorted newest first. An
            // unknown game or an empty list gives null.
            return list == null || list.isEmpty() ? null : list.get(0);
        }

        /** Adds the periods to their games; a period already known is replaced. */
        public synchronized void savePeriods(List<PeriodInfo> list) {
            // A null list does nothing. Otherwise entries are taken in order, each sorted into its
            // own game's list.
            if (list == null) {
                return;
            }
            for (PeriodInfo info : list) {
                // A game seen for the first time gets a new Vector, stored at once so later
                // entries of the same call find it.
                Vector<PeriodInfo> game = periods.get(info.getGameEn());
                if (game == null) {
                    game = new Vector<PeriodInfo>();
                    periods.put(info.getGameEn(), game);
                }
                // Removes from the back so the indexes still to check do not shift, and every
                // stored period with the same name goes, not only the first.
                for (int i = game.size() - 1; i >= 0; i--) {
                    // A stored period with a null name never matches, so it stays alongside new
                    // ones.
                    if (game.get(i).getPeroidName() != null && game.get(i).getPeroidName().equals(info.getPeroidName())) {
                        game.remove(i);
                    }
                }
                // The new period is always added after the removal, so it replaces an old entry
                // rather than duplicating it.
                game.add(info);
                Collections.sort(game, new Comparator<PeriodInfo>() {
                    @Override
                    public int compare(PeriodInfo a, PeriodInfo b) {
                        // Sorts by period name in descending string order, so "102" comes before
                        // "101". Null names compare as the text "null". This is newest first when
                        // names are numbers of equal length.
                        return String.valueOf(b.getPeroidName()).compareTo(String.valueOf(a.getPeroidName()));
                    }
                });
            }
        }
    }

    /** Unread marks by key (banner items and the like). */
    public static class MessageCenter {
        private final HashMap<String, Message> messages = new HashMap<String, Message>();

        /**
         * Both lookups lock the MessageCenter; an unknown key gives false and null.
         */
        public synchronized boolean hasMessage(String key) {
            return messages.containsKey(key);
        }

        public synchronized Message getMessage(String key) {
            return messages.get(key);
        }
    }

    /** An unread mark; node 1 means it has been seen. */
    public static class Message {
        private int node;

        public void setNode(int node) {
            this.node = node;
        }
    }
}
