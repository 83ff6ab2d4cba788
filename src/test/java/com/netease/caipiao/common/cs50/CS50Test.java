/*
 * Exercises the CS50 recharge promotion for new users under Robolectric, against the server that
 * ServerRule provides. Clicking the home screen's button leads to login, to SMS verification or to
 * a refusal dialog, depending on the session and the server's record of the user. Tests build each
 * next activity from the intent the previous one started, type into fields by id, click, and then
 * poll with idleUntil for an asynchronous outcome: a toast, a step change or the activity
 * finishing. loadPromotion runs after sign-in and before the home screen is built, because it
 * fetches the promotion state the button acts on. Entries in the server user's info map (cs50Code,
 * cs50Joined, cs50Mobile) are read or set to steer and verify the flow.
 */
package com.netease.caipiao.common.cs50;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.common.activities.RechargeChooseActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge promotion for new users: signing in, checking a mobile by SMS code, on to recharge. */
@RunWith(RobolectricTestRunner.class)
public class CS50Test {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aUserNotSignedInSignsInThroughTheUrsStandIn() throws Exception {
        // No sign-in has happened in this test, so the button is expected to start
        // CS50LoginActivity.
        CS50HomeActivity home = Robolectric.buildActivity(CS50HomeActivity.class).setup().get();
        home.findViewById(R.id.button_GetIt).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CS50LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Building the login screen from the captured intent passes on whatever extras the home
        // screen set.
        final CS50LoginActivity login = Robolectric.buildActivity(CS50LoginActivity.class, intent).setup().get();
        // A wrong password: the lottery server refuses the URS token and the page says so.
        type(login, R.id.login_account, Steps.ACCOUNT);
        type(login, R.id.login_account_password, "wrong-password");
        login.findViewById(R.id.button_login).performClick();
        // Login completes asynchronously; the loop waits until the latest toast equals the error
        // string from resources.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.getString(R.string.URSError).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After a refused login the button has to be enabled again, or the retry below could not
        // be clicked.
        assertTrue(login.findViewById(R.id.button_login).isEnabled());
        type(login, R.id.login_account_password, "lottery123");
        login.findViewById(R.id.button_login).performClick();
        // With the right password the login screen finishes; isFinishing is the only completion
        // signal waited on.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // State 1, the typed account and a non-null id together show the session in AppContext2
        // was filled from the server's reply.
        assertEquals(1, AppContext2.getInstance().getSession().getState());
        assertEquals(Steps.ACCOUNT, AppContext2.getInstance().getSession().getAccount());
        assertNotNull(AppContext2.getInstance().getSession().getId());
    }

    @Test
    public void aNewUserChecksAMobileBySmsCodeAndGoesOnToRecharge() throws Exception {
        // Signing in first makes the button lead to SMS verification instead of login.
        Steps.signIn();
        loadPromotion();
        CS50HomeActivity home = Robolectric.buildActivity(CS50HomeActivity.class).setup().get();
        home.findViewById(R.id.button_GetIt).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CS50SMSActivity.class.getName(), intent.getComponent().getClassName());
        final CS50SMSActivity sms = Robolectric.buildActivity(CS50SMSActivity.class, intent).setup().get();
        // The promotion asks for the ID card too; a short one is refused here.
        type(sms, R.id.phone, "13900139000");
        // The 10-digit number is refused locally, before any request, so the toast can be read at
        // once; the 18-digit one below passes.
        type(sms, R.id.id_card, "1101011990");
        sms.findViewById(R.id.button_get_code).performClick();
        assertEquals("身份证输入错误", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.id_card, "110101199001011234");
        sms.findViewById(R.id.button_get_code).performClick();
        // step becomes 1 once the code request succeeds, which also shows the second step's views
        // checked next.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sms.step == 1;
            }
        });
        assertEquals(View.VISIBLE, sms.findViewById(R.id.step_2).getVisibility());
        assertEquals("验证码已发送至13900139000，请查收", ((TextView) sms.findViewById(R.id.hint_info)).getText().toString());
        final User user = server.server().user(Steps.ACCOUNT);
        // The server keeps cs50Code as pipe-separated parts and the second part is the code to
        // type; a wrong code is made to differ from it: 111111 when the real code is 000000,
        // otherwise 000000.
        String code = ((String) user.info.get("cs50Code")).split("\\|")[1];
        type(sms, R.id.code, "000000".equals(code) ? "111111" : "000000");
        sms.findViewById(R.id.button_verify_code).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Retyping the real code into the same field replaces the wrong one before verifying
        // again.
        type(sms, R.id.code, code);
        sms.findViewById(R.id.button_verify_code).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sms.isFinishing();
            }
        });
        // The server records the verified mobile under cs50Mobile once the check passes.
        assertEquals("13900139000", user.info.get("cs50Mobile"));
        Intent recharge = shadowOf(sms).getNextStartedActivity();
        assertEquals(RechargeChooseActivity.class.getName(), recharge.getComponent().getClassName());
        // Setting up RechargeChooseActivity from the started intent checks that it starts with the
        // extras it was given.
        Robolectric.buildActivity(RechargeChooseActivity.class, recharge).setup();
    }

    @Test
    public void aUserWhoTookPartOrIsNotNewIsToldSo() throws Exception {
        Steps.signIn();
        User user = server.server().user(Steps.ACCOUNT);
        // cs50Joined marks the user as having taken part; loadPromotion is rerun after each change
        // so the home screen acts on fresh state.
        user.info.put("cs50Joined", true);
        loadPromotion();
        CS50HomeActivity home = Robolectric.buildActivity(CS50HomeActivity.class).setup().get();
        home.findViewById(R.id.button_GetIt).performClick();
        assertEquals("您已参加过此活动，不能重复领取", message());
        // A user with a paid order is not new.
        user.info.remove("cs50Joined");
        // An order of this user with status 2 is the paid order that, per the comment above, makes
        // the user not new.
        server.server().orders().add(server.server().newOrder(user));
        server.server().orders().get(0).status = 2;
        loadPromotion();
        home.findViewById(R.id.button_GetIt).performClick();
        assertEquals("此次活动只针对网易彩票新用户", message());
    }

    @Test
    public void theRechargePagesPromotionEntryOpensThePromotion() throws Exception {
        Steps.signIn();
        loadPromotion();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RechargeChooseActivity.class).putExtra("from_flag", "from_cs50");
        RechargeChooseActivity recharge = Robolectric.buildActivity(RechargeChooseActivity.class, open).setup().get();
        // The entry click's effect arrives through the main looper, so it is drained before the
        // started activity is read from the application's shadow.
        recharge.findViewById(R.id.go_to_activity).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CS50HomeActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static String message() {
        // Assumes a dialog with a message view has been shown; the text is read from that view
        // rather than from the dialog object.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(com.netease.caipiao.R.id.message)).getText().toString();
    }

    /** The promotion state is fetched while a main screen is up, as after a sign-in. */
    private static void loadPromotion() throws Exception {
        // A bare Activity is created to serve as the screen that is up while the promotion state
        // is fetched.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        final LotteryActivityManager manager = LotteryActivityManager.getInstance();
        // clear drops screens left in the manager by earlier tests, so the bare host is the only
        // one registered during the refresh.
        manager.clear();
        manager.addActivity(host);
        manager.refresh();
        // Waits until the refresh has stored the promotion info the home screen's button reads.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return manager.getActivityInfo() != null;
            }
        });
        // Removing the host afterwards keeps the throwaway activity out of the manager for the
        // rest of the test.
        manager.removeActivity(host);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
