/*
 * Exercises the app-wide broadcast receiver by sending the app's own actions, each limited to the
 * package with setPackage, and then idling the main looper. Results are read from AppContext2's
 * session, the session saved by AppPreferences, the activities Robolectric recorded as started,
 * and the broadcasts it recorded as sent. logIn comes first in most tests: Steps.signIn signs the
 * account in against the ServerRule server, then the login broadcast carries the session as JSON.
 * heard counts deliveries to a receiver registered by the test, while sent counts every recorded
 * broadcast, including the test's own. Data on the server's User, such as coupons, orders or a
 * login coupon, is set before the broadcast that makes the app fetch it.
 */
package com.netease.caipiao.common.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.netease.caipiao.common.activities.CouponDialogActivity;
import com.netease.caipiao.common.activities.LuckyBuyAwardShareActivity;
import com.netease.caipiao.common.activities.UserInfoActivity;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.Notice;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.pay.Steps;
import com.netease.urs.account.UrsAccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.Call;
import stubserver.Order;
import stubserver.ServerRule;
import stubserver.User;

/** The receiver Lottery registers at start handles login, logout, coupons, user info and plugin events. */
@RunWith(RobolectricTestRunner.class)
public class EventBroadcastReceiverTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs the seed user in at the stand-ins and broadcasts the login as LoginActivity does. */
    private UserSession logIn() throws Exception {
        Steps.signIn();
        // The in-memory session that Steps.signIn filled is the one sent in the broadcast.
        UserSession session = AppContext2.getInstance().getSession();
        app.sendBroadcast(new Intent(ActionConstants.ACTION_LOGIN).setPackage(app.getPackageName())
                .putExtra("userSession", JsonParser.getInstance().toJson(session)).putExtra("isLoginSuccess", true));
        // Idling the looper delivers the broadcast, so the receiver has finished its work when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return session;
    }

    /** Counts the broadcasts of action that reach a receiver (the receiver re-sends the intent it got, changed). */
    private int[] heard(String action) {
        // A one-element array lets the anonymous receiver increase a count that the caller still
        // holds; the returned array keeps changing as broadcasts arrive.
        final int[] count = new int[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count[0]++;
            }
        }, new IntentFilter(action));
        return count;
    }

    private int sent(String action) {
        int count = 0;
        // Robolectric's list holds every broadcast the app sent, including the ones the test sent
        // itself.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    private UserSession saved() {
        // Reads the session as it was saved to preferences, not the one held in memory.
        return new AppPreferences(app).loadSession();
    }

    @Test
    public void loginSavesTheSessionOpensTheDispatchedCouponAndPassesTheLoginOn() throws Exception {
        User user = server.server().user(Steps.ACCOUNT);
        // The login coupon is set on the server's user record before login, so the login response
        // includes it.
        user.info.put("loginCoupon", Call.map("id", "9101", "type", 1, "amount", "5", "remainAmount", "5",
                "threshold", "0", "relatedGame", "ALLGAME", "expireTime", "2099-12-31 23:59:59", "desc", "登录送5元"));
        // Registered before login, so the LOGGED_IN broadcast that is passed on is counted.
        int[] loggedIn = heard("com.netease.tech.intent.action.LOGGED_IN");
        logIn();

        assertEquals(1, saved().getState());
        assertEquals(Steps.ACCOUNT, saved().getUser());
        Intent coupon = shadowOf(app).getNextStartedActivity();
        assertEquals(CouponDialogActivity.class.getName(), coupon.getComponent().getClassName());
        // The amount is given to the server as the string 5 and arrives on the dialog as the int
        // extra 5.
        assertEquals(5, coupon.getIntExtra("amount", 0));
        assertEquals(1, loggedIn[0]);
        // Login subscribes push messages under the account's name.
        assertEquals(Steps.ACCOUNT, PushSubscriber.getInstance().getTopic());
    }

    @Test
    public void logoutEndsTheSessionTheUrsLoginAndTheNotices() throws Exception {
        logIn();
        Notice notice = new Notice();
        notice.setId("n1");
        notice.setMessage("公告");
        // Notices are saved here so that the logout has something it must clear.
        AppDataManager.saveNotices(app, new ArrayList<Notice>(Arrays.asList(notice)));

        int[] loggedOut = heard("com.netease.tech.intent.action.LOGGED_OUT");
        app.sendBroadcast(new Intent(ActionConstants.ACTION_LOGGED_OUT).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // After logout the saved session has state 0 and no id, and the in-memory session, the URS
        // login, the notices and the push topic are all cleared.
        assertEquals(0, saved().getState());
        assertNull(saved().getId());
        assertNull(AppContext2.getInstance().getSession().getUser());
        assertNull(UrsAccountManager.getInstance().getSessionId());
        assertTrue(AppDataManager.loadNotices(app).isEmpty());
        assertEquals(1, loggedOut[0]);
        assertNull(PushSubscriber.getInstance().getTopic());
    }

    @Test
    public void aReceivedCouponIsCountedFromTheServerAndToldToTheScreensOnce() throws Exception {
        final UserSession session = logIn();
        User user = server.server().user(Steps.ACCOUNT);
        // The coupon count before the server holds one more coupon.
        int before = session.getCoupon();
        user.coupons.add(Call.map("id", "lb1", "type", 1, "amount", "3", "remainAmount", "3", "threshold", "0"));

        app.sendBroadcast(new Intent(ActionConstants.ACTION_RECEIVE_COUPON).setPackage(app.getPackageName()));
        // Waits until the coupon update has been sent.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sent(ActionConstants.ACTION_UPDATE_COUPON) > 0;
            }
        });
        // Then runs 20 more seconds of looper time, so a repeated update would already have been
        // recorded before counting exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(before + 1, AppContext2.getInstance().getSession().getCoupon());
        assertEquals(1, AppContext2.getInstance().getCouponIncrease());
        assertEquals(1, sent(ActionConstants.ACTION_UPDATE_COUPON));
        // The only RECEIVE_COUPON recorded is the test's own, so the receiver does not send it on
        // again.
        assertEquals(1, sent(ActionConstants.ACTION_RECEIVE_COUPON));
    }

    @Test
    public void anIncompleteUserInfoIsPromptedUpToTheConfiguredLimit() throws Exception {
        UserSession session = logIn();
        // The user is marked as having info but holds an empty UserInfo, and the prompt limit is
        // 1.
        session.setHavingInfo(true);
        session.setUserInfo(new UserInfo());
        AppContext2.getInstance().getConfig().userInfoPromptLimit = 1;
        // Drops the activities that login started, so the checks below see only what this
        // broadcast opens.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(ActionConstants.ACTION_MODIFY_USERINFO).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent(ActionConstants.ACTION_MODIFY_USERINFO).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The second request is over the limit of 1, so nothing opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPluginInstalledFromTheGuideReloadsTheOnlineConfig() throws Exception {
        // A fresh config whose prompt limit does not pass the wait below, so the wait ends only
        // once a reload has replaced it.
        AppContext2.getInstance().setConfig(new AppConfig());
        app.sendBroadcast(new Intent(ActionConstants.ACTION_GUIDE_CLOSED).setPackage(app.getPackageName())
                .putExtra("install", true));
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext2.getInstance().getConfig().getUserInfoPromptLimit() > 0;
            }
        });
        // the stand-in's config (stubs/data/lottery.json)
        assertEquals(200, AppContext2.getInstance().getConfig().getUserInfoPromptLimit());
    }

    @Test
    public void aWinDrawnSinceTheAppLastClosedOpensTheAwardScreenAtLogin() throws Exception {
        User user = server.server().user(Steps.ACCOUNT);
        Order win = server.server().newOrder(user);
        win.gameEn = "ssq";
        win.gameCn = "双色球";
        win.period = "2099001";
        win.status = 6;
        win.prizeStatus = 2;
        win.bonus = new BigDecimal("10");
        // The win was drawn a minute ago.
        win.openAwardTime = Order.time(System.currentTimeMillis() - 60 * 1000L);
        // The order is put first in the server's list.
        server.server().orders().add(0, win);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("myarad_timeflag" + Steps.ACCOUNT, System.currentTimeMillis() - 120 * 1000L).commit();

        Intent award = awardScreenAtLogin(10000);
        assertEquals(LuckyBuyAwardShareActivity.class.getName(), award.getComponent().getClassName());
        // The award name is built from the game's name, its period and its bonus.
        assertEquals("双色球第2099001期中奖10元", award.getStringExtra("awardName"));

        // Not again while the win screen is up; again once it closed.
        assertNull(awardScreenAtLogin(2000));
        // The award screen is paused and stopped but not destroyed.
        Robolectric.buildActivity(LuckyBuyAwardShareActivity.class, award).setup().pause().stop();
        assertEquals(LuckyBuyAwardShareActivity.class.getName(), awardScreenAtLogin(10000).getComponent().getClassName());
    }

    /** Signs in and waits up to millis for a screen to open; the screen opened, or null. */
    private Intent awardScreenAtLogin(long millis) throws Exception {
        logIn();
        // Waits up to millis for any activity to be started; peekNextStartedActivity leaves the
        // intent in place for the get below.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        }, millis);
        // Returns null when no screen opened within the wait.
        return shadowOf(app).getNextStartedActivity();
    }
}
