/*
 * Reacts to the app's own events: login and logout, connectivity changes, plugin installs, moving
 * to the background, user-info prompts, coupon arrivals and promotion navigation. It keeps the
 * Lottery context taken from AppContext2 at construction and a Handler on that context's main
 * looper. Session, router, config and managers are shared through AppContext2. Login and logout
 * update the saved session and the push subscription, then rebroadcast under a separate action. A
 * coupon arrival starts a user-info refresh that retries after 3-second delays, counted down by
 * retryCount.
 */
package com.netease.caipiao.common.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Build;
import android.os.Handler;

import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.award.AwardManager;
import com.netease.caipiao.common.activities.CouponDialogActivity;
import com.netease.caipiao.common.cs50.LotteryActivityManager;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.UserInfoRequest;
import com.netease.caipiao.common.types.CircleInfo;
import com.netease.caipiao.common.types.DuobaoInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.bet.BetSetting;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.tech.plugin.service.ServiceLocator;
import com.netease.urs.account.UrsAccountManager;
import com.netease.urs.model.LoginInfo;

import java.io.File;

public class EventBroadcastReceiver extends BroadcastReceiver {

    File cacheFile = null;
    /**
     * Remaining coupon-refresh retries. A coupon broadcast sets it to 3, and each delayed retry
     * decrements it before running again.
     */
    int retryCount = 0;
    Lottery lottery;
    Handler mHandler = null;
    private LotteryRequestListener awardCallback;

    /**
     * Expects AppContext2 to hold the Lottery instance, because the Handler is built on lottery's
     * main looper and every handler below calls lottery.
     */
    public EventBroadcastReceiver() {
        awardCallback = AwardManager.getListener();
        Context context = AppContext2.getInstance().getContext();
        if (context != null && context instanceof Lottery)
            lottery = (Lottery) AppContext2.getInstance().getContext();
        mHandler = new Handler(lottery.getMainLooper()) {
        };
    }

    private void handleLoginBroadcast(Context context, Intent intent) {
        // A missing flag reads as false here, while the else-if reads it with default true. So an
        // unsubscribe happens only when the flag is present and false, and an intent without the
        // flag does neither.
        if (intent.getExtras().getBoolean("isLoginSuccess")) {
            AppLogger.d("nettypush", "--->subscribe after login");
            PushSubscriber.getInstance().subscribe();
            // The session arrives as JSON in the extras. It is marked with state 1 here, while
            // logout sets state 0.
            String userSession = intent.getExtras().getString("userSession");
            UserSession session = JsonParser.getInstance().fromJson(userSession, UserSession.class);
            session.setState(1);
            lottery.getPreferences().saveSession(session);
            AppContext2.getInstance().setSession(session);
            // dispatchCoupon and showDispatchError read the session from AppContext2, so they must
            // run after setSession.
            dispatchCoupon();
            showDispatchError();
            refreshAfterLogin();
        } else if (!intent.getExtras().getBoolean("isLoginSuccess", true)) {
            AppLogger.d("nettypush", "--->unsubscribe after login failed");
            PushSubscriber.getInstance().unsubscribe();
        }
        // The steps from here on run for success, for failure and for a missing flag alike.
        if (AppContext2.getInstance().needsPostLoginTasks()) {
            com.netease.caipiao.common.util.PostLoginTasks.getInstance().run();
        }
        AppContext2.getInstance().setLoginRequested(false);
        ServiceLocator.setPluginLoaded("com.netease.plugin.circle", false);
    }

