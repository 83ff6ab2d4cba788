/*
 * Robolectric tests of the smart follow plan page for d11 bets. Before each test the user signs
 * in, the game list loads and the follow periods are fetched. Each test then puts one bet into
 * AppContext2's bet items and opens SmartFollowBetActivity. It reads the plan rows through the
 * list's wrapped PlanItemAdapter and the total and rate lines. Payment is checked against the
 * order that ServerRule's stub server records.
 */
package com.netease.caipiao.szc.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.request.FollowOrderRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.szc.adapter.PlanItemAdapter;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Order;
import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smart follow plan of an 11-from-5 bet over the stand-in's follow periods, and its payment. */
@RunWith(RobolectricTestRunner.class)
public class SmartFollowBetActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void loadGameAndPeriods() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Steps.signIn();
        Steps.loadGames();
        // The listener puts the response in this box, and ServerRule.await returns it, so the
        // assertion sees the finished request.
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        FollowOrderRequest request = new FollowOrderRequest();
        request.setListener(new LotteryRequestListener() {
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        // The same game the pages open, so the plan has follow periods for it.
        request.request("d11");
        assertTrue(ServerRule.await(box).isSuccessful());
    }

    @Test
    public void buildsAPlanThatMeetsTheRateAndPaysIt() throws Exception {
        // Pick 3 of 11 (19 yuan a win, 2 a stake), 30% after any winning period.
        SmartFollowBetActivity page = open(bet(1, 0, 1, 2));
        PlanItemAdapter plan = plan(page);
        // Times step from 1 to 2 in the eighth period so that every period keeps at least 30%: 7 x
        // 2 + 3 x 4 = 26 yuan, as the total line reads.
        assertEquals(10, plan.getCount());
        int[] times = {1, 1, 1, 1, 1, 1, 1, 2, 2, 2};
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i], plan.getItem(i).getTimes());
            assertTrue(plan.getItem(i).getMinPrecent() >= 30);
        }
        assertEquals("共追10期 26元", text(page, R.id.total));
        assertEquals("全程 最低盈利率30%", text(page, R.id.rate));

        // Kept before paying, to match the order's starting period and the head of its followData.
        String first = plan.getItem(0).getPeriod();
        page.findViewById(R.id.pay_button).performClick();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayUnitedActivity.class.getName(), pay.getComponent().getClassName());
        // Steps.paySheet carries the pay intent through the pay sheet, so the stub server then
        // holds the order.
        Steps.paySheet(pay);
        Order order = server.server().orders().get(0);
        // followData starts with the first period at 1 time and ends with 2 times, the plan's
        // first and last rows.
        assertEquals(2, order.type);
        assertEquals(10, order.totalPeriod);
        assertEquals(0, new BigDecimal("26").compareTo(order.amount));
        assertEquals(first, order.period);
        assertTrue(order.params.get("followData"), order.params.get("followData").startsWith(first + "|1,"));
        assertTrue(order.params.get("followData").endsWith("|2"));
        // Idling runs the page's reaction to the payment, after which it is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRateThatCantBeMetKeepsTheStartTimesAndTellsTheBestRate() {
        // Pick 2 of 11 pays 6 yuan: at most 200% on a period, so a 300% target can't be met.
        SmartFollowBetActivity page = open(bet(0, 0, 1));
        page.findViewById(R.id.calc_button).performClick();
        // The calculator dialog opened by the calc button; its positive button replans over 5
        // periods at a 300% target.
        Dialog calculator = ShadowDialog.getLatestDialog();
        ((EditText) calculator.findViewById(R.id.calc_period_count)).setText("5");
        ((EditText) calculator.findViewById(R.id.calc_target_rate)).setText("300");
        calculator.findViewById(R.id.positiveButton).performClick();

        PlanItemAdapter plan = plan(page);
        // When the target can't be met, every period stays at 1 time: 5 x 2 = 10 yuan.
        assertEquals(5, plan.getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(1, plan.getItem(i).getTimes());
        }
        assertEquals("共追5期 10元", text(page, R.id.total));
        // The rate line shows the worst period: the fifth, 6 against 10 paid.
        assertTrue(text(page, R.id.rate), text(page, R.id.rate).endsWith("-40%"));
        // The latest dialog is now the message, not the calculator. 200% is (6 - 2) / 2 on one
        // stake.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("按当前投注无法达到预期盈利率（最高可达200%）", message.getText().toString());
    }

    @Test
    public void aContinuedFollowIsPlannedWithItsBoughtTimes() {
        // A continued follow takes its bet from the same AppContext2 list, with times_array giving
        // each period's times: 2 x 2 + 2 x 2 + 3 x 2 = 14 yuan.
        AppContext2.getInstance().setBetItems(new ArrayList<BetItem>(Arrays.asList(bet(1, 0, 1, 2))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartFollowBetActivity.class);
        intent.putExtra("sf_gameEn", "d11");
        intent.putExtra("is_continue_buy", true);
        intent.putExtra("times_array", new int[] {2, 2, 3});
        intent.putExtra("follows", 3);
        SmartFollowBetActivity page = Robolectric.buildActivity(SmartFollowBetActivity.class, intent).setup().visible().get();
        // One second of main-looper time lets the plan build and the toast show.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        PlanItemAdapter plan = plan(page);
        assertEquals(3, plan.getCount());
        assertEquals(3, plan.getItem(2).getTimes());
        assertEquals("共追3期 14元", text(page, R.id.total));
        // A win in the last period: 3 x 19 against 14 paid.
        assertEquals(43f, plan.getItem(2).getMinProfit().floatValue(), 0.001f);
        assertEquals("已按原方案生成续买计划", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a d11 bet of the given rule with the balls in row 0; the tests use rule 1 as pick 3
     * and rule 0 as pick 2.
     */
    private static BetItem bet(int rule, Integer... balls) {
        BetItem bet = BetItemFactory.getInstance().create("d11", rule);
        bet.setChosenBalls(new ArrayList<Integer>(Arrays.asList(balls)), 0);
        return bet;
    }

    private static SmartFollowBetActivity open(BetItem bet) {
        // The page reads its bets from AppContext2's bet items, so they are set before the
        // activity is built.
        AppContext2.getInstance().setBetItems(new ArrayList<BetItem>(Arrays.asList(bet)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartFollowBetActivity.class);
        intent.putExtra("sf_gameEn", "d11");
        return Robolectric.buildActivity(SmartFollowBetActivity.class, intent).setup().get();
    }

    private static PlanItemAdapter plan(SmartFollowBetActivity page) {
        ListView list = (ListView) page.findViewById(R.id.plan_list);
        // The list's adapter is a HeaderViewListAdapter, so the plan's own adapter is unwrapped
        // from it.
        return (PlanItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(SmartFollowBetActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
