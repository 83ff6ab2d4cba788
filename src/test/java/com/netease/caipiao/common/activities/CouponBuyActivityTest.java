/*
 * Drives the coupon-buying page against the server that ServerRule runs: first a free draw, then a
 * 100 yuan purchase paid from the balance. The test signs in, builds the page and polls with
 * idleUntil until each asynchronous load has reached the views before it asserts anything. It
 * checks each effect twice, on screen and in the server's User record, whose coupon list and
 * balance change as the page calls the server. The order matters: the draw uses up the free
 * chance, and the purchase is what brings a new one, which the end of the test checks.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying coupons and drawing the free ones, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CouponBuyActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aFreeCouponIsDrawnAndABoughtOneIsPaidFromTheBalance() throws Exception {
        Steps.signIn();
        final User user = server.server().user(Steps.ACCOUNT);
        // The coupon count before any action; the drawn coupon is expected at this index and the
        // bought one right after it.
        int coupons = user.coupons.size();
        ActivityController<CouponBuyActivity> page = Robolectric.buildActivity(CouponBuyActivity.class).setup();
        final CouponBuyActivity activity = page.get();
        final TextView count = (TextView) activity.findViewById(R.id.take_coupon_count);
        // Waits for three loads at once: the draw count, the amount options (the fourth reads
        // 1000) and the tip. Asserting earlier could read views that are still empty.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "您有1次免费抽取彩金的机会".equals(count.getText().toString())
                        && text(activity, R.id.buy_coupon_option_4).equals("1000") && activity.tipText.length() > 0;
            }
        });
        // The sale's amounts and the luck text for the amount in the box.
        assertEquals("100", activity.amountEdit.getText().toString());
        assertEquals("每满100元多1次抽奖机会，最高88元", text(activity, R.id.luck_desc));
        // The luck text follows the selected amount, so picking the first option swaps it.
        activity.findViewById(R.id.buy_coupon_option_1).performClick();
        assertEquals("购买后可抽取幸运彩金", text(activity, R.id.luck_desc));
        assertEquals("您当前有2个可用红包", activity.tipText.getText().toString());

        count.performClick();
        // Drawing uses the only free chance, so the draw area is hidden once the result has
        // arrived; that is the signal that the result dialog is up.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.coupon_amount_layout).getVisibility() == View.GONE;
            }
        });
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals(coupons + 1, user.coupons.size());
        // The drawn coupon is appended after the earlier ones, and the dialog message names its
        // amount, whatever value the server picked.
        Map<String, Object> drawn = user.coupons.get(coupons);
        assertEquals(drawn.get("amount") + "元彩金已放入您的帐户", ((TextView) result.findViewById(R.id.message)).getText().toString());
        assertEquals("双色球、大乐透可用，有效期30天", text(activity, R.id.expire));

        // 100 yuan bought from the balance: a 100 yuan coupon, and a new free draw.
        activity.findViewById(R.id.buy_coupon_option_2).performClick();
        activity.findViewById(R.id.button_buy_coupon).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent pay = shadowOf(app).getNextStartedActivity();
        // Buying does not pay in place: it starts the pay sheet with an intent, and the test
        // builds that activity from the intent itself.
        assertEquals(PayUnitedActivity.class.getName(), pay.getComponent().getClassName());
        // The balance covers it and no coupon may be used, so the sheet pays at once, then opens the coupons.
        final PayUnitedActivity sheet = Robolectric.buildActivity(PayUnitedActivity.class, pay).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.isFinishing();
            }
        });
        assertEquals(CouponActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // compareTo rather than equals, because BigDecimal.equals also compares scale and would
        // treat 100 and 100.00 as different.
        assertEquals(0, new BigDecimal("100").compareTo(user.balance));
        assertEquals("100", user.coupons.get(coupons + 1).get("amount"));
        // Back on the page, the free draws are asked for again.
        page.pause().resume();
        final View draws = activity.findViewById(R.id.coupon_amount_layout);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return draws.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, draws.getVisibility());
        assertEquals("您有1次免费抽取彩金的机会", count.getText().toString());
    }

    /**
     * The id must name a TextView on the page, or the cast throws.
     */
    private static String text(CouponBuyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
