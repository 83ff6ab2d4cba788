/*
 * Tests the order detail screen against the server that ServerRule runs. Each test signs in,
 * places bets through the pay helpers, and then opens an order the way the order list does. To do
 * that, open fetches the first list page, has OrderSummary.gotoDetail start the detail from a bare
 * host activity, and builds OrderDetailActivity from the recorded intent. Views fill in from
 * asynchronous answers, so each assertion first polls with Steps.idleUntil until the awaited text
 * or row count appears. The same route carries on to the all-stakes page and the high-frequency
 * ticket page.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.LotteryRequestTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderListResponse;
import com.netease.caipiao.common.responses.OrderResponse;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.jjc.activities.GuessChampionActivity;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.LotteryServer;
import stubserver.Periods;
import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order placed through the stand-in, opened from its list entry (OrderSummary.gotoDetail). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for every test method; server.server()
     * exposes the running server, whose orders and users some assertions read directly.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void drawnOrderShowsStatusStakesAndPrize() throws Exception {
        Steps.signIn();
        // ssq's last draw is 03 08 12 19 25 31:09: the first stake hits 4 reds and the blue (200 yuan).
        String period = lastDraw(server.server(), "ssq");
        // Two stakes for an amount of "4" give the 4.00 total asserted below; payType "1" pays
        // from the balance, so the order does not stay unpaid.
        pay("01 02 03 08 12 19:09,04 05 06 07 10 11:01", "4", period, "1");

        final OrderDetailActivity detail = open(0);
        // The detail is filled by a request answered after setup, so the status text starts out
        // different and has to be polled.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "中奖".equals(text(detail, R.id.ticket_status));
            }
        });
        assertEquals("中奖", text(detail, R.id.ticket_status));
        assertTrue(text(detail, R.id.won), text(detail, R.id.won).contains("200.00"));
        assertTrue(text(detail, R.id.total_amount), text(detail, R.id.total_amount).contains("4.00"));
        assertEquals("第" + period + "期", text(detail, R.id.issue));
        assertTrue(text(detail, R.id.rough_ball_winning_balls).contains("03"));
        ListView list = (ListView) detail.findViewById(R.id.order_detail_stake_list);
        // Because the list has header views, getAdapter returns the HeaderViewListAdapter wrapper;
        // unwrapping it reaches the StakeNumberAdapter, whose count holds only the two stakes.
        StakeNumberAdapter stakes = (StakeNumberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, stakes.getCount());
        assertEquals("01 02 03 08 12 19:09", stakes.getItem(0).getNumber());

        // a drawn jxssc order, whose stake comes without a bet way, shows its stake row
        pay("jxssc", "1 2 3 4 5", "2", lastDraw(server.server(), "jxssc"), "1");
        // The order list is newest first, so index 0 is now the jxssc order just paid, not the ssq
        // one.
        final ListView jxssc = (ListView) open(0).findViewById(R.id.order_detail_stake_list);
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Subtracting the header and footer views from the wrapper's count leaves only the
                // data rows, so a count above zero means stakes have arrived.
                return jxssc.getAdapter() != null
                        && jxssc.getAdapter().getCount() - jxssc.getHeaderViewsCount() - jxssc.getFooterViewsCount() > 0;
            }
        });
        // On the wrapper, the position equal to the header count is the first data row.
        View row = jxssc.getAdapter().getView(jxssc.getHeaderViewsCount(), null, jxssc);
        assertEquals("1 2 3 4 5", ((TextView) row).getText().toString());
    }

    @Test
    public void sportsOrderListsItsMatchesWithThePicks() throws Exception {
        Steps.signIn();
        // 胜负过关 as its match page sends it: three matches (home win, away win, home win), 3串1
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameEn", "football_dcsfgg");
        params.put("stakeNumber", "101:3:0 102:0:0 103:3:0");
        params.put("gameExtra", "3_1");
        params.put("period", "25012");
        // The map goes to the same bet page as the lottery bets, with gameEn, stakeNumber,
        // gameExtra and period as the order's fields.
        Steps.pay("betFromPCNew.html", "2", "1", params);
        final OrderDetailActivity detail = open(0);
        final ListView list = (ListView) detail.findViewById(R.id.order_detail_stake_list);
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0;
            }
        });
        assertEquals("3场,3串1,共1倍", text(detail, R.id.stake_summary));
        // Adding one to the header count skips the first data row, so this is the second match,
        // 102.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("102 掘金 VS 太阳\n负", ((TextView) row.findViewById(R.id.order_jc_match)).getText().toString().trim());

        // 北京单场 比分 as its match page sends it (1:0 and 2:1, 3:0 and 3:2): the picks by the page's names
        params.put("gameEn", "football_dcbf");
        params.put("stakeNumber", "001:10.21:0 002:30.32:0");
        params.put("gameExtra", "2_1");
        // With two scores picked per match, 2串1 makes 2 × 2 = 4 combinations, and the amount 8 is
        // four of them at 2 each, the same rate as the other bets here.
        Steps.pay("betFromPCNew.html", "8", "1", params);
        OrderDetailActivity dcbf = open(0);
        final ListView scores = (ListView) dcbf.findViewById(R.id.order_detail_stake_list);
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return scores.getAdapter() != null && scores.getAdapter().getCount() - scores.getHeaderViewsCount() - scores.getFooterViewsCount() > 0;
            }
        });
        row = scores.getAdapter().getView(scores.getHeaderViewsCount() + 1, null, scores);
        assertEquals("002 国际米兰 VS AC米兰\n3:0 3:2", ((TextView) row.findViewById(R.id.order_jc_match)).getText().toString().trim());
        assertEquals("北京单场", text(dcbf, R.id.ticket_name));

        // 猜冠军: 德国 and 西班牙 from its page, listed with their odds, undecided; the bottom bar bets again alone
        GuessChampionActivity guess = Robolectric.buildActivity(GuessChampionActivity.class).setup().get();
        final ListView teamList = (ListView) guess.findViewById(R.id.list_view);
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return teamList.getAdapter() != null && teamList.getAdapter().getCount() > 1;
            }
        });
        // The clicks go to the wrapped adapter's positions, which exclude header views; positions
        // 1 and 3 are the two teams named above.
        ListAdapter teams = ((HeaderViewListAdapter) teamList.getAdapter()).getWrappedAdapter();
        teams.getView(1, null, teamList).performClick();
        teams.getView(3, null, teamList).performClick();
        guess.findViewById(R.id.title_button).performClick();
        // The guide page's next started intent is the pay sheet, which Steps.paySheet completes.
        Steps.paySheet(shadowOf(guess).getNextStartedActivity());
        final OrderDetailActivity champion = open(0);
        final ListView picked = (ListView) champion.findViewById(R.id.order_detail_stake_list);
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // More than one data row is needed because the assertion reads the second pick.
                return picked.getAdapter() != null && picked.getAdapter().getCount() - picked.getHeaderViewsCount() - picked.getFooterViewsCount() > 1;
            }
        });
        row = picked.getAdapter().getView(picked.getHeaderViewsCount() + 1, null, picked);
        assertEquals("西班牙[7.0]", ((TextView) row.findViewById(R.id.order_jc_match)).getText().toString());
        assertEquals("待定", ((TextView) row.findViewById(R.id.order_jc_result)).getText().toString());
        assertEquals("竞彩冠军投注", text(champion, R.id.order_detail_secondary_button));
        // The primary button's parent bar is hidden, which leaves the secondary button as the only
        // action.
        assertFalse(((View) champion.findViewById(R.id.order_detail_primary_button).getParent()).isShown());
    }

    @Test
    public void unpaidOrderIsCancelledFromItsPage() throws Exception {
        Steps.signIn();
        // Paid by WeChat, the stand-in leaves the order waiting for payment.
        pay("01 02 03 04 05 06:07", "2", null, "2");
        final OrderDetailActivity detail = open(0);
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "等待付款".equals(text(detail, R.id.ticket_status));
            }
        });
        TextView cancel = (TextView) detail.findViewById(R.id.order_detail_primary_button);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        // The cancel click only opens a confirm dialog, and the request goes out once its positive
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "订单已取消".equals(text(detail, R.id.ticket_status));
            }
        });
        assertEquals("订单已取消", text(detail, R.id.ticket_status));
        // The server's own record of the order must change as well, not only the status text.
        assertEquals(4, server.server().orders().get(0).status);
    }

    @Test
    public void highFrequencyOrderOpensItsTickets() throws Exception {
        Steps.signIn();
        // the game list tells which games are high-frequency ones, as the hall loads it at start
        Steps.loadGames();
        // The unpaid order is placed first, so with newest first, index 0 is the paid one and
        // index 1 the unpaid one.
        pay("d11", "01 02 03 04 05", "2", null, "2");
        pay("d11", "03 04 05 06 07", "2", null, "1");
        // newest first: the paid order has its ticket, the unpaid one none yet
        final MakeSZCTicketDetailActivity paid = tickets(open(0));
        ListView list = (ListView) paid.findViewById(R.id.ticket_list);
        // Subtracting the footer leaves the ticket rows, and the paid order has exactly one.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // all held: the list's bottom asks no more
        paid.onScroll(list, 0, 1, 1);
        // This reads the private field by its name through reflection, so renaming it breaks the
        // test.
        assertFalse((Boolean) ReflectionHelpers.getField(paid, "requesting"));
        // a pull loads the first page again in place of the list
        paid.onRefresh(null);
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !(Boolean) ReflectionHelpers.getField(paid, "requesting");
            }
        });
        // Still one row after the refresh, so the new first page replaced the list instead of
        // being appended to it.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        MakeSZCTicketDetailActivity unpaid = tickets(open(1));
        assertEquals("订单尚未出票", text(unpaid, R.id.error_message));
        assertEquals(android.view.View.GONE, unpaid.findViewById(R.id.refreshable_view).getVisibility());
    }

    @Test
    public void allStakesComePageByPage() throws Exception {
        Steps.signIn();
        StringBuilder stakes = new StringBuilder();
        // The blue ball i % 16 + 1 stays within 01–16: i = 15 gives 16 and i = 16 gives 01, so all
        // 150 stakes are valid.
        for (int i = 1; i <= 150; i++) {
            stakes.append(stakes.length() > 0 ? "," : "").append(String.format("01 02 03 04 05 06:%02d", i % 16 + 1));
        }
        // 150 stakes at 2 each give the amount 300; payType "2" leaves the order unpaid.
        String id = pay("ssq", stakes.toString(), "300", null, "2").getLotteryOrderId();
        final AllStakeNumberActivity all = allStakes(id);
        final ListView list = (ListView) all.findViewById(R.id.list_view);
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The first page holds 100 stakes, and the remaining 50 come with the next
                // request.
                return list.getAdapter().getCount() - list.getFooterViewsCount() == 100;
            }
        });
        // a full page: the loading footer stays for the next one, asked when the list is scrolled to its end
        assertEquals(1, list.getFooterViewsCount());
        // The list is laid out with an exact, very tall height, so all 100 rows are laid out and
        // its end is visible when the scroll-idle handler checks it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        // Scrolling stopping at the end is what requests the next page.
        all.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // No footer is counted here, so this holds only once the last page has removed it:
                // 100 + 50 rows.
                return list.getAdapter().getCount() == 150;
            }
        });
        assertEquals(150, list.getAdapter().getCount());
        assertEquals(0, list.getFooterViewsCount());

        // an order that is not there: the empty view with its retry button
        final AllStakeNumberActivity none = allStakes("999");
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return none.findViewById(R.id.empty_stake_number).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, none.findViewById(R.id.list_view).getVisibility());
    }

    /**
     * Builds AllStakeNumberActivity straight from an intent carrying the extras it reads (status,
     * orderid and gameEn), which skips the detail page.
     */
    private static AllStakeNumberActivity allStakes(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllStakeNumberActivity.class);
        intent.putExtra("status", -2);
        intent.putExtra("orderid", orderId);
        intent.putExtra("gameEn", "ssq");
        return Robolectric.buildActivity(AllStakeNumberActivity.class, intent).setup().get();
    }

    /** The ticket page the order's "出票详情" opens, once its first answer is in. */
    private static MakeSZCTicketDetailActivity tickets(final OrderDetailActivity detail) throws Exception {
        // Some status text means the detail's answer has arrived; the ticket button is pressed
        // only after that.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.ticket_status).length() > 0;
            }
        });
        detail.findViewById(R.id.ticket_detail_gaopincai).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MakeSZCTicketDetailActivity.class.getName(), intent.getComponent().getClassName());
        final MakeSZCTicketDetailActivity tickets = Robolectric.buildActivity(MakeSZCTicketDetailActivity.class, intent).setup().get();
        // The ticket page ends either with rows or with the error message, and the caller asserts
        // which of the two it got.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) tickets.findViewById(R.id.ticket_list)).getAdapter().getCount() > 0
                        || tickets.findViewById(R.id.error_message).getVisibility() == android.view.View.VISIBLE;
            }
        });
        return tickets;
    }

    /** Opens the newest order of the list (type 0 all) the way the order lists do. */
    static OrderDetailActivity open(int index) throws Exception {
        LotteryRequestTask list = new LotteryRequestTask();
        // List type 0 and the fixed page of 10 that send asks for mean index must be below the
        // number of orders returned, and at most 9.
        OrderListResponse page = (OrderListResponse) send(list, 0);
        OrderSummary summary = page.getOrders().get(index);
        // gotoDetail needs an activity to start from; the host's shadow records the intent instead
        // of launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderSummary.gotoDetail(summary, host, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    static LotteryResponse send(LotteryRequest request, int listType) throws Exception {
        // The anonymous listener needs a final holder to set, and ServerRule.await reads the
        // response out of it.
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        // A LotteryRequestTask is sent through request with the list type, page 1 and page size
        // 10; any other request is sent as is.
        if (request instanceof LotteryRequestTask) {
            ((LotteryRequestTask) request).request(listType, Integer.valueOf(1), Integer.valueOf(10), null, null);
        } else {
            request.send();
        }
        return ServerRule.await(box);
    }

    /** A bet paid through the pay request: payType 1 from the balance, 2 WeChat (left unpaid). */
    static OrderResponse pay(String stakes, String amount, String period, String payType) throws Exception {
        // Defaults the game to ssq.
        return pay("ssq", stakes, amount, period, payType);
    }

    public static OrderResponse pay(String gameEn, String stakes, String amount, String period, String payType) throws Exception {
        // The period goes in as a key and value pair after the pay type, so a null period is
        // passed on unchanged.
        return Steps.bet("betFromPCNew.html", gameEn, stakes, amount, payType, "period", period);
    }

    /** The game's newest drawn period on the stand-in's clock. */
    static String lastDraw(LotteryServer server, String gameEn) {
        // Periods.drawn takes the game's record, the current time and a count of 1, and returns
        // the newest drawn period; "peroidName" must match the key in the server's period data
        // exactly.
        return (String) Periods.drawn(server.find("games", "gameEn", gameEn), System.currentTimeMillis(), 1).get(0).get("peroidName");
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
