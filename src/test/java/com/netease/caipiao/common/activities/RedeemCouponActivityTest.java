/*
 * Tests code redemption in RedeemCouponActivity against the ServerRule server. An unknown code
 * gets a toast, and a good code shows the success view and adds a coupon to the user's record on
 * the server. A code needing a mobile check starts CouponValidateActivity, where a texted code
 * kept by the server is entered. A mobile the server cannot text is sent on to
 * CouponSMSUploadActivity, where the user sends an SMS and then confirms. Robolectric only records
 * started intents, so awaitStarted polls for each intent and the test builds that activity from it
 * by hand.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Redeeming a coupon code, with the mobile check some codes need, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCouponActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aGoodCodeIsRedeemedAndAWrongOneIsRefusedAndShown() throws Exception {
        Steps.signIn();
        final RedeemCouponActivity activity = Robolectric.buildActivity(RedeemCouponActivity.class).setup().get();
        // The result area is visible from the start, before any code is entered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exchange_result).getVisibility());
        redeem(activity, "NOSUCHCODE");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "兑换码不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.exchange_success).getVisibility());
        // The new coupon is appended, so its index is the count taken before redeeming.
        int before = user().coupons.size();
        redeem(activity, "HB2024");
        idleUntil(success(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exchange_success).getVisibility());
        assertEquals(before + 1, user().coupons.size());
        // The server keeps the coupon's amount as a string.
        assertEquals("20", user().coupons.get(before).get("amount"));
    }

    @Test
    public void aCodeThatNeedsAMobileCheckIsRedeemedOnceTheCodeTextedToTheMobileIsEntered() throws Exception {
        Steps.signIn();
        final RedeemCouponActivity activity = Robolectric.buildActivity(RedeemCouponActivity.class).setup().get();
        redeem(activity, "HBMOBILE");
        // The code travels to the check page as the couponCode extra.
        Intent check = awaitStarted(activity, CouponValidateActivity.class);
        assertEquals("HBMOBILE", check.getStringExtra("couponCode"));
        final CouponValidateActivity validate = Robolectric.buildActivity(CouponValidateActivity.class, check).setup().get();
        // Too short a number is refused here; a good one gets a code texted (the stand-in keeps it).
        type(validate, R.id.ipt_mobile, "1380013");
        validate.findViewById(R.id.btn_get_code).performClick();
        assertEquals(validate.getString(R.string.alert_sell_reg_mobile_wrong), ShadowToast.getTextOfLatestToast());
        type(validate, R.id.ipt_mobile, "13800138000");
        validate.findViewById(R.id.btn_get_code).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The get-code button stays disabled after a code has been sent.
        assertFalse(validate.findViewById(R.id.btn_get_code).isEnabled());
        // The server keeps the texted code after a "|" in the user's info, so splitting on the
        // escaped bar and taking part 1 gives the code.
        String code = ((String) user().info.get("couponMobileCode")).split("\\|")[1];
        // The wrong code is chosen to differ from the real one: 111111 if the real one is 000000,
        // otherwise 000000.
        type(validate, R.id.ipt_code, "000000".equals(code) ? "111111" : "000000");
        validate.findViewById(R.id.btn_submit).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        type(validate, R.id.ipt_code, code);
        validate.findViewById(R.id.btn_submit).performClick();
        idleUntil(success(activity));
        // The check page finishes once the code is accepted, and the redemption completes on the
        // first page.
        assertTrue(validate.isFinishing());
        assertEquals("13800138000", user().info.get("couponMobile"));
        assertEquals("10", user().coupons.get(user().coupons.size() - 1).get("amount"));
    }

    @Test
    public void aMobileTheServerCannotTextSendsAnSmsAndIsChecked() throws Exception {
        Steps.signIn();
        final RedeemCouponActivity activity = Robolectric.buildActivity(RedeemCouponActivity.class).setup().get();
        redeem(activity, "HBMOBILE");
        Intent check = awaitStarted(activity, CouponValidateActivity.class);
        CouponValidateActivity validate = Robolectric.buildActivity(CouponValidateActivity.class, check).setup().get();
        // The server will not text this number, so the flow goes to the SMS page.
        type(validate, R.id.ipt_mobile, "17012345678");
        validate.findViewById(R.id.btn_get_code).performClick();
        Intent upload = awaitStarted(validate, CouponSMSUploadActivity.class);
        // The check page finishes as it hands over to the SMS page.
        assertTrue(validate.isFinishing());
        final CouponSMSUploadActivity sms = Robolectric.buildActivity(CouponSMSUploadActivity.class, upload).setup().get();
        String content = upload.getStringExtra("content");
        assertEquals("短信内容:" + content, sms.smsContentText.getText().toString());
        sms.sendSmsButton.performClick();
        // Sending the SMS starts an ACTION_SENDTO intent rather than sending anything itself.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(sms).getNextStartedActivity().getAction());
        sms.verifyButton.performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sms.isFinishing();
            }
        });
        // 200 ms after closing, the code is exchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idleUntil(success(activity));
        assertEquals("17012345678", user().info.get("couponMobile"));
    }

    /**
     * Looks the user up again on every call, so each assertion sees the server's current record.
     */
    private User user() {
        return server.server().user(Steps.ACCOUNT);
    }

    private static void redeem(RedeemCouponActivity activity, String code) {
        type(activity, R.id.code_input, code);
        activity.findViewById(R.id.exchange_button).performClick();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Callable<Boolean> success(final RedeemCouponActivity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.exchange_success).getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the first one found is kept in the
     * array across polls rather than fetched again.
     */
    private static Intent awaitStarted(final android.app.Activity activity, Class<?> type) throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = started[0] != null ? started[0] : shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
