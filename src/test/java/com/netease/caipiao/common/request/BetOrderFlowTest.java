/*
 * Runs login, bet payment and the order list against the server that ServerRule provides, and
 * checks the replies and the account balance. login gets a token through UrsAccountManager,
 * exchanges it with UrsLoginTask and installs the returned session in AppContext2, which every
 * later request relies on. send attaches a listener that stores the reply in an AtomicReference,
 * dispatches the request according to its type and blocks in ServerRule.await until a reply is
 * stored. The balance checks imply a starting balance of 200: one bet of 4 paid from the balance
 * leaves 196, while refused or non-balance payments leave 200.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.responses.AccountResponse;
import com.netease.caipiao.common.responses.LoginResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderListResponse;
import com.netease.caipiao.common.responses.OrderResponse;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.pay.PayRequest;
import com.netease.urs.account.UrsAccountManager;
import com.netease.urs.callback.UrsLoginCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Login, a bet paid from the balance and the order list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BetOrderFlowTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void betFromBalanceShowsInOrderList() throws Exception {
        // A result of 0 means the login succeeded and the session for the bet below is installed.
        assertEquals(0, login("lottery123").getResult());

        // payType 1 is the balance payment this test is named for, and 5 is the payStatus expected
        // once the bet is paid.
        OrderResponse paid = (OrderResponse) send(new PayRequest(), "betFromPCNew.html", "4", "1");
        assertTrue(paid.isSuccessful());
        assertEquals(5, paid.getPayStatus());

        // The list is requested with page 1 and size 10, and the new bet must be its only order.
        OrderListResponse list = (OrderListResponse) send(new LotteryRequestTask(), null, null, null);
        assertEquals(1, list.getOrders().size());
        OrderSummary order = list.getOrders().get(0);
        assertEquals(paid.getLotteryOrderId(), order.getOrderId());
        assertEquals("ssq", order.getGameEn());
        assertEquals(4f, order.getAmount(), 0f);

        AccountResponse account = (AccountResponse) send(new AccountRequest(), null, null, null);
        // 200 - 4 = 196; the 0.001 delta allows for float rounding.
        assertEquals(196f, account.getAvailableMoney(), 0.001f);
    }

    @Test
    public void refusals() throws Exception {
        // -18 is the result a wrong password gets, and login installs a blank session in that
        // case.
        assertEquals(-18, login("wrong").getResult());
        // An id the server does not know should make the next pay request come back as session
        // expired.
        AppContext2.getInstance().getSession().setId("unknown");
        LotteryResponse expired = send(new PayRequest(), "betFromPCNew.html", "4", "1");
        assertTrue(expired.isSessionExpired());

        // Signing in again restores a valid session for the remaining refusals.
        login("lottery123");
        // An amount of 400, more than the balance of 200, is refused with result -4.
        LotteryResponse tooMuch = send(new PayRequest(), "betFromPCNew.html", "400", "1");
        assertEquals(-4, tooMuch.getResult());
        // payType 2 comes back with payStatus 0, so nothing is taken from the balance.
        OrderResponse wechat = (OrderResponse) send(new PayRequest(), "betFromPCNew.html", "4", "2");
        assertEquals(0, wechat.getPayStatus());
        AccountResponse account = (AccountResponse) send(new AccountRequest(), null, null, null);
        // None of the three attempts took money, so the balance is still 200.
        assertEquals(200f, account.getAvailableMoney(), 0.001f);
    }

    /** Signs in at the URS stand-in, then turns its token into a session the way LoginActivity does. */
    private LoginResponse login(String password) throws Exception {
        // The callback may run on another thread, so the token is handed over through an
        // AtomicReference that ServerRule.await waits on.
        final AtomicReference<String> token = new AtomicReference<String>();
        // The password is encoded with StringUtils.encodePassword before it is sent, so the test
        // logs in with the encoded form rather than the plain text.
        UrsAccountManager.getInstance().login("caipiao_test@163.com", StringUtils.encodePassword(password),
                new UrsLoginCallback() {
                    @Override
                    public void onUrsSuccess(String userId, String userName, String urs) {
                        token.set(urs);
                    }
                });
        ServerRule.await(token);
        // The token is not passed on; waiting for it only makes sure the account login has
        // finished before UrsLoginTask runs.
        LoginResponse response = (LoginResponse) send(new UrsLoginTask(), null, null, null);
        UserSession session = response.getSession();
        // A refused login returns no session, so a blank UserSession replaces the old one and
        // later requests are sent unsigned.
        AppContext2.getInstance().setSession(session == null ? new UserSession() : session);
        return response;
    }

    /** Sends request (a bet on ssq of amount, paid by payType, when page is given) and waits for its response. */
    private LotteryResponse send(LotteryRequest request, String page, String amount, String payType) throws Exception {
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        // Each request kind is started its own way: PayRequest with a parameter map,
        // LotteryRequestTask with paging arguments, any other with a plain send.
        if (request instanceof PayRequest) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gameEn", "ssq");
            params.put("amount", amount);
            params.put("betTimes", "1");
            params.put("stakeNumber", "01 02 03 04 05 06:07,03 08 12 19 25 31:09");
            params.put("payType", payType);
            params.put("epayType", "0");
            ((PayRequest) request).submit(page, null, null, params);
        } else if (request instanceof LotteryRequestTask) {
            ((LotteryRequestTask) request).request(0, Integer.valueOf(1), Integer.valueOf(10), null, null);
        } else {
            request.send();
        }
        // Blocks until the listener has stored a reply, then returns it to the caller.
        return ServerRule.await(box);
    }
}
