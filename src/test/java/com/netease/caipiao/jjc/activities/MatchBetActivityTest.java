/*
 * Runs MatchBetActivity end to end against the server from ServerRule. It covers picking matches
 * and pass types and paying, then the order's tickets. It also covers a single-match game with its
 * play-switch dialog, narrowing by league, and the 14-match and pick-nine games opened from the
 * hall through confirmation, payment and order detail. A failed match list is covered last. open
 * waits for the match list to fill, and rows rebuilds the match rows from the adapter each time,
 * so reads follow the latest adapter state.
 */
package com.netease.caipiao.jjc.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.AndroidHost;
import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.FilterMatchActivity;
import com.netease.caipiao.common.activities.HallNewActivity;
import com.netease.caipiao.common.activities.HallNewActivityTest;
import com.netease.caipiao.common.activities.MainActivity;
import com.netease.caipiao.common.activities.OrderDetailActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Order;
import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Match betting against the stand-in, from the match list through the pass types to the paid order and its tickets. */
@RunWith(RobolectricTestRunner.class)
public class MatchBetActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Two picks are the least this game takes; one pick must be refused before the confirm panel
     * opens.
     */
    @Test
    public void jczqPicksPassTypesAndPay() throws Exception {
        Steps.signIn();
        MatchBetActivity bet = open("jczq");
        List<View> rows = rows(bet);
        // Only MatchInfo items count, so any other items in the adapter are left out of the three.
        assertEquals(3, rows.size());
        assertTrue(text(rows.get(0), R.id.match_item_home).startsWith("[2] 曼城\n胜 1.95"));
        rows.get(0).findViewById(R.id.match_item_home).performClick();
        bet.findViewById(R.id.match_confirm).performClick();
        assertEquals("请至少选择2场比赛", ShadowToast.getTextOfLatestToast());

        rows(bet).get(1).findViewById(R.id.match_item_draw).performClick();
        // Two matches with one result each give one 2-match stake: 1 stake, 2 yuan.
        assertEquals("已选2场，1注，2元", text(bet, R.id.match_bet_summary));
        bet.findViewById(R.id.match_confirm).performClick();
        assertEquals(View.VISIBLE, bet.findViewById(R.id.match_confirm_panel).getVisibility());
        assertEquals(2, ((ListView) bet.findViewById(R.id.match_choice_list)).getAdapter().getCount());
        // The first pass-type box is 2串1 and comes already checked when two matches are picked.
        CheckBox pass = (CheckBox) ((LinearLayout) bet.findViewById(R.id.match_clearances)).getChildAt(0);
        assertEquals("2串1", pass.getText().toString());
        assertTrue(pass.isChecked());
        ((EditText) bet.findViewById(R.id.match_times)).setText("3");
        assertEquals("共1注，3倍，6元\n奖金范围：39.78 - 39.78元", text(bet, R.id.match_confirm_summary));

        bet.findViewById(R.id.match_pay).performClick();
        Steps.paySheet(shadowOf(app).getNextStartedActivity());
        // The guide after payment is told the game, not the play.
        assertEquals("jczq", shadowOf(app).getNextStartedActivity().getStringExtra("gameEn"));
        Order order = server.server().orders().get(0);
        // The order's game names the play too, unlike the game sent to the post-payment guide.
        assertEquals("jczq_spf_p", order.gameEn);
        assertEquals(2, order.status);
        assertEquals(0, new BigDecimal("6").compareTo(order.amount));
        // Each leg is a 12-digit match id, the pick (3 for the home win, 1 for the draw) and then
        // 0, with legs separated by a space.
        assertTrue(order.stakes.get(0)[0], order.stakes.get(0)[0].matches("\\d{12}:3:0 \\d{12}:1:0"));
        assertEquals("2_1", order.params.get("gameExtra"));
        // Paid: the picks are done with and the list is back.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 200);
        assertEquals("已选0场", text(bet, R.id.match_bet_summary));

        // The order's tickets: one 2串1 ticket of the two matches, 1 stake at 3 times.
        Intent intent = new Intent(app, MatchTicketDetailActivity.class);
        intent.putExtra("gameEn", "jczq");
        intent.putExtra("orderid", order.id);
        final MatchTicketDetailActivity tickets = Robolectric.buildActivity(MatchTicketDetailActivity.class, intent)
                .setup().get();
        final ListView list = (ListView) tickets.findViewById(R.id.vs_detail_list);
        // The ticket list fills in after a server call, so the count is polled.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        String ticket = (String) list.getAdapter().getItem(0);
        assertTrue(ticket, ticket.contains(":3") || ticket.contains("  3 @1.95"));
        assertTrue(ticket, ticket.contains("1注 3倍  已出票"));
    }

    /**
     * Covers a single-match game: the 胜负过关 rows, the 3串1 pass type and the order's period. It then
     * switches football_dcspf to another play through the rules dialog and picks two results on
     * one match.
     */
    @Test
    public void singleMatchGamePicksThroughTheMatchDialog() throws Exception {
        // 胜负过关: its matches on sale, won or lost (no draw), three at least, each headed by number and sport
        Steps.signIn();
        MatchBetActivity sfgg = open("football_dcsfgg");
        // Four rows while three are picked: the list holds more matches than the minimum.
        assertEquals(4, rows(sfgg).size());
        assertTrue(text(rows(sfgg).get(0), R.id.match_item_title).startsWith("101足球\n英超"));
        assertEquals(View.GONE, rows(sfgg).get(0).findViewById(R.id.match_item_draw).getVisibility());
        for (int i = 0; i < 3; i++) {
            rows(sfgg).get(i).findViewById(R.id.match_item_home).performClick();
        }
        assertEquals("已选3场，1注，2元", text(sfgg, R.id.match_bet_summary));
        sfgg.findViewById(R.id.match_confirm).performClick();
        // Three picked matches make 3串1 the first pass type offered.
        assertEquals("3串1", ((CheckBox) ((LinearLayout) sfgg.findViewById(R.id.match_clearances)).getChildAt(0)).getText().toString());
        // no prize range where the model prices none; the order keeps the page's period
        assertEquals("共1注，1倍，2元", text(sfgg, R.id.match_confirm_summary));
        sfgg.findViewById(R.id.match_pay).performClick();
        Steps.paySheet(shadowOf(app).getNextStartedActivity());
        Order order = server.server().orders().get(0);
        assertEquals("25012", order.period);

        MatchBetActivity bet = open("football_dcspf");
        // The title's right button opens the play list; item 1 switches the page to 总进球, as the
        // title then shows.
        bet.getRightButton().performClick();
        AlertDialog rules = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(rules).clickOnItem(1);
        String title = bet.getTitleTextView().getText().toString();
        assertTrue(title, title.endsWith("-总进球"));
        List<View> rows = rows(bet);
        // In this play a row has no result buttons, only an option cell that opens the pick
        // dialog.
        assertEquals("点击投注", text(rows.get(0), R.id.match_item_options));

        rows.get(0).findViewById(R.id.match_item_options).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.zjq_option_0).performClick();
        dialog.findViewById(R.id.zjq_option_3).performClick();
        dialog.findViewById(R.id.match_dialog_confirm).performClick();
        // The row's text is set after the dialog closes, so the looper is idled before it is read.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 200);
        assertEquals("0 3", text(rows(bet).get(0), R.id.match_item_options));
        // Two results on one match are two single stakes: 2 × 2 yuan = 4 yuan.
        assertEquals("已选1场，2注，4元", text(bet, R.id.match_bet_summary));
    }

    /**
     * No sign-in is needed: the filter only narrows the list that is already loaded.
     */
    @Test
    public void leagueFilterNarrowsTheList() throws Exception {
        MatchBetActivity bet = open("jczq");
        bet.findViewById(R.id.match_filter).performClick();
        Intent filter = shadowOf(bet).getNextStartedActivity();
        // The filter page gets the leagues of the loaded matches, joined by commas in list order.
        assertEquals("英超,西甲,德甲", filter.getStringExtra("leagues"));
        FilterMatchActivity leagues = Robolectric.buildActivity(FilterMatchActivity.class, filter).setup().get();
        GridView grid = (GridView) leagues.findViewById(R.id.leagues);
        // After clearing all leagues, only the league at index 1 is selected.
        leagues.findViewById(R.id.clear).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        leagues.getTitleRightButton().performClick();
        // The result is handed back to the bet page by hand, since Robolectric does not return it
        // from the started activity.
        shadowOf(bet).receiveResult(filter, Activity.RESULT_OK, shadowOf(leagues).getResultIntent());
        List<View> rows = rows(bet);
        assertEquals(1, rows.size());
        assertTrue(text(rows.get(0), R.id.match_item_home).contains("皇家马德里"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp", shadows = { AndroidHost.RealTabHost.class, AndroidHost.RealTabSpec.class,
            AndroidHost.NoSdkSandbox.class, AndroidHost.RealParent.class, AndroidHost.RealGroup.class, AndroidHost.RealFragmentActivity.class })
    public void fourteenMatchGameGoesToConfirmation() throws Exception {
        // from the hall: the football category's card opens its games under its row
        Steps.signIn();
        HallNewActivity hall = HallNewActivityTest.openHall();
        hall.findViewById(R.id.expand).performClick();
        HallNewActivityTest.idle();
        // Tapping a category card opens its games under its row; each tap is followed by idling so
        // the new views exist before the next lookup.
        hall.getWindow().getDecorView().findViewWithTag("zucai").performClick();
        HallNewActivityTest.idle();
        hall.getWindow().getDecorView().findViewWithTag("football_sfc").performClick();
        MatchBetActivity bet = open(shadowOf(hall).getNextStartedActivity());
        ListView list = (ListView) bet.findViewById(R.id.match_list);
        assertEquals(14, list.getAdapter().getCount());
        // The 胆 box is hidden in this game, unlike 任选九 further down.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.dancheck).getVisibility());
        bet.findViewById(R.id.match_confirm).performClick();
        assertEquals("每场比赛至少选择1个结果", ShadowToast.getTextOfLatestToast());
        // Draw on match 1 and home on the rest gives one result per match, the least this game
        // accepts.
        for (int i = 0; i < 14; i++) {
            list.getAdapter().getView(i, null, list).findViewById(i == 0 ? R.id.match_item_draw : R.id.match_item_home)
                    .performClick();
        }
        // A second result on match 2 doubles the stakes: 2 stakes, 4 yuan.
        list.getAdapter().getView(1, null, list).findViewById(R.id.match_item_road).performClick();
        assertEquals("已选14场，2注，4元", text(bet, R.id.match_bet_summary));
        bet.findViewById(R.id.match_confirm).performClick();
        Intent confirm = shadowOf(bet).getNextStartedActivity();
        assertEquals(BetConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("25003", confirm.getStringExtra("period"));
        BetItem item = AppContext2.getInstance().getBetItems().get(0);
        // Home is written 3, draw 1 and away 0: match 1's draw is "1" and match 2's home-and-away
        // is "30".
        assertEquals("1 30 3 3 3 3 3 3 3 3 3 3 3 3", item.getStakeNumber(true, " ").trim());
        BetConfirmActivity confirmation = Robolectric.buildActivity(BetConfirmActivity.class, confirm).setup().get();
        assertEquals(2, confirmation.getStakeCount());
        // Picking more goes back to the matches, the bet kept in the game's cart.
        confirmation.findViewById(R.id.bet_confirm_add).performClick();
        assertEquals(MatchBetActivity.class.getName(),
                shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
        // Paid with the 14-match page open behind: the order is paid and the page's picks are cleared.
        confirmation.findViewById(R.id.bet_confirm_pay).performClick();
        Steps.paySheet(shadowOf(confirmation).getNextStartedActivity());
        assertEquals(2, server.server().orders().get(0).status);
        // Paying on the confirmation also clears the bet page that is still open behind it.
        assertEquals("已选0场", text(bet, R.id.match_bet_summary));

        // The period's matches against a stake and the draw.
        Intent vs = new Intent(app, VsDetailActivity.class);
        vs.putExtra("gameEn", "football_sfc");
        vs.putExtra("period", "25003");
        // Match 2 reads result 1, the second digit of the award number, against the stake's "30".
        vs.putExtra("awardNumber", "31033333333333");
        vs.putExtra("StakeNo", "1 30 3 3 3 3 3 3 3 3 3 3 3 3");
        VsDetailActivity detail = Robolectric.buildActivity(VsDetailActivity.class, vs).setup().get();
        final ListView matches = (ListView) detail.findViewById(R.id.vs_detail_list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return matches.getAdapter() != null;
            }
        });
        assertEquals(14, matches.getAdapter().getCount());
        assertEquals("2. 纽卡斯尔 VS 阿斯顿维拉\n赛果：1  投注：30", matches.getAdapter().getItem(1));

        // 任选九: 胜 on matches 1 to 10; a 胆 where the bet allows one (not with 9 picked, not on a match
        // without a pick, not a ninth), match 1's kept
        hall.getWindow().getDecorView().findViewWithTag("football_9").performClick();
        MatchBetActivity nine = open(shadowOf(hall).getNextStartedActivity());
        ListView rows = (ListView) nine.findViewById(R.id.match_list);
        for (int i = 0; i < 14; i++) {
            // Unlike the 14-match game, every row here shows a 胆 box.
            assertEquals(View.VISIBLE, rows.getAdapter().getView(i, null, rows).findViewById(R.id.dancheck).getVisibility());
        }
        for (int i = 0; i < 9; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.match_item_home).performClick();
        }
        // With exactly 9 matches picked, there is no room for a 胆, so the tap is refused.
        assertFalse(tapDan(rows, 0));
        rows.getAdapter().getView(9, null, rows).findViewById(R.id.match_item_home).performClick();
        // Row 11 has no pick, so it cannot hold a 胆.
        assertFalse(tapDan(rows, 10));
        for (int i = 0; i < 8; i++) {
            assertTrue(tapDan(rows, i));
        }
        // A ninth 胆 is refused after eight.
        assertFalse(tapDan(rows, 8));
        // Untapping rows 2 to 8 leaves match 1 as the only 胆.
        for (int i = 1; i < 8; i++) {
            tapDan(rows, i);
        }
        assertTrue(((CompoundButton) rows.getAdapter().getView(0, null, rows).findViewById(R.id.dancheck)).isChecked());
        // With match 1 as 胆, 8 of the other 9 picked matches are chosen: C(9,8) = 9 stakes, 18
        // yuan.
        assertEquals("已选10场，9注，18元", text(nine, R.id.match_bet_summary));
        nine.findViewById(R.id.match_confirm).performClick();
        BetConfirmActivity nineConfirm = Robolectric.buildActivity(BetConfirmActivity.class,
                shadowOf(nine).getNextStartedActivity()).setup().get();
        ListView stakes = (ListView) nineConfirm.findViewById(R.id.bet_confirm_list);
        // The row shows all ten picks, with the 胆 in parentheses and a dash for each of matches 11
        // to 14.
        assertEquals("(3) 3 3 3 3 3 3 3 3 3 - - - -",
                text(stakes.getAdapter().getView(0, null, stakes), R.id.bet_item_numbers));
        nineConfirm.findViewById(R.id.bet_confirm_pay).performClick();
        Steps.paySheet(shadowOf(nineConfirm).getNextStartedActivity());
        Order paid = server.server().orders().get(0);
        assertEquals("(3) 3 3 3 3 3 3 3 3 3 - - - -", paid.stakes.get(0)[0]);
        assertEquals(0, new BigDecimal("18").compareTo(paid.amount));
        assertEquals(2, paid.status);
        // its detail from the mine tab reads match 1 as the 胆
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 4 is opened by clicking its logo view, and the looper is idled so the tab's activity
        // is created.
        main.getTabHost().getTabWidget().getChildTabViewAt(4).findViewById(R.id.tab_inner_logo).performClick();
        HallNewActivityTest.idle();
        final ListView orders = (ListView) main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView()
                .findViewWithTag(Integer.valueOf(0));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Two orders were paid in this test; footers are not orders, so they are left out
                // of the count.
                return orders.getAdapter() != null && orders.getAdapter().getCount() - orders.getFooterViewsCount() == 2;
            }
        });
        // Row 0 is the order whose detail is checked, the 任选九 one paid just before.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        OrderDetailActivity detail9 = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView legs = (ListView) detail9.findViewById(R.id.order_detail_stake_list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return legs.getAdapter() != null && legs.getAdapter().getCount() - legs.getHeaderViewsCount() - legs.getFooterViewsCount() == 14;
            }
        });
        // Skipping the header rows reaches the first match's row.
        assertEquals("1. 曼联 VS 热刺 (胆)", text(legs.getAdapter().getView(legs.getHeaderViewsCount(), null, legs), android.R.id.text1));
    }

    /** Taps a 14-match row's 胆 and tells whether the row then reads as 胆. */
    private static boolean tapDan(ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.dancheck).performClick();
        return ((CompoundButton) list.getAdapter().getView(row, null, list).findViewById(R.id.dancheck)).isChecked();
    }

    @Test
    public void aFailedMatchListSaysSo() throws Exception {
        // With the server stopped, the match list request fails.
        server.server().stop();
        MatchBetActivity bet = Robolectric.buildActivity(MatchBetActivity.class,
                new Intent(app, MatchBetActivity.class).putExtra("gameEn", "jclq")).setup().get();
        final TextView empty = (TextView) bet.findViewById(R.id.match_empty);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The empty text starts with 正在 while loading and changes once the request ends.
                return !empty.getText().toString().startsWith("正在");
            }
        });
        assertEquals("获取比赛失败", empty.getText().toString());
    }

    private MatchBetActivity open(String gameEn) throws Exception {
        return open(new Intent(app, MatchBetActivity.class).putExtra("gameEn", gameEn));
    }

    /**
     * Returns only once the match list has items, so callers can read rows right away.
     */
    private MatchBetActivity open(Intent intent) throws Exception {
        final MatchBetActivity bet = Robolectric.buildActivity(MatchBetActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) bet.findViewById(R.id.match_list)).getAdapter().getCount() > 0;
            }
        });
        return bet;
    }

    /** The match rows of the list, as the adapter draws them now. */
    private static List<View> rows(MatchBetActivity bet) {
        ListView list = (ListView) bet.findViewById(R.id.match_list);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MatchInfo) {
                rows.add(adapter.getView(i, null, list));
            }
        }
        return rows;
    }

    /**
     * Takes either a row view or the bet activity and returns the text of the view with the given
     * id.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id)
                : ((MatchBetActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
