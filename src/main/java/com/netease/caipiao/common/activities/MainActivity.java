/*
 * Runs the app's main tabbed screen, which starts the app's services, builds five tabs and sends
 * incoming links and launch extras to the right tab or screen. onCreate wires analytics, push,
 * login-state checks and plugin lookups, then starts background requests: the update check,
 * promotions, a popup notice, and server tab logos after ten seconds. Each request reports to a
 * small static listener that holds this activity and writes back into its package-visible fields,
 * such as the red dots, versionHelper, pendingDialogId and logoTargets. Update results become
 * managed dialogs 2 or 3, shown at once when in front or kept for onResume. onDestroy ends the
 * session, stops the plugin framework and may end the process.
 */
package com.netease.caipiao.common.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.ntesfeedback.publicservice.FeedbackService;
import com.netease.caipiao.R;
import com.netease.caipiao.common.arena.ArenaHallActivity;
import com.netease.caipiao.common.bet.BetSerializer;
import com.netease.caipiao.common.build.AppBuildInfo;
import com.netease.caipiao.common.config.UserInfoHolder;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppDataManager;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.context.AwakeService;
import com.netease.caipiao.common.context.ForegroundState;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.cs50.LotteryActivityManager;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.VersionResponse;
import com.netease.caipiao.common.services.GestureLockManager;
import com.netease.caipiao.common.stat.EventTracker;
import com.netease.caipiao.common.tasks.LotteryRequestListener;
import com.netease.caipiao.common.tasks.PopupNoticeTask;
import com.netease.caipiao.common.tasks.PromotionTask;
import com.netease.caipiao.common.tasks.ServerInfoTask;
import com.netease.caipiao.common.tasks.UpdateCheckTask;
import com.netease.caipiao.common.types.ClientTabLogo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.Version;
import com.netease.caipiao.common.types.VersionHelper;
import com.netease.caipiao.common.util.APKDownloader;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ExitCleanupManager;
import com.netease.caipiao.common.util.LoginStateCleaner;
import com.netease.caipiao.common.util.StartupConfigLoader;
import com.netease.caipiao.common.util.StartupPreloader;
import com.netease.caipiao.common.util.StringHelper;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CustomAlertDialog;
import com.netease.caipiao.luckybuy.LuckyBuyActivity;
import com.netease.caipiao.luckybuy.coupon.LuckyBuyCouponManager;
import com.netease.caipiao.wxapi.WXShareHelper;
import com.netease.image.loader.ImageLoadTask;
import com.netease.image.loader.ImageLoader;
import com.netease.plugin.sportlive.publicservice.ArenaIniter;
import com.netease.plugin.sportlive.publicservice.SportLiveService;
import com.netease.pushcenter.host.PushCenter;
import com.netease.stat.StatAgent;
import com.netease.tech.analysis.MobileAnalysis;
import com.netease.tech.baseservice.GlobalCacheService;
import com.netease.tech.plugin.core.ServiceLocator;
import com.netease.urs.account.UrsAccountManager;
import com.netease.wakeup.ScreenAdsManager;
import com.report.agent.ReportAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.spark.apkplug.framework.FrameworkFactory;

public class MainActivity extends CustomTabActivity implements OnClickListener, LotteryRequestListener {

    /**
     * Taken from the app context in onCreate; selectTab and logPluginVersions both use it, so
     * neither may run before onCreate has set it.
     */
    private EventTracker eventRecorder;

    /**
     * Static, so it outlives one instance, and MainStartupHelper.detach does not clear it; its
     * only posted task checks isFinishing before acting.
     */
    private static Handler staticHandler = new Handler();

    /**
     * Null until initFeedbackService finds the plugin; MainHandler sets it back to null when the
     * plugin reports a failed start, so the next onResume tries again, and onDestroy stops and
     * clears it.
     */
    FeedbackService feedbackService;

    /**
     * Created first thing in onCreate so the app context is set before any other set-up; detached
     * at the end of onDestroy.
     */
    private MainStartupHelper startupHelper;

    /**
     * Found in setupTabs; onResume hides it when the app context's flag is off, so setupTabs must
     * have run before the first onResume, which onCreate ensures.
     */
    TextView mineBadgeView;

    /**
     * Only read through getDefaultTabTag; nothing in this file assigns it again.
     */
    String defaultTabTag = "hall";

    String pendingTabTag;

    /**
     * Null until an update response passes the version checks; then it holds the saved remind
     * state, which UpdatePositiveListener turns off and saves.
     */
    VersionHelper versionHelper;

    /**
     * Indexed by the current tab position in selectTab, so its order must match the order
     * setupTabs adds tabs; entry 1 is replaced when the second tab hosts the lucky-buy screen.
     */
    private CharSequence[] tabTitles;

    /**
     * Keys are the image URL plus "_normal" or "_active", so a tab whose two URLs are equal still
     * gets two entries; the map keeps the load targets reachable and lets each target find its
     * partner.
     */
    final HashMap<String, ImageLoadTask> logoTargets = new HashMap<String, ImageLoadTask>();

    /**
     * Last non-empty logo list the server sent; its tab indexes point into tabIcons.
     */
    ArrayList<ClientTabLogo> tabLogos;

    /**
     * A MainHandler made while the activity is built on the main thread, so feedback start results
     * posted here change feedbackService on that thread whatever thread the plugin calls back on.
     */
    Handler callbackHandler = new MainHandler(this);

    /**
     * Looks up the sport-live plugin only while no service is cached; once found, later calls
     * reuse it. While the bundle is missing it shows an error toast on every call and returns
     * null, so callers must handle null.
     */
    public final ArenaIniter getArenaIniter() {
        if (sportLiveService == null) {
            Bundle bundle = ServiceLocator.getBundle("com.netease.plugin.sportlive", false);
            if (bundle != null) {
                sportLiveService = (SportLiveService) ServiceLocator.getService(SportLiveService.class.getName());
            } else {
                ToastUtil.show(this, R.string.loadplugin_error);
            }
        }
        if (sportLiveService != null) {
            return sportLiveService.getArenaIniter();
        }
        return null;
    }

    /**
     * Shown by PromotionListener, which stores the promotion id in the view's tag;
     * TabClickListener hides it and saves that tag as seen.
     */
    ImageView discoverRedDot;

    ImageView arenaRedDot;

    /**
     * "tab_arena" or "tab_hyg", telling which screen the second tab hosts; the tab spec tag itself
     * is always "arena", so handleIntent reads this field to decide whether arena or hyg_hall
     * links apply.
     */
    String arenaTabTag;

    /**
     * Dialog id kept by the update runnables when the screen is not in front; onResume shows it
     * only when above zero and then sets -1, so the default 0 and -1 both mean none.
     */
    int pendingDialogId;

