/*
 * Application subclass whose onCreate runs once per process. It points AppContext2 at this context
 * and a scheme router, restores the saved session and bet rule, starts analytics, hot patching and
 * plugins, registers service implementations with ServiceLocator, and installs a crash handler.
 * The single AppPreferences made there is handed out under many getter names. Session changes go
 * through saveSession, which writes whatever session AppContext2 holds. Auto-login runs
 * UrsLoginTask and, on success, stores the new session, sets it in AppContext2 and broadcasts
 * ACTION_LOGIN within the package.
 */
package com.netease.caipiao.common.context;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.alipay.euler.andfix.patch.PatchManager;
import com.netease.caipiao.common.activities.CrashActivity;
import com.netease.caipiao.common.config.AppBuildInfo;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.UrsLoginTask;
import com.netease.caipiao.common.responses.LoginResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.services.GestureManager;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.bet.BetSetting;
import com.netease.caipiao.common.types.bet.GameRule;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.publicservice.GameSummaryInfoService;
import com.netease.caipiao.publicservice.GroupBuyService;
import com.netease.caipiao.publicservice.LotteryService;
import com.netease.caipiao.publicservice.NumberLotteryService;
import com.netease.caipiao.publicservice.OnlineConfigService;
import com.netease.caipiao.publicservice.payservice.PayService;
import com.netease.caipiao.publicserviceimpl.AccountInfoProvider;
import com.netease.caipiao.publicserviceimpl.AppInfoProvider;
import com.netease.caipiao.publicserviceimpl.GameSummaryInfoProvider;
import com.netease.caipiao.publicserviceimpl.GameSummaryServiceImpl;
import com.netease.caipiao.publicserviceimpl.GlobalCacheImpl;
import com.netease.caipiao.publicserviceimpl.GroupBuyServiceImpl;
import com.netease.caipiao.publicserviceimpl.LotteryServiceImpl;
import com.netease.caipiao.publicserviceimpl.OnlineConfigServiceImpl;
import com.netease.caipiao.publicserviceimpl.PayServiceImpl;
import com.netease.caipiao.publicserviceimpl.SchemeUriRouter;
import com.netease.tech.analysis.MobileAnalysis;
import com.netease.tech.baseservice.AccountInfoService;
import com.netease.tech.baseservice.AppInfoService;
import com.netease.tech.baseservice.GlobalCacheService;
import com.netease.tech.plugin.core.ServiceLocator;
import com.netease.tech.plugin.host.PluginBoot;
import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibus.UIRouter;
import com.netease.urs.account.UrsAccountManager;
import com.netease.urs.model.LoginInfo;

/** The Application: one preferences store, the session kept in it, and what starts with the app; a crash opens CrashActivity. */
public class Lottery extends Application {

    private AppPreferences preferences;
    private String pendingAction;

