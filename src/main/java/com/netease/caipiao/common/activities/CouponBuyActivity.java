/*
 * Lets a signed-in user choose a coupon amount, read a luck description matched to that amount,
 * buy the coupon through the payment helper and take luck coupons. onCreate builds the views, then
 * sends the sale-info and luck-count requests. Both answer through onLotteryRequestCompleted,
 * which fills couponInfo, swaps in the server amounts and refreshes the texts. Typing or tapping
 * an amount goes through the text watcher into updateLuckDesc, and that path shares couponInfo,
 * amounts and the loaded flag with the responses. Pull-to-refresh and onResume send the requests
 * again, and onResume also shows or hides the promotion block.
 */
package com.netease.caipiao.common.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.image.loader.ImageLoader;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.cs50.LotteryActivityManager;
import com.netease.caipiao.common.request.CouponListRequest;
import com.netease.caipiao.common.request.CouponListRequest.CouponListResponse;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.LuckCountRequest;
import com.netease.caipiao.common.request.SaleInfoRequest;
import com.netease.caipiao.common.request.TakeLuckCouponRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.LuckCountResponse;
import com.netease.caipiao.common.responses.SaleCouponResponse;
import com.netease.caipiao.common.responses.TakeLuckCouponResponse;
import com.netease.caipiao.common.responses.json.ActivityInfoResponse;
import com.netease.caipiao.common.responses.json.LuckCouponDescType;
import com.netease.caipiao.common.responses.json.SaleCouponInfoType;
import com.netease.caipiao.common.responses.json.TakeLuckCouponType;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CouponResultDialog;
import com.netease.caipiao.common.widget.RefreshListener;
import com.netease.caipiao.common.widget.RefreshableView;
import com.netease.caipiao.common.widget.ScrollViewEx;
import com.netease.caipiao.pay.PayHelper;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.squareup.picasso.Callback;

import java.util.HashMap;

public class CouponBuyActivity extends BaseActivity implements OnClickListener, LotteryRequestListener, RefreshListener {

    /**
     * Sale settings from the latest successful sale-info response. It is null until then, and
     * every method that reads it checks for null first.
     */
    private SaleCouponInfoType couponInfo;
    private RefreshableView refreshView;
    private LinearLayout amountLayout;

    private LinearLayout wapContainer;
    private View wapView;
    ImageView couponImage;

    private LinearLayout optionsLayout;

    EditText amountEdit;
    private TextView amountOption1;
    private TextView amountOption2;
    private TextView amountOption3;
    private TextView amountOption4;
    TextView tipText;

    private Button buyButton;
    private Button shareButton;

    private TextView luckCountText;
    private TextView expireText;

    private TextView luckDescText;
    /**
     * Holds five amounts: index 0 fills the edit box and indexes 1 to 4 fill the four option
     * buttons. applyAmounts overwrites them in order with the server's list and keeps the defaults
     * past its end. For example, a list of 20 and 200 gives 20, 200, 500, 1000, 10000.
     */
    private String[] amounts = { "50", "100", "500", "1000", "10000" };

    ScrollViewEx scrollView;
    View loadingView;
    TextView messageText;

    private String requestTag;

    /**
     * Set true by initViews and by each sale-info request, and cleared when the sale-info response
     * arrives. While it is true and couponInfo is null, updateLuckDesc shows an empty line instead
     * of the failure text.
     */
    private boolean loaded = false;

    /**
     * True only while luckDescText holds a matched description. onClick uses it to decide whether
     * tapping that text opens the rule dialog.
     */
    private boolean hasLuckDesc = false;

