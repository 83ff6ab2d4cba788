/*
 * Checks the group-buy detail screen for the open group buy in the seed data. Before each test,
 * the account signs in and searches group buys with no filters, keeping the first result's id.
 * join posts a purchase straight to the server through Steps.pay. open launches the screen from a
 * link resolved by BetTextFormatter and waits until a remaining count is drawn. The figures follow
 * from the seed: 100 pieces of 2 yuan with 10 bought, so 90 are left.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.requests.GroupBuySearchRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.pay.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;

/** The progress of a partly bought group buy, and buying no more pieces than are left. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    private String groupId;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Steps.signIn();
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        GroupBuySearchRequest search = new GroupBuySearchRequest();
        search.setListener(new LotteryRequestListener() {
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        // The nulls leave every filter unset; results come as page 1 with 20 per page.
        search.search(null, null, 1, 20, null, null, false, null);
        // the seed data's open group buy: 100 pieces of 2 yuan, 10 bought by its creater, 10 guaranteed
        groupId = ((GroupBuySearchRequest.SearchResponse) ServerRule.await(box)).groupBuys.get(0).getId();
    }

    @Test
    public void showsTheProgressOfAPartlyBoughtGroupBuy() throws Exception {
        // Result 0 means the server accepted the purchase: 15 pieces at 2 yuan cost 30.
        assertEquals(0, join("15", "30").getResult());
        GroupBuyDetailActivity page = open();
        // 25 of 100 bought; the guarantee is 10% of what is bought and left.
        ViewGroup progress = (ViewGroup) page.findViewById(R.id.photo);
        // 25% is the creater's 10 plus the 15 just bought, out of 100 pieces.
        assertEquals("25%", ((TextView) progress.getChildAt(0)).getText().toString());
        assertEquals("10%", ((TextView) ((ViewGroup) progress.getChildAt(1)).getChildAt(1)).getText().toString());
        // 75 pieces are left: 100 less the 25 bought.
        assertEquals("75份", text(page, R.id.group_buy_info_value_3));
        assertEquals("2.00元", text(page, R.id.group_buy_info_value_2));
        assertEquals("10份，约占总金额10%  ", text(page, R.id.group_buy_detail_guarantee_value));
        assertEquals("5%  ", text(page, R.id.group_buy_detail_proportion_value));
    }

    @Test
    public void noMorePiecesThanAreLeftAreBought() throws Exception {
        GroupBuyDetailActivity page = open();
        EditText pieces = (EditText) page.findViewById(R.id.pieces);
        pieces.setText("95");
        // Typing 95 is refused because only 90 (100 less the creater's 10) are left; the field is
        // rewritten to 90 and a toast tells the limit.
        assertEquals("最多可认购90份", ShadowToast.getTextOfLatestToast());
        assertEquals("90", pieces.getText().toString());
        // 90 pieces at 2 yuan make 180 yuan.
        assertEquals("90份*2元=180元", text(page, R.id.amount));
        pieces.setText("0");
        // Zero is raised to the minimum of one piece.
        assertEquals("1", pieces.getText().toString());

        // The server holds to the same, and to the price of the pieces.
        LotteryResponse tooMany = join("91", "182");
        // 91 pieces are one more than the 90 left, so the server refuses them with result -1.
        assertEquals(-1, tooMany.getResult());
        assertEquals("剩余90份，请重新选择认购份数", tooMany.getResultDesc());
        // 3 pieces at 2 yuan must cost 6.00, so an amount of 5 is refused.
        assertEquals("认购金额应为6.00元", join("3", "5").getResultDesc());
        // The balance stays at 200, since both refused purchases charged nothing.
        assertEquals(200, server.server().user(Steps.ACCOUNT).balance.intValue());
    }

    /** Opened by the group buy's link, as a share or the hall opens it. */
    private GroupBuyDetailActivity open() throws Exception {
        // The link carries the group id, a creater and the game, and resolveIntent turns it into
        // the intent the screen is started with.
        final GroupBuyDetailActivity page = Robolectric.buildActivity(GroupBuyDetailActivity.class, BetTextFormatter
                .resolveIntent(app, Uri.parse("ntescaipiao://groupBuy?orderId=" + groupId + "&creater=laowang@163.com&gameEn=ssq")))
                .setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait skips both an empty hint and a zero-left hint, so it ends only once a
                // nonzero remaining count is drawn.
                return text(page, R.id.group_buy_copy_remain_hint).length() > 0 && !"(剩余0份)".equals(text(page, R.id.group_buy_copy_remain_hint));
            }
        });
        return page;
    }

    private LotteryResponse join(String pieces, String amount) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", groupId);
        params.put("participantBuyPieces", pieces);
        // The amount must be the pieces times 2 yuan, or the server refuses it as the second test
        // shows.
        return Steps.pay("betFromPCNew_partiGroup.html", amount, "1", params);
    }

    private static String text(GroupBuyDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
