/*
 * Tests copying someone's shared order at a new multiple, run against the server that ServerRule
 * provides. Each test starts signed in with the games loaded. The first test resolves the share
 * link to an intent, waits for the page to load asynchronously, sets a multiple and pays through
 * PayUnitedActivity. It then waits for the page to refresh its follower count and inspects the
 * order the server recorded. The second test skips the UI and submits PayRequests directly to
 * check how the server validates the amount.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.pay.PayRequest;
import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.pay.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Order;
import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Someone's shared order, opened by its link, copied at a chosen multiple and paid. */
@RunWith(RobolectricTestRunner.class)
public class ShareOrderDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    /**
     * Runs before each test so every order is placed by the signed-in account.
     */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Steps.signIn();
        Steps.loadGames();
    }

    @Test
    public void copiesTheSharedOrderAtThreeTimes() throws Exception {
        // The seed data's shared order 880001: two ssq stakes at 2 times, 8 yuan, this period.
        Intent intent = BetTextFormatter.resolveIntent(app, Uri.parse("ntescaipiao://shareOrderDetail?sharer_order_id=880001"));
        // The page loads the shared order asynchronously, so its texts are read only after
        // idleUntil sees follow_layout become visible.
        final ShareOrderDetailActivity page = Robolectric.buildActivity(ShareOrderDetailActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.follow_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("彩坛老王的彩票分享", text(page, R.id.sharer_name));
        assertEquals("已有 0 人参与跟单", text(page, R.id.follow_count));
        assertEquals(View.VISIBLE, page.findViewById(R.id.follow_layout).getVisibility());
        ((EditText) page.findViewById(R.id.multiple_bet_edit)).setText("3");
        // Two stakes at 2 times cost 8, which is 4 per multiple; at 3 times over 1 period the
        // total is 4 × 3 = 12.
        assertEquals("2 注 3 倍 1 期", text(page, R.id.bet_summary));
        // trim drops surrounding whitespace in the total's text before comparing.
        assertEquals("共 12 元", text(page, R.id.total_amount).trim());

        page.findViewById(R.id.confirm_button).performClick();
        // Confirm starts the pay sheet through the application, so the intent comes from
        // shadowOf(app), and the test builds the activity itself from it.
        final PayUnitedActivity sheet = Robolectric.buildActivity(PayUnitedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The pay button may be absent or disabled until the sheet has loaded, so the wait
                // checks both.
                return sheet.findViewById(R.id.payButton) != null && sheet.findViewById(R.id.payButton).isEnabled();
            }
        });
        sheet.findViewById(R.id.payButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The sheet finishes once payment succeeds; only then does the page's refresh show
                // the new follower.
                return sheet.isFinishing();
            }
        });
        // Paid: the page asks for the shared order again, which now has a follower.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(page, R.id.follow_count).equals("已有 1 人参与跟单");
            }
        });
        assertEquals("已有 1 人参与跟单", text(page, R.id.follow_count));
        // This test places only one order, so the server's first recorded order is the copy.
        Order copy = server.server().orders().get(0);
        assertEquals("880001", copy.params.get("shareOrderId"));
        assertEquals(12, copy.amount.intValue());
        // Element 1 of each stake holds the multiple; the copy keeps both stakes, each at 3 times.
        assertEquals("3", copy.stakes.get(0)[1]);
        assertEquals(2, copy.stakes.size());
    }

    @Test
    public void theCopyCostsTheSharedOrdersAmountPerMultipleTimesTheMultipleAndPeriods() throws Exception {
        // 8 yuan at 2 times: 4 a multiple; 3 times is 12, over 2 periods 24.
        LotteryResponse wrong = copy("shareOrder_bet.html", "3", "1", "10");
        // An amount of 10 instead of the expected 4 × 3 × 1 = 12 is refused with result -1, and
        // the description names the expected amount.
        assertEquals(-1, wrong.getResult());
        assertEquals("跟单金额应为12元", wrong.getResultDesc());
        // With followTimes 2, the expected amount is 4 × 3 × 2 = 24, so this submission succeeds.
        assertTrue(copy("shareOrder_follow.html", "3", "2", "24").isSuccessful());
        Order follow = server.server().orders().get(0);
        // Only the accepted follow submission recorded an order, so index 0 is it.
        assertEquals(2, follow.type);
        assertEquals(2, follow.totalPeriod);
        assertEquals(176, server.server().user(Steps.ACCOUNT).balance.intValue());
    }

    /**
     * Submits a copy of order 880001 to the named page with the given multiple, periods and
     * amount, using fixed pay types. It returns the response that ServerRule.await takes from the
     * box.
     */
    private static LotteryResponse copy(String page, String times, String periods, String amount) throws Exception {
        // The anonymous listener can capture only a final local, so the response travels through
        // this holder that await reads.
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        PayRequest request = new PayRequest();
        request.setListener(new LotteryRequestListener() {
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shareOrderId", "880001");
        params.put("betTimes", times);
        params.put("followTimes", periods);
        params.put("amount", amount);
        params.put("payType", "1");
        params.put("epayType", "0");
        request.submit(page, null, null, params);
        return ServerRule.await(box);
    }

    private static String text(ShareOrderDetailActivity page, int id) {
        // The view under the id must be a TextView; its current text is returned as a String.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
