/*
 * Drives the follow-order detail screen against the local server held by ServerRule. Orders are
 * placed with Steps.bet, and openFollow fetches the newest follow order from the order list and
 * opens it the way the list does. The test then reads the screen's rows and buttons back. All
 * three orders in the one test use the same account, so the asserted balances chain: 194 after the
 * first bet, 198 after cancelling it, 192 after paying the second, and still 192 after cancelling
 * the third. rows lays the period list out before reading it, so its rows exist as child views.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.LotteryRequestTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderListResponse;
import com.netease.caipiao.common.responses.OrderResponse;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.widget.ClassifiedListView;
import com.netease.caipiao.common.widget.ItemInfo;
import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A follow (chase) order placed through the stand-in shows its periods and cancels the rest; an unpaid one pays, or is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsPeriodsAndCancelsTheFollow() throws Exception {
        Steps.signIn();
        // Three periods of 2 yuan, paid from the balance (200): the first is bet now, two wait.
        OrderResponse paid = Steps.bet("betFromPCNew_follow.html", "ssq", "01 02 03 04 05 06:07", "6", "1", "followTimes", "3");
        // 194 is 200 less three periods of 2 yuan, so the whole follow is taken from the balance
        // when it is placed, not period by period.
        assertEquals(194f, paid.getAvailableMoney(), 0.001f);

        final FollowActivity page = openFollow();
        // The detail loads asynchronously, so the test polls until the pending-periods row reads 2
        // before asserting anything else. Otherwise the assertions could read the screen before
        // the server's reply is drawn.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(page).contains("待追期次       2期");
            }
        });
        assertEquals("进行中", text(page, R.id.order_status_text_view));
        assertTrue(rows(page).toString(), rows(page).contains("已处理期次       1期"));
        assertEquals("追号期数：3期", text(page, R.id.phase_val_textView));
        // The periods still to come don't open, so their rows show disabled.
        ListView list = ((ClassifiedListView) page.findViewById(R.id.listView)).getListView();
        // This pairs adapter position i with child view i, which holds only while the first
        // visible row is position 0. That is the case right after rows() has laid the list out
        // from the top.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Header rows carry no period, so only the other ItemInfo rows are checked: text1 must
            // be enabled exactly when the row is in section 0.
            if (list.getItemAtPosition(i) instanceof ItemInfo && !((ItemInfo) list.getItemAtPosition(i)).header) {
                assertEquals(((ItemInfo) list.getItemAtPosition(i)).section == 0, list.getChildAt(i).findViewById(android.R.id.text1).isEnabled());
            }
        }
        View cancel = page.findViewById(R.id.cancel_button);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        // The cancel button only opens a confirmation dialog, and the cancel request goes out when
        // its positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(page).contains("待追期次       0期");
            }
        });
        assertEquals(View.GONE, page.findViewById(R.id.cancel_button).getVisibility());
        assertTrue(rows(page).toString(), rows(page).contains("已处理期次       3期"));
        // the two periods not bet went back to the balance
        assertEquals(198, server.server().user(Steps.ACCOUNT).balance.intValue());
        assertEquals(4, server.server().orders().get(0).status);

        // An unpaid follow (WeChat, left unpaid): 立即付款 opens the pay sheet, which pays it from the balance at once.
        final String id = Steps.bet("betFromPCNew_follow.html", "ssq", "01 02 03 04 05 06:07", "6", "2", "followTimes", "3").getLotteryOrderId();
        final FollowActivity unpaid = openFollow();
        // The two buttons appear only once the detail has loaded, so their visibility is the
        // signal to go on.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return unpaid.findViewById(R.id.row_two_button1).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("取消订单", text(unpaid, R.id.row_two_button1));
        assertEquals("立即付款", text(unpaid, R.id.bet_button));
        unpaid.findViewById(R.id.bet_button).performClick();
        // The click only records an intent on the application shadow, so the pay activity is built
        // from that intent by hand. Building it runs the payment from the balance.
        Robolectric.buildActivity(PayUnitedActivity.class, shadowOf(unpaid.getApplication()).getNextStartedActivity()).setup();
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Payment completes on the server asynchronously; status 2 is what the server
                // records once this order is paid.
                return server.server().order(id).status == 2;
            }
        });
        // 192 is 198 less the 6 yuan of the second follow's three periods.
        assertEquals(192, server.server().user(Steps.ACCOUNT).balance.intValue());

        // Another one left unpaid is cancelled from its page instead (取消订单, 确定): closed, nothing to refund.
        Steps.bet("betFromPCNew_follow.html", "ssq", "01 02 03 04 05 06:07", "6", "2", "followTimes", "3");
        final FollowActivity dropped = openFollow();
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dropped.findViewById(R.id.row_two_button1).getVisibility() == View.VISIBLE;
            }
        });
        dropped.findViewById(R.id.row_two_button1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends on any status other than the unpaid one, and the exact cancelled
                // text is asserted next, so a wrong status fails there rather than hanging.
                return !"等待付款".equals(text(dropped, R.id.order_status_text_view));
            }
        });
        assertEquals("订单已取消", text(dropped, R.id.order_status_text_view));
        // The balance stays at 192 because the cancelled order was never paid.
        assertEquals(192, server.server().user(Steps.ACCOUNT).balance.intValue());
    }

    /** Opens the newest follow order of the follow list (type 3) through OrderSummary.gotoDetail. */
    private static FollowActivity openFollow() throws Exception {
        // The request replies through its listener, possibly on another thread; the
        // AtomicReference carries the response over, and ServerRule.await blocks until it is set.
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        LotteryRequestTask list = new LotteryRequestTask();
        list.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        // List type 3 is asked for page 1 with 10 rows per page, and the order at index 0 is the
        // newest one placed.
        list.request(3, Integer.valueOf(1), Integer.valueOf(10), null, null);
        OrderSummary summary = ((OrderListResponse) ServerRule.await(box)).getOrders().get(0);
        // The summary's own type is 2 even though it came from list type 3; gotoDetail uses that
        // value to pick the follow screen.
        assertEquals(2, summary.getType());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank host activity is built only so gotoDetail has something to start from; the
        // intent it starts is then taken from the host's shadow.
        OrderSummary.gotoDetail(summary, host, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FollowActivity.class, intent).setup().get();
    }

    /** The texts of the period list's rows and group titles, as laid out. */
    private static List<String> rows(Activity page) {
        ListView list = ((ClassifiedListView) page.findViewById(R.id.listView)).getListView();
        // Measuring and laying out at 480 by 4000 pixels makes the list create its child views
        // before they are read. The tall height lets every period row fit at once instead of only
        // one screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // The TextView check comes first, and buttons and edit fields are TextViews too, so their
        // texts are collected as well. ViewGroups are walked depth-first, which keeps the texts in
        // layout order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String text(Activity activity, int id) {
        // A ClassCastException follows if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
