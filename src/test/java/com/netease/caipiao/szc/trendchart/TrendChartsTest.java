/*
 * Exercises the trend-chart screens against draws served by the ServerRule. It covers the new
 * chart opened from a betting page or directly, its pick row and its bet and close buttons, the
 * 11-from-5 position tabs and settings dialog, and the older chart activity used for 3D. Cached
 * trend data for the three games is cleared before each test, so every chart fetches its own
 * draws. Tests load games, start an activity and wait in awaitRows until the chart has at least
 * five row labels. They then read the chart's rowLabels, cells and marked arrays, indexed by row
 * and then column.
 */
package com.netease.caipiao.szc.trendchart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.TrendChartsActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.activities.TrendChartsNewActivity;
import com.netease.caipiao.pay.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ServerRule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trend charts of the stand-in's draws, and picks on them going back to betting or on to confirmation. */
@RunWith(RobolectricTestRunner.class)
public class TrendChartsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void forgetDraws() {
        // Clearing the cache for all three games makes every chart in this class fetch its draws
        // again.
        for (String game : new String[]{"ssq", "d11", "x3d"}) {
            AppContext2.getInstance().setTrendData(game, null);
        }
    }

    @Test
    public void ssqChartShowsTheDrawsAndPicksGoBackToBetting() throws Exception {
        // The betting page with red 03 picked opens the chart from its trend entry (red trend).
        Steps.loadGames();
        // For ssq rule 0 the balls are two lists, reds then blues. Red index 2 is ball 03, and the
        // blue list stays empty.
        BetItem bet = BetItemFactory.getInstance().create("ssq", 0);
        ArrayList<ArrayList<Integer>> balls = new ArrayList<ArrayList<Integer>>();
        balls.add(new ArrayList<Integer>(Arrays.asList(2)));
        balls.add(new ArrayList<Integer>());
        bet.setBalls(balls);
        Intent intent = new Intent(AppContext2.getInstance().getContext(), BettingActivity.class);
        intent.putExtra("gameEn", "ssq");
        intent.putExtra("period", AppContext.getInstance().getGameInfos().getGameInfoByGameEn("ssq").getCurPeriodName());
        intent.putExtra("bet", JsonParser.getInstance().toJson(bet));
        BettingActivity betting = Robolectric.buildActivity(BettingActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The chart is started for a result, so the picks come back through receiveResult further
        // down.
        betting.openTrendChartFromSource(0);
        ShadowActivity.IntentForResult request = shadowOf(betting).getNextStartedActivityForResult();
        assertEquals(TrendChartsNewActivity.class.getName(), request.intent.getComponent().getClassName());
        TrendChartsNewActivity activity = Robolectric.buildActivity(TrendChartsNewActivity.class, request.intent).setup().get();
        TrendChartView chart = chart(activity);
        awaitRows(chart);
        // Five draws, oldest first, then the hits and longest misses of each red.
        assertEquals(7, chart.rowLabels.length);
        // Row 4 is the newest draw, labelled with the last three digits of its period.
        assertEquals(Arrays.asList(newest("ssq"), "出现次数", "最大遗漏"), Arrays.asList(chart.rowLabels).subList(4, 7));
        // Column 2 is red 03. The newest draw marks column 30 (red 31) and leaves column 0
        // unmarked, and that unmarked cell holds "1" instead of a ball.
        assertEquals("03", chart.cells[4][2]);
        assertTrue(chart.marked[4][30]);
        assertFalse(chart.marked[4][0]);
        assertEquals("1", chart.cells[4][0]);

        // Child 0 of the pick row is red 01. It is added to the 03 that came with the bet, so
        // indexes 0 and 2 end up chosen.
        pickRow(activity).getChildAt(0).performClick();
        // Closing the chart returns the picks with RESULT_OK and finishes it.
        activity.trendDialog.findViewById(R.id.btn_trend_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Robolectric does not carry results between activities built by hand, so the result is
        // handed to the betting page directly.
        shadowOf(betting).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        boolean[] expected = new boolean[33];
        expected[0] = expected[2] = true;
        // One state for each of the 33 reds.
        assertArrayEquals(expected, betting.betView.getChosenStates());
    }

    @Test
    public void betButtonConfirmsOrFillsARandomStake() throws Exception {
        TrendChartsNewActivity partial = open("ssq", 0, null);
        pickRow(partial).getChildAt(0).performClick();
        // A single red is not a full stake, so the bet is refused with the bet item's own hint.
        partial.trendDialog.findViewById(R.id.btn_trend_bet).performClick();
        assertNull(shadowOf(partial).getNextStartedActivity());
        assertEquals(partial.trendDialog.trendChart.betItem.betHint(), ShadowToast.getTextOfLatestToast());

        TrendChartsNewActivity empty = open("ssq", 0, null);
        // With nothing picked, the first press fills one random stake and stays on the page; the
        // second press goes on to confirmation.
        empty.trendDialog.findViewById(R.id.btn_trend_bet).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertEquals(1, empty.trendDialog.trendChart.betItem.getBetCount());
        empty.trendDialog.findViewById(R.id.btn_trend_bet).performClick();
        Intent confirm = shadowOf(empty).getNextStartedActivity();
        assertEquals(BetConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getStringExtra("bets").contains("\"balls\""));
        assertTrue(empty.isFinishing());
    }

    @Test
    public void y11PositionsHotColdAndSettings() throws Exception {
        // Front-two direct: a tab a position. Newest draw 03 07 08 10 11.
        TrendChartsNewActivity activity = open("d11", 8, null);
        TrendChartViews views = activity.trendDialog.trendChart.views;
        // Button 0 shows hot/cold, and buttons 1 and 2 show the first and second positions.
        assertEquals(3, views.trendButtons.length);
        // The dialog's onClick is called directly with the button, as a tap would.
        activity.trendDialog.onClick(views.trendButtons[2]);
        // Columns are ball minus one, so 07 is column 6.
        assertTrue(chart(activity).marked[4][6]);
        assertEquals("07", chart(activity).cells[4][6]);

        activity.trendDialog.onClick(views.trendButtons[0]);
        // The default window is 100 periods. The hot/cold row holds a count for each ball, with
        // ball 11 in column 10.
        assertEquals("100期冷热", chart(activity).rowLabels[0]);
        assertEquals("3", chart(activity).cells[0][10]);

        // Settings: 30 periods, misses hidden, newest first.
        views.settingsView.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.btn_period_30).performClick();
        settings.findViewById(R.id.btn_miss_number_n).performClick();
        settings.findViewById(R.id.btn_period_order_desc).performClick();
        // The settings take effect only when OK is pressed.
        settings.findViewById(R.id.btn_ok).performClick();
        assertEquals("30期冷热", chart(activity).rowLabels[0]);
        activity.trendDialog.onClick(views.trendButtons[1]);
        // In descending order the newest draw is row 0. With misses hidden, the undrawn column 0
        // is empty instead of holding a number.
        assertEquals(newest("d11"), chart(activity).rowLabels[0]);
        assertEquals("03", chart(activity).cells[0][2]);
        assertEquals("", chart(activity).cells[0][0]);
    }

    @Test
    public void otherGamesChartEachPositionAndReturnTheirPicks() throws Exception {
        // 3D direct (three positions of 0..9), newest draw 3 7 1; digit 3 checked on the betting page.
        Steps.loadGames();
        boolean[] chosen = new boolean[10];
        chosen[3] = true;
        // The older chart activity takes the chosen digits as a boolean array, one entry for each
        // digit 0..9.
        Intent intent = new Intent(AppContext2.getInstance().getContext(), TrendChartsActivity.class);
        intent.putExtra("gameEn", "x3d");
        intent.putExtra("rule", 0);
        intent.putExtra("choosed_numbers", chosen);
        intent.putExtra("period", AppContext.getInstance().getGameInfos().getGameInfoByGameEn("x3d").getCurPeriodName());
        TrendChartsActivity activity = Robolectric.buildActivity(TrendChartsActivity.class, intent).setup().get();
        // This chart lives in a dialog, so its views are found through the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TrendChartView chart = (TrendChartView) dialog.findViewById(R.id.trend_chart);
        awaitRows(chart);
        // The newest draw has 3 in the first position, so column 3 of row 4 is marked.
        assertTrue(chart.marked[4][3]);
        assertEquals("4", chart.cells[3][3]);
        ((LinearLayout) dialog.findViewById(R.id.trend_tabs)).getChildAt(1).performClick();
        assertTrue(chart.marked[4][7]);

        ((LinearLayout) dialog.findViewById(R.id.trend_tabs)).getChildAt(0).performClick();
        ((LinearLayout) dialog.findViewById(R.id.trend_pick_row)).getChildAt(5).performClick();
        // Confirming returns the digit 3 passed in together with the newly picked 5.
        dialog.findViewById(R.id.confirmButton).performClick();
        boolean[] expected = new boolean[10];
        expected[3] = expected[5] = true;
        assertArrayEquals(expected, shadowOf(activity).getResultIntent().getBooleanArrayExtra("choosed_numbers"));
        assertTrue(activity.isFinishing());
    }

    /** Opens the chart as the betting page's trend button does (tab 0 from source_trend) and waits for the draws. */
    private static TrendChartsNewActivity open(String gameEn, int rule, boolean[] chosen) throws Exception {
        Steps.loadGames();
        // The bet is a new, empty item for the rule, and choosed_numbers is added only when it is
        // given.
        Intent intent = new Intent(AppContext2.getInstance().getContext(), TrendChartsNewActivity.class);
        intent.putExtra("jump_source", "source_trend");
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("rule", rule);
        intent.putExtra("curTab", 0);
        intent.putExtra("bet", JsonParser.getInstance().toJson(BetItemFactory.getInstance().create(gameEn, rule)));
        intent.putExtra("period", AppContext.getInstance().getGameInfos().getGameInfoByGameEn(gameEn).getCurPeriodName());
        if (chosen != null) {
            intent.putExtra("choosed_numbers", chosen);
        }
        TrendChartsNewActivity activity = Robolectric.buildActivity(TrendChartsNewActivity.class, intent).setup().get();
        awaitRows(chart(activity));
        return activity;
    }

    /** The row label of the game's newest draw: its period's last three digits. */
    private static String newest(String gameEn) {
        // Index 0 of the cached trend data is the newest draw.
        String period = AppContext2.getInstance().getTrendData(gameEn).get(0).getPeriod();
        return period.substring(period.length() - 3);
    }

    private static TrendChartView chart(TrendChartsNewActivity activity) {
        return activity.trendDialog.trendChart.views.chartView;
    }

    private static LinearLayout pickRow(TrendChartsNewActivity activity) {
        return (LinearLayout) activity.trendDialog.findViewById(R.id.trend_pick_row);
    }

    private static void awaitRows(TrendChartView chart) throws Exception {
        // Five labels is the fewest that a loaded chart shows. After 10 s the loop simply stops.
        for (long end = System.currentTimeMillis() + 10000; chart.rowLabels.length < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
