/*
 * Checks how a group buy is split into pieces, on the page and on the server. Each test signs in
 * first. The page is reached as in the app, by paying a bet confirmation marked as a group buy,
 * and the test then builds the activity from the intent that was started. Page checks read hints,
 * toasts and the pay intent's parameters. The server check posts the form directly with PayRequest
 * and waits for the reply. The login test signs out on purpose and then fakes the login broadcast.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.pay.PayRequest;
import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The piece arithmetic of starting a group buy: pieces, the starter's minimum share, the guarantee. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupBuyActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    /**
     * Runs before each test, so both the page and the pay request act for a signed-in user.
     */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Steps.signIn();
    }

    @Test
    public void piecesFollowTheUnitPriceTheMinimumShareAndTheGuarantee() {
        CreateGroupBuyActivity page = open();
        EditText creater = (EditText) page.findViewById(R.id.creater_piece_edit);
        EditText guarantee = (EditText) page.findViewById(R.id.guarantee_piece_edit);
        // 20 yuan at 1 yuan a piece; without a share set the starter buys 1% at least, rounded up.
        assertEquals("总份数：20份", text(page, R.id.total_pieces));
        // 20 yuan at 1 yuan a piece gives 20 pieces; 1% of 20 is 0.2, rounded up to 1.
        assertEquals("至少1份", creater.getHint().toString());

        // At 0.5 yuan: 40 pieces; a 5% share makes the least 2 pieces.
        unitPrice(page, 0).performClick();
        assertEquals("总份数：40份", text(page, R.id.total_pieces));
        ((CheckBox) page.findViewById(R.id.groupbuy_wear_check)).setChecked(true);
        ((LinearLayout) page.findViewById(R.id.proportion_row_1)).getChildAt(4).performClick();
        // The fifth child of the first share row is the 5% choice, as the proportion of 5 sent
        // later shows. 5% of 40 is exactly 2, so the hint rises from 1 to 2.
        assertEquals("至少2份", creater.getHint().toString());
        creater.setText("1");
        // A starter share below the minimum is caught on the page: the toast repeats the hint and
        // no activity is started.
        page.findViewById(R.id.submit_button).performClick();
        assertEquals("至少2份", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The guarantee may cover what the starter leaves: 38 of 40 here, no more.
        creater.setText("2");
        // Typing the guarantee clamps it at once: 40 total minus 2 for the starter leaves 38, so
        // 50 becomes 38 and a toast says so.
        guarantee.setText("50");
        assertEquals("最多可认购38份", ShadowToast.getTextOfLatestToast());
        assertEquals("38", guarantee.getText().toString());
        // 20.00 matches 2 + 38 = 40 pieces at 0.5 yuan each.
        assertEquals("认购金额：20.00元", text(page, R.id.amount));
        page.findViewById(R.id.submit_button).performClick();
        // The pay intent carries the order as the JSON of a PayParamsBean under payParamsBean;
        // decoding it shows exactly what will be sent.
        HashMap<String, String> params = JsonParser.getInstance().fromJson(shadowOf(app).getNextStartedActivity()
                .getStringExtra("payParamsBean"), PayParamsBean.class).getParams();
        assertEquals("40", params.get("totalPieces"));
        assertEquals("2", params.get("createrBuyPieces"));
        assertEquals("38", params.get("guarantee"));
        assertEquals("5", params.get("proportion"));
        assertEquals("20.00", params.get("amount"));
    }

    @Test
    public void theServerRefusesAStarterBelowTheMinimumShare() throws Exception {
        // Posted straight to the server, bypassing the page. 10% of 20 pieces makes 2 the least,
        // so a starter share of 1 is refused.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameEn", "ssq");
        params.put("stakeNumber", "01 02 03 04 05 06:07");
        params.put("betTimes", "10");
        params.put("totalPieces", "20");
        params.put("createrBuyPieces", "1");
        params.put("guarantee", "0");
        params.put("proportion", "10");
        params.put("amount", "1");
        LotteryResponse response = submit(params);
        assertEquals(-1, response.getResult());
        assertEquals("发起人至少认购2份，认购与保底合计不能超过20份", response.getResultDesc());
        params.put("createrBuyPieces", "2");
        // 2 + 19 = 21 exceeds the 20 pieces, so this is refused too, and neither attempt leaves an
        // order on the server.
        params.put("guarantee", "19");
        assertEquals(-1, submit(params).getResult());
        assertEquals(0, server.server().orders().size());
    }

    @Test
    public void aLoginAskedBySubmitSendsTheGroupBuyOn() {
        UserSession session = AppContext2.getInstance().getSession();
        // State 0 marks the session as signed out, so submit has to ask for a login first.
        session.setState(0);
        CreateGroupBuyActivity page = open();
        ((EditText) page.findViewById(R.id.creater_piece_edit)).setText("1");
        page.findViewById(R.id.submit_button).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login_from_pay", login.getAction());

        session.setState(1);
        // The login is faked by setting the state back to 1 and sending the broadcast the page
        // listens for. Idling the main looper delivers it, and the page then goes on to pay and
        // clears loginPending.
        app.sendBroadcast(new Intent(ActionConstants.ACTION_LOGIN).putExtra("isLoginSuccess", true)
                .putExtra("userSession", JsonParser.getInstance().toJson(session)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayUnitedActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(page.loginPending);
    }

    /** Opened by paying a confirmation that the betting page marked as a group buy: two ssq stakes 5 times, 20 yuan. */
    private CreateGroupBuyActivity open() {
        // Two stakes, 5 times each, make up the 20 yuan the first test starts from.
        Intent intent = new Intent(app, BetConfirmActivity.class);
        intent.putExtra("gameEn", "ssq");
        intent.putExtra("period", "2024100");
        intent.putExtra("isGroupbuy", true);
        intent.putExtra("times", 5);
        intent.putExtra("bets", JsonParser.getInstance().toJson(BetTextFormatter.parseBetItems("ssq",
                "01 02 03 04 05 06:07,SINGLE;08 09 10 11 12 13:14,SINGLE")));
        BetConfirmActivity confirm = Robolectric.buildActivity(BetConfirmActivity.class, intent).setup().get();
        // The confirmation's pay button starts the group-buy page, and the test builds it from
        // that started intent.
        confirm.findViewById(R.id.bet_confirm_pay).performClick();
        CreateGroupBuyActivity page = Robolectric.buildActivity(CreateGroupBuyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.groupbuy_title)).setText("守号");
        return page;
    }

    /**
     * Index 0 is the 0.5 yuan choice; the child must be a ToggleButton or the cast throws.
     */
    private static android.widget.ToggleButton unitPrice(CreateGroupBuyActivity page, int index) {
        return (android.widget.ToggleButton) ((LinearLayout) page.findViewById(R.id.unit_price)).getChildAt(index);
    }

    /**
     * Posts the form with PayRequest and blocks in ServerRule.await until the listener has put the
     * response into the AtomicReference. payType and epayType are added to the caller's own map,
     * so a map that is used again keeps them.
     */
    private LotteryResponse submit(HashMap<String, String> params) throws Exception {
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        PayRequest request = new PayRequest();
        request.setListener(new LotteryRequestListener() {
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        params.put("payType", "1");
        params.put("epayType", "0");
        request.submit("betFromPCNew_initiateGroup.html", null, null, params);
        return ServerRule.await(box);
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    private static String text(CreateGroupBuyActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