    /**
     * 初始化视图。
     */
    private void initViews() {
        loadingView = findViewById(R.id.progressLayout);
        messageText = (TextView) findViewById(R.id.infoText);
        scrollView = (ScrollViewEx) findViewById(R.id.scorllview);
        refreshView = (RefreshableView) findViewById(R.id.refreshable_view);
        // Pulling down calls onRefresh, which sends both the sale-info and the luck-count requests
        // again.
        refreshView.setRefreshEnabled(true);
        refreshView.setRefreshListener(this);

        amountLayout = (LinearLayout) findViewById(R.id.coupon_amount_layout);
        wapContainer = (LinearLayout) findViewById(R.id.wapReplaceLayout);
        wapView = wapContainer.findViewById(R.id.wap);
        couponImage = (ImageView) wapContainer.findViewById(R.id.coupon_image);
        optionsLayout = (LinearLayout) findViewById(R.id.buy_coupon_layout);
        amountEdit = (EditText) findViewById(R.id.coupon_edit);
        amountOption1 = (TextView) findViewById(R.id.buy_coupon_option_1);
        amountOption2 = (TextView) findViewById(R.id.buy_coupon_option_2);
        amountOption3 = (TextView) findViewById(R.id.buy_coupon_option_3);
        amountOption4 = (TextView) findViewById(R.id.buy_coupon_option_4);
        amountOption1.setOnClickListener(this);
        amountOption2.setOnClickListener(this);
        amountOption3.setOnClickListener(this);
        amountOption4.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tip);

        luckCountText = (TextView) findViewById(R.id.take_coupon_count);
        luckCountText.setOnClickListener(this);

        expireText = (TextView) findViewById(R.id.expire);
        luckDescText = (TextView) findViewById(R.id.luck_desc);
        findViewById(R.id.luck_desc).setOnClickListener(this);
        buyButton = (Button) findViewById(R.id.button_buy_coupon);
        shareButton = (Button) findViewById(R.id.button_coupon_share);
        buyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        amountEdit.setSelectAllOnFocus(true);
        // The watcher fires on every text change, including the setText calls made by code below
        // and by the option buttons.
        amountEdit.addTextChangedListener(new AmountTextWatcher(this));

