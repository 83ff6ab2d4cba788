/*
 * Drives the pay sheet (PayUnitedActivity) end to end against the stub server of ServerRule,
 * signing the seed user in before each test. Each test starts payment through PayHelper.startPay
 * or the plugin-facing PayService, which only queues an activity intent; open() then pops that
 * intent and builds the sheet from it. The main looper is pumped with Steps.idleUntil until the
 * sheet shows its button, closes or answers. The outcome is then checked on both sides: the stub's
 * orders and user balance, and the app's session, toasts, dialogs, broadcasts and the next
 * activity started.
 */
package com.netease.caipiao.pay;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DataSetObservable;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.PaySuccessedGuideActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.publicservice.payservice.IPayValidation;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.caipiao.publicservice.payservice.PayService;
import com.netease.tech.plugin.core.ServiceLocator;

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
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.Order;
import stubserver.ServerRule;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/** The pay sheet against the stand-in server, opened as the app and plugins open it. */
@RunWith(RobolectricTestRunner.class)
public class PayUnitedActivityTest {

    /**
     * A fresh stub server for each test; its orders list and seed user are read directly after the
     * sheet acts.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    private User user;

    /**
     * Runs before every test, so every sheet opens with a signed-in session unless a test clears
     * it.
     */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stub's own record of the seed account; tests set its balance before paying and
        // compare it afterwards.
        user = server.server().user(Steps.ACCOUNT);
        Steps.signIn();
    }

    @Test
    public void paysAnSsqBetFromTheBalanceWithACoupon() throws Exception {
        PayHelper.startPay(app, ssqBet("4", true));
        final PayUnitedActivity sheet = open();
        // The sheet asks the stand-in for coupons: 9002 (2 yuan, ssq, no threshold) is chosen.
        idleUntil(new Callable<Boolean>() {
            // The pay button is looked up until it exists, because the sheet builds it only after
            // the coupon answer arrives.
            public Boolean call() {
                return sheet.findViewById(R.id.payButton) != null;
            }
        });
        // Worked: the order of 4 less the 2-yuan coupon leaves 2.00 to pay.
        assertEquals("2.00元", text(sheet, R.id.payableAmount));

        // Clicking pays at once from the balance; the sheet finishing marks the answer as handled.
        sheet.findViewById(R.id.payButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.isFinishing();
            }
        });

        Order order = server.server().orders().get(0);
        assertEquals("ssq", order.gameEn);
        // Status 2 is what these tests treat as a paid order; the unpaid ways below leave 0.
        assertEquals(2, order.status);
        assertEquals(0, new BigDecimal("4").compareTo(order.amount));
        // The seed balance of 200 pays only the 2 left after the coupon: 200 − 2 = 198, while the
        // order itself still records 4.
        assertEquals(0, new BigDecimal("198").compareTo(user.balance));
        // The session's cached money must follow the server, or the app would show the old 200.
        assertEquals(198f, AppContext2.getInstance().getSession().getAvailableMoney(), 0.001f);
        assertTrue(broadcast(ActionConstants.ACTION_PAY_SUCCESS));
        // Pops the next started activity from the application, which a successful payment leaves
        // as the guide screen.
        assertEquals(PaySuccessedGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBalanceTooSmallIsRefused() throws Exception {
        // Server and session are both set to 3, below the order of 4, so neither side can cover
        // it.
        user.balance = new BigDecimal("3");
        AppContext2.getInstance().getSession().setAvailableMoney(3f);
        PayHelper.startPay(app, ssqBet("4", false));
        final PayUnitedActivity sheet = open();
        // The balance does not cover the order, so the full sheet shows, balance still chosen.
        sheet.findViewById(R.id.payButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The button comes back enabled once the refusal is handled; waiting for that
                // keeps the toast check from running early.
                return sheet.findViewById(R.id.payButton).isEnabled();
            }
        });
        assertEquals("账户余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertTrue(server.server().orders().isEmpty());
        // No money moves on a refusal: the stub balance stays at 3.
        assertEquals(0, new BigDecimal("3").compareTo(user.balance));
        assertFalse(broadcast(ActionConstants.ACTION_PAY_SUCCESS));
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void weChatQuickPayAndBankCardAnswerUnpaid() throws Exception {
        // Both config flags and an installed com.tencent.mm package are needed before the sheet
        // offers these items.
        AppContext2.getInstance().getConfig().weixinPayEnabled = true;
        AppContext2.getInstance().getConfig().quickPayEnabled = true;
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Not identified for the wallet: the sheet offers every way instead of paying at once.
        AppContext2.getInstance().getSession().getUserInfo().setIsWybIdentify(0);
        PayHelper.startPay(app, ssqBet("4", false));
        final PayUnitedActivity sheet = open();

        sheet.findViewById(R.id.wechatPayItem).performClick();
        sheet.findViewById(R.id.payButton).performClick();
        // This item only shows a dialog and creates no order on the server.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.server().orders().isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        // The yeePayItem way does create an order, left at status 0 (unpaid) while its dialog
        // shows.
        sheet.findViewById(R.id.yeePayItem).performClick();
        sheet.findViewById(R.id.payButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(1, server.server().orders().size());
        assertEquals(0, server.server().orders().get(0).status);

        ShadowDialog.getLatestDialog().dismiss();
        // The bank-card attempt adds no second order and leaves the first one unpaid and the
        // balance at the full 200.
        sheet.findViewById(R.id.unionPayItem).performClick();
        sheet.findViewById(R.id.payButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.isFinishing();
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().contains("银行卡支付未完成"));
        assertEquals(1, server.server().orders().size());
        assertEquals(0, server.server().orders().get(0).status);
        assertEquals(0, new BigDecimal("200").compareTo(user.balance));
    }

    @Test
    public void aPluginsPayActionOpensTheSheetAndItsValidationHoldsThePayment() throws Exception {
        // Fetched through ServiceLocator as a plugin would, rather than calling PayHelper
        // directly.
        PayService service = (PayService) ServiceLocator.getService(PayService.class.getName());
        // A validation that always returns false, so any payment gated on it must be held back.
        service.doPayAction(ssqBet("4", false), new IPayValidation() {
            public boolean paramValidation(DataSetObservable observable, HashMap<String, String> params) {
                return false;
            }
        });
        PayUnitedActivity sheet = open();
        // Paying at once from the balance waits on the validation, which refuses: no order comes.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Here the wait is expected to time out: idleUntil just returns after 500 ms, and
                // the assertions then show no order was made.
                return !server.server().orders().isEmpty();
            }
        }, 500);
        assertTrue(server.server().orders().isEmpty());
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void aBetOfAPeriodNoLongerOnSaleIsPaidForTheCurrentOne() throws Exception {
        Steps.loadGames();
        // The current ssq period is read from the game cache, which loadGames has just refilled
        // from the stub.
        String current = AppContext.getInstance().getGameCache().getGameInfoByGameEn("ssq").getCurPeriod().getPeroidName();
        PayParamsBean bean = ssqBet("4", false);
        // Overwrites the bet's period with one that is not on sale; the order is expected under
        // the current period instead.
        bean.getParams().put("period", "2000001");
        PayHelper.startPay(app, bean);
        final PayUnitedActivity sheet = open();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.isFinishing();
            }
        });
        assertEquals(current, server.server().orders().get(0).period);
        assertEquals(2, server.server().orders().get(0).status);
    }

    @Test
    public void withoutASessionTheSheetSendsToLogin() {
        // State 0 marks the session as signed out, so the sheet finishes at once and starts the
        // login screen.
        AppContext2.getInstance().getSession().setState(0);
        PayHelper.startPay(app, ssqBet("4", false));
        PayUnitedActivity sheet = open();
        assertTrue(sheet.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds an ssq bet of two comma-separated stakes at 2 yuan each, matching the amount "4" used
     * by every test; couponUsable decides whether the sheet may apply a coupon.
     */
    private static PayParamsBean ssqBet(String amount, boolean couponUsable) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameEn", "ssq");
        params.put("amount", amount);
        params.put("betTimes", "1");
        params.put("stakeNumber", "01 02 03 04 05 06:07,03 08 12 19 25 31:09");
        params.put("isWebPay", "1");
        PayParamsBean bean = new PayParamsBean();
        bean.setOrderTitle("双色球");
        bean.setCouponType(1);
        bean.setCouponUsable(couponUsable);
        bean.setPath("betFromPCNew.html");
        bean.setParams(params);
        return bean;
    }

    /** The sheet PayHelper/PayService asked for, created as Android would. */
    private PayUnitedActivity open() {
        // getNextStartedActivity pops the queued intent, so each call sees a started activity only
        // once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayUnitedActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as Android would when
        // showing it.
        return Robolectric.buildActivity(PayUnitedActivity.class, intent).setup().get();
    }

    /**
     * Scans every broadcast the application has sent during the test, not just the latest one.
     */
    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                return true;
        return false;
    }

    private static String text(PayUnitedActivity sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }
}