    public static boolean isRunning() {
        return AppContext2.getInstance().isMainActivityRunning();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created first because restoreSession reads through this field; moving it below
        // restoreSession would throw a NullPointerException.
        preferences = new AppPreferences(this);
        AppContext2 context = AppContext2.getInstance();
        context.setContext(this);
        context.setRouter(new SchemeUriRouter());
        // This runs after AppContext2 has its context and router, and before the services are
        // registered, so a session is already in place when onCreate finishes.
        restoreSession();
        MobileAnalysis.getInstance().init(this, AppBuildInfo.getDeviceId(), null, null, AppBuildInfo.getChannel());
        PatchManager.getInstance().init(this, AppBuildInfo.getVersionName(), getPackageName());
        // loadPatch follows init on the same manager, which received this build's version name and
        // package.
        PatchManager.getInstance().loadPatch();
        PluginBoot.boot(this);
        ServiceLocator.register(AccountInfoService.class.getName(), new AccountInfoProvider());
        ServiceLocator.register(AppInfoService.class.getName(), new AppInfoProvider());
        ServiceLocator.register(GlobalCacheService.class.getName(), GlobalCacheImpl.getInstance());
        ServiceLocator.register(GameSummaryInfoService.class.getName(), new GameSummaryInfoProvider());
        ServiceLocator.register(NumberLotteryService.class.getName(), new GameSummaryServiceImpl());
        ServiceLocator.register(GroupBuyService.class.getName(), new GroupBuyServiceImpl());
        ServiceLocator.register(LotteryService.class.getName(), new LotteryServiceImpl());
        ServiceLocator.register(OnlineConfigService.class.getName(), new OnlineConfigServiceImpl());
        ServiceLocator.register(PayService.class.getName(), new PayServiceImpl());
        ServiceLocator.register(UIRouter.class.getName(), context.getUIRouter());
        ServiceLocator.register(UIBusService.class.getName(), context.getUIBusService());
        new EventBroadcastReceiver().registerActions();
        // Replaces the process-wide handler without keeping the previous one, so an uncaught
        // exception on any thread ends here.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // Application context rather than from an Activity.
                startActivity(new Intent(Lottery.this, CrashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // The crashed process is ended at once instead of being left running after the
                // exception.
                Process.killProcess(Process.myPid());
            }
        });
    }

    /** All of the app's screens went to the background: the gesture lock asks again on the way back. */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // The next return to the app then goes through the gesture lock.
            GestureManager.getInstance().setLockRequired(true);
        }
    }

    /** Reads back the session and the bet rule choices saved before the last exit. */
    final void restoreSession() {
        UserSession session = preferences.loadSession();
        // With nothing saved, for example on a fresh install, a blank UserSession is set, so
        // AppContext2 holds a non-null session after start. setSessionToken relies on this.
        AppContext2.getInstance().setSession(session == null ? new UserSession() : session);
        GameRule rule = preferences.loadGameRule();
        if (rule != null) {
            // The saved rule is applied only when one exists; otherwise BetSetting keeps the
            // values it already had.
            BetSetting.getInstance().initG2CByPreference(rule);
        }
    }

    public AppPreferences getPreferences() {
        // This getter and the six below all return this same instance.
        return preferences;
    }

    public AppPreferences getSettings() {
        return preferences;
    }

    public AppPreferences getLocalConfig() {
        return preferences;
    }

    public AppPreferences getLocalStore() {
        return preferences;
    }

    public AppPreferences getAccountStore() {
        return preferences;
    }

    public AppPreferences getDataStore() {
        return preferences;
    }

    public AppPreferences getSessionManager() {
        return preferences;
    }

    /** Starts a run launched by the given app; null when started from the launcher. */
    public void init(String launchPackage) {
        AppContext2.getInstance().setLaunchSource(launchPackage);
    }

    public void saveSession() {
        // Writes the session AppContext2 holds now; a null session would remove the stored key
        // through putObject.
        preferences.saveSession(AppContext2.getInstance().getSession());
    }

    public void saveUserInfo() {
        saveSession();
    }

    public void onUserInfoUpdated() {
        saveSession();
    }

    public void onUserInfoChanged() {
        saveSession();
    }

    public void setSessionToken(String token) {
        // The token is written into the in-memory session, which must not be null, and is then
        // saved straight away.
        AppContext2.getInstance().getSession().setId(token);
        saveSession();
    }

    /** Forgets the stored session; the one in memory stays as the caller left it. */
    public void clearSession() {
        // Only the session key is removed; kept notices stay until AppDataManager.clearUserData is
        // called.
        preferences.remove(AppPreferences.KEY_SESSION);
    }

    public void cleanUp() {
        AppContext2.getInstance().clearCaches();
    }

    public LoginInfo getLoginInfo() {
        return UrsAccountManager.getInstance().getLoginInfo();
    }

    /** Signs in again with the URS sign-in still held, as LoginActivity does after URS. */
    public void startAutoLogin(String loginTag) {
        if (loginTag != null) {
            // The tag is recorded before the checks below, so it and the login-requested flag stay
            // set even when auto-login is skipped.
            setLoginTag(loginTag);
        }
        // Without auto-login enabled or a URS token, nothing is sent and isLogin stays unchanged.
        if (!AppContext2.getInstance().isAutoLoginEnabled() || UrsAccountManager.getInstance().getToken() == null) {
            return;
        }
        // This static flag stays true while the task runs, and onAutoLogin clears it first, before
        // any check, whatever the outcome.
        AppContext2.isLogin = true;
        UrsLoginTask task = new UrsLoginTask();
        task.setSilent(true);
        task.setShowProgress(false);
        task.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                onAutoLogin(response);
            }
        });
        task.execute();
    }

    final void onAutoLogin(LotteryResponse response) {
        AppContext2.isLogin = false;
        // On failure, or when the reply carries no session, both the stored session and
        // AppContext2's session stay as they were.
        if (!response.isSuccessful() || ((LoginResponse) response).getSession() == null) {
            return;
        }
        UserSession session = ((LoginResponse) response).getSession();
        session.setAccount(UrsAccountManager.getInstance().getUserName());
        // State 1 is the value AppDataManager.refresh checks before fetching user data.
        session.setState(1);
        // The coupon count is taken as the current coupons plus the waiting ones, so 3 coupons and
        // 2 waiting store 5.
        session.setOldCouponNum(session.getCoupon() + session.getWaitingCouponNum());
        // The session is stored and set in AppContext2 before the broadcast, so receivers that
        // read either one see the new session.
        preferences.saveSession(session);
        AppContext2.getInstance().setSession(session);
        Intent broadcast = new Intent(ActionConstants.ACTION_LOGIN);
        broadcast.putExtra("userSession", JsonParser.getInstance().toJson(session));
        broadcast.putExtra("isLoginSuccess", true);
        // Setting the package limits delivery to receivers inside this app.
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }

    /** Records a partner's view-action code with the analytics. */
    public void onViewActionCode(String code, Bundle extras) {
        // Only the code goes to the tracker, under the event name "view_action"; the extras are
        // not read.
        AppContext2.getInstance().getEventTracker().addEvent("view_action", code);
    }

    /** What to carry on with once the user has signed in; null clears it. */
    public void setPendingAction(String action) {
        pendingAction = action;
        // The login-requested flag follows the action: true for a non-null action and false once
        // it is cleared.
        AppContext2.getInstance().setLoginRequested(action != null);
    }

    public void setNextAction(String action) {
        // Same as setPendingAction.
        setPendingAction(action);
    }

    public void setLoginTag(String tag) {
        // The login tag is stored as the pending action.
        setPendingAction(tag);
    }

    public String getPendingAction() {
        return pendingAction;
    }
}