    /**
     * Holds only the ten-second server-info task; detach removes it, so a screen destroyed early
     * never fetches.
     */
    Handler delayHandler = new Handler();

    /**
     * Server text from the update response; when non-empty it replaces the whole default text of
     * dialogs 2 and 3 and is also passed to the downloader.
     */
    private String serverMessage;

    /**
     * Cached by getArenaIniter after the first successful lookup.
     */
    private SportLiveService sportLiveService;

    /**
     * The five tab icons are also kept in tabIcons by position, which is what server logos use.
     */
    ImageView hallTabIcon;

    ImageView arenaTabIcon;

    ImageView mineTabIcon;

    ImageView discoverTabIcon;

    ImageView historyTabIcon;

    @Override
    public void onClick(View arg0) {

    }

    public String getDefaultTabTag() {
        return defaultTabTag;
    }

    /**
     * Builds a state list that shows the select bitmap when selected, pressed or focused and the
     * normal one otherwise. A StateListDrawable uses the first entry whose states match, and the
     * empty state set matches everything, so that entry must stay last or the select image would
     * never show.
     */
    final void applyTabIcon(ImageView view, Bitmap normal, Bitmap select) {
        StateListDrawable d = new StateListDrawable();
        BitmapDrawable n = new BitmapDrawable(getResources(), normal);
        BitmapDrawable s = new BitmapDrawable(getResources(), select);
        if (n != null && s != null) {
            d.addState(new int[] { android.R.attr.state_selected }, s);
            d.addState(new int[] { android.R.attr.state_pressed }, s);
            d.addState(new int[] { android.R.attr.state_focused }, s);
            d.addState(new int[] {}, n);

            view.setImageDrawable(d);
        }
    }

    /**
     * Skips any logo that lacks either URL, so that tab keeps its built-in icon. Both targets go
     * into logoTargets before either load starts, so whichever image finishes first finds its
     * partner's entry with a null bitmap and waits: if the normal image arrives first nothing
     * changes, and when the active one lands both bitmaps are set and the icon is replaced.
     */
    private void loadTabLogos(ArrayList<ClientTabLogo> tabLogos) {
        for (ClientTabLogo logo : tabLogos) {
            if (!TextUtils.isEmpty(logo.getNormalUrl()) && !TextUtils.isEmpty(logo.getActiveUrl())) {
                NormalLogoTarget n = new NormalLogoTarget(this, logo.getNormalUrl(), logo);
                logoTargets.put(logo.getNormalUrl() + "_normal", n);
                ImageLoader.load(this, logo.getNormalUrl(), 0, true).into(n);

                ActiveLogoTarget s = new ActiveLogoTarget(this, logo.getActiveUrl(), logo);
                logoTargets.put(logo.getActiveUrl() + "_active", s);
                ImageLoader.load(this, logo.getActiveUrl(), 0, true).into(s);
            }
        }
    }

    /**
     * TabHost ignores an unknown tag and keeps the current tab, so the event then records the
     * title of whatever tab is current. tabTitles must have an entry for every tab index, up to 4.
     */
    final void selectTab(final String tabTag) {
        getTabHost().setCurrentTabByTag(tabTag);
        int tabIndex = this.getTabHost().getCurrentTab();
        this.eventRecorder.addEvent("tab_event", tabTitles[tabIndex]);
    }

    /**
     * Runs on every onResume, so the gesture check screen opens each time the main screen returns
     * while gesture lock is on.
     */
    private void openGestureCheck() {
        GestureLockManager gestureManager = GestureLockManager.getInstance();
        boolean validFlag = gestureManager.isGestureEnabled();
        Intent intent;
        if (validFlag) {
            intent = new Intent(this, GestureActivity.class);
            intent.putExtra("flag", "flag_check");
            this.startActivity(intent);
        }
    }

    /**
     * Runs quietly without a loading view; the result goes to PopupNoticeListener.
     */
    private void checkPopupNotice() {
        PopupNoticeTask task = new PopupNoticeTask();
        task.setListener(new PopupNoticeListener(this));
        task.setShowLoading(false);
        task.execute();
    }

    /**
     * Runs quietly; PromotionListener turns the result into red dots.
     */
    private void checkPromotion() {
        PromotionTask task = new PromotionTask();
        task.setListener(new PromotionListener(this));
        task.setShowLoading(false);
        task.execute();
    }

    /**
     * Called from DelayedStartRunnable ten seconds after onCreate; ServerInfoListener receives the
     * logos.
     */
    final void fetchServerInfo() {
        ServerInfoTask task = new ServerInfoTask();
        task.setListener(new ServerInfoListener(this));
        task.request((String) null);
    }

    /**
     * Logs "type_subtype": the subtype is "wifi" on Wi-Fi, the literal "null" when no APN type is
     * known, and otherwise the APN type in lower case. Locale.US keeps that lower-casing the same
     * on every device language, for example a Turkish locale would otherwise turn an "I" into a
     * dotless i.
     */
    private void recordNetworkType() {
        String connType = AppContext2.getInstance().getNetworkManager().getNetworkTypeName(this);
        String connSubType = "";
        if (AppContext2.getInstance().getNetworkManager().isWifi(this)) {
            connSubType = "wifi";
        } else {
            if (AppContext2.getInstance().getNetworkManager().getApnInfo().getApnType() == null) {
                connSubType = "null";
            } else {
                connSubType = AppContext2.getInstance().getNetworkManager().getApnInfo().getApnType()
                        .toLowerCase(Locale.US);
            }
        }
        AppContext2.getInstance().getEventTracker().addEvent("network", connType + "_" + connSubType);
    }

    /**
     * Acts only while no service is held. The service is fetched through a service reference that
     * is released right away, then started with the current account; the start result comes back
     * through FeedbackStartListener. The user session must not be null here, as its account is
     * read without a check.
     */
    final void initFeedbackService() {
        if (feedbackService == null) {
            ServiceReference sr;
            Bundle b = ServiceLocator.getBundle("com.common.ntesfeedback", false);
            if (b != null) {
                // getServiceReference and getService follow the OSGi bundle-context API; the
                // reference is given back at once and the service object is kept in the field.
                sr = b.getBundleContext().getServiceReference(FeedbackService.class.getName());
                feedbackService = (FeedbackService) b.getBundleContext().getService(sr);
                b.getBundleContext().ungetService(sr);
            }
            if (feedbackService != null) {
                UserSession session = AppContext2.getInstance().getUserSession();
                feedbackService.setServiceTel("05550100000");
                feedbackService.start(getApplicationContext(), session.getAccount(),
                        AppBuildInfo.getAppId(), new FeedbackStartListener(this));
            }
        }
    }