    private void handlePluginInstall(Intent intent) {
        boolean pluginInstall = intent.getBooleanExtra("install", false);

        // The delayed check runs only when the launch source is the pris package. After 30 seconds
        // it records the plugin state and logs pluginfail or infoview, but only if the channel
        // name contains "pris" and the app was started by a partner.
        if ("com.netease.pris".equals(AppContext2.getInstance().getLaunchSource().getPackageName())) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String channelname = AppContext2.getInstance().getChannelManager().getChannelName();
                    if (StringUtils.contains(channelname, "pris")
                            && AppContext2.getInstance().isStartedByPartner()) {
                        if (!pluginInstall) {
                            AppContext2.getInstance().getChannelManager().setPluginState("false");
                            lottery.onViewActionCode("log=pluginfail", null);
                        } else {
                            AppContext2.getInstance().getChannelManager().setPluginState("true");
                            lottery.onViewActionCode("log=infoview", null);
                        }
                    }
                }
            }, 30 * 1000);
        }

        if (pluginInstall) {
            // Resource loading runs on a new thread instead of inside the receiver's callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppContext2.getInstance().getResourceLoader().load(lottery);
                }
            }).start();
        }
    }

    /**
     * The dispatch value is split on "|" and its second field is the coupon amount. For "abc|5"
     * the amount is 5, which shows the coupon dialog, records 5 as received, broadcasts
     * ACTION_RECEIVE_COUPON and plays a sound. Because this receiver also listens for that action,
     * once registered the broadcast comes back to onReceive and starts a coupon refresh.
     */
    private void dispatchCoupon() {
        String dispatchCoupon = AppContext2.getInstance().getSession().getDispatchCoupon();

        if (!StringUtils.isEmpty((CharSequence) dispatchCoupon)) {
            // The bar is escaped because split takes a regex, where a bare | means alternation. A
            // second field that is not a number throws NumberFormatException out of this method.
            String[] dispatch = dispatchCoupon.split("\\|");
            if (dispatch.length > 1) {
                int amount = Integer.parseInt(dispatch[1]);
                if (amount > 0) {
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is
                    // not an Activity.
                    lottery.startActivity(new Intent(lottery,
                            CouponDialogActivity.class).putExtra("amount",
                            amount).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    AppContext2.getInstance().setReceivedCoupon(amount);
                    Intent couponintent = new Intent();
                    couponintent
                            .setAction(ActionConstants.ACTION_RECEIVE_COUPON);
                    couponintent.setPackage(lottery.getPackageName());
                    lottery.sendBroadcast(couponintent);
                    ActionConstants.playSound(lottery);
                }
            }
        }
    }

    final void refreshCouponState() {
        UserSession session = AppContext2.getInstance().getSession();
        // Snapshots coupon plus waiting coupons as the baseline before the request, so the
        // callback can tell how many coupons arrived.
        if (session != null)
            session.setOldCouponNum(session.getCoupon() + session.getWaitingCouponNum());
        UserInfoRequest up = new UserInfoRequest();
        up.setShowLoading(false);
        up.setCacheEnabled(false);
        up.setListener(new LotteryRequestListener() {
            @Override
            public void getGameNetworkErrorWithResultSet() {
            }

            @Override
            public void getGameComplete(int retCode, String retMsg) {
                // Example: a baseline of 10 coupons plus 2 waiting is 12, and a refreshed coupon
                // count of 13 gives a diff of 1, so a sound plays and no retry follows.
                int diff = AppContext2.getInstance().getSession().getCoupon()
                        - AppContext2.getInstance().getSession().getOldCouponNum();
                AppContext2.getInstance().setReceivedCoupon(diff);

                Intent intent = new Intent();
                intent.setAction(ActionConstants.ACTION_UPDATE_COUPON);
                intent.setPackage(lottery.getPackageName());
                lottery.sendBroadcast(intent);
                UserSession session = AppContext2.getInstance().getSession();
                // The baseline is reset after each result, so the next refresh measures only newer
                // arrivals.
                if (session != null)
                    session.setOldCouponNum(session.getCoupon() + session.getWaitingCouponNum());
                if (diff > 0) {
                    ActionConstants.playSound(lottery);
                    return;
                }
                // With retryCount set to 3, a diff of 0 or less schedules up to three more
                // requests, each 3 seconds after the previous result.
                if (retryCount > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryCount--;
                            refreshCouponState();
                        }
                    }, 3000L);
                }
            }

            @Override
            public void getGameBeforeRequest() {
            }

        });
        up.execute();
    }

    private void showDispatchError() {
        String error = AppContext2.getInstance().getSession().getDispatchError();
        // The error is cleared after its toast, so each dispatch error shows only once.
        if (!StringUtils.isEmpty((CharSequence) error)) {
            ToastUtil.show(lottery, error);
            AppContext2.getInstance().getSession().setDispatchError("");
        }
    }

    private void refreshAfterLogin() {
        checkAwardPoint();
        LotteryActivityManager.getInstance().refresh();
    }

    final boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.ACTION_LOGGED_IN);
        filter.addAction(ActionConstants.ACTION_LOGGED_OUT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ActionConstants.ACTION_INSTALL_PLUGIN);
        filter.addAction(ActionConstants.ACTION_ENTER_BACKGROUND);
        filter.addAction(ActionConstants.ACTION_MODIFY_USERINFO);
        filter.addAction(ActionConstants.ACTION_RECEIVE_COUPON);
        filter.addAction(ActionConstants.ACTION_GO_TO_ACTIVITY);
        filter.addAction("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED");
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED stops other apps from sending these actions, while system
        // broadcasts such as connectivity changes still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            lottery.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            lottery.registerReceiver(this, filter);
        }
    }

    /**
     * Call only after registerActions; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void unregister() {
        lottery.unregisterReceiver(this);
    }

    public void checkAwardPoint() {

        // The award_point preference defaults to on.
        if (lottery.getPreferences().getBoolean("award_point", true)) {
            long currentTime = System.currentTimeMillis();
            // The timestamp key is per user, so each account keeps its own last-check time.
            String timeCacheKey = "myarad_timeflag" + AppContext2.getInstance().getSession().getUser();
            long flag = lottery.getPreferences().getLong(timeCacheKey, 0L);
            // A stored value of 0 means no timestamp exists yet, so no request is made.
            if (flag == 0) {
                return;
            } else if (currentTime - flag > 60 * 1000L) {
                com.netease.caipiao.common.request.AwardPointRequest get = new com.netease.caipiao.common.request.AwardPointRequest(String.valueOf(flag));
                get.setShowLoading(false);
                get.setListener(awardCallback);
                get.execute(lottery.getPreferences().getString("award_type"));
            } else {
                return;

            }
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Setting the package on the incoming intent carries it into the copies rebroadcast after
        // login and logout, so those copies reach only this app.
        intent.setPackage(context.getPackageName());

        if (ActionConstants.ACTION_LOGGED_IN.equals(action)) {
            handleLoginBroadcast(context, intent);
            context.sendBroadcast(new Intent(intent).setAction("com.netease.tech.intent.action.LOGGED_IN"));
        } else if (ActionConstants.ACTION_LOGGED_OUT.equals(action)) {
            // Logout clears the user fields and saves the session before the account, user data
            // and bet settings are reset.
            UserSession session = AppContext2.getInstance().getSession();
            if (session != null) {
                session.setState(0);
                session.setUser(null);
                session.setId(null);
                session.setCircleInfo(new CircleInfo());
                session.setDuobaoInfo(new DuobaoInfo());
                lottery.getPreferences().saveSession(session);
            }

            UrsAccountManager.getInstance().setLoginInfo((LoginInfo) null);
            UrsAccountManager.getInstance().clearLoginInfo();

            AppDataManager.clearUserData(context);
            BetSetting.getInstance().initDefaultG2C();
            AppLogger.d("nettypush", "--->unsubscribe after log out");
            PushSubscriber.getInstance().unsubscribe();
            context.sendBroadcast(new Intent(intent).setAction("com.netease.tech.intent.action.LOGGED_OUT"));
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Resources are reloaded on every connectivity change, whether the connection was
            // gained or lost.
            AppContext2.getInstance().getResourceLoader().load(lottery);
        } else if (ActionConstants.ACTION_INSTALL_PLUGIN.equals(action)) {
            handlePluginInstall(intent);
        } else if (ActionConstants.ACTION_ENTER_BACKGROUND.equals(action)) {
            AppContext2.getInstance().setInBackground(true);
        } else if (ActionConstants.ACTION_MODIFY_USERINFO.equals(action)) {
            UserSession session = AppContext2.getInstance().getSession();
            // There is no prompt when the session already has user info and that info is either
            // absent or complete.
            if (session.isHavingInfo()
                    && (session.getUserInfo() == null || session
                            .getUserInfo().isUserInfoComplete()))
                return;
            // The prompt counter is stored per account, so each account is prompted at most the
            // configured limit of times.
            int waitTimes = lottery.getPreferences().getInt(
                    "userinfo_count_" + session.getAccount(), 0);
            if (waitTimes < AppContext2.getInstance().getConfig().getUserInfoPromptLimit()) {
                AppContext2.getInstance().getRouter()
                        .openUri("ntescaipiao://editUserInfo", null);
                lottery.getPreferences().putInt("userinfo_count_" + session.getAccount(),
                        waitTimes + 1);
            }
        } else if (ActionConstants.ACTION_RECEIVE_COUPON.equals(action)) {
            // Arms three retries before the first refresh, which runs at once.
            retryCount = 3;
            refreshCouponState();
        } else if (ActionConstants.ACTION_GO_TO_ACTIVITY.equals(action)) {
            // The recharge promotion's entries (recharge page, coupon sale) open its page.
            AppContext2.getInstance().getRouter().openUri("ntescaipiao://chongSong", null);
        } else if ("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED".equals(action)) {
            String packageName = intent
                    .getStringExtra("Bundle-PackageName");
            // Only an update of the web-container plugin resets its cache and config; a first
            // install does not.
            if ("com.netease.plugin.webcontainer".equals(packageName)
                    && intent.getBooleanExtra("update", false)) {
                com.netease.caipiao.common.web.WebContainerCache.reset();
                com.netease.caipiao.common.web.WebContainerConfig.reset();
            }
        }
    }

}
