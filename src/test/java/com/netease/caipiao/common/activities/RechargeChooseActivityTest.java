/*
 * Tests RechargeChooseActivity, opened as if from the mine tab after signing in, with WeChat pay
 * switched on in the config. An online recharge request goes to the ServerRule server, which
 * leaves the recharge unpaid. The screen must then restore its button and status, show a toast,
 * leave the balance as it was and send no recharge broadcast. The second test checks the WeChat
 * option's dialog and that zero and oversized amounts are refused before any request.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.pay.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge choices, opened from the mine tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RechargeChooseActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    private User user;
    private RechargeChooseActivity screen;

    @Before
    public void open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The user record on the server is kept so the balance can be read after the recharge.
        user = server.server().user(Steps.ACCOUNT);
        Steps.signIn();
        // Set before the activity is built, so the WeChat option exists when the screen sets up
        // its views.
        AppContext2.getInstance().getConfig().weixinPayEnabled = true;
        Intent intent = new Intent(app, RechargeChooseActivity.class).putExtra("from_flag", "from_mylottery");
        screen = Robolectric.buildActivity(RechargeChooseActivity.class, intent).setup().get();
    }

    @Test
    public void anOnlineRechargeGoesToTheBankWhichLeavesItUnpaid() throws Exception {
        screen.findViewById(R.id.toggle_button_one).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content_one).getVisibility());
        ((EditText) screen.findViewById(R.id.amount_input_one)).setText("0050");
        screen.findViewById(R.id.submit_button_one).performClick();
        final TextView status = (TextView) screen.findViewById(R.id.status_text_one);
        // The status text changes during the click itself, before the server answers.
        assertEquals("正在获取充值信息…", status.getText().toString());

        // The submit button is enabled again only after the request has ended.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.submit_button_one).isEnabled();
            }
        });
        assertEquals("50", ((EditText) screen.findViewById(R.id.amount_input_one)).getText().toString());
        assertEquals("银行未完成支付，50元未到账", ShadowToast.getTextOfLatestToast());
        assertEquals("充值", status.getText().toString());
        // compareTo ignores scale, so 200 and 200.00 compare as equal and the balance counts as
        // unchanged.
        assertEquals(0, new BigDecimal("200").compareTo(user.balance));
        // No ACTION_RECHARGE broadcast may have gone out, because nothing reached the account.
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            assertFalse(ActionConstants.ACTION_RECHARGE.equals(sent.getAction()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWeChatRechargeNeedsWeChatAndAZeroAmountIsRefused() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toggle_button_two).getVisibility());
        // The WeChat submit opens a dialog; the test only checks that it is showing and closes it.
        screen.findViewById(R.id.submit_button_two).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.toggle_button_one).performClick();
        ((EditText) screen.findViewById(R.id.amount_input_one)).setText("0");
        screen.findViewById(R.id.submit_button_one).performClick();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals("充值", ((TextView) screen.findViewById(R.id.status_text_one)).getText().toString());

        ((EditText) screen.findViewById(R.id.amount_input_one)).setText("99999999999");
        screen.findViewById(R.id.submit_button_one).performClick();
        // Exactly two toasts so far, one for zero and one for this oversized amount, so the second
        // refusal really happened.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals("充值", ((TextView) screen.findViewById(R.id.status_text_one)).getText().toString());
    }
}