        // loaded must be set before the first setText, because that call already fires the
        // watcher. With couponInfo still null, the description line is then left blank rather than
        // showing the failure text.
        loaded = true;
        amountEdit.setText(amounts[0]);
        // The coupon list answers through CouponListCallback, not through this activity's own
        // listener method.
        requestCouponList();
    }

    /**
     * 根据剩余免费彩金数切换显示内容，有剩余时播放提示动画。
     */
    private void updateLuckCount(int count) {
        // A count of zero or less swaps the amount block for the validity text. A positive count
        // shows the number and grows the icon from 30% to full size over 600 ms, anchored at its
        // bottom-left corner.
        if (count <= 0) {
            amountLayout.setVisibility(View.GONE);
            expireText.setVisibility(View.VISIBLE);
            updateExpireText();
            return;
        }
        amountLayout.setVisibility(View.VISIBLE);
        expireText.setVisibility(View.GONE);
        luckCountText.setText(String.format(getResources().getString(R.string.luck_coupon_count), Integer.valueOf(count)));
        ScaleAnimation animation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(600L);
        ImageView icon = (ImageView) findViewById(R.id.luck_coupon_icon);
        icon.setVisibility(View.VISIBLE);
        icon.startAnimation(animation);
    }

    private void showCouponResult( int level, String desc) {
        CouponResultDialog dialog = new CouponResultDialog(this);
        dialog.showResult(level, desc);
    }

    /**
     * 根据输入的彩金，选择需要显示的乐观描述。
     */
    private void updateLuckDesc(String amountStr) {
        // The amount and each range bound are parsed with a default of 0. Ranges are inclusive and
        // checked in the server's order, so the first range holding the amount wins. For example,
        // with ranges 0-99 and 100-999, typing 100 picks the second range.
        int amount = StringUtils.parseInt(amountStr, 0);
        if (couponInfo == null) {
            // The failure text appears only once a sale-info response has left couponInfo null.
            // While a request is still pending, the line stays blank.
            if(!loaded) {
                showLuckMessage(getResources().getString(R.string.get_coupon_info_failed));
            }else {
                showLuckMessage("");
            }
            return;
        }
        if (couponInfo.getLuckCouponDesc() == null) {
            showLuckMessage("");
            return;
        }
        String desc = null;
        String redDesc = null;
        LuckCouponDescType[] types = couponInfo.getLuckCouponDesc();
        for (int i = 0; i < types.length; i++) {
            LuckCouponDescType type = types[i];
            int min = StringUtils.parseInt(type.getMinAmount(), 0);
            int max = StringUtils.parseInt(type.getMaxAmount(), 0);
            if (amount >= min && amount <= max) {
                desc = type.getDesc();
                redDesc = type.getRedDesc();
                break;
            }
        }
        if (desc == null) {
            showLuckMessage("");
            return;
        }
        hasLuckDesc = true;
        String htmlDesc = desc;
        if (redDesc != null) {
            // redDesc is matched as plain text, and every occurrence in desc is wrapped in
            // red. The result is rendered as HTML.
            htmlDesc = desc.replace(redDesc, "<font color='#d91d37'>" + redDesc + "</font>");
        }
        // A matched text gets the info icon and a right arrow; showLuckMessage removes both again.
        luckDescText.setText(Html.fromHtml(htmlDesc));
        luckDescText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_luck_desc), null, getResources().getDrawable(
                R.drawable.arrow_blue_right), null);
    }

    /**
     * 购买彩金。
     */
    private void buyCoupon(String amountStr, String saleAmountStr) {
        if (couponInfo == null) {
            ToastUtil.show(this, getResources().getString(R.string.get_coupon_info_failed));
            return;
        }
        String expire = String.format(getResources().getString(R.string.expire_days), couponInfo.getExpireDays());
        // An expiry of 7300 days or more shows the forever text instead of a day count. An expiry
        // that does not parse becomes -1 and keeps the day count.
        if (StringUtils.parseInt(couponInfo.getExpireDays(), -1) >= 7300) {
            expire = getResources().getString(R.string.expire_forever);
        }
        int level;
        try {
            // A missing or non-numeric level falls back to level 1.
            level = Integer.parseInt(couponInfo.getCouponLevel());
        } catch (Exception e) {
            level = 1;
        }
        HashMap<String, String> arguments = new HashMap<String, String>();
        // amount and saleCouponAmount carry the same sale value. When called from onClick, the
        // coupon amount and the sale amount are both the typed text.
        arguments.put("amount", saleAmountStr);
        arguments.put("couponLevel", level + "");
        arguments.put("activityId", couponInfo.getActivityId());
        arguments.put("couponAmount", amountStr);
        arguments.put("saleCouponAmount", saleAmountStr);
        PayParamsBean payParams = new PayParamsBean();
        payParams.setOrderTitle(getResources().getString(R.string.pingpingle) + "(" + couponInfo.getGameNames() + " + " + couponInfo.getOrderTypes() + ")");
        payParams.setOrderSubTitle(getResources().getString(R.string.coupon_validity) + "：" + expire);
        // Marks the order as a coupon purchase in which no existing coupon may be applied to the
        // payment.
        payParams.setBuyCoupon(true);
        payParams.setCouponUsable(false);
        payParams.setPath("activity_saleCouponNew.html");
        payParams.setParams(arguments);
        PayHelper.pay(payParams, null);
    }

    /**
     * 请求拍拍乐彩金列表。
     */
    private void requestCouponList() {
        CouponListRequest request = new CouponListRequest();
        request.setShowProgress(false);
        request.setListener(new CouponListCallback(this));
        request.send();
    }

    /**
     * 显示不带彩金描述的提示文字。
     */
    private void showLuckMessage(String msg) {
        // Clears hasLuckDesc and the icons together, so a plain message never opens the rule
        // dialog.
        hasLuckDesc = false;
        luckDescText.setText(msg);
        luckDescText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void requestCouponInfo() {
        SaleInfoRequest request = new SaleInfoRequest();
        request.init();
        request.setShowProgress(false);
        request.send(this);
        // Pull-to-refresh also calls this. loaded stays true until the 134 response clears it.
        showLoading();
        loaded = true;
    }

    /**
     * 向服务器查询剩余免费彩金数
     */
    private void requestLuckCount() {
        LuckCountRequest request = new LuckCountRequest();
        request.init();
        request.setShowProgress(false);
        request.send(this);
    }

    /**
     * 领取彩金的请求。
     */
    private void requestTakeLuckCoupon() {
        TakeLuckCouponRequest request = new TakeLuckCouponRequest();
        request.init();
        request.setShowProgress(false);
        request.send(this);
        // The loading panel stays up until the 136 response hides it.
        showLoading();
    }

    /**
     * 展示彩金描述的对话框。
     */
    private void showConfirmDialog() {
        new AlertDialogBuilder(this).setMessage(getResources().getString(R.string.check_coupon_rule)).setPositiveButton(getResources().getString(R.string.confirm), null).create()
                .show();
    }

    private void showNetworkErrorDialog() {
        new AlertDialogBuilder(this).setMessage(getResources().getString(R.string.check_network)).setPositiveButton(getResources().getString(R.string.retry)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry sends only the take request again, which brings the loading panel
                        // back.
                        requestTakeLuckCoupon();
                    }
                }).create().show();
    }

    /**
     * 根据服务端返回的金额更新按钮上的彩金。
     */
    private void applyAmounts() {
        synchronized (this) {
            // updateAmountOptions writes amounts[0] into the edit box, which fires the watcher.
            // The separate updateLuckDesc call below also covers a response that has no amount
            // list, or no sale info at all.
            if (couponInfo != null && couponInfo.getSaleCouponAmount() != null) {
                String[] temp = couponInfo.getSaleCouponAmount();
                // Stops at whichever array is shorter, so a server list longer than five is cut
                // off and a shorter one keeps the defaults.
                for (int i = 0; i < temp.length && i < amounts.length; i++) {
                    amounts[i] = temp[i];
                }
                updateAmountOptions();
            }

            updateLuckDesc(amountEdit.getText().toString());
        }
    }

    /**
     * 更新有效期的描述。
     */
    private void updateExpireText() {
        if (couponInfo != null) {
            String gameNames = couponInfo.getGameNames();
            String expire = getResources().getString(R.string.coupon_validity) + couponInfo.getExpireDays() + getResources().getString(R.string.days);
            // Applies the same 7300-day rule as buyCoupon. The result fills the coupon_buy_tips
            // pattern together with the game names.
            if (StringUtils.parseInt(couponInfo.getExpireDays(), -1) >= 7300) {
                expire = getResources().getString(R.string.expire_forever);
            }
            expireText.setText(String.format(getResources().getString(R.string.coupon_buy_tips), gameNames, expire));
        }
    }

    /**
     * 更新可以选择的彩金金额。
     */
    private void updateAmountOptions() {
        amountEdit.setText(amounts[0]);
        amountOption1.setText(amounts[1]);
        amountOption2.setText(amounts[2]);
        amountOption3.setText(amounts[3]);
        amountOption4.setText(amounts[4]);
    }

    /**
     * 等到页面绘制完成，即activity显示后的时机。
     */
    public final void waitForLayout(final LayoutReadyCallback cb) {
        View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // The listener sits on the content view and removes itself on the first global layout, so
        // the callback runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, view, cb));
    }

    @Override
    public void onRefresh(RefreshableView view) {
        requestCouponInfo();
        requestLuckCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.take_coupon_count:
            requestTakeLuckCoupon();
            break;
        // Options 1 to 4 copy amounts 1 to 4 into the edit box, and the watcher then updates the
        // luck text.
        case R.id.buy_coupon_option_1: {
            amountEdit.setText(amounts[1]);
            break;
        }
        case R.id.buy_coupon_option_2: {
            amountEdit.setText(amounts[2]);
            break;
        }
        case R.id.buy_coupon_option_3: {
            amountEdit.setText(amounts[3]);
            break;
        }
        case R.id.buy_coupon_option_4: {
            amountEdit.setText(amounts[4]);
            break;
        }
        case R.id.luck_desc: {
            // Taps on a plain message, such as the failure text, do nothing.
            if (hasLuckDesc) {
                showConfirmDialog();
            }
            break;
        }
        case R.id.button_buy_coupon: {
            String amountStr = amountEdit.getText().toString();
            // Only an empty box is refused here. Any other text goes to buyCoupon as both the
            // coupon amount and the sale amount.
            if (StringUtils.isEmpty(amountStr)) {
                ToastUtil.show(this, getResources().getString(R.string.input_amount));
                break;
            }
            buyCoupon(amountStr, amountStr);
            break;
        }
        case R.id.button_coupon_share: {
            Intent share = new Intent();
            share.setAction(ActionConstants.ACTION_COUPON_SHARE);
            // The share broadcast is limited to this app's own package.
            share.setPackage(this.getPackageName());
            this.sendBroadcast(share);
            break;
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_buy_layout);
        initTitleBar();
        setTitle(getString(R.string.coupon_buy_title));
        getTitleRightView().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.service), null);
        getTitleRightView().setVisibility(View.VISIBLE);
        getTitleRightView().setOnClickListener(new TitleRightClickListener(this));
        getTitleLeftView().setVisibility(View.VISIBLE);
        UserSession session = AppContext2.getInstance().getSession();
        // Session state 1 counts as signed in. Otherwise the login screen opens on top, but the
        // setup below still runs and sends both requests.
        if (session == null || session.getState() != 1) {
            Intent loginAction = new Intent();
            ((Lottery) getApplication()).setLoginTag(null);
            loginAction.setClass(this, LoginActivity.class);
            this.startActivity(loginAction);
        }
        // initViews must run first, because the responses and the text watcher write into the
        // views it looks up.
        initViews();
        requestCouponInfo();
        requestLuckCount();
        // Once the first layout is done, the scroll view is reset to the top.
        waitForLayout(new StartupCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestTag != null)
            ImageLoader.cancelTag(requestTag);
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        // 134：彩金销售信息，135：剩余免费彩金数，136：领取免费彩金
        if (response.getResponseType() == 134) {
            // loaded is cleared before any check. A response that leaves couponInfo null therefore
            // makes updateLuckDesc show the failure text.
            loaded = false;
            refreshView.onRefreshComplete();
            hideLoading();
            SaleCouponResponse couponResponse = (SaleCouponResponse) response;
            if (!response.isSuccessful()) {
                // An expired session flags a relogin, opens the login screen and sets a login tag
                // naming this screen.
                if (response.isSessionExpired()) {
                    AppContext2.needRelogin = true;
                    Intent loginAction = new Intent();
                    loginAction.setClass(this, LoginActivity.class);
                    this.startActivity(loginAction);
                    ((Lottery) getApplication()).setLoginTag("CouponBuyActivity_get_coupon_list");
                } else {
                    showLuckMessage(getResources().getString(R.string.get_coupon_info_failed));
                }
                return;
            }
            // A failed response keeps the previous couponInfo. applyAmounts must follow this
            // assignment, because it reads couponInfo.
            couponInfo = couponResponse.getSaleCouponInfo();
            applyAmounts();
            updateExpireText();
        } else if (response.getResponseType() == 135) {
            refreshView.onRefreshComplete();
            hideLoading();
            LuckCountResponse luckResponse = (LuckCountResponse) response;
            // Failures other than an expired session are ignored for this response type.
            if (response.isSuccessful()) {
                updateLuckCount(luckResponse.getLuckCouponInfo().getLuckCouponSum());
            } else if (response.isSessionExpired()) {
                AppContext2.needRelogin = true;
                Intent loginAction = new Intent();
                loginAction.setClass(this, LoginActivity.class);
                this.startActivity(loginAction);
                ((Lottery) getApplication()).setLoginTag("CouponBuyActivity_get_coupon_list");
            } else {
                return;
            }
        } else if (response.getResponseType() == 136) {
            refreshView.onRefreshComplete();
            hideLoading();
            TakeLuckCouponResponse luckResponse = (TakeLuckCouponResponse) response;
            if (response.isSuccessful()) {
                TakeLuckCouponType type = luckResponse.getTakeLuckCoupon();
                showCouponResult(type.getLevel(), type.getCouponDesc());
                // The remaining count from the take response redraws the amount block directly,
                // without a new count request.
                updateLuckCount(StringUtils.toInt(type.getRemainluckCouponSum()));
            } else if (response.isSessionExpired()) {
                AppContext2.needRelogin = true;
                Intent loginAction = new Intent();
                loginAction.setClass(this, LoginActivity.class);
                this.startActivity(loginAction);
                ((Lottery) getApplication()).setLoginTag("CouponBuyActivity_get_coupon_list");
            }else if(response.isNetworkError()) {
                showNetworkErrorDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is requested on every resume, so on first launch onCreate and onResume each
        // send one.
        requestLuckCount();
        if (LotteryActivityManager.getInstance().isActivityOpen()) {
            wapContainer.setVisibility(View.VISIBLE);
            ActivityInfoResponse response = LotteryActivityManager.getInstance().getActivityInfo();
            // In wap mode the inline wap view is hidden and the coupon picture is loaded in its
            // place. CouponImageLoadCallback then decides whether the picture shows.
            wapView.setVisibility(response.isWapMode() ? View.GONE : View.VISIBLE);
            if (response.isWapMode() && !StringUtils.isEmpty(response.getCouponImgUrl())) {
                ImageLoader.load(this, response.getCouponImgUrl()).into(couponImage, new CouponImageLoadCallback(this));
            }
            couponImage.setOnClickListener(new WapCouponClickListener(this, response));
        } else {
            wapContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 1 is the portrait orientation constant.
        this.setRequestedOrientation(1);
    }


    /** Runs once the screen has been laid out. */
    interface LayoutReadyCallback {
        void onLayoutReady();
    }

    /** Calls back on the first layout of view, then stops listening. */
    private static class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View view;
        private final LayoutReadyCallback cb;

        LayoutReadyListener(CouponBuyActivity activity, View view, LayoutReadyCallback cb) {
            this.view = view;
            this.cb = cb;
        }

        @Override
        public void onGlobalLayout() {
            // Removing the listener before calling back keeps later layouts from running the
            // callback again.
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            cb.onLayoutReady();
        }
    }

    /** Once shown, the page starts at its top, whatever the amount box's focus scrolled to. */
    private static class StartupCallback implements LayoutReadyCallback {
        private final CouponBuyActivity activity;

        StartupCallback(CouponBuyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLayoutReady() {
            activity.scrollView.scrollTo(0, 0);
        }
    }

    /** The luck text follows the amount typed. */
    private static class AmountTextWatcher implements TextWatcher {
        private final CouponBuyActivity activity;

        AmountTextWatcher(CouponBuyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so typed input and option taps share the same luck-text path.
            activity.updateLuckDesc(s.toString());
        }
    }

    /** The user's usable coupons, told under the amounts; the loading panel goes. */
    private static class CouponListCallback implements LotteryRequestListener {
        private final CouponBuyActivity activity;

        CouponListCallback(CouponBuyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            // On a failure that has a description, the loading panel is reused to show that
            // message.
            activity.loadingView.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                activity.tipText.setText(activity.getString(R.string.coupon_buy_owned, ((CouponListResponse) response).totalCount));
            } else if (!StringUtils.isEmpty(response.getResultDesc())) {
                activity.messageText.setText(response.getResultDesc());
                activity.loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The promotion's coupon picture shows once loaded. */
    private static class CouponImageLoadCallback implements Callback {
        private final CouponBuyActivity activity;

        CouponImageLoadCallback(CouponBuyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            activity.couponImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {
            activity.couponImage.setVisibility(View.GONE);
        }
    }

    /** The promotion's coupon picture leads to the promotion. */
    private static class WapCouponClickListener implements OnClickListener {
        private final CouponBuyActivity activity;

        WapCouponClickListener(CouponBuyActivity activity, ActivityInfoResponse response) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ActionConstants.ACTION_GO_TO_ACTIVITY);
            intent.setPackage(activity.getPackageName());
            // The broadcast stays within this app's own package.
            activity.sendBroadcast(intent);
        }
    }

    /** The title bar's service button opens the coupon help. */
    private static class TitleRightClickListener implements OnClickListener {
        private final CouponBuyActivity activity;

        TitleRightClickListener(CouponBuyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.coupon_help_title));
            AppContext2.getInstance().getNavigator().openUri("http://help.example/coupon_help.html", bundle);
        }
    }
}
