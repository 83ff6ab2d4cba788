/*
 * Shows the payment sheet for one order and carries the payment through to a result. onCreate
 * reads a JSON PayParamsBean from the intent and checks the session and the amount. It then either
 * submits at once from the balance or fetches coupons, builds the sheet with initPage and
 * recomputes the amount to pay with refreshPayAmount. submitPay sends a PayRequest whose reply
 * comes back to onLotteryRequestCompleted, which acts by pay type: 0 bank card, 1 balance, 2
 * WeChat, 3 quick pay. For quick pay, PayVerifyTask reads the gateway on a worker thread and
 * UiHandler passes its answer to submitPayVerify. The coupon, deduction, payable amount and chosen
 * pay type are fields shared by all these steps, and the view-touching methods need initPage to
 * have bound the views first.
 */
package com.netease.caipiao.pay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.EventBaseActivity;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppLogger;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.tracking.EventTracker;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.requests.PayIdentifyTask;
import com.netease.caipiao.common.requests.PayVerifyRequest;
import com.netease.caipiao.common.requests.CouponRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.types.Coupon;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ControlUtils;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.CommonUtil;
import com.netease.caipiao.common.util.WeChatUtil;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.config.UserInfoHolder;
import com.netease.caipiao.common.adapter.CouponAdapter;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.publicservice.ActionDoneListener;
import com.netease.caipiao.publicservice.payservice.IPayValidation;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.caipiao.publicservice.payservice.PayService;
import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;
import com.netease.caipiao.publicserviceimpl.LotteryServiceImpl;
import com.netease.caipiao.publicserviceimpl.PayServiceImpl;
import com.netease.caipiao.trend.award.CountdownBanner;
import com.netease.tech.service.locator.ServiceLocator;
import com.netease.tech.uibus.UIBusService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付统一弹框
 */
