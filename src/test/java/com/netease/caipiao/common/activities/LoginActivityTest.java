/*
 * Exercises LoginActivity and RegisterActivity against the stub server and UrsAccountManager.
 * Before each test, signedOut installs an empty UserSession, clears the URS login info, and
 * registers a receiver that collects ACTION_LOGIN broadcasts into logins, so a test can count the
 * sign-ins it caused. Steps that run in the background are awaited with idleUntil on a condition
 * the test can see: the activity finishing, the user info arriving, or the button being enabled
 * again. type fills the account and password fields of a login screen.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.urs.account.UrsAccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in through the URS stand-in and the stand-in server, and registering. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    /**
     * A new list for each test instance, so it starts empty in every test.
     */
    private final List<Intent> logins = new ArrayList<Intent>();

    @Before
    public void signedOut() {
        app = RuntimeEnvironment.getApplication();
        // A fresh session; the failure test expects its state to stay 0.
        AppContext2.getInstance().setSession(new UserSession());
        UrsAccountManager.getInstance().clearLoginInfo();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logins.add(intent);
            }
        }, new IntentFilter(ActionConstants.ACTION_LOGIN));
    }

    @Test
    public void signsInKeepsTheAccountAndFollowsBackUri() throws Exception {
        // backUri names the screen to open after a successful sign-in; the test expects
        // MyIdentityActivity.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("backUri", "ntescaipiao://myIdentity");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(activity, "caipiao_test", "lottery123");
        activity.findViewById(R.id.login_input_login).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        UserSession session = AppContext2.getInstance().getSession();
        assertEquals(1, session.getState());
        // The account typed without a domain comes back with @163.com added.
        assertEquals("caipiao_test@163.com", session.getAccount());
        // The session id kept by the app must match a session that the stub server created.
        assertNotNull(server.server().session(session.getId()));
        // Exactly one login broadcast, and its isLoginSuccess is true.
        assertEquals(1, logins.size());
        assertTrue(logins.get(0).getBooleanExtra("isLoginSuccess", false));
        assertEquals("caipiao_test@163.com", ((Lottery) app).getAccountStore().getAccountHistory().get(0));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyIdentityActivity.class.getName(), next.getComponent().getClassName());
        // The identity details fetched after sign-in reach the session.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext2.getInstance().getSession().getUserInfo() != null;
            }
        });
        assertEquals("张小明", AppContext2.getInstance().getSession().getUserInfo().getName());

        // The next visit offers the account just used.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen lists the account just used first in its history adapter.
        assertEquals("caipiao_test@163.com", again.historyAdapter.getItem(0));
    }

    @Test
    public void refusesAnEmptyAccountOrPasswordAndAWrongPassword() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty account is refused first, then an empty password, each with its own toast.
        type(activity, "", "lottery123");
        activity.findViewById(R.id.login_input_login).performClick();
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        type(activity, "caipiao_test", "");
        activity.findViewById(R.id.login_input_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The looper is run before the token is checked, so any request these clicks had queued
        // would already have set it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UrsAccountManager.getInstance().getToken());

        type(activity, "caipiao_test", "wrong-password");
        activity.findViewById(R.id.login_input_login).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Two validation toasts came before, so a count of 3 together with the re-enabled
                // button means the wrong-password answer has been handled.
                return activity.findViewById(R.id.login_input_login).isEnabled() && ShadowToast.shownToastCount() == 3;
            }
        });
        assertEquals("登录失败:(2,1000)", ShadowToast.getTextOfLatestToast());
        // After the failure the password field is empty, the session state stays 0, and the screen
        // stays open.
        assertEquals("", activity.passwordInput.getText().toString());
        assertEquals(0, AppContext2.getInstance().getSession().getState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registersWithTheChosenSuffixAndSignsIn() throws Exception {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText("lucky_player");
        ((EditText) activity.findViewById(R.id.password)).setText("secret99");
        ((EditText) activity.findViewById(R.id.btn_confirm_password)).setText("secret98");
        // A confirmation that differs from the password is refused with a toast.
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.account)).setText("7up");
        ((EditText) activity.findViewById(R.id.btn_confirm_password)).setText("secret99");
        // With the passwords matching, the account "7up" is refused with the validation warning
        // string.
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals(app.getString(R.string.str_user_name_vlidate_warning), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_email_suffix).performClick();
        // The suffix dialog's list is read from its private listView field, and item 1 is the one
        // whose text becomes "@126.com".
        ListView suffixes = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "listView");
        shadowOf(suffixes).performItemClick(1);
        assertEquals("@126.com", ((Button) activity.findViewById(R.id.btn_email_suffix)).getText().toString());
        ((EditText) activity.findViewById(R.id.account)).setText("lucky_player");
        activity.findViewById(R.id.btn_register).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        UserSession session = AppContext2.getInstance().getSession();
        assertEquals(1, session.getState());
        assertEquals("lucky_player@126.com", session.getAccount());
        // The stub server's session holds the account with the suffix chosen above.
        assertEquals("lucky_player@126.com", server.server().session(session.getId()).user.account);
        assertEquals(1, logins.size());
        // After registration the next screen is UserInfoActivity, read from the activity's shadow.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(LoginActivity activity, String account, String password) {
        // The account field is set through the activity's field and the password field is found by
        // its id.
        activity.accountInput.setText(account);
        ((EditText) activity.findViewById(R.id.login_input_password)).setText(password);
    }
}
