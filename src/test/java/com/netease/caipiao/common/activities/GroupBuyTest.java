/*
 * Covers group buys from creation to buying pieces, leaving, and looking up a creater's record,
 * against the ServerRule server. The account's User is kept so balances can be compared as
 * BigDecimal. Before each test the plugin host is booted, which lets ServiceLocator hand out the
 * GroupBuyService a plugin calls. Screens are chained as the app chains them: a click records an
 * intent, next() takes it from the application shadow, and the test builds the next activity from
 * it. pay() completes any flow that opened the pay sheet. submit and seededGroupId go to the
 * server directly, and openGroupOrder opens the newest order of list type 4 as the order list
 * does.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.LotteryRequestTask;
import com.netease.caipiao.common.requests.GroupBuySearchRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderListResponse;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.pay.PayRequest;
import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.publicservice.GroupBuyService;
import com.netease.tech.plugin.core.ServiceLocator;
import com.netease.tech.plugin.host.PluginBoot;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.GroupBuyRoutes;
import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group buy started from a plugin's bets and paid, the hall listing it, and pieces of another one bought. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    private User user;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = server.server().user(Steps.ACCOUNT);
        Steps.signIn();
        // Booting the plugin host registers the services that ServiceLocator returns in the first
        // test.
        PluginBoot.boot(app);
    }

    @Test
    public void startsAGroupBuyThenJoinsOneFromTheHall() throws Exception {
        // A plugin's bets: two ssq stakes at 5 times, 20 yuan, split at 1 yuan a piece.
        GroupBuyService service = (GroupBuyService) ServiceLocator.getService(GroupBuyService.class.getName());
        // Two single stakes at 2 yuan each, times 5, make 20 yuan, and at 1 yuan a piece that is
        // the 20 pieces the next screen shows.
        service.createGroupBuy("ssq", null, 20, 5, null, "01 02 03 04 05 06:07,SINGLE;08 09 10 11 12 13:14,SINGLE");
        CreateGroupBuyActivity create = Robolectric.buildActivity(CreateGroupBuyActivity.class, next()).setup().get();
        assertEquals("总份数：20份", text(create, R.id.total_pieces));
        ((EditText) create.findViewById(R.id.groupbuy_title)).setText("两注守号");
        ((EditText) create.findViewById(R.id.creater_piece_edit)).setText("4");
        ((EditText) create.findViewById(R.id.guarantee_piece_edit)).setText("2");
        // 6.00 is the creater's 4 pieces plus the 2 guaranteed, at 1 yuan each; these are what the
        // creater pays now.
        assertEquals("认购金额：6.00元", text(create, R.id.amount));
        create.findViewById(R.id.submit_button).performClick();
        pay();
        // orders() holds the newest order at index 0, here the group buy just paid.
        GroupBuyRoutes.Group mine = (GroupBuyRoutes.Group) server.server().orders().get(0);
        assertEquals(20, mine.totalPieces);
        assertEquals(4, mine.createrBuyPieces);
        assertEquals(2, mine.guaranteePieces);
        assertEquals(2, mine.stakes.size());
        // 194 is 200 less the 6 yuan paid.
        assertEquals(0, new BigDecimal("194").compareTo(user.balance));

        // The hall lists it (newest first) with the seed data's open group buy.
        final GroupBuyActivity hall = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
        final ListView list = (ListView) hall.findViewById(R.id.group_buy_hall_list);
        // The hall loads asynchronously; two entries means both the new group buy and the seeded
        // one are in.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("幸运彩民", ((com.netease.caipiao.common.types.GroupBuyInfo) list.getAdapter().getItem(0)).getCreater());

        // The other one: 100 pieces of 2 yuan, the creater's 10 sold; 5 more bought.
        list.performItemClick(null, 1, 1);
        final GroupBuyDetailActivity detail = Robolectric.buildActivity(GroupBuyDetailActivity.class, next()).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // 90 is the seed's 100 pieces less the creater's 10.
                return "(剩余90份)".equals(text(detail, R.id.group_buy_copy_remain_hint));
            }
        });
        ((EditText) detail.findViewById(R.id.pieces)).setText("5");
        assertEquals("(剩余90份)", text(detail, R.id.group_buy_copy_remain_hint));
        // 5 pieces at 2 yuan make 10 yuan.
        assertEquals("5份*2元=10元", text(detail, R.id.amount));
        detail.findViewById(R.id.group_buy_operationbuy).performClick();
        pay();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // After payment the screen reloads, and 85 is 90 less the 5 just bought.
                return "(剩余85份)".equals(text(detail, R.id.group_buy_copy_remain_hint));
            }
        });
        assertEquals("(剩余85份)", text(detail, R.id.group_buy_copy_remain_hint));
        GroupBuyRoutes.Part part = (GroupBuyRoutes.Part) server.server().orders().get(0);
        assertEquals(5, part.pieces);
        assertEquals(85, part.group.remain());
        // 184 is 194 less the 10 yuan for the pieces.
        assertEquals(0, new BigDecimal("184").compareTo(user.balance));
    }

    @Test
    public void showsAJoinedGroupBuyAndQuitsIt() throws Exception {
        // 3 pieces (6 yuan) of the seed data's open group buy.
        HashMap<String, String> params = new HashMap<String, String>();
        // The purchase goes to the server directly: 3 pieces at 2 yuan is the 6 yuan amount,
        // leaving 194 of 200.
        params.put("orderId", seededGroupId());
        params.put("participantBuyPieces", "3");
        params.put("amount", "6");
        assertTrue(submit("betFromPCNew_partiGroup.html", params).isSuccessful());
        assertEquals(0, new BigDecimal("194").compareTo(user.balance));

        final GroupOrderDetailActivity page = openGroupOrder();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // 13% is the creater's 10 pieces plus these 3, out of 100, with the seed's 10%
                // guarantee in brackets.
                return "13%(保10%)".equals(text(page, 2131559247));
            }
        });
        assertEquals("13%(保10%)", text(page, 2131559247));
        View quit = page.findViewById(2131559239);
        assertEquals(View.VISIBLE, quit.getVisibility());
        // The quit button opens a confirmation dialog, and its positive button sends the request.
        quit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已退款".equals(text(page, 2131559247));
            }
        });
        assertEquals("已退款", text(page, 2131559247));
        // Leaving refunds the whole 6 yuan, so the balance is 200 again.
        assertEquals(0, new BigDecimal("200").compareTo(user.balance));
        // The 3 pieces go back to the group buy, so 90 are left again, as before the purchase.
        assertEquals(90, ((GroupBuyRoutes.Part) server.server().orders().get(0)).group.remain());
    }

    @Test
    public void findsACreaterAndShowsTheRecord() throws Exception {
        final GroupBuySearchActivity search = Robolectric.buildActivity(GroupBuySearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_text)).setText("老王");
        // The search runs asynchronously, and the activity's searching flag turns false once
        // results are in.
        search.findViewById(R.id.search).performClick();
        final ListView results = (ListView) search.findViewById(R.id.result_list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !search.searching;
            }
        });
        assertEquals(1, search.groupBuys.size());
        assertEquals("彩坛老王", search.groupBuys.get(0).getCreater());

        // The creater's name in a result opens the record.
        View row = results.getAdapter().getView(0, null, results);
        row.findViewById(R.id.group_buy_item_creater).performClick();
        final GroupRecordActivity record = Robolectric.buildActivity(GroupRecordActivity.class, next()).setup().get();
        final ListView records = (ListView) record.findViewById(R.id.record_list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !record.loading;
            }
        });
        assertEquals("发起人：彩坛老王", text(record, R.id.creater_name));
        // Two ssq group buys: this period's, and the last drawn one, which won 3000 (5 reds and the blue).
        assertEquals(2, record.recordLists.get(0).size());
        assertEquals("1", text(record, R.id.prize_times));
        assertEquals("￥3000", text(record, R.id.prize_money_count));
        // The second tab loads its own list, so the test waits on the loading flag again before
        // reading recordLists at index 1.
        record.secondTab.performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !record.loading;
            }
        });
        assertEquals(1, record.recordLists.get(1).size());
        assertEquals("3000", record.recordLists.get(1).get(0).getBonus());
    }

    /** The pay sheet the screen opened pays from the balance. */
    private void pay() throws Exception {
        // The sheet is built from the intent the previous screen recorded, so pay() must follow
        // directly after the click that opened it.
        final PayUnitedActivity sheet = Robolectric.buildActivity(PayUnitedActivity.class, next()).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The pay button may be absent or disabled until the sheet has loaded, so both are
                // checked before clicking.
                return sheet.findViewById(R.id.payButton) != null && sheet.findViewById(R.id.payButton).isEnabled();
            }
        });
        sheet.findViewById(R.id.payButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A finishing sheet marks the payment as done; callers check balances and orders
                // only after this.
                return sheet.isFinishing();
            }
        });
    }

    private String seededGroupId() throws Exception {
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        GroupBuySearchRequest search = new GroupBuySearchRequest();
        search.setListener(new LotteryRequestListener() {
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        // Unlike the detail test's search, this one asks for ssq only; index 0 is the seeded open
        // group buy.
        search.search("ssq", null, 1, 20, null, null, false, null);
        return ((GroupBuySearchRequest.SearchResponse) ServerRule.await(box)).groupBuys.get(0).getId();
    }

    private static LotteryResponse submit(String page, HashMap<String, String> params) throws Exception {
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        PayRequest request = new PayRequest();
        request.setListener(new LotteryRequestListener() {
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        // Both pay fields are added to the caller's own map, so the map passed in is changed by
        // this call.
        params.put("payType", "1");
        params.put("epayType", "0");
        request.submit(page, null, null, params);
        return ServerRule.await(box);
    }

    /** The newest order of the group-buy list (type 4), opened as the order list opens it. */
    private GroupOrderDetailActivity openGroupOrder() throws Exception {
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        LotteryRequestTask list = new LotteryRequestTask();
        list.setListener(new LotteryRequestListener() {
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        // List type 4 is asked for page 1 with 10 rows per page, and index 0 is the newest order.
        list.request(4, Integer.valueOf(1), Integer.valueOf(10), null, null);
        OrderSummary summary = ((OrderListResponse) ServerRule.await(box)).getOrders().get(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderSummary.gotoDetail(summary, host, true);
        return Robolectric.buildActivity(GroupOrderDetailActivity.class, next()).setup().get();
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity once, or null if none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        // A ClassCastException follows if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