    /**
     * Skipped for one distribution channel named in the code; for all others the result arrives in
     * this activity's onLotteryRequestCompleted.
     */
    final void checkSystemUpdate() {
        if (!"samsung".equals(AppBuildInfo.getChannel())) {
            UpdateCheckTask task = new UpdateCheckTask();
            task.setShowLoading(false);
            task.setListener(this);
            task.request("0");
        }
    }

    /**
     * Adds five tabs in a fixed order, hall, arena, discover, history and mine, so positions 0 to
     * 4 match tabIcons, tabTitles and the server's logo tab indexes. With no TabHost it returns
     * before adding any tab, and every later tab lookup then finds nothing.
     */
    private void setupTabs() {
        final TabHost tabHost = this.getTabHost();
        if (tabHost == null) {
            return;
        }
        View tabView = null;
        Intent tabIntent = null;
        // 大厅
        tabView = LayoutInflater.from(this).inflate(R.layout.new_tab_indicator, null);
        hallTabIcon = (ImageView) tabView.findViewById(R.id.tab_inner_logo);

        // Clicks land on the inner icon and go through TabClickListener, so a switch is logged and
        // any red dot on the tab is cleared.
        TabClickListener onTabItemClickListener = new TabClickListener(this, "hall");
        hallTabIcon.setOnClickListener(onTabItemClickListener);

        hallTabIcon.setImageResource(R.drawable.ic_tab_hall);

        tabIntent = new Intent(this, HallNewActivity.class);

        tabHost.addTab(tabHost.newTabSpec("hall").setIndicator(tabView).setContent(tabIntent));
        tabIcons[0] = hallTabIcon;

        // 竞技
        tabView = LayoutInflater.from(this).inflate(R.layout.new_tab_indicator, null);
        arenaTabIcon = (ImageView) tabView.findViewById(R.id.tab_inner_logo);
        onTabItemClickListener = new TabClickListener(this, "arena");
        arenaTabIcon.setOnClickListener(onTabItemClickListener);
        arenaRedDot = (ImageView) tabView.findViewById(R.id.tab_inner_dot_logo);
        arenaRedDot.setBackgroundResource(R.drawable.advert_red_bg);

        // Any stored value other than "tab_arena", including none at all, gives the lucky-buy
        // screen on this tab.
        if ("tab_arena".equals(new AppPreferences(this).getString("mainTab_hyg_arena_switchCfg"))) {
            arenaTabIcon.setImageResource(R.drawable.ic_tab_arena);
            tabIntent = new Intent(this, ArenaHallActivity.class);
            tabHost.addTab(tabHost.newTabSpec("arena").setIndicator(tabView).setContent(tabIntent));
            arenaTabTag = "tab_arena";
        } else {
            arenaTabIcon.setImageResource(R.drawable.ic_tab_hyg);
            tabIntent = new Intent(this, LuckyBuyActivity.class);
            tabHost.addTab(tabHost.newTabSpec("arena").setIndicator(tabView).setContent(tabIntent));
            // onCreate normally loads the titles already; this guard only matters if the array is
            // still null, and entry 1 is then renamed so tab events log the lucky-buy title.
            if (tabTitles == null) {
                tabTitles = this.getResources().getTextArray(R.array.tab_titles);
            }
            if (tabTitles.length > 1) {
                tabTitles[1] = getString(R.string.hyg);
            }
            arenaTabTag = "tab_hyg";
        }
        tabIcons[1] = arenaTabIcon;

        // 探索
        tabView = LayoutInflater.from(this).inflate(R.layout.new_tab_indicator, null);
        discoverTabIcon = (ImageView) tabView.findViewById(R.id.tab_inner_logo);
        onTabItemClickListener = new TabClickListener(this, "discover");
        discoverTabIcon.setOnClickListener(onTabItemClickListener);
        discoverRedDot = (ImageView) tabView.findViewById(R.id.tab_inner_dot_logo);
        discoverRedDot.setBackgroundResource(R.drawable.advert_red_bg);
        discoverTabIcon.setImageResource(R.drawable.ic_tab_discover);
        tabIntent = new Intent(this, DiscoverActivity.class);
        tabHost.addTab(tabHost.newTabSpec("discover").setIndicator(tabView).setContent(tabIntent));
        tabIcons[2] = discoverTabIcon;

        // 历史
        tabView = LayoutInflater.from(this).inflate(R.layout.new_tab_indicator, null);
        historyTabIcon = (ImageView) tabView.findViewById(R.id.tab_inner_logo);
        onTabItemClickListener = new TabClickListener(this, "history");
        historyTabIcon.setOnClickListener(onTabItemClickListener);
        historyTabIcon.setImageResource(R.drawable.ic_tab_history);
        tabIntent = new Intent(this, AwardInfoActivity.class);
        tabHost.addTab(tabHost.newTabSpec("history").setIndicator(tabView).setContent(tabIntent));
        tabIcons[3] = historyTabIcon;

        // 我的
        tabView = LayoutInflater.from(this).inflate(R.layout.new_tab_indicator, null);
        mineTabIcon = (ImageView) tabView.findViewById(R.id.tab_inner_logo);
        mineBadgeView = (TextView) tabView.findViewById(R.id.tab_inner_badge);
        onTabItemClickListener = new TabClickListener(this, "mine");
        mineTabIcon.setOnClickListener(onTabItemClickListener);
        mineTabIcon.setImageResource(0);
        mineTabIcon.setImageResource(R.drawable.ic_tab_mine);
        tabIntent = new Intent(this, MyLotteryActivity.class);
        tabHost.addTab(tabHost.newTabSpec("mine").setIndicator(tabView).setContent(tabIntent));
        tabIcons[4] = mineTabIcon;

    }

    /**
     * Filled by setupTabs; NormalLogoTarget reads it with the server's tab index, so an index
     * outside 0 to 4 throws.
     */
    ImageView[] tabIcons = new ImageView[5];

    /**
     * Used only by logPluginVersions at destroy time; a package with no installed bundle is
     * skipped.
     */
    String[] pluginPackages = new String[] { "com.netease.plugin.luckybuy", "com.netease.plugin.circle",
            "com.common.ntesfeedback", "com.example.pluginluckybet", "com.netease.plugin.sportlive",
            "com.netease.plugin.ntesuninstalltics", "com.netease.plugin.webcontainer",
            "com.netease.plugin.calculate.prize", "com.netease.caipiao.plugin.pluginplayground" };

