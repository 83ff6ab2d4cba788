/*
 * Exercises the coupon screen against the rule's server. It covers the usable, pending and expired
 * tabs with the header summary, and using a coupon to open a game's betting screen. It also covers
 * exchanging a code, which adds a coupon and is refused when reused, and the dialog activity for a
 * dispatched coupon. Tests read the activity's pageAdapters, pageListViews, tabButtons,
 * headerView, emptyTip and currentTab fields directly. They wait with idleUntil because each list
 * loads asynchronously. Coupons are seeded into the server's user before sign-in, and the account
 * already holds coupon 9001, which the tests do not add.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.types.Coupon;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.szc.activities.BettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Call;
import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's coupons in three tabs, exchanging a code and using a coupon, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void itShowsTheThreeListsAndUsingACouponOpensItsGamesBettingScreen() throws Exception {
        // Coupons added to this user before sign-in appear in the lists loaded afterwards.
        User user = server.server().user(Steps.ACCOUNT);
        // 9003 has a dispatch time far in the future, so it lands in the second tab, not the
        // first.
        user.coupons.add(Call.map("id", "9003", "type", 1, "amount", "8", "remainAmount", "8", "threshold", "50",
                "relatedGame", "dlt", "dispatchTime", "2099-01-01 00:00:00", "expireTime", "2099-12-31 23:59:59"));
        // 9004's expiry is in the past, so it shows only in the third tab.
        user.coupons.add(Call.map("id", "9004", "type", 1, "amount", "3", "remainAmount", "3", "threshold", "0",
                "relatedGame", "ALLGAME", "expireTime", "2020-01-01 00:00:00"));
        Steps.loadGames();
        Steps.signIn();
        final CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // All three conditions are awaited together, since the two lists and the header
                // may finish in any order.
                return activity.pageAdapters[0].getCount() == 2 && activity.pageAdapters[1].getCount() == 1
                        && activity.headerView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("9001", activity.pageAdapters[0].getItem(0).getId());
        assertEquals("9003", activity.pageAdapters[1].getItem(0).getId());
        assertEquals("可用红包2个，共7元；待派发1个", activity.emptyTip.getText().toString());
        // The third tab loads when chosen: the expired coupon.
        activity.tabButtons[2].performClick();
        // The third tab is fetched only once its button is clicked, hence a separate wait.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.pageAdapters[2].getCount() == 1;
            }
        });
        assertEquals("9004", activity.pageAdapters[2].getItem(0).getId());
        // currentTab follows the index of the clicked tab.
        assertEquals(2, activity.currentTab);

        // Back on the first tab, "use" on the ssq/dlt coupon offers those games; ssq opens its betting screen.
        activity.tabButtons[0].performClick();
        // The first list is awaited again after switching back, before its rows are read.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.pageAdapters[0].getCount() == 2;
            }
        });
        ListView list = activity.pageListViews[0];
        // Row 1 is the coupon limited to two games. getView with no convertView builds it fresh.
        View row = activity.pageAdapters[0].getView(1, null, list);
        assertEquals("适用彩种：双色球、大乐透", ((TextView) row.findViewById(R.id.coupon_games)).getText().toString());
        // A coupon valid for several games shows a picker dialog instead of going straight to
        // betting.
        row.findViewById(R.id.coupon_use).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ListView games = (ListView) picker.findViewById(R.id.tip_content);
        assertEquals(2, games.getAdapter().getCount());
        assertEquals("ssq", games.getAdapter().getItem(0));
        // performItemClick with a null view and position 0 picks ssq, the first entry.
        games.performItemClick(null, 0, 0);
        Intent bet = shadowOf(activity).getNextStartedActivity();
        assertEquals(BettingActivity.class.getName(), bet.getComponent().getClassName());
        assertEquals("ssq", bet.getStringExtra("gameEn"));
        // The picker closes once a game is chosen.
        assertFalse(picker.isShowing());
    }

    @Test
    public void aCodeTypedAboveTheListsIsExchangedAndTheListReloads() throws Exception {
        Steps.loadGames();
        Steps.signIn();
        final CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.pageAdapters[0].getCount() == 2;
            }
        });
        // An empty code is turned down with a toast.
        activity.findViewById(R.id.coupon_submit).performClick();
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.coupon_code)).setText("HB2024");
        activity.findViewById(R.id.coupon_submit).performClick();
        // A successful exchange reloads the first tab, which grows from 2 to 3 coupons.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.pageAdapters[0].getCount() == 3;
            }
        });
        Coupon added = activity.pageAdapters[0].getItem(2);
        assertEquals("20", added.getAmount());
        // The server records the new coupon under the same id the list shows.
        assertNotNull(server.server().user(Steps.ACCOUNT).coupon(added.getId()));
        // The same code again is refused with the server's word.
        activity.findViewById(R.id.coupon_submit).performClick();
        // The refusal arrives asynchronously, so the wait polls the text of the latest toast.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "该兑换码已使用".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused exchange leaves the list at 3.
        assertEquals(3, activity.pageAdapters[0].getCount());
    }

    @Test
    public void theDialogForADispatchedCouponOpensTheListForASignedInUser() throws Exception {
        Steps.signIn();
        // The amount is passed as an int extra and appears in the dialog's title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDialogActivity.class).putExtra("amount", 5);
        CouponDialogActivity dialogHost = Robolectric.buildActivity(CouponDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("红包已放入您的帐户，可在“我的红包”中查看", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("恭喜您获得5元红包", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // For a signed-in user the positive button opens the coupon list, and the host activity
        // finishes.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(CouponActivity.class.getName(), shadowOf(dialogHost).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialogHost.isFinishing());
    }
}
