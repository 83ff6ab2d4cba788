/*
 * Drives the wallet activation screen end to end. After sign-in the form is filled and submitted,
 * and the flipper moves on to the code step. A wrong code is refused, and then the code the server
 * stored for the user completes activation. Each step waits with idleUntil, and the end state is
 * checked on both sides: the app session and the server user's info.
 */
package com.netease.caipiao.common.activities;

import android.widget.EditText;
import android.widget.ViewFlipper;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Binding the wallet runs the stand-in's token, bind and SMS code steps. */
@RunWith(RobolectricTestRunner.class)
public class ActivateEpayActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void bindsTheWalletWithTheCodeSentToTheMobile() throws Exception {
        Steps.signIn();
        // user is the server's record for the signed-in account; its info map holds the code to
        // enter and, later, the activation flag.
        User user = server.server().user(Steps.ACCOUNT);
        final ActivateEpayActivity screen = Robolectric.buildActivity(ActivateEpayActivity.class).setup().get();
        // The mobile field is filled in by the screen from the signed-in account, not by the test.
        assertEquals("13800138000", field(screen, R.id.mobile).getText().toString());
        field(screen, R.id.person_name).setText("110101199001011234");
        field(screen, R.id.password).setText("246810");
        field(screen, R.id.password_confirm).setText("246810");
        screen.findViewById(R.id.submit).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewFlipper) screen.findViewById(R.id.flipper)).getDisplayedChild() == 1;
            }
        });
        assertEquals("验证码已发送到您的手机，请输入", ShadowToast.getTextOfLatestToast());

        // The test relies on the stored code not being 000000, so this submit must be refused.
        field(screen, R.id.code).setText("000000");
        screen.findViewById(R.id.submit).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        field(screen, R.id.code).setText((String) user.info.get("epayCode"));
        screen.findViewById(R.id.submit).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Success finishes the activity, so isFinishing marks the end of the last request.
                return screen.isFinishing();
            }
        });
        assertEquals("钱包激活成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppContext2.getInstance().getSession().isEpayActive());
        assertEquals(Boolean.TRUE, user.info.get("epayActive"));
    }

    private static EditText field(ActivateEpayActivity screen, int id) {
        return (EditText) screen.findViewById(id);
    }
}
