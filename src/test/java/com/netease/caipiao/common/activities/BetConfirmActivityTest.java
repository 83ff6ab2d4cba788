/*
 * Checks the bet confirmation screen in three ways. Stake count and amount follow times, periods
 * and the append option as settings come back and rows are added or deleted. A kl8 bet made on its
 * betting page takes the frisbee option from the settings page and is paid. The pay button builds
 * a follow order or refuses an empty bet. Bets reach the screen as JSON under "bets", built by
 * confirmIntent, and screen text is read through text().
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.DLTBetItem;
import com.netease.caipiao.common.widget.CustomToggleButton;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.activities.BettingActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Order;
import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The confirmation's stakes and amounts, its settings and what it pays or refuses. */
@RunWith(RobolectricTestRunner.class)
public class BetConfirmActivityTest {

    /**
     * A fresh server per test. The kl8 test reads the paid order back from it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void amountsFollowMultipleFollowsAndAppend() {
        // dlt: 6 front and 3 back balls make 18 stakes; appended 3 yuan each, 2 times, 3 periods.
        DLTBetItem dlt = new DLTBetItem();
        // Group 0 holds the front balls and group 1 the back balls. Six fronts choose 5 in 6 ways
        // and three backs choose 2 in 3 ways, giving the 18 stakes asserted below.
        dlt.setChosenBalls(new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5)), 0);
        dlt.setChosenBalls(new ArrayList<Integer>(Arrays.asList(0, 1, 2)), 1);
        Intent intent = confirmIntent("dlt", dlt);
        intent.putExtra("times", 2);
        intent.putExtra("follows", 3);
        intent.putExtra("append", true);
        BetConfirmActivity confirm = Robolectric.buildActivity(BetConfirmActivity.class, intent).setup().get();
        assertEquals(18, confirm.getStakeCount());
        // Total is stakes × unit price × times × periods: 18 × 3 (append) × 2 × 3 = 324.
        assertEquals(18 * 3 * 2 * 3, confirm.getTotalAmount());
        assertEquals("共18注 324元", text(confirm, R.id.bet_confirm_summary));
        assertEquals("投2倍 追3期", text(confirm, R.id.bet_confirm_settings));

        // The settings page hands back new choices; a random stake is added; a row is deleted.
        Intent settings = new Intent();
        // These extras mimic what the settings page returns: 1 time, 1 period, no append.
        settings.putExtra("times", 1);
        settings.putExtra("follows", 1);
        settings.putExtra("append", false);
        confirm.findViewById(R.id.bet_confirm_settings).performClick();
        // receiveResult delivers the result to the activity as if the settings page had finished.
        // The click above is needed, so there is a started-for-result intent that it can match.
        shadowOf(confirm).receiveResult(new Intent(confirm, BetSettingActivity.class), android.app.Activity.RESULT_OK, settings);
        // With append off a stake costs 2 yuan: 18 × 2 × 1 × 1 = 36.
        assertEquals(36, confirm.getTotalAmount());
        confirm.findViewById(R.id.bet_confirm_random).performClick();
        // The random stake is added as a new row: 18 + 1 = 19 stakes over 2 rows.
        assertEquals(19, confirm.getStakeCount());
        ListView list = (ListView) confirm.findViewById(R.id.bet_confirm_list);
        assertEquals(2, list.getAdapter().getCount());
        // The list is measured and laid out by hand so it creates its child views; without this
        // getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Deleting row 0, the 18-stake bet, leaves the single random stake at 1 × 2 yuan.
        list.getChildAt(0).findViewById(R.id.bet_item_delete).performClick();
        assertEquals(1, confirm.getStakeCount());
        assertEquals("共1注 2元", text(confirm, R.id.bet_confirm_summary));

        // Append back on: the stake left and a new random one cost 3 yuan each.
        settings.putExtra("append", true);
        confirm.findViewById(R.id.bet_confirm_settings).performClick();
        shadowOf(confirm).receiveResult(new Intent(confirm, BetSettingActivity.class), android.app.Activity.RESULT_OK, settings);
        confirm.findViewById(R.id.bet_confirm_random).performClick();
        // The stake left over now costs 3 yuan too, 2 × 3 = 6, so append applies to every row, old
        // and new.
        assertEquals(2, confirm.getStakeCount());
        assertEquals("共2注 6元", text(confirm, R.id.bet_confirm_summary));
    }

    /**
     * The qualifier sets a 400 × 1400 dp screen for this test only.
     */
    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void kl8FrisbeeSetForABetFromItsBettingPageCostsFourYuanAStake() throws Exception {
        // kl8's betting page, 选一: one number.
        Steps.signIn();
        // openBetting, tap and ballSet come from BettingActivityTest. The tap picks position 7 in
        // ball set 0.
        BettingActivity betting = BettingActivityTest.openBetting("kl8");
        BettingActivityTest.tap(betting, BettingActivityTest.ballSet(betting, 0), 7);
        betting.findViewById(R.id.betting_bet).performClick();
        // The confirmation is built from the intent the betting page started, so it gets exactly
        // the extras that page produced.
        ActivityController<BetConfirmActivity> confirm = Robolectric.buildActivity(BetConfirmActivity.class,
                shadowOf(betting).getNextStartedActivity()).setup();
        assertEquals("共1注 2元", text(confirm.get(), R.id.bet_confirm_summary));

        // The settings offer frisbee for kl8; turned on, a stake costs 4 yuan.
        confirm.get().findViewById(R.id.bet_confirm_settings).performClick();
        BetSettingActivity settings = Robolectric.buildActivity(BetSettingActivity.class,
                shadowOf(confirm.get()).getNextStartedActivity()).setup().get();
        assertTrue(settings.findViewById(R.id.layout_frisbee).isShown());
        ((CustomToggleButton) settings.findViewById(R.id.frisbee_toggle_btn)).setChecked(true);
        settings.findViewById(R.id.common_activity_right).performClick();
        // The settings page hands its choices back by starting the confirmation, and newIntent
        // delivers that intent to the running instance.
        confirm.newIntent(shadowOf(settings).getNextStartedActivity());
        // With frisbee on, the one stake costs 4 yuan instead of 2.
        assertEquals("共1注 4元", text(confirm.get(), R.id.bet_confirm_summary));

        // Paid from the balance: the stand-in holds the frisbee stake.
        confirm.get().findViewById(R.id.bet_confirm_pay).performClick();
        // paySheet completes the payment from the started pay intent, after which the server holds
        // the order read below.
        Steps.paySheet(shadowOf(confirm.get()).getNextStartedActivity());
        Order order = server.server().orders().get(0);
        // Each stake is a String array, and its first entry is the encoded stake the server
        // received.
        assertEquals("08#SPECIAL#1", order.stakes.get(0)[0]);
        // compareTo ignores BigDecimal scale, so both 4 and 4.00 pass, which equals would not
        // allow.
        assertEquals(0, new BigDecimal("4").compareTo(order.amount));
    }