    /**
     * Logs "package:version,code" for each installed plugin. Both Exception and Error are caught
     * and dropped so that a plugin failing to report cannot stop the cleanup that onDestroy runs
     * after it.
     */
    @SuppressWarnings("deprecation")
    private void logPluginVersions() {
        try {
            for (String packageName : pluginPackages) {
                Bundle b = ServiceLocator.getBundle(packageName, false);
                if (b != null) {
                    eventRecorder.addEvent("plugin_version_info", packageName + ":" + b.getVersion() + ","
                            + b.getVersionCode());
                }
            }
        } catch (Exception error) {
        } catch (Error err) {
        }

    }

    /**
     * Works in kilobytes and returns true when the used heap is over 80% of the maximum. For
     * example, with max 196608, total 180000 and free 20000, used is 160000 and 160000 / 196608 is
     * about 0.81, so it returns true. Each long is divided before it becomes a float, and a max of
     * zero returns false.
     */
    private boolean isLowMemory() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        final float total = Runtime.getRuntime().totalMemory() / 1024;
        final float free = Runtime.getRuntime().freeMemory() / 1024;
        float max = Runtime.getRuntime().maxMemory() / 1024;
        if (max > 0) {
            if (((total - free) / max) > 0.8f) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order of steps matters: the app context is set and analytics start before
     * super.onCreate; the theme and no-title feature come before super.onCreate and
     * setContentView, since a window feature cannot be requested once content is added; tabs are
     * built before handleIntent, which may switch tabs.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        AppContext2.getInstance().setAppStarted(true);

        startupHelper = new MainStartupHelper(this);
        startupHelper.attach();
        LotteryActivityManager.getInstance().addActivity(this);

        // Analytics failures are dropped so they cannot stop start-up.
        try {
            StatAgent.setChannel(AppBuildInfo.getStatChannel());
            StatAgent.init(getApplicationContext());
            StatAgent.register(this);
        } catch (Exception err) {
        }

        UserSession session = AppContext2.getInstance().getUserSession();
        if (session != null) {
            String uname = session.getAccount();
            try {
                if (!TextUtils.isEmpty(uname)) {
                    ReportAgent.setUserId(uname);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        // Version name sent without dots, e.g. "4.2.1" becomes "421".
        try {
            if (!TextUtils.isEmpty(AppBuildInfo.getVersionName())) {
                ReportAgent.putValue("version_real", AppBuildInfo.getVersionName().replace(".", ""));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        MobileAnalysis.getInstance().start(this);
        eventRecorder = AppContext2.getInstance().getEventTracker();
        eventRecorder.addEvent("start", "all");

        setTheme(R.style.Theme_Suixianghaber);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy.
        AppContext2.getInstance().setMainActivityRunning(true);

        // 初始化微信
        new WXShareHelper(this).getApi().registerApp(UserInfoHolder.getInstance().getConfig().getWeixinAppId());

        // Loaded before setupTabs, which may overwrite entry 1.
        tabTitles = this.getResources().getTextArray(R.array.tab_titles);
        setContentView(R.layout.main);

        setupTabs();

        // When either the account session id or its cookie is empty, the stored login state is
        // wiped and auto-login turned off; onDestroy turns auto-login back on.
        String ursSessionId = UrsAccountManager.getInstance().getSessionId();
        String doCookie = UrsAccountManager.getInstance().getCookie();
        if (StringHelper.isEmpty(ursSessionId) || StringHelper.isEmpty(doCookie)) {
            LotteryActivityManager.getInstance().clear();
            LoginStateCleaner.getInstance().clear();
            AppContext2.getInstance().setAutoLoginEnabled(false);
        }

        // The application init runs only on a fresh start, not when the activity is rebuilt from
        // saved state.
        if (savedInstanceState == null) {
            ((Lottery) getApplication()).init((String) null);
        }
        checkSystemUpdate();
        AwakeService.scheduleWeeklyAwake(this);

        ((Lottery) getApplication()).getPreferences().setCurrentVersion(AppBuildInfo.getCurrentVersion());
        // Push stays registered unless the user has stored false; an absent setting counts as on.
        if (((Lottery) getApplication()).getPreferences().getBoolean("push_switch", true)) {
            PushCenter.getInstance().register(this.getApplicationContext(), this.getPackageName(),
                UserInfoHolder.getInstance().getConfig().getPushAppId(),
                UserInfoHolder.getInstance().getConfig().getPushAppKey(),
                UserInfoHolder.getInstance().getConfig().getPushAppSecret());
        } else {
            PushCenter.getInstance().unregister(this, this.getPackageName(),
                    UserInfoHolder.getInstance().getConfig().getPushAppId());
        }

        // A null listener means no result comes back to this screen.
        AppDataManager.load((Context) getApplication(), (LotteryRequestListener) null);

        recordNetworkType();

        // For an "open" launch handleIntent finishes this activity, but the rest of onCreate still
        // runs.
        handleIntent(getIntent());
        StartupPreloader.getInstance().load();
        StartupConfigLoader.getInstance().load();

        // Ten seconds; detach removes it if the screen is destroyed first.
        delayHandler.postDelayed(new DelayedStartRunnable(this), 10000);
        checkPromotion();
        checkPopupNotice();

        // Runs after handleIntent, so a configured start tab replaces any tab the launch intent
        // chose.
        if (UserInfoHolder.getInstance().getConfig().getStartTab() != null) {
            selectTab(UserInfoHolder.getInstance().getConfig().getStartTab());
        }
        ScreenAdsManager.init(getApplication());
    }

    /**
     * Builds the managed dialogs: 2 optional update, 3 forced update, 4 exit, 5 feature needs a
     * newer version. In 2 and 3 the button roles are swapped from their labels: the negative
     * button, labelled ok or ensure, downloads, and the positive one, labelled cancel, declines.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 2: {
                String msg = getString(R.string.system_update)
                        + AppContext2.getInstance().getLatestVersion() + "。";
                // Server text replaces the whole message, including the version number.
                if (!StringHelper.isEmpty(this.serverMessage)) {
                    msg = this.serverMessage;
                }
                View notePane = View.inflate(this, R.layout.layer_no_alert_update, null);
                TextView textArea = (TextView) notePane.findViewById(R.id.text);
                textArea.setText(msg);
                // Final so the listener can read the box state when the button is pressed.
                final CheckBox check = (CheckBox) notePane.findViewById(R.id.check);
                CustomAlertDialog updateDialog = new AlertDialogBuilder(this)
                        .setTitle(R.string.system_update)
                        .setView(notePane)
                        .setIcon(R.drawable.dialog_alert_icon)
                        .create();
                updateDialog.setNegativeButton(getString(R.string.ok), new UpdateNegativeListener(this, check));
                updateDialog.setPositiveButton(getString(R.string.cancel), new UpdatePositiveListener(this));
                dialog = updateDialog;
                break;
            }
            case 3: {
                String msg = getString(R.string.system_update)
                        + AppContext2.getInstance().getLatestVersion() + "。\n" + getString(R.string.system_update_force);
                if (!StringHelper.isEmpty(this.serverMessage)) {
                    msg = this.serverMessage;
                }
                // Not cancelable, so back cannot dismiss it; the only ways out are the two
                // buttons, and both finish the screen.
                dialog = new AlertDialogBuilder(this)
                        .setCancelable(false)
                        .setTitle(R.string.system_update)
                        .setIcon(R.drawable.dialog_alert_icon)
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.cancel), new ForceUpdatePositiveListener(this))
                        .setNegativeButton(R.string.ensure, new ForceUpdateNegativeListener(this))
                        .create();
                break;
            }
            case 5:
                // A null negative listener just closes the dialog; the positive button downloads
                // the latest version.
                dialog = new AlertDialogBuilder(this)
                        .setCancelable(true)
                        .setTitle("升级")
                        .setIcon(R.drawable.dialog_alert_icon)
                        .setMessage("您当前版本不支持该功能，请升级到最新版本")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new UpgradePositiveListener(this))
                        .create();
                break;
            case 4:
                // Opened from dispatchKeyEvent when back is pressed.
                dialog = new AlertDialogBuilder(this)
                        .setCancelable(true)
                        .setTitle("退出")
                        .setIcon(R.drawable.dialog_alert_icon)
                        .setMessage(R.string.apk_confirm)
                        .setNegativeButton("取消", new ExitNegativeListener(this))
                        .setPositiveButton("确定", new ExitPositiveListener(this))
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2001 is the one onOptionsItemSelected matches to open the more screen.
        menu.add(Menu.NONE, 2001, Menu.NONE, R.string.more).setIcon(R.drawable.ic_menu_more);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Resets the session, releases trackers and plugins, saves a per-user time stamp and stops the
     * plugin framework. Last it ends the process with System.exit when more than 80% of the heap
     * is in use, otherwise it only asks for garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        logPluginVersions();
        ExitCleanupManager.getInstance().cleanup();

        AppContext2.getInstance().setMainActivityRunning(false);
        AppContext2.getInstance().setSessionActive(false);
        AppContext2.getInstance().getEventTracker().release(this);
        LotteryActivityManager.getInstance().removeActivity(this);
        try {
            MobileAnalysis.getInstance().stop(this);
            StatAgent.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserSession session = AppContext2.getInstance().getUserSession();
        // Session state 0 and a null id end the login session; onNewIntent does the same on the
        // exit action.
        session.setState(0);
        session.setId(null);
        ((Lottery) getApplication()).clearSession();
        if (feedbackService != null) {
            feedbackService.stop();
            feedbackService = null;
        }

        // Cleared here and set again by MainStartupHelper.attach on the next onCreate.
        AppContext2.getInstance().setContext((Context) null);
        if (AppContext2.getInstance().getUserSession() != null
                && AppContext2.getInstance().getUserSession().getUser() != null) {
            SharedPreferences mSP = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // One key per user, the prefix followed by the user's string form, holding the time
            // this screen closed.
            String myadKey = "myarad_timeflag"
                    + AppContext2.getInstance().getUserSession().getUser();
            long myaddingTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = mSP.edit();
            editor.putLong(myadKey, myaddingTime);
            editor.commit();
        }
        // Undoes the auto-login switch-off that onCreate may have made.
        AppContext2.getInstance().setAutoLoginEnabled(true);
        startupHelper.detach();
        ImageLoader.with(this).clearCache();
        FrameworkFactory.getInstance().stop();
        // Ending the process means the next launch starts with a fresh heap instead of a nearly
        // full one.
        if (isLowMemory()) {
            System.exit(0);
        } else {
            System.gc();
        }
    }

    /**
     * Launch extras with a "startBy" key win over the data URI; the URI is read only when there
     * are no extras or they lack that key. Every branch returns without a result, and unknown
     * values or hosts fall through doing nothing.
     */
    public void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        android.os.Bundle b = intent.getExtras();
        if (b != null && b.containsKey("startBy")) {
            String startBy = b.getString("startBy");
            // An empty value returns before any logging.
            if (StringHelper.isEmpty(startBy)) {
                return;
            }
            // A bet handed over by another app: the bet text is parsed for the game, serialised
            // and opened on the confirm screen. Times and follows default to 1 and follow mode to
            // 0, and the main screen then finishes.
            if ("open".equals(startBy)) {
                String betText = b.getString("b");
                String game = b.getString("g");
                String period = b.getString("p");
                int times = b.getInt("t", 1);
                int follows = b.getInt("a", 1);
                int followMode = b.getInt("s", 0);
                b.getString("r");

                List items = BetTextFormatter.parseBets(game, betText);
                String betString = BetSerializer.getInstance().toBetString(items);
                Intent betIntent = new Intent(this, BetConfirmActivity.class);
                betIntent.putExtra("gameEn", game);
                betIntent.putExtra("period", period);
                betIntent.putExtra("bets", betString);
                betIntent.putExtra("times", times);
                betIntent.putExtra("follows", follows);
                betIntent.putExtra("follow_mode", followMode);
                this.startActivity(betIntent);
                this.finish();
                return;
            } else {
                // Any other start source is logged before it is acted on, including values no
                // branch below handles.
                AppContext2.getInstance().getEventTracker().addEvent("start", b.getString("startBy"));
                if ("push_award".equals(startBy)) {
                    TabClickListener onTabItemClickListener = new TabClickListener(this, "history");
                    onTabItemClickListener.onClick(null);
                    return;
                } else if ("my_order".equals(startBy)) {
                    TabClickListener onTabItemClickListener = new TabClickListener(this, "mine");
                    onTabItemClickListener.onClick(null);
                    return;
                } else if ("feedback".equals(startBy)) {
                    Bundle bundle = ServiceLocator.getBundle("com.common.ntesfeedback", true);
                    if (bundle == null) {
                        ToastUtil.show(this, R.string.loadplugin_error);
                        return;
                    }
                }
            }
        } else if (uri != null) {
            // A URI with a foreign scheme goes straight to the app's URI handler; app-scheme URIs
            // are routed by host below.
            if (!BetTextFormatter.isAppScheme(uri.getScheme())) {
                AppContext2.getInstance().getUriHandler().openUri(uri, null);
                return;
            }
            String host = uri.getHost();
            HashMap<String, String> mUriValues = StringHelper.parseUriParams(uri);
            // Switches to the history tab, then opens the award list for gameEn when the link
            // names a game.
            if ("awardDetail".equals(host)) {
                TabClickListener onTabItemClickListener = new TabClickListener(this, "history");
                onTabItemClickListener.onClick(null);

                String gameEn = mUriValues.get("gameEn");
                if (!StringHelper.isEmpty(gameEn)) {
                    Intent intent1 = new Intent(this, AwardDetailListActivity.class);
                    intent1.putExtra("gameEn", gameEn);
                    this.startActivity(intent1);
                    return;
                }

            } else if ("myOrders".equals(host)) {
                // Stores the wanted order tab for the mine screen; a value that is not a number is
                // stored as -1. For example tabIndex=2&hygIndex=1 stores 2, puts 1 in the global
                // cache as the custom tab, and then opens the mine tab.
                String tabIndexString = mUriValues.get("tabIndex");
                if (!TextUtils.isEmpty(tabIndexString)) {
                    SharedPreferences pref = this.getSharedPreferences("my_lottery_pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("key_last_frag", StringHelper.parseInt(tabIndexString, -1));
                    editor.commit();
                    String customIndexString = mUriValues.get("hygIndex");
                    if (StringHelper.parseInt(tabIndexString, -1) == 2 && !TextUtils.isEmpty(customIndexString)) {
                        GlobalCacheService cache = (GlobalCacheService) ServiceLocator
                                .getService(GlobalCacheService.class.getName());
                        if (cache != null) {
                            cache.put("key_hyg_custom_frag", StringHelper.parseInt(customIndexString, -1));
                        }
                    }
                }
                TabClickListener onTabItemClickListener = new TabClickListener(this, "mine");
                onTabItemClickListener.onClick(null);
                return;
            } else if ("hall".equals(host)) {
                TabClickListener onTabItemClickListener = new TabClickListener(this, "hall");
                onTabItemClickListener.onClick(null);
                return;
            } else if ("discover".equals(host)) {
                TabClickListener onTabItemClickListener = new TabClickListener(this, "discover");
                onTabItemClickListener.onClick(null);
                return;
            } else if ("arena".equals(host)) {
                // These two hosts act only when the second tab hosts the matching screen;
                // otherwise the link falls through and nothing happens.
                if ("tab_arena".equals(arenaTabTag)) {
                    TabClickListener onTabItemClickListener = new TabClickListener(this, "arena");
                    onTabItemClickListener.onClick(null);
                    return;
                }
            } else if ("hyg_hall".equals(host)) {
                if ("tab_hyg".equals(arenaTabTag)) {
                    TabClickListener onTabItemClickListener = new TabClickListener(this, "arena");
                    onTabItemClickListener.onClick(null);
                    return;
                }
            } else {
                // Other hosts go to the URI handler; only when it declines and the host is
                // non-empty does the hall tab open.
                if (!AppContext2.getInstance().getUriHandler().openUri(uri, null)) {
                    if (!TextUtils.isEmpty(host)) {
                        TabClickListener onTabItemClickListener = new TabClickListener(this, "hall");
                        onTabItemClickListener.onClick(null);
                        return;
                    }
                }
                return;
            }
        }
        return;
    }

    /**
     * Handles the update check, the only request in this file that reports here. It needs response
     * type 0 and success; any exception, such as a response of another type failing the cast, is
     * printed and ignored. Latest version, download URL and message are stored first because the
     * dialogs and downloader read them later.
     */
    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {

        if (AppContext2.getInstance().getConfig().isDebug()) {
            Log.d("MainActivity", "MainActivity onLotteryRequestCompleted");
        }
        if (response.getResponseType() != 0 || !response.isSuccessful()) {
            return;
        }
        try {
            VersionResponse _response = (VersionResponse) response;
            if (_response.versionInfo.getVer() == null) {
                return;
            }
            versionHelper = ((Lottery) (getApplication())).getPreferences()
                    .getVersionHelper();
            if (versionHelper == null) {
                versionHelper = new VersionHelper();
            }
            AppContext2 appContext = AppContext2.getInstance();
            appContext.setLatestVersion(_response.versionInfo.getVer().getString());
            appContext.setApkDownloadUrl(_response.apkUrl);

            this.serverMessage = _response.message;
            // Without a known current version no comparison can be made, so nothing is shown.
            if (AppBuildInfo.getCurrentVersion() == null) {
                return;
            } else {
                // A minimum version above the current one forces the update: dialog 3 is posted
                // after 500 ms and nothing else runs.
                if (Version.compareVersion(_response.versionInfo.getMinorVer(),
                        AppBuildInfo.getCurrentVersion()) > 0) {
                    uiHandler.postDelayed(new ForceUpdateDialogRunnable(this), 500);
                    return;
                }
                // Equal or older server versions end here; only a newer one sets the new-version
                // flag.
                if (Version.compareVersion(_response.versionInfo.getVer(),
                        AppBuildInfo.getCurrentVersion()) <= 0) {
                    return;
                } else {
                    appContext.setHasNewVersion(true);
                }
            }
            // Reminds when reminders are on, when no version was saved, or when the server offers
            // one newer than the saved one. For example, after "not now" for 5.0 the remind flag
            // is off, so 5.0 again returns silently, while 5.1 turns reminders back on and is
            // saved.
            if (versionHelper.isRemindMe()
                    || versionHelper.getLastVersion() == null
                    || Version.compareVersion(_response.versionInfo.getVer(), versionHelper
                            .getLastVersion().getVer()) > 0) {
                versionHelper.setRemindMe(true);
                versionHelper.setLastVersion(_response.versionInfo);

                ((Lottery) getApplication()).getPreferences().saveVersionHelper(versionHelper);
            } else {
                return;
            }
            // On Wi-Fi with the silent-download setting at 0 the package downloads without asking;
            // otherwise dialog 2 is posted after 500 ms.
            if (isWifiConnected()
                    && ((Lottery) (getApplication())).getPreferences().getInt("apk_download_on") == 0) {
                if (AppContext2.getInstance().getConfig().isDebug()) {
                    Log.d("MainActivity", "MainActivity APKDownload start");
                }
                AppContext2.getInstance().setShowUpdateDialog(false);
                startApkDownload();
            } else {
                uiHandler.postDelayed(new UpdateDialogRunnable(this), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts downloading from the stored URL with the server message, then checks after 30000 ms;
     * a download not done by then falls back to asking the user through ApkDownloadCheckRunnable.
     */
    private void startApkDownload() {
        APKDownloader downloader = new APKDownloader(this, AppContext2.getInstance()
                .getApkDownloadUrl(), true);
        downloader.setMessage(serverMessage);
        downloader.start();

        staticHandler.postDelayed(new ApkDownloadCheckRunnable(this, downloader), 30000);
    }

    private boolean isWifiConnected() {
        return AppContext2.getInstance().getNetworkManager()
                .isWifi(this);
    }

    /**
     * Carries the 500 ms update-dialog posts; detach removes them.
     */
    Handler uiHandler = new Handler();

    /**
     * The exit action ends the session and closes the screen; any other new intent is routed just
     * as a launch intent is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ActionConstants.EXIT_ACTION.equals(intent.getAction())) {
            UserSession session = AppContext2.getInstance().getUserSession();
            session.setState(0);
            session.setId(null);
            ((Lottery) getApplication()).clearSession();
            finish();
        } else {
            handleIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 2001 is the item added in onCreateOptionsMenu.
            case 2001:
                Intent i = new Intent(this, MoreActivity.class);
                startActivity(i);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // UpdateDialogRunnable reads this flag to decide between showing a dialog and keeping it
        // for onResume.
        ForegroundState.getInstance().setForeground(false);
    }

    /**
     * Removing dialog 2 here drops the cached instance, so every later showDialog(2) builds it
     * again through onCreateDialog with the current version and message.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 2:
                removeDialog(2);
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Restores the tab that onSaveInstanceState stored under "tab_tag".
     */
    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String tabTag = savedInstanceState.getString("tab_tag");
            if (!StringHelper.isEmpty(tabTag)) {
                selectTab(tabTag);
            }
        }
    }

    /**
     * Shows at most one kept dialog and then resets the id, so it is shown once. Each resume also
     * retries the feedback plugin, runs the gesture check, marks the screen as in front, and
     * claims a pending lucky-buy coupon.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingDialogId > 0) {
            showDialog(pendingDialogId);
        }
        pendingDialogId = -1;

        // This method only hides the badge; it never shows it again.
        if (!AppContext2.getInstance().mineBadgeVisible) {
            mineBadgeView.setVisibility(View.GONE);
        }

        initFeedbackService();
        openGestureCheck();
        ForegroundState.getInstance().setForeground(true);
        if (LuckyBuyCouponManager.getInstance().hasPendingCoupon()
                && LuckyBuyCouponManager.getInstance().getPendingCoupon() != null) {
            // The pending flag is cleared before the claim, so one coupon is claimed once even if
            // resume runs again soon.
            LuckyBuyCouponManager.getInstance().setHasPending(false);
            LuckyBuyCouponManager.getInstance().receiveCoupon(
                    LuckyBuyCouponManager.getInstance().getPendingCoupon().getAccountId(),
                    LuckyBuyCouponManager.getInstance().getPendingCoupon().getCouponId());
        }
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onRestoreInstanceState to reselect this tab.
        outState.putString("tab_tag", getTabHost().getCurrentTabTag());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, keeping this screen in portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Back key down is used up to open the exit dialog, and any failure while showing it is
     * dropped; other keys and actions pass to the normal handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                showDialog(4);
            } catch (Exception exc) {

            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Does the start-up work that waits ten seconds: fetches the server info (tab logos). */
    private static final class DelayedStartRunnable implements Runnable {
        private final MainActivity activity;

        DelayedStartRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on delayHandler, so detach cancels it.
            activity.fetchServerInfo();
        }
    }

    /**
     * Joins the main screen to the app context before anything else runs (an exit clears it while
     * the process lives on) and, when the screen goes, drops the start-up work still waiting.
     */
    private static final class MainStartupHelper {
        private final MainActivity activity;

        MainStartupHelper(MainActivity activity) {
            this.activity = activity;
        }

        void attach() {
            // The application, not the activity, becomes the app context; onDestroy sets it to
            // null.
            AppContext2.getInstance().setContext(activity.getApplication());
        }

        void detach() {
            // Drops every queued task on both handlers, including the ten-second fetch and the 500
            // ms dialog posts.
            activity.delayHandler.removeCallbacksAndMessages(null);
            activity.uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /** Message 1: the feedback plugin started (arg1 1) or not; a failed start is tried again on the next resume. */
    private static final class MainHandler extends Handler {
        private final MainActivity activity;

        MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only a failed start clears the field; a success leaves the service as it is.
            if (msg.what == 1 && msg.arg1 == 0) {
                activity.feedbackService = null;
            }
        }
    }

    /**
     * Turns the plugin's start callback into message 1 with arg1 1 for success and 0 for failure,
     * sent to callbackHandler so MainHandler reacts on the main thread.
     */
    private static final class FeedbackStartListener implements FeedbackService.OnStartListener {
        private final MainActivity activity;

        FeedbackStartListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStarted(boolean success) {
            activity.callbackHandler.obtainMessage(1, success ? 1 : 0, 0).sendToTarget();
        }
    }

    /** A tab's icon was tapped: that tab shows, and a promotion dot on it is seen. */
    private static final class TabClickListener implements OnClickListener {
        private final MainActivity activity;
        private final String tabTag;

        TabClickListener(MainActivity activity, String tabTag) {
            this.activity = activity;
            this.tabTag = tabTag;
        }

        @Override
        public void onClick(View v) {
            activity.selectTab(tabTag);
            // Only the discover and arena tabs have red dots; other tabs get null and skip the dot
            // step.
            ImageView dot = "discover".equals(tabTag) ? activity.discoverRedDot
                    : "arena".equals(tabTag) ? activity.arenaRedDot : null;
            if (dot != null && dot.getVisibility() == View.VISIBLE) {
                dot.setVisibility(View.GONE);
                // Saves the dot's promotion id under "promotion_" plus the tab tag; e.g. id "p7"
                // on discover is saved as "promotion_discover" = "p7", so a later response with
                // "p7" leaves the dot hidden while "p8" shows it again.
                new AppPreferences(activity).putString("promotion_" + tabTag, (String) dot.getTag());
            }
        }
    }

    /** Shows a promotion dot on each tab with a promotion not seen yet. */
    private static final class PromotionListener implements LotteryRequestListener {
        private final MainActivity activity;

        PromotionListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            ArrayList<PromotionTask.Promotion> promotions = ((PromotionTask.PromotionResponse) response).promotions;
            if (!response.isSuccessful() || promotions == null) {
                return;
            }
            AppPreferences prefs = new AppPreferences(activity);
            for (PromotionTask.Promotion promotion : promotions) {
                ImageView dot = "discover".equals(promotion.tab) ? activity.discoverRedDot
                        : "arena".equals(promotion.tab) ? activity.arenaRedDot : null;
                // Promotions for tabs without a dot, or with no id, are ignored; an id equal to
                // the one saved as seen shows nothing.
                if (dot != null && promotion.id != null && !promotion.id.equals(prefs.getString("promotion_" + promotion.tab))) {
                    dot.setTag(promotion.id);
                    dot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** Shows a notice newer than the last one shown; its button opens the notice's page. */
    private static final class PopupNoticeListener implements LotteryRequestListener {
        private final MainActivity activity;

        PopupNoticeListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            final PopupNoticeTask.Notice notice = ((PopupNoticeTask.PopupNoticeResponse) response).notice;
            // A failed response, no notice, or a closing screen shows nothing; the isFinishing
            // check keeps a dialog off a window that is going away.
            if (!response.isSuccessful() || notice == null || activity.isFinishing()) {
                return;
            }
            // The id is saved before the dialog shows, so the notice counts as shown even if it is
            // dismissed at once.
            new AppPreferences(activity).putString(PopupNoticeTask.KEY_LAST_ID, notice.id);
            AlertDialogBuilder builder = new AlertDialogBuilder(activity).setCancelable(true)
                    .setTitle(notice.title).setMessage(notice.content).setNegativeButton(R.string.cancel, null);
            // Without a URL the dialog has only the cancel button.
            if (!TextUtils.isEmpty(notice.url)) {
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppContext2.getInstance().getUIRouter().openUri(notice.url, null);
                    }
                });
            }
            builder.create().show();
        }
    }

    /** The server's tab logos replace the tab icons once both images of a tab have loaded. */
    private static final class ServerInfoListener implements LotteryRequestListener {
        private final MainActivity activity;

        ServerInfoListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            ServerInfoTask.ServerInfoResponse info = (ServerInfoTask.ServerInfoResponse) response;
            // A failed or empty response leaves the built-in icons in place.
            if (response.isSuccessful() && info.tabLogos != null && !info.tabLogos.isEmpty()) {
                activity.tabLogos = info.tabLogos;
                activity.loadTabLogos(info.tabLogos);
            }
        }
    }

    /** A tab logo's normal-state image; when the other image of its tab is in too, the tab icon changes. */
    private static class NormalLogoTarget extends ImageLoadTask {
        final MainActivity activity;
        final ClientTabLogo logo;
        Bitmap bitmap;

        NormalLogoTarget(MainActivity activity, String url, ClientTabLogo logo) {
            super(url);
            this.activity = activity;
            this.logo = logo;
        }

        @Override
        protected void onProcessBitmap(Bitmap bitmap) {
            // This target's bitmap is stored before the check, so whichever of the pair finishes
            // second sees both bitmaps and applies the icon once.
            this.bitmap = bitmap;
            // ActiveLogoTarget extends this class, so both map entries can be cast to it; the keys
            // repeat the ones built in loadTabLogos.
            NormalLogoTarget normal = (NormalLogoTarget) activity.logoTargets.get(logo.getNormalUrl() + "_normal");
            NormalLogoTarget active = (NormalLogoTarget) activity.logoTargets.get(logo.getActiveUrl() + "_active");
            if (normal != null && active != null && normal.bitmap != null && active.bitmap != null) {
                activity.applyTabIcon(activity.tabIcons[logo.getTabIndex()], normal.bitmap, active.bitmap);
            }
        }
    }

    /** A tab logo's selected-state image. */
    private static final class ActiveLogoTarget extends NormalLogoTarget {
        ActiveLogoTarget(MainActivity activity, String url, ClientTabLogo logo) {
            super(activity, url, logo);
        }
    }

    /** Shows the optional update dialog, or keeps it for the next resume when the main screen is not in front. */
    private static final class UpdateDialogRunnable implements Runnable {
        private final MainActivity activity;

        UpdateDialogRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The flag is set true in onResume and false in onPause.
            if (ForegroundState.getInstance().isForeground()) {
                activity.showDialog(2);
            } else {
                activity.pendingDialogId = 2;
            }
        }
    }

    /** Shows the forced update dialog, or keeps it for the next resume when the main screen is not in front. */
    private static final class ForceUpdateDialogRunnable implements Runnable {
        private final MainActivity activity;

        ForceUpdateDialogRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (ForegroundState.getInstance().isForeground()) {
                activity.showDialog(3);
            } else {
                activity.pendingDialogId = 3;
            }
        }
    }

    /** Update now: the box says whether later updates download by themselves on Wi-Fi, without this dialog. */
    private static final class UpdateNegativeListener implements DialogInterface.OnClickListener {
        private final MainActivity activity;
        private final CheckBox check;

        UpdateNegativeListener(MainActivity activity, CheckBox check) {
            this.activity = activity;
            this.check = check;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((Lottery) activity.getApplication()).getPreferences().putInt("apk_download_on", check.isChecked() ? 0 : 1);
            activity.startApkDownload();
        }
    }

    /** Not now: this version is not offered again; a newer one is. */
    private static final class UpdatePositiveListener implements DialogInterface.OnClickListener {
        private final MainActivity activity;

        UpdatePositiveListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Guards the case where no response has set versionHelper yet.
            if (activity.versionHelper != null) {
                activity.versionHelper.setRemindMe(false);
                ((Lottery) activity.getApplication()).getPreferences().saveVersionHelper(activity.versionHelper);
            }
        }
    }

    /** The forced update accepted: the new version downloads and the app closes. */
    private static final class ForceUpdateNegativeListener implements DialogInterface.OnClickListener {
        private final MainActivity activity;

        ForceUpdateNegativeListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startApkDownload();
            activity.finish();
        }
    }

    /** The forced update refused: this version may not be used, so the app closes. */
    private static class ForceUpdatePositiveListener implements DialogInterface.OnClickListener {
        private final MainActivity activity;

        ForceUpdatePositiveListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    /** "Upgrade" for a feature this version lacks: the latest version downloads. */
    private static final class UpgradePositiveListener implements DialogInterface.OnClickListener {
        private final MainActivity activity;

        UpgradePositiveListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startApkDownload();
        }
    }

    /** Thirty seconds after a silent download began: if it has not finished, the user is asked instead. */
    private static final class ApkDownloadCheckRunnable implements Runnable {
        private final MainActivity activity;
        private final APKDownloader downloader;

        ApkDownloadCheckRunnable(MainActivity activity, APKDownloader downloader) {
            this.activity = activity;
            this.downloader = downloader;
        }

        @Override
        public void run() {
            if (!downloader.isDone() && !activity.isFinishing()) {
                // Runs the dialog task at once rather than posting it, so dialog 2 shows now or is
                // kept for onResume.
                new UpdateDialogRunnable(activity).run();
            }
        }
    }

    /** Exit cancelled: the app stays. */
    private static final class ExitNegativeListener implements DialogInterface.OnClickListener {
        /**
         * The activity argument is taken only to match the other listeners and is not kept.
         */
        ExitNegativeListener(MainActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** Exit confirmed: the main screen closes, and with it the app. */
    private static final class ExitPositiveListener extends ForceUpdatePositiveListener {
        /**
         * Reuses the forced-update refusal, which only finishes the main screen.
         */
        ExitPositiveListener(MainActivity activity) {
            super(activity);
        }
    }
}