public class PayUnitedActivity extends EventBaseActivity implements
        OnClickListener, OnCheckedChangeListener, LotteryRequestListener {

    /**
     * Loaded from a resource array in onCreate and indexed by pay type for event tracking; onClick
     * also reads index 4 for the "more" row, so the array needs at least five entries.
     */
    private CharSequence[] payTypeNames;

    /**
     * Registered in onCreate after the parameters pass their checks, and unregistered in onDestroy
     * when it was created.
     */
    private PayStatusPoller payStatusPoller;
    private EventTracker eventTracker;
    /**
     * Parsed from the "payParamsBean" intent extra; the activity finishes in onCreate when this or
     * its params map is null, so later code reads it without null checks.
     */
    PayParamsBean payParams;
    // 支付参数：amount为订单金额，gameEn为彩种，period为期号
    HashMap<String, String> payParamMap;
    // 当前可用的红包
    List<Coupon> couponList = new ArrayList<Coupon>();

    /**
     * Adapter position of the chosen coupon, or -1 when none is chosen; PayIdentifyCallback
     * reapplies it after the page is rebuilt.
     */
    int couponIndex;

    /**
     * Sent as "lotteryOrderId" on each submit. It is set from a successful OrderResponse and reset
     * to "" when the coupon changes or the order is retitled, so the next submit carries an empty
     * id.
     */
    private String lotteryOrderId;

    /**
     * Coupon id and amount sent with the last submit; updateCouponState compares the next choice
     * against them.
     */
    private String usedCouponId;
    private String usedCouponAmount;
    /**
     * Taken from PayServiceImpl in onCreate; while it is null, validateParams passes every
     * request.
     */
    private IPayValidation payValidation;

    /**
     * Passed to the validation together with payParamMap; a notifyChanged on it reaches
     * dataSetObserver, which retitles and resubmits the order.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    private final DataSetObserver dataSetObserver = new DataSetChangeObserver(
            this);

    /**
     * Last period name seen; refreshPeriod compares the current period against it to detect a
     * period change.
     */
    private String currentPeriodName;
    /**
     * While true, refreshPeriod may show a single period-changed toast; it is cleared after that
     * toast and set again by refreshOrderTitle.
     */
    private boolean periodChangeNotified = true;
    /**
     * Set when a -105 reply opens the identity page; onResume then reloads user info and clears
     * it.
     */
    boolean identityVerifyPending = false;

    /**
     * Keeps refreshPeriod from scheduling itself again while the activity is paused.
     */
    private boolean isPaused;
    private Handler periodHandler = new Handler();
    private Runnable periodRefreshTask = new PeriodRefreshTask(this);

    /**
     * Created with the activity on the main thread, so messages posted from PayVerifyTask's worker
     * thread run on the main thread.
     */
    final Handler callbackHandler = new UiHandler(this);

    /**
     * -1 until choosePayType runs, then 0 to 3; doPay also saves it under "other_payway_type".
     */
    private int selectedPayType = -1;
    /**
     * True when no saved pay type existed; the first refreshPayAmount then lists every way and
     * clears the flag.
     */
    private boolean autoSelectPayType;

    /**
     * Converted via String.valueOf rather than from the double directly, so it keeps a short
     * decimal value instead of the double's full binary expansion.
     */
    BigDecimal availableBalance = BigDecimal.ZERO;
    /**
     * Amount the chosen coupon takes off: its remaining amount capped at the order amount, or
     * zero.
     */
    private BigDecimal couponDeduction = BigDecimal.ZERO;
    /**
     * orderAmount minus couponDeduction; recomputed by refreshPayAmount.
     */
    private BigDecimal payableAmount = BigDecimal.ZERO;

    /**
     * Parsed with BigDecimal and Float in several places, so it must be a numeric string; onCreate
     * finishes when it is empty.
     */
    String orderAmount; // 订单总额
    private String gameEn;
    private String gameDisplayName; // 竞彩投注时用于获取订单标题
    /**
     * True while the waiting layout shows and the order is paid without the sheet; initPage sets
     * it false, and success and failure handling branch on it.
     */
    boolean isDirectPay;
    /**
     * Generated once, when a usable coupon covers the whole order, and then reused on every later
     * submit; it stays null otherwise.
     */
    private String requestId;

    private View couponRow;
    private TextView couponDeductionText;
    TextView couponStatusText;
    private View couponPanel;
    private Gallery couponGallery;
    CouponAdapter couponAdapter;
    Coupon selectedCoupon;
    private View couponContainer;
    private TextView payableAmountText;
    private View payTypePanel;

    private View balancePayItem;
    private View bankCardPayItem;
    private View quickPayItem;
    private View wechatPayItem;
    private View morePayItem;

    private ToggleButton balanceToggle;
    private ToggleButton bankCardToggle;
    private ToggleButton quickPayToggle;
    private ToggleButton wechatToggle;

    Button payButton;
    private ProgressBar loadingBar;
    private TextView periodText;
    private CountdownBanner periodCountdown;

    /**
     * Static, so every instance shares these; onCreate sets both before choosePayType and
     * showPayOptions read them.
     */
    private static boolean hasQuickPay;
    private static boolean hasWechatPay;

    /**
     * Collapsed view: only the chosen way's row and the "more" row stay visible. If the chosen way
     * is unavailable (zero balance for 1, WeChat or quick pay switched off for 2 or 3), no row
     * shows and no toggle stays checked.
     */
    private void showPayType(int payType) {
        this.payTypePanel.setVisibility(View.VISIBLE);
        this.morePayItem.setVisibility(View.VISIBLE);
        this.balancePayItem.setVisibility(View.GONE);
        this.bankCardPayItem.setVisibility(View.GONE);
        this.quickPayItem.setVisibility(View.GONE);
        this.wechatPayItem.setVisibility(View.GONE);

        this.balanceToggle.setChecked(false);
        this.bankCardToggle.setChecked(false);
        this.quickPayToggle.setChecked(false);
        this.wechatToggle.setChecked(false);

        switch (payType) {
            // Bank card needs no check, so case 0 always shows its row.
            case 0:
                this.bankCardPayItem.setVisibility(View.VISIBLE);
                this.bankCardToggle.setChecked(true);
                return;
            case 1:
                if (this.availableBalance.doubleValue() > 0.0D) {
                    this.balancePayItem.setVisibility(View.VISIBLE);
                    this.balanceToggle.setChecked(true);
                    return;
                }

                break;
            case 2:
                if (hasWechatPay) {
                    this.wechatPayItem.setVisibility(View.VISIBLE);
                    this.wechatToggle.setChecked(true);
                    return;
                }

                break;
            case 3:
                if (hasQuickPay) {
                    this.quickPayItem.setVisibility(View.VISIBLE);
                    this.quickPayToggle.setChecked(true);
                    return;
                }
                break;
        }
    }

    /**
     * Checks the session again first, because a submit can come long after onCreate, for example
     * from the retry dialog or a period-change resubmit.
     */
    private void submitPay(int payType, BigDecimal payableAmount,
                           BigDecimal couponDeduction, Coupon selectedCoupon) {
        String couponAmount = null;
        UserSession userSession = AppContext2.getInstance().getSession();
        // State 1 with a non-empty id is the same logged-in test onCreate applies.
        if ((userSession != null) && (userSession.getState() == 1)
                && (!TextUtils.isEmpty(userSession.getId()))) {
            String usedCouponId = null;
            // A coupon goes with the request only when it takes something off; otherwise both
            // coupon id and amount stay null.
            if ((couponDeduction.floatValue() > 0.0F) && (selectedCoupon != null)) {
                usedCouponId = selectedCoupon.getId();
                couponAmount = CommonUtil
                        .formatDecimal(couponDeduction.floatValue());
            }
            // A coupon differing from the last one sent clears the order id, so the next request
            // starts a new order.
            if (updateCouponState(usedCouponId, couponAmount))
                lotteryOrderId = "";
            // When the coupon covers everything, "payType" is "1" whatever way is selected.
            if (payableAmount.floatValue() == 0.0F)
                payParamMap.put("payType", "1");
            else {
                HashMap<String, String> map = payParamMap;
                String pay_type = "payType";
                // Bank card (0) is also sent as "1"; the other types go as their own number, so
                // quick pay goes as "3".
                map.put(pay_type, payType == 0 ? "1" : String.valueOf(payType));
            }

            this.payParamMap.put("lotteryOrderId", lotteryOrderId);
            // epayType tells balance ("0") from bank card ("1"), which share payType "1"; WeChat
            // and quick pay add no epayType here.
            if (payType == 1) {
                this.payParamMap.put("epayType", "0");
            } else if (payType == 0) {
                this.payParamMap.put("epayType", "1");
            }

            PayRequest payRequest = new PayRequest();
            // Progress and errors are shown by this activity itself in onLotteryRequestCompleted,
            // so the request shows neither.
            payRequest.setShowProgress(false);
            payRequest.setShowError(false);
            payRequest.setCallback(this);

            if (this.payParams.isCouponUsable()) {
                // Example: order "8" and coupon remain 10 give a deduction of 8, so couponAmount
                // equals the order total and a request id is made once.
                if ((!TextUtils.isEmpty(couponAmount))
                        && (Float.valueOf(couponAmount).floatValue() >= Float
                        .valueOf(this.orderAmount).floatValue())) {
                    if (this.requestId == null) {
                        this.requestId = payRequest.generateRequestId();
                    }
                }
            }
            // Set even while null, so only coupon-covered orders carry an id.
            payRequest.setRequestId(this.requestId);

            payRequest.submit(this.payParams.getPath(), usedCouponId,
                    couponAmount, this.payParamMap);
        } else {
            // Not logged in: the sheet is unlocked and login opens; in direct mode there is no
            // sheet to return to, so the activity also closes.
            hideLoading();
            enableButtons();
            startActivity(new Intent(this, LoginActivity.class));

            if (this.isDirectPay)
                finish();
        }
    }

    /**
     * updateCouponDisplay must run first, because it recomputes couponDeduction, which the
     * subtraction below uses.
     */
    private void refreshPayAmount(Coupon selectedCoupon) {
        updateCouponDisplay(selectedCoupon);

        // Example: order "20" and a coupon with 5 remaining give payable 15.
        this.payableAmount = new BigDecimal(this.orderAmount).subtract(this.couponDeduction);
        this.payableAmountText.setText(CommonUtil.formatMoney(this.payableAmount.floatValue())
                + getString(R.string.yuan));

        // Nothing is left to pay, so every pay way and the pay-type panel are hidden.
        if (this.payableAmount.floatValue() == 0.0) {
            this.balancePayItem.setVisibility(View.GONE);
            this.bankCardPayItem.setVisibility(View.GONE);
            this.quickPayItem.setVisibility(View.GONE);
            this.wechatPayItem.setVisibility(View.GONE);

            this.payTypePanel.setVisibility(View.GONE);
            this.morePayItem.setVisibility(View.GONE);
        } else if ((this.autoSelectPayType) || (this.payableAmount.floatValue() > this.availableBalance
                .doubleValue())) {
            // Cleared so later recalculations show the collapsed view once the balance covers the
            // amount.
            this.autoSelectPayType = false;
            showPayOptions();

            setPayType(this.selectedPayType);
        } else {
            showPayType(this.selectedPayType);
        }
    }

    private void launchWechatPay(WXPayParamsBean wxParams) {
        if (wxParams == null) {
            ToastUtil.show(this, getString(R.string.wx_error_payparams));
        } else {
            // The app is registered with the configured app id before the pay request, built from
            // the server's WeChat parameters, is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(this, WeChatUtil.getAppId());
            api.registerApp(WeChatUtil.getAppId());
            api.sendReq(WeChatUtil.buildPayReq(wxParams));
        }
    }

    // 返回true表示红包已变化，需要重新下单
    private boolean updateCouponState(String newCouponId, String newCouponAmount) {
        // True when a previous coupon existed and both its id and amount differ from the new ones,
        // which includes dropping the coupon (both new values null).
        boolean needNewOrder = (!TextUtils.isEmpty(this.usedCouponId))
                && (!TextUtils.isEmpty(this.usedCouponAmount))
                && (!this.usedCouponId.equals(newCouponId))
                && (!this.usedCouponAmount.equals(newCouponAmount));

        // Also true when a new coupon is given whose id and amount both differ from the stored
        // ones. Example: none stored and "A"/"5" given gives true; the same "A"/"5" given again
        // gives false.
        if ((!TextUtils.isEmpty(newCouponId)) && (!TextUtils.isEmpty(newCouponAmount))) {
            if ((!newCouponId.equals(this.usedCouponId)) && (!newCouponAmount.equals(this.usedCouponAmount))) {
                needNewOrder = true;
            }
        }
        // The new values are stored whatever the result, so the next call compares against this
        // submit.
        this.usedCouponId = newCouponId;
        this.usedCouponAmount = newCouponAmount;
        return needNewOrder;
    }

    /**
     * Records the type for doPay and submitPay, then leaves only the matching toggle checked; a
     * value outside 0 to 3 leaves all unchecked.
     */
    private void setPayType(int paytype) {
        this.selectedPayType = paytype;
        this.balanceToggle.setChecked(false);
        this.bankCardToggle.setChecked(false);
        this.quickPayToggle.setChecked(false);
        this.wechatToggle.setChecked(false);
        switch (paytype) {
            case 0:
                this.bankCardToggle.setChecked(true);
                break;
            case 1:
                this.balanceToggle.setChecked(true);
                break;
            case 2:
                this.wechatToggle.setChecked(true);
                break;
            case 3:
                this.quickPayToggle.setChecked(true);
                break;
        }
    }

    private void updateCouponDisplay(Coupon selectedCoupon) {
        int availableCouponCount = 0;
        if (this.couponList != null)
            availableCouponCount = this.couponList.size();

        // A buy-coupon order hides the coupon row but keeps the container; other orders show both
        // only when coupons exist and may be used.
        if (this.payParams.isBuyCoupon()) {
            this.couponRow.setVisibility(View.GONE);
            this.couponContainer.setVisibility(View.VISIBLE);
        } else if ((availableCouponCount > 0)
                && (this.payParams.isCouponUsable())) {
            this.couponRow.setVisibility(View.VISIBLE);
            this.couponRow.setClickable(true);
            this.couponContainer.setVisibility(View.VISIBLE);
        } else {
            this.couponRow.setVisibility(View.GONE);
            this.couponContainer.setVisibility(View.GONE);
        }

        // Reset first, so a null coupon or a blank remaining amount leaves a zero deduction.
        this.couponDeduction = BigDecimal.ZERO;

        if (selectedCoupon != null) {
            String couponRemainAmount = selectedCoupon.getRemainAmount();
            if (!CommonUtil.isBlank(couponRemainAmount)) {
                BigDecimal deductionAmount = new BigDecimal(this.orderAmount);
                this.couponDeduction = new BigDecimal(couponRemainAmount);
                // Capped at the order total: remain "30" on order "20" gives a deduction of 20, so
                // payableAmount never goes below zero.
                this.couponDeduction = this.couponDeduction.min(deductionAmount);
            }
            this.couponDeductionText.setText("-" + CommonUtil.formatMoney(this.couponDeduction.floatValue()) + getString(R.string.yuan));
        } else {
            this.couponDeductionText.setText("-" + CommonUtil.formatMoney(this.couponDeduction.floatValue()) + getString(R.string.yuan));
        }
    }

    /**
     * The gateway is read over the network, so the read runs on a new thread and its answer
     * returns through callbackHandler.
     */
    private void startPayVerifyThread(String orderId) {
        new Thread(new PayVerifyTask(this, orderId)).start();
    }

    final void submitPayVerify(String verifyCode1, String verifyCode2) {
        PayVerifyRequest verifyRequest = new PayVerifyRequest();
        verifyRequest.setCallback(new PayVerifyCallback(this));
        JSONObject verifyParams = new JSONObject();
        try {
            // putOpt skips a null value, so when PayVerifyTask got no answer these keys are left
            // out of the JSON.
            verifyParams.putOpt("gateSource", verifyCode1);
            verifyParams.putOpt("gateSign", verifyCode2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogger.debug("PayVerify", "payResult = " + verifyParams.toString());
        // The JSON is URL-encoded and sent as request kind 3; the reply goes to PayVerifyCallback.
        verifyRequest.request(3, URLEncoder.encode(verifyParams.toString()));
    }

    /**
     * Builds the full sheet; called from CouponQueryCallback, from onCreate when coupons cannot be
     * used, and again from PayIdentifyCallback.
     */
    final void initPage() {
        // From now on replies are handled per selected pay type rather than as a direct payment.
        this.isDirectPay = false;

        setContentView(R.layout.pay_united_activity_main);

        // The layout must be set before the reorder, and the pay type must be chosen before
        // refreshPayAmount reads it.
        reorderPayTypes();

        choosePayType();
        bindViews();
        isPaused = false;

        // Starts the once-a-second period countdown for games that have one.
        refreshPeriod();
    }

    /**
     * Moves rows inside pay_section to match the saved pay way; saved values -1, 1 and 3 keep the
     * layout order.
     */
    private void reorderPayTypes() {
        int payType = ((Lottery) getApplication()).getPreferences().getInt("other_payway_type", -1);
        UserSession userSession = AppContext2.getInstance().getSession();
        BigDecimal orderTotalAmount = new BigDecimal(this.orderAmount);
        LinearLayout paySection = (LinearLayout) findViewById(R.id.pay_section);
        // Same test as in choosePayType: a user with identify flag not 1 whose delay amount is
        // below the order, who has coupons or who buys a coupon.
        if ((userSession != null) && (userSession.getUserInfo() != null) && (userSession.getUserInfo().getIsWybIdentify() != 1) && (((userSession.getDelayAmount() != null) && (userSession.getDelayAmount().floatValue() < orderTotalAmount.floatValue())) || (this.couponList.size() > 0) || (this.payParams.isBuyCoupon()))) {
            View coupon = paySection.getChildAt(0);
            if (coupon != null) {
                // In this case child 0 (the row the code names coupon) moves to index 3 before the
                // saved way is brought forward.
                paySection.removeViewAt(0);
                paySection.addView(coupon, 3);
            }

            if ((payType != -1) && (payType != 1) && (payType != 3)) {
                if (payType == 2) {
                    // Saved 2 moves child 1 to the top, saved 0 moves child 2; the indices assume
                    // the move above has already happened.
                    View wxpay = paySection.getChildAt(1);
                    if (wxpay != null) {
                        paySection.removeViewAt(1);
                        paySection.addView(wxpay, 0);
                    }
                } else if (payType == 0) {
                    View bankcardpay = paySection.getChildAt(2);
                    if (bankcardpay != null) {
                        paySection.removeViewAt(2);
                        paySection.addView(bankcardpay, 0);
                    }
                }
            }
        } else if ((payType != -1) && (payType != 1) && (payType != 3)) {
            if (payType == 2) {
                // Without that move, saved 2 brings child 2 to index 1 and saved 0 brings child 3
                // to index 1, below the first row.
                View wxpay = paySection.getChildAt(2);
                if (wxpay != null) {
                    paySection.removeViewAt(2);
                    paySection.addView(wxpay, 1);
                }
            } else if (payType == 0) {
                View bankCard = paySection.getChildAt(3);
                if (bankCard != null) {
                    paySection.removeViewAt(3);
                    paySection.addView(bankCard, 1);
                }
            }
        }
    }

    /**
     * Binds every view field and listener; refreshPayAmount, toggleCouponList and the
     * enable/disable helpers need these fields set.
     */
    private void bindViews() {
        this.periodText = ((TextView) findViewById(R.id.period));
        // Reset so refreshPeriod makes a fresh banner for the period view just found.
        this.periodCountdown = null;
        TextView orderTitleText = (TextView) findViewById(R.id.wxgengxin);

        if (this.payParams.isBuyCoupon()) {
            orderTitleText.setText(this.payParams.getOrderTitle());

            TextView orderSubTitleText = (TextView) findViewById(R.id.wygengxintime);
            orderSubTitleText.setText(this.payParams.getOrderSubTitle());
            orderSubTitleText.setVisibility(View.VISIBLE);
        } else {
            orderTitleText.setText(this.payParams.getOrderTitle());
        }

        TextView orderTotalAmountText = (TextView) findViewById(R.id.period_info);
        if (this.payParams.isBuyCoupon()) {
            ((TextView) findViewById(R.id.tv_title_pay_amount))
                    .setText(getString(R.string.rumpcoupon_pay));
            // A buy-coupon order shows the "couponAmount" param as the amount instead of the order
            // amount.
            orderTotalAmountText.setText(this.payParamMap.get("couponAmount")
                    + getString(R.string.yuan));
        } else {
            orderTotalAmountText
                    .setText(CommonUtil.formatMoney(Float.valueOf(this.orderAmount)
                            .floatValue()) + getString(R.string.yuan));
        }

        this.couponRow = findViewById(R.id.couponRow);
        this.couponRow.setOnClickListener(this);
        this.couponDeductionText = ((TextView) findViewById(R.id.couponAmount));
        this.couponStatusText = ((TextView) findViewById(R.id.couponStatus));
        this.couponAdapter = new CouponAdapter(this);
        // The adapter shares couponList, so later changes to that list reach the gallery through
        // the adapter.
        this.couponAdapter.setCoupons(this.couponList);

        this.couponGallery = ((Gallery) findViewById(R.id.couponGallery));
        this.couponGallery.setAdapter(this.couponAdapter);
        this.couponGallery
                .setOnItemClickListener(new CouponItemClickListener(this));

        // The gallery's parent is the collapsible panel that toggleCouponList shows and hides; it
        // starts hidden.
        this.couponPanel = ((View) this.couponGallery.getParent());
        this.couponPanel.setVisibility(View.GONE);

        this.couponContainer = findViewById(R.id.couponContainer);
        this.payableAmountText = ((TextView) findViewById(R.id.payableAmount));
        this.payTypePanel = findViewById(R.id.payTypePanel);

        this.balancePayItem = findViewById(R.id.balancePayItem);
        this.bankCardPayItem = findViewById(R.id.unionPayItem);
        this.quickPayItem = findViewById(R.id.yeePayItem);
        this.wechatPayItem = findViewById(R.id.wechatPayItem);
        this.morePayItem = findViewById(R.id.morePayItem);

        this.balanceToggle = ((ToggleButton) findViewById(R.id.balanceToggle));
        this.bankCardToggle = ((ToggleButton) findViewById(R.id.bankCardToggle));
        this.quickPayToggle = ((ToggleButton) findViewById(R.id.quickPayToggle));
        this.wechatToggle = ((ToggleButton) findViewById(R.id.wechatToggle));

        this.balancePayItem.setOnClickListener(this);
        this.bankCardPayItem.setOnClickListener(this);
        this.quickPayItem.setOnClickListener(this);
        this.wechatPayItem.setOnClickListener(this);
        this.morePayItem.setOnClickListener(this);

        this.payButton = ((Button) findViewById(R.id.payButton));
        this.payButton.setOnClickListener(this);

        findViewById(R.id.ib_title_return).setOnClickListener(
                new ExitClickListener(this));
        this.loadingBar = ((ProgressBar) findViewById(R.id.titleLoadingBar));
        ((TextView) findViewById(R.id.balanceAmount)).setText(String.format(
                getResources().getString(R.string.available_balance), ""
                        + this.availableBalance.toString()));
    }

    /**
     * Picks the starting pay way from the saved preference and from which ways are available, and
     * sets autoSelectPayType when nothing was saved.
     */
    private void choosePayType() {
        this.selectedPayType = ((Lottery) getApplication()).getPreferences().getInt(
                "other_payway_type", -1);
        // A saved 4 is treated as bank card (0).
        if (this.selectedPayType == 4)
            this.selectedPayType = 0;
        UserSession userSession = AppContext2.getInstance().getSession();
        BigDecimal orderTotalAmount = new BigDecimal(this.orderAmount);
        // For the users this test picks, balance is never chosen.
        if ((userSession != null) && (userSession.getUserInfo() != null) && (userSession.getUserInfo().getIsWybIdentify() != 1) && (((userSession.getDelayAmount() != null) && (userSession.getDelayAmount().floatValue() < orderTotalAmount.floatValue())) || (this.couponList.size() > 0) || (this.payParams.isBuyCoupon()))) {
            if (this.selectedPayType == -1) {
                this.autoSelectPayType = true;
                // Without a saved choice: quick pay if enabled, else WeChat if enabled, else bank
                // card.
                if (!hasQuickPay) {
                    if (hasWechatPay) {
                        this.selectedPayType = 2;
                        return;
                    } else {
                        this.selectedPayType = 0;
                        return;
                    }
                }
                this.selectedPayType = 3;
            } else {
                this.autoSelectPayType = false;

                // A saved balance turns into quick pay, then each unavailable way falls to the
                // next: quick pay to WeChat, WeChat to bank card.
                if (this.selectedPayType == 1) {
                    this.selectedPayType = 3;
                }
                if ((this.selectedPayType == 3) && (!hasQuickPay)) {
                    this.selectedPayType = 2;
                }
                if ((this.selectedPayType == 2) && (!hasWechatPay)) {
                    this.selectedPayType = 0;
                }
            }
        } else {
            if (this.selectedPayType == -1) {
                this.autoSelectPayType = true;
                // Other users without a saved choice: balance when positive, then quick pay,
                // WeChat, bank card.
                if (this.availableBalance.doubleValue() > 0.0D) {
                    this.selectedPayType = 1;
                } else if (hasQuickPay) {
                    this.selectedPayType = 3;
                } else if (hasWechatPay) {
                    this.selectedPayType = 2;
                } else {
                    this.selectedPayType = 0;
                }

            } else {
                this.autoSelectPayType = false;

                // Any positive balance overrides the saved way. Otherwise a saved balance, or a
                // saved way now switched off, becomes bank card; example: saved 2 with WeChat
                // disabled and balance 0 gives 0.
                if (this.availableBalance.doubleValue() > 0.0D) {
                    this.selectedPayType = 1;
                } else {
                    if (this.selectedPayType == 1) {
                        this.selectedPayType = 0;
                    } else if ((this.selectedPayType == 2) && (!hasWechatPay)) {
                        this.selectedPayType = 0;
                    } else if ((this.selectedPayType == 3) && (!hasQuickPay)) {
                        this.selectedPayType = 0;
                    }
                }
            }
        }
    }

    /**
     * Asks for the coupons this game, coupon type and amount allow; CouponQueryCallback fills
     * couponList and builds the page.
     */
    private void requestCouponList() {
        CouponRequest req = new CouponRequest();
        req.setShowProgress(false);
        req.setCallback(new CouponQueryCallback(this));

        String gameEn = this.payParamMap.get("gameEn");
        req.query(gameEn, this.payParams.getCouponType(), this.orderAmount + "", 0);
    }

    /**
     * payButton is null until bindViews runs, so in direct mode this does nothing.
     */
    private void disableButtons() {
        if (this.payButton != null) {
            this.payButton.setEnabled(false);
            this.payButton.setText(R.string.payment_processing);
            // 0 is View.VISIBLE: an open coupon list is closed before the rows are locked.
            if (this.couponPanel.getVisibility() == 0) {
                toggleCouponList();
            }
            this.couponRow.setEnabled(false);
            this.balancePayItem.setEnabled(false);
            this.bankCardPayItem.setEnabled(false);
            this.quickPayItem.setEnabled(false);
            this.wechatPayItem.setEnabled(false);

            this.morePayItem.setEnabled(false);
        }
    }

    /**
     * Restores the pay button text and unlocks the rows; like disableButtons it does nothing
     * before bindViews.
     */
    private void enableButtons() {
        if (this.payButton != null) {
            this.payButton.setEnabled(true);
            this.payButton.setText(R.string.payment_ensure);
            this.couponRow.setEnabled(true);
            this.balancePayItem.setEnabled(true);
            this.bankCardPayItem.setEnabled(true);
            this.quickPayItem.setEnabled(true);
            this.wechatPayItem.setEnabled(true);

            this.morePayItem.setEnabled(true);
        }
    }

    /**
     * Opens or closes the coupon gallery and sets the status text and arrow for the new state.
     */
    final void toggleCouponList() {
        if (this.couponPanel.getVisibility() == View.GONE) {
            this.couponPanel.setVisibility(View.VISIBLE);

            if ((this.couponList.size() == 1)
                    && (this.couponAdapter.getSelectedPosition() != -1))
                this.couponStatusText.setText("无可用");
            else {
                this.couponStatusText.setText(getString(R.string.please_select_coupon));
            }
            this.couponStatusText.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, getResources().getDrawable(R.drawable.arrow_up), null);
        } else {
            this.couponPanel.setVisibility(View.GONE);
            // When closing, the text tells apart a single selected coupon, no deduction, and a
            // deduction from one coupon or from a choice of several.
            if ((this.couponList.size() == 1)
                    && (this.couponAdapter.getSelectedPosition() != -1))
                this.couponStatusText.setText("无可用");
            else if (this.couponDeduction.floatValue() == 0.0F)
                this.couponStatusText.setText(getString(R.string.no_coupon));
            else if ((this.couponList == null) || (this.couponList.size() != 1))
                this.couponStatusText.setText(getString(R.string.coupon_option_amount));
            else {
                this.couponStatusText.setText(getString(R.string.coupon_one_option_amount));
            }

            this.couponStatusText.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, getResources().getDrawable(R.drawable.arrow_down), null);
        }
    }

    /**
     * Expanded view: every available way is listed, so "more" is hidden. With zero balance the
     * balance row is left as it was, not hidden here.
     */
    private void showPayOptions() {
        this.payTypePanel.setVisibility(View.VISIBLE);
        if (this.availableBalance.doubleValue() > 0.0D) {
            this.balancePayItem.setVisibility(View.VISIBLE);
        }
        this.bankCardPayItem.setVisibility(View.VISIBLE);
        this.quickPayItem.setVisibility(hasQuickPay ? View.VISIBLE
                : View.GONE);
        this.wechatPayItem.setVisibility(hasWechatPay ? View.VISIBLE
                : View.GONE);

        this.morePayItem.setVisibility(View.GONE);
    }

    /**
     * Skips the sheet: after validation, submits as balance (1) with the full order amount and no
     * coupon.
     */
    final void requestCouponListOnly() {
        if (validateParams()) {
            submitPay(1, new BigDecimal(this.orderAmount), BigDecimal.ZERO,
                    null);
        }
    }

    private void onPayClicked() {
        if (validateParams())
            doPay();
    }

    /**
     * Pay-way checks, tracking and saving the way apply only when something is left to pay.
     */
    private void doPay() {
        if (this.payableAmount.floatValue() > 0.0F) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, WeChatUtil.getAppId());
            // WeChat chosen but not installed, or too old to pay: dialog 2 and no submit.
            if ((this.selectedPayType == 2)
                    && (!WeChatUtil.isPaySupported(api, WeChatUtil.getAppId()))) {
                showDialog(2);
                return;
            }
            // Only indices below the last array entry are tracked here.
            if ((this.selectedPayType >= 0)
                    && (this.selectedPayType < this.payTypeNames.length - 1)) {
                this.eventTracker.addEvent("pay_type",
                        this.payTypeNames[this.selectedPayType]);
            }
            ((Lottery) getApplication()).getPreferences().putInt("other_payway_type",
                    this.selectedPayType);
        }
        showLoading();
        disableButtons();
        submitPay(this.selectedPayType, this.payableAmount,
                this.couponDeduction, this.selectedCoupon);
    }

    /**
     * The validation gets the observable and may notify it; that notification resubmits through
     * refreshOrderTitle.
     */
    private boolean validateParams() {
        if (this.payValidation != null) {
            return this.payValidation.paramValidation(
                    this.dataSetObservable, this.payParamMap);
        }

        return true;
    }

    /**
     * Runs only for games that LotteryType.isGaopincai accepts, and only once bindViews has set
     * periodText.
     */
    final void refreshPeriod() {
        if ((this.periodText != null)
                && (LotteryType.isGaopincai(this.gameEn))) {
            this.periodText.setVisibility(View.GONE);
            LotteryGame gameInfo = AppContext.getInstance().getGameCache()
                    .getGameInfoByGameEn(this.gameEn);
            if (gameInfo != null) {
                PeriodInfo periodInfo = gameInfo.getCurPeriod();
                if (periodInfo != null) {
                    String periodName = periodInfo.getPeroidName();
                    if (!CommonUtil.isBlank(periodName)) {
                        String gameDisplayPeriodName = CommonUtil
                                .formatPeriodName(this.gameEn, periodName);

                        // At most one toast per period change, until refreshOrderTitle re-arms the
                        // flag.
                        if ((this.periodChangeNotified)
                                && (!periodName
                                .equals(this.currentPeriodName))) {
                            ToastUtil
                                    .show(this,
                                            new StringBuilder("期次已切换，当前是")
                                                    .append(gameDisplayPeriodName)
                                                    .append("期").toString());
                            this.periodChangeNotified = false;
                        }

                        // One banner is created lazily over periodText and updated on each tick.
                        if (this.periodCountdown == null) {
                            this.periodCountdown = new CountdownBanner(
                                    this.periodText, this, this.gameEn);
                        }
                        this.periodCountdown.update(periodInfo);
                    }
                }
            }
            if (!this.isPaused) {
                // Removing first keeps one pending tick even though both onResume and the task
                // itself call this method.
                this.periodHandler.removeCallbacks(this.periodRefreshTask);
                this.periodHandler.postDelayed(this.periodRefreshTask, 1000L);
            }
        }
    }

    /**
     * Runs PayIdentifyTask; PayIdentifyCallback stores the returned user info and rebuilds the
     * page.
     */
    private void refreshUserCoupons() {
        PayIdentifyTask task = new PayIdentifyTask();
        task.setShowProgress(false);
        task.setShowError(false);
        task.setCallback(new PayIdentifyCallback(this));
        task.execute();
    }

    public void showLoading() {
        if (this.loadingBar != null)
            this.loadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (this.loadingBar != null)
            this.loadingBar.setVisibility(View.GONE);
    }

    /**
     * Called when validation reports changed params: a new order is needed, so the order id is
     * cleared and the title rebuilt for the current period before paying again.
     */
    public void refreshOrderTitle() {
        this.lotteryOrderId = "";
        int orderType = this.payParams.getOrderType();
        String period = this.payParamMap.get("period");
        // The display name is used only when it names a sports game; otherwise the game code is
        // used.
        String gameName = (!TextUtils.isEmpty(this.gameDisplayName))
                && (LotteryGame.isSportsGame(this.gameDisplayName)) ? this.gameDisplayName
                : this.gameEn;
        String title = PayHelper.buildOrderTitle(this, orderType, period, gameName);
        this.payParams.setOrderTitle(title);
        // The period now in the params becomes current, and period-change toasts are re-armed.
        this.currentPeriodName = this.payParamMap.get("period");
        this.periodChangeNotified = true;
        try {
            TextView orderTitle = (TextView) findViewById(R.id.wxgengxin);
            if (orderTitle != null) {
                orderTitle.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pays right away with the new title; doPay locks the buttons again.
        doPay();
    }

    /**
     * Any toggle change recomputes the amount and pay-way display for the current coupon.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refreshPayAmount(this.selectedCoupon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pay-way rows only change the selected type; the amount is recomputed only by
            // refreshPayAmount.
            case R.id.payButton:
                onPayClicked();
                break;
            case R.id.couponRow:
                toggleCouponList();
                break;
            case R.id.balancePayItem:
                setPayType(1);
                break;
            case R.id.unionPayItem:
                setPayType(0);
                break;
            case R.id.yeePayItem:
                setPayType(3);
                break;
            case R.id.wechatPayItem:
                setPayType(2);
                break;
            // "More" logs entry 4 of payTypeNames and expands every available way.
            case R.id.morePayItem:
                this.eventTracker.addEvent("pay_type",
                        this.payTypeNames[4]);
                showPayOptions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any validation can run, so a change notice always reaches
        // refreshOrderTitle.
        this.dataSetObservable.registerObserver(this.dataSetObserver);
        AppContext2.getInstance().attachActivity(this);

        UserSession session = AppContext2.getInstance().getSession();
        // Without a logged-in session no sheet is built: login opens and the activity closes.
        if ((session == null) || (session.getState() != 1)
                || (TextUtils.isEmpty(session.getId()))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            String payParamJson = getIntent().getExtras().getString(
                    "payParamsBean");
            if (!TextUtils.isEmpty(payParamJson)) {
                JsonParser jsonParser = JsonParser.getInstance();
                this.payParams = ((PayParamsBean) jsonParser.fromJson(payParamJson,
                        PayParamsBean.class));
                this.payParamMap = this.payParams.getParams();
            }
            // Missing or unparsable parameters end the activity with a long toast (duration 1).
            if ((this.payParams == null) || (this.payParamMap == null)) {
                Toast.makeText(this,
                        getResources().getString(R.string.pay_param_error), 1)
                        .show();
                finish();
                return;
            }

            this.orderAmount = this.payParamMap.get("amount");
            this.gameEn = this.payParamMap.get("gameEn");
            this.gameDisplayName = this.payParamMap.get("gameEnForShow");

            // Coupon lookups need the game code, so a usable-coupon order without gameEn is
            // rejected too.
            if ((TextUtils.isEmpty(this.orderAmount))
                    || ((this.payParams.isCouponUsable()) && (TextUtils
                    .isEmpty(this.gameEn)))) {
                Toast.makeText(this,
                        getResources().getString(R.string.pay_param_error), 1)
                        .show();
                finish();
            } else {
                LotteryGame gameInfo = AppContext.getInstance().getGameCache()
                        .getGameInfoByGameEn(this.gameEn);
                // The current period is recorded so the first refreshPeriod does not take it for a
                // change.
                if ((gameInfo != null) && (gameInfo.getCurPeriod() != null)) {
                    this.currentPeriodName = gameInfo.getCurPeriod()
                            .getPeroidName();
                }
                this.payStatusPoller = new PayStatusPoller(this);
                this.payStatusPoller.start();
                this.eventTracker = AppContext2.getInstance().getEventTracker();
                this.payTypeNames = getResources().getTextArray(
                        R.array.umeng_pay_type_key);
                this.lotteryOrderId = "";
                PayServiceImpl payService = (PayServiceImpl) ServiceLocator
                        .getService(PayService.class.getName());
                if (payService != null) {
                    this.payValidation = payService.payValidation;
                }

                // Direct mode with the waiting layout until a path below calls initPage.
                this.isDirectPay = true;
                setContentView(R.layout.pay_united_activity_waiting);

                hasQuickPay = AppContext2.getInstance().getPayConfig().isQuickPayEnabled();
                hasWechatPay = (ControlUtils.isWechatSupported()) && (UserInfoHolder
                        .getInstance().getSwitches().isWechatPayEnabled());

                this.availableBalance = new BigDecimal(String.valueOf(AppContext2.getInstance().getSession()
                        .getAvailableMoney()));

                int coupon = AppContext2.getInstance().getSession().getCoupon();
                boolean isNoCoupon = coupon == 0;

                // Example: balance 50 and order "20" make a direct payment possible.
                boolean canPayDirectly = this.availableBalance.doubleValue() >= Float
                        .valueOf(this.orderAmount).floatValue();
                UserSession userInfo = AppContext2.getInstance().getSession();
                // Users whose identify flag is not 1 never pay directly.
                if ((userInfo != null) && (userInfo.getUserInfo() != null) && (userInfo.getUserInfo().getIsWybIdentify() != 1)) {
                    canPayDirectly = false;
                }

                // Direct when coupons cannot be used, or the session reports no coupons; otherwise
                // coupons are fetched unless they cannot be used, in which case the page is built
                // with no coupon.
                if (((!this.payParams.isCouponUsable()) && (canPayDirectly))
                        || ((this.payParams.isCouponUsable()) && (isNoCoupon) && (canPayDirectly)))
                    requestCouponListOnly();
                else if (!this.payParams.isCouponUsable()) {
                    initPage();

                    refreshPayAmount(null);
                } else {
                    requestCouponList();
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // 1 is the payment-failed dialog whose positive button pays again; 2 tells the user WeChat
        // is missing or too old.
        switch (id) {
            case 1:
                return new AlertDialogBuilder(this)
                        .setTitle(R.string.open_couponfirst)
                        .setIcon(R.drawable.icon_alert)
                        .setMessage(R.string.payment_fail)
                        .setNegativeButton(R.string.system_error_action, null)
                        .setPositiveButton(R.string.reapyment,
                                new DialogConfirmListener(this)).create();
            case 2:
                return new AlertDialogBuilder(this).setTitle(
                        "您未安装微信或微信版本太低，请使用其他方式支付。").setNegativeButton("知道了", null)
                        .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The poller is null when onCreate finished early, so it is stopped only if it was
        // started.
        if (this.payStatusPoller != null)
            this.payStatusPoller.stop();
        this.dataSetObservable.unregisterAll();
        AppContext2.getInstance().setPayTag("");
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse lotteryResponse) {
        // Every reply unlocks the sheet first; only type 11 is handled further.
        hideLoading();
        enableButtons();
        int resultType = lotteryResponse.getResponseType();
        if (resultType != 11)
            return;
        boolean success = lotteryResponse.isSuccessful();
        String resultDesc = lotteryResponse.getResultDesc();
        if (success) {
            // The success broadcast is limited to this app's package and goes out for any
            // successful reply, before the pay-type handling below.
            Intent intent = new Intent(ActionConstants.ACTION_PAY_SUCCESS);

            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            OrderResponse orderResponse = (OrderResponse) lotteryResponse;
            // The returned order id is kept for the next submit.
            if (!TextUtils.isEmpty(orderResponse.getLotteryOrderId())) {
                this.lotteryOrderId = orderResponse.getLotteryOrderId();
            }

            if (this.isDirectPay) {
                // Direct mode: a bought coupon opens the result data and closes; any other order
                // is handled with the full order amount and mode 1.
                if (this.payParams.isBuyCoupon()) {
                    NewsService.open(this, orderResponse.getResultData(), false);
                    finish();
                } else {
                    PayHelper.handleOrderResult(this, orderResponse, Float
                                    .valueOf(this.orderAmount).floatValue(),
                            this.payParams.getOrderTitle(), this.gameEn, 1);
                }
            } else if (5 == orderResponse.getPayStatus()) {
                PayHelper.handleOrderResult(this, orderResponse, this.payableAmount.floatValue(), this.payParams.getOrderTitle(), this.gameEn, 1);
            } else {
                // Otherwise the next step depends on the way: bank card goes with mode 0, balance
                // with mode 1, WeChat opens the WeChat app, quick pay starts the gateway read.
                switch (this.selectedPayType) {
                    case 0:
                        PayHelper.handleOrderResult(this, orderResponse,
                                this.payableAmount.floatValue(),
                                this.payParams.getOrderTitle(), this.gameEn, 0);
                        break;
                    case 1:
                        PayHelper.handleOrderResult(this, orderResponse,
                                this.payableAmount.floatValue(),
                                this.payParams.getOrderTitle(), this.gameEn, 1);
                        break;
                    case 2:
                        launchWechatPay(orderResponse.getWxPayParams());
                        break;
                    case 3:
                        startPayVerifyThread(orderResponse.getPayInfo());
                }
            }

            if (!TextUtils.isEmpty(lotteryResponse.getResultDesc())) {
                ToastUtil.show(AppContext2.getInstance().getContext(),
                        lotteryResponse.getResultDesc());
            }

        } else {
            // -23: direct mode broadcasts ACTION_PAY_FAILED (with no package set); the sheet opens
            // BetTextFormatter's number input dialog.
            if (lotteryResponse.getResult() == -23) {
                if (this.isDirectPay) {
                    Intent intent = new Intent();
                    intent.setAction(ActionConstants.ACTION_PAY_FAILED);
                    sendBroadcast(intent);
                } else {
                    BetTextFormatter.showNumberInputDialog(this);
                }
            } else if (lotteryResponse.getResult() == -105) {
                Bundle bundle = new Bundle();
                bundle.putString("title",
                        getString(R.string.identify_autonym));
                UIBusService us = AppContext2.getInstance().getUiBusService();
                if (us != null) {
                    us.openUri(
                            "http://pay-portal.example/t/identity/toValidateInfoPage.html",
                            bundle);
                    this.identityVerifyPending = true;
                }
                return;
            }
            if (lotteryResponse.getResult() == -1000)
                ToastUtil.showWithIcon(this,
                        getString(R.string.certificate_cannot_have_more_than_two_accounts_option),
                        false, R.drawable.icon_warning);
            else if (lotteryResponse.isSessionExpired()) {
                // The static flag keeps several failing replies from stacking login screens; the
                // next action tells the app what to do after login.
                if (!AppContext2.isLoginShowing) {
                    AppContext2.isLoginShowing = true;
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    ((Lottery) getApplication())
                            .setNextAction("select_coupon_next_action_pay");
                } else {
                    ToastUtil.show(this,
                            lotteryResponse.getResultDesc());
                }
            } else {
                ToastUtil.show(this,
                        lotteryResponse.getResultDesc());
            }

            // A blank description adds a generic retry toast; in direct mode the activity closes
            // on failure either way.
            if (CommonUtil.isBlank(resultDesc)) {
                ToastUtil.show(this, getString(R.string.pay_error_try_again));
                if (this.isDirectPay) {
                    finish();
                }
            } else if (this.isDirectPay) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isPaused = true;
        // Stops the pending period tick; onResume starts it again.
        this.periodHandler.removeCallbacks(this.periodRefreshTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isPaused = false;
        refreshPeriod();
        if (this.identityVerifyPending) {
            // Back from the identity page: user info is reloaded once.
            refreshUserCoupons();
            this.identityVerifyPending = false;
        }
    }

    /** Chooses the tapped coupon (tapping the chosen one drops it), recounts the amount and closes the list. */
    private static class CouponItemClickListener implements AdapterView.OnItemClickListener {
        private final PayUnitedActivity activity;

        CouponItemClickListener(PayUnitedActivity activity) {
            this.activity = activity;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PayUnitedActivity a = activity;
            // Tapping the chosen coupon clears the choice. Example: position 2 chosen, tap 2,
            // index -1 and coupon null.
            a.couponIndex = a.couponAdapter.getSelectedPosition() == position ? -1 : position;
            a.selectedCoupon = a.couponIndex == -1 ? null : a.couponList.get(position);
            a.couponAdapter.setSelectedPosition(a.couponIndex);
            a.refreshPayAmount(a.selectedCoupon);
            // Tapping happens with the gallery open, so the toggle closes it.
            a.toggleCouponList();
        }
    }

    /** The coupons the order may use (the first, the largest, is chosen); then the full page is built. */
    private static class CouponQueryCallback implements LotteryRequestListener {
        private final PayUnitedActivity activity;

        CouponQueryCallback(PayUnitedActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            PayUnitedActivity a = activity;
            // A failed reply leaves the list empty, so the page is built with no coupon.
            a.couponList.clear();
            if (response.isSuccessful()) {
                a.couponList.addAll(((CouponRequest.CouponResponse) response).getCoupons());
            }
            // The first coupon in the reply is chosen by default.
            a.couponIndex = a.couponList.isEmpty() ? -1 : 0;
            a.selectedCoupon = a.couponIndex == -1 ? null : a.couponList.get(0);
            // initPage makes a new adapter, so the selection must be set after it and before the
            // amount is recomputed.
            a.initPage();
            a.couponAdapter.setSelectedPosition(a.couponIndex);
            a.refreshPayAmount(a.selectedCoupon);
        }
    }

    /** A validation that changed the params (a new period) has the order retitled and paid again. */
    private static class DataSetChangeObserver extends DataSetObserver {
        private final PayUnitedActivity activity;

        DataSetChangeObserver(PayUnitedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged() {
            activity.refreshOrderTitle();
        }
    }

    /** "重新支付" in the payment-failed dialog. */
    private static class DialogConfirmListener implements DialogInterface.OnClickListener {
        private final PayUnitedActivity activity;

        DialogConfirmListener(PayUnitedActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            activity.doPay();
        }
    }

    /**
     * The title's return button closes the sheet without paying; onDestroy then stops the poller.
     */
    private static class ExitClickListener implements OnClickListener {
        private final PayUnitedActivity activity;

        ExitClickListener(PayUnitedActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.finish();
        }
    }

    /** After the identity page: the session takes the user's new identity and the page is built again for it. */
    private static class PayIdentifyCallback implements LotteryRequestListener {
        private final PayUnitedActivity activity;

        PayIdentifyCallback(PayUnitedActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (response.isSuccessful()) {
                PayUnitedActivity a = activity;
                // The new user info changes the identify test in reorderPayTypes and
                // choosePayType, so the page is rebuilt.
                AppContext2.getInstance().getSession().setUserInfo(((UserInfoResponse) response).getUserInfo());
                a.initPage();
                // The rebuilt adapter starts with no selection, so the chosen coupon is set on it
                // again.
                a.couponAdapter.setSelectedPosition(a.couponIndex);
                a.refreshPayAmount(a.selectedCoupon);
            }
        }
    }

    /** While the sheet is open, a recharge (ACTION_RECHARGE) has the balance fetched again and the pay ways redrawn for it. */
    private static class PayStatusPoller extends BroadcastReceiver implements ActionDoneListener {
        private final PayUnitedActivity activity;

        PayStatusPoller(PayUnitedActivity activity) {
            this.activity = activity;
        }

        void start() {
            // Only ACTION_RECHARGE broadcasts reach onReceive.
            activity.registerReceiver(this, new IntentFilter(ActionConstants.ACTION_RECHARGE));
        }

        void stop() {
            activity.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Asks for a fresh account; onActionDone runs when that completes.
            new LotteryServiceImpl().refreshAccount(this);
        }

        public void onActionDone(Bundle result) {
            PayUnitedActivity a = activity;
            a.availableBalance = new BigDecimal(String.valueOf(AppContext2.getInstance().getSession().getAvailableMoney()));
            // payButton is null in direct mode, so only the balance field is updated then.
            if (a.payButton != null) {
                ((TextView) a.findViewById(R.id.balanceAmount)).setText(a.getString(R.string.available_balance,
                        a.availableBalance.toString()));
                a.refreshPayAmount(a.selectedCoupon);
            }
        }
    }

    /** The server's word on a quick payment: paid goes on as paid, anything else offers to pay again. */
    private static class PayVerifyCallback implements LotteryRequestListener {
        private final PayUnitedActivity activity;

        PayVerifyCallback(PayUnitedActivity activity) {
            this.activity = activity;
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            PayUnitedActivity a = activity;
            a.hideLoading();
            // Only a successful reply with pay status 5 counts as paid; anything else, including
            // an error, shows dialog 1.
            if (response.isSuccessful() && ((OrderResponse) response).getPayStatus() == 5) {
                PayHelper.handleOrderResult(a, (OrderResponse) response, a.payableAmount.floatValue(),
                        a.payParams.getOrderTitle(), a.gameEn, 1);
            } else {
                a.showDialog(1);
            }
        }
    }

    /**
     * Off the main thread: asks the quick-pay gateway (payInfo, its address for this order) for its
     * answer {gateSource, gateSign} and hands both to the sheet (nulls when there is none).
     */
    private static class PayVerifyTask implements Runnable {
        private final PayUnitedActivity activity;
        private final String payInfo;

        PayVerifyTask(PayUnitedActivity activity, String payInfo) {
            this.activity = activity;
            this.payInfo = payInfo;
        }

        public void run() {
            String[] codes = new String[2];
            try {
                InputStream in = new URL(payInfo).openStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[1024];
                    // read blocks until it has at least one byte or hits the end, so the loop ends
                    // at -1.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                JSONObject answer = new JSONObject(out.toString("UTF-8"));
                // optString with a null fallback leaves a missing key as null.
                codes[0] = answer.optString("gateSource", null);
                codes[1] = answer.optString("gateSign", null);
            } catch (Exception e) {
                // Any failure leaves both codes null, and they are still sent on.
                AppLogger.debug("PayVerify", "gateway: " + e);
            }
            // The what value 1 is not read by UiHandler; only the codes array matters.
            activity.callbackHandler.obtainMessage(1, codes).sendToTarget();
        }
    }

    /** Redraws the countdown of a fast game's period every second. */
    private static class PeriodRefreshTask implements Runnable {
        private final PayUnitedActivity activity;

        PeriodRefreshTask(PayUnitedActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // refreshPeriod posts this task again, one second later, unless paused.
            activity.refreshPeriod();
        }
    }

    /** On the main thread: the quick-pay gateway's answer goes to the server for verifying. */
    private static class UiHandler extends Handler {
        private final PayUnitedActivity activity;

        UiHandler(PayUnitedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Either code may be null; submitPayVerify then leaves that key out.
            String[] codes = (String[]) msg.obj;
            activity.showLoading();
            activity.submitPayVerify(codes[0], codes[1]);
        }
    }
}