    @Test
    public void paysAFollowOrderAndRefusesNoStakes() {
        DLTBetItem dlt = new DLTBetItem();
        // randomBet(null) fills one random stake, so the follow order is 1 stake × 3 yuan with
        // append × 5 periods = 15.
        dlt.randomBet(null);
        Intent intent = confirmIntent("dlt", dlt);
        intent.putExtra("period", "2024100");
        intent.putExtra("follows", 5);
        intent.putExtra("append", true);
        BetConfirmActivity confirm = Robolectric.buildActivity(BetConfirmActivity.class, intent).setup().get();
        confirm.findViewById(R.id.bet_confirm_pay).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        String bean = pay.getStringExtra("payParamsBean");
        assertTrue(bean, bean.contains("betFromPCNew_follow.html"));
        // The checks match raw JSON text, so followTimes and amount must be sent as quoted
        // strings.
        assertTrue(bean, bean.contains("\"followTimes\":\"5\"") && bean.contains("\"amount\":\"15\""));
        assertTrue(bean, bean.contains("\"period\":\"2024100\"") && bean.contains("\"gameExtra\":\"ZHUIJIA\""));

        // A DLTBetItem with no balls chosen makes zero stakes.
        BetConfirmActivity empty = Robolectric.buildActivity(BetConfirmActivity.class,
                confirmIntent("dlt", new DLTBetItem())).setup().get();
        empty.findViewById(R.id.bet_confirm_pay).performClick();
        // No pay screen is started; the only response is the toast.
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertEquals(empty.getString(R.string.bet_confirm_empty), ShadowToast.getTextOfLatestToast());
    }

    private static Intent confirmIntent(String gameEn, BetItem bet) {
        // The context only anchors the explicit component of the intent.
        Intent intent = new Intent(AppContext2.getInstance().getContext(), BetConfirmActivity.class);
        intent.putExtra("gameEn", gameEn);
        // Every bet built here gets period 2024100, and callers may overwrite it.
        intent.putExtra("period", "2024100");
        // The bet is sent as a one-element JSON list under "bets".
        intent.putExtra("bets", JsonParser.getInstance().toJson(new ArrayList<BetItem>(Arrays.asList(bet))));
        return intent;
    }

    private static String text(BetConfirmActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
