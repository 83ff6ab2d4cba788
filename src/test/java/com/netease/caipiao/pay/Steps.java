package com.netease.caipiao.pay;

import android.content.Intent;
import android.os.Looper;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.GameInfoListener;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.UrsLoginTask;
import com.netease.caipiao.common.responses.LoginResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderResponse;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.urs.account.UrsAccountManager;
import com.netease.urs.callback.UrsLoginCallback;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For the money tests: signing the seed user in, loading the game list, placing a bet, and running the main looper until something happens. */
public class Steps {

    public static final String ACCOUNT = "caipiao_test@163.com";

    /** Signs the seed user in at the URS stand-in and the stand-in server, as LoginActivity does. */
    public static void signIn() throws Exception {
        final AtomicReference<String> token = new AtomicReference<String>();
        UrsAccountManager.getInstance().login(ACCOUNT, StringUtils.encodePassword("lottery123"), new UrsLoginCallback() {
            @Override
            public void onUrsSuccess(String userId, String userName, String urs) {
                token.set(urs);
            }
        });
        ServerRule.await(token);
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        UrsLoginTask login = new UrsLoginTask();
        login.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        login.send();
        AppContext2.getInstance().setSession(((LoginResponse) ServerRule.await(box)).getSession());
    }

    /** Places a bet of gameEn on page through the pay request (payType 1 from the balance, 2 WeChat, left unpaid), with key set where value is given. */
    public static OrderResponse bet(String page, String gameEn, String stakes, String amount, String payType, String key, String value) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameEn", gameEn);
        params.put("stakeNumber", stakes);
        if (value != null) {
            params.put(key, value);
        }
        OrderResponse response = (OrderResponse) pay(page, amount, payType, params);
        assertTrue(response.getResult() + " " + response.getResultDesc(), response.isSuccessful());
        return response;
    }

    /** Sends the pay request for page with params, amount and payType (epayType 0), and waits for its answer. */
    public static LotteryResponse pay(String page, String amount, String payType, HashMap<String, String> params) throws Exception {
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        PayRequest request = new PayRequest();
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                box.set(response);
            }
        });
        params.put("amount", amount);
        params.put("payType", payType);
        params.put("epayType", "0");
        request.submit(page, null, null, params);
        return ServerRule.await(box);
    }

    /** Loads the game list as the app does at its start, and waits for this answer (not the list an earlier test left). */
    public static void loadGames() throws Exception {
        final AtomicReference<LotteryResponse> box = new AtomicReference<LotteryResponse>();
        GameInfoListener listener = new GameInfoListener() {
            public void onGameInfoUpdated(String gameEn, LotteryResponse response) {
                box.set(response);
            }
        };
        AppContext.getInstance().addGameInfoListener(listener);
        AppContext.getInstance().refresh();
        ServerRule.await(box);
        AppContext.getInstance().removeGameInfoListener(listener);
    }

    /** Runs the main looper (requests come back on it) until done, for at most millis. */
    public static void idleUntil(Callable<Boolean> done, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        idleUntil(done, 10000);
    }

    /** Opens the pay sheet of the started intent, pays as it stands and waits until the sheet closes. */
    public static void paySheet(Intent pay) throws Exception {
        final PayUnitedActivity sheet = Robolectric.buildActivity(PayUnitedActivity.class, pay).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.findViewById(R.id.payButton) != null;
            }
        });
        sheet.findViewById(R.id.payButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.isFinishing();
            }
        });
    }
}
