/*
 * Runs a phone-number check by SMS code for one of three callers, picked in onCreate by the tag
 * extra: a coupon sale, a plain mobile check (smsMode), or redeeming the couponCode extra. The
 * get-code button sends a request and starts a 60-tick resend countdown driven by handler posts.
 * The submit button routes to verifyCoupon, verifyMobile or submit. The coupon-redeem path is a
 * small state machine in state: submit verifies the code, the shared callback moves state from 1
 * to 2 and calls submit again to redeem the coupon, and that reply closes the screen. The other
 * two paths report through their own listener classes, which broadcast tag on success.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.netease.caipiao.common.types.SellCoupon;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.requests.SellCouponValidateRequest;
import com.netease.caipiao.common.requests.MobileValidateRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.SmsUploadResponse;
import com.netease.caipiao.common.util.Constants;
import com.netease.caipiao.common.util.StringUtil;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.CommonDialogBuilder;
import com.netease.caipiao.common.context.LotteryContext;

public class CouponValidateActivity extends BaseActivity implements OnClickListener, LotteryRequestListener {

    private TextView mobileInput;
    private TextView codeInput;
    private Button codeButton;
    private Button submitButton;

    private String mobile;
    private String code;
    /**
     * Read from the intent extras in onCreate; redeemed by submit once state reaches 2, and
     * forwarded to the SMS upload screen on result -35.
     */
    private String couponCode;

    // 0: code requested, 1: code being verified, 2: code verified
    int state;

    /**
     * Set only for the mobile-check tag; it makes the get-code button request type 2 and the
     * submit button go to verifyMobile.
     */
    private boolean smsMode;

    /**
     * Non-null only for the coupon-sale tag, taken from LotteryContext; its activity id and level
     * go into the SellCouponValidateRequest.
     */
    private SellCoupon coupon;
    /**
     * Seconds left before a code may be requested again; setting it to 0 makes the next pending
     * tick re-enable the button and stop.
     */
    private int countdown;
    /**
     * The tag extra: it chooses the mode in onCreate and is used as the broadcast action when a
     * check succeeds.
     */
    private String tag;

    /**
     * Created with the activity on the UI thread, so the countdown runnables posted to it run
     * there and may touch the button.
     */
    Handler handler = new Handler();

    /**
     * Asks the server to send a code to the typed mobile, with type 2 when voiceMode is set and 1
     * otherwise. It then sets state 0, so a failed reply resets the button, and locks the button
     * for 60 ticks.
     */
    private void requestCode(boolean voiceMode) {
        mobile = mobileInput.getText().toString();
        MobileValidateRequest request = new MobileValidateRequest();
        request.setShowProgress(false);
        request.setListener(this);
        if (voiceMode) {
            request.requestCodeByType(mobile, 2);
        } else {
            request.requestCodeByType(mobile, 1);
        }
        state = 0;
        disableCodeButton();
        countdown = 60;
        startCountdown();
    }

    /**
     * Shows a prompt with one confirm button; with finish set, pressing it also closes this
     * screen, which the verify listeners use on success.
     */
    final void showMessageDialog(final boolean finish, String message) {
        CommonDialogBuilder dialog = new CommonDialogBuilder(this);
        dialog.setTitle(R.string.prompt).setMessage(message).setPositiveButton("确定", new MessageDialogClickListener(this, finish));
        dialog.create().show();
    }

    /**
     * Rejects an empty number and any number shorter than 11 characters, each with its own toast;
     * a 10-digit entry fails, while 11 or more characters pass unchecked.
     */
    private boolean validatePhone(String mobile) {
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.show(this, R.string.enter_mobile);
            return false;
        }
        if (mobile.length() < 11) {
            ToastUtil.show(this, R.string.alert_sell_reg_mobile_wrong);
            return false;
        }
        return true;
    }

    /**
     * One tick: show the seconds left, decrement, and post again one second later. Starting from
     * 60, the button reads 60 down to 1 over about a minute, and the tick that finds 0 re-enables
     * it.
     */
    final void startCountdown() {
        if (countdown > 0) {
            codeButton.setText(countdown + "秒后重发");
            countdown--;
            this.handler.postDelayed(new CouponCountdownRunnable(this), 1000);
        } else {
            resetCodeButton();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_get_code:
            if (validatePhone(mobileInput.getText().toString())) {

                // In mobile-check mode smsMode is true, so requestCode asks for type 2. The
                // coupon-sale path asks for type 1, and the coupon-redeem path goes through
                // sendCode instead.
                if (smsMode) {
                    requestCode(smsMode);
                } else {
                    if (coupon == null) {
                        sendCode();
                    } else {
                        requestCode(smsMode);
                    }
                }
            }
            break;
        case R.id.btn_submit:
            // Each mode has its own submit route: coupon sale, mobile check, or the two-step
            // coupon redeem in submit.
            if (coupon != null) {
                verifyCoupon();
            } else {
                if (smsMode) {
                    verifyMobile();
                } else {
                    submit();
                }
            }
            break;
        }
    }

    /**
     * Called from onCreate only when the tag or couponCode picks a mode.
     */
    private void bindViews() {
        mobileInput = (TextView) findViewById(R.id.ipt_mobile);
        codeInput = (TextView) findViewById(R.id.ipt_code);
        codeButton = (Button) findViewById(R.id.btn_get_code);
        codeButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Coupon-redeem variant of requestCode that uses the plain requestCode call; it is skipped
     * once state is 2, when the code is already verified.
     */
    private void sendCode() {
        if (state != 2) {
            mobile = mobileInput.getText().toString();
            MobileValidateRequest request = new MobileValidateRequest();
            request.requestCode(mobile);
            request.setListener(this);
            request.setShowProgress(false);

            state = 0;
            disableCodeButton();
            countdown = 60;
            startCountdown();
        }
    }

    /**
     * Two-step: before verification it checks the code; once onLotteryRequestCompleted has set
     * state to 2, the second call redeems couponCode.
     */
    private void submit() {
        if (state != 2) {
            verifyCode();
        } else {
            MobileValidateRequest request = new MobileValidateRequest();
            request.submitCoupon(couponCode);
            request.setListener(this);
            request.setShowProgress(false);
        }
    }

    private void verifyCode() {
        mobile = mobileInput.getText().toString();
        code = codeInput.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.show(this, R.string.enter_mobile);
        } else if (StringUtil.isEmpty(code)) {
            ToastUtil.show(this, R.string.enter_code);
        } else {
            MobileValidateRequest request = new MobileValidateRequest();
            request.verifyCode(mobile, code);
            request.setListener(this);
            request.setShowProgress(false);
            // Marks the verify as in flight, so a successful reply advances to state 2 instead of
            // being read as a code-send reply.
            state = 1;
        }
    }

    private void resetCodeButton() {
        codeButton.setEnabled(true);
        codeButton.setText("获取验证码");
    }

    private void disableCodeButton() {
        codeButton.setEnabled(false);
    }

    /**
     * Shared callback for every request that names this activity as listener: code sends (state
     * 0), code verify (state 1) and coupon redeem (state 2).
     */
    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        if (response.isSuccessful()) {
            // The verify succeeded, so advance and redeem right away; the return means the verify
            // reply shows no toast and does not close the screen.
            if (state == 1) {
                state = 2;
                submit();
                return;
            }
        } else {
            // -35: the code has to be confirmed by sending an SMS
            if (state == 0 && response.getResult() == -35) {
                SmsUploadResponse r = (SmsUploadResponse) response;
                Intent intent = new Intent(this, CouponSMSUploadActivity.class);
                intent.putExtra("content", r.content);
                intent.putExtra("smsTo", r.smsTo);
                intent.putExtra("mobile", mobile);
                intent.putExtra("couponCode", couponCode);
                if (!TextUtils.isEmpty(tag)) {
                    intent.putExtra("tag", tag);
                }
                startActivity(intent);
                finish();
                return;
            }
            // On these results, or on any failed code send, the count is cut to 0 so the pending
            // tick stops, and the button is enabled at once.
            if (response.getResult() == -10 || response.getResult() == -12 || state == 0) {
                countdown = 0;
                resetCodeButton();
            }
        }

        if (!StringUtil.isEmpty(response.getResultDesc())) {
            ToastUtil.show(this, response.getResultDesc());
        }

        // The redeem reply ends the screen whether or not it succeeded; only success broadcasts
        // the tag to the caller within this package.
        if (state == 2) {
            if (response.isSuccessful()) {
                if (!StringUtil.isEmpty(tag)) {
                    Intent intent = new Intent();
                    intent.setAction(tag);
                    intent.setPackage(this.getPackageName());
                    sendBroadcast(intent);
                }

            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_validate);
        // The tag decides which mode, if any, gets its views bound and its button reset.
        couponCode = this.getIntent().getExtras().getString("couponCode");
        tag = this.getIntent().getExtras().getString("tag");
        countdown = 0;
        if (Constants.ACTION_SELL_COUPON.equals(tag)) {
            bindViews();
            resetCodeButton();
            coupon = LotteryContext.getInstance().getSellCoupon();
        } else if (Constants.ACTION_VERIFY_MOBILE.equals(tag)) {
            bindViews();
            resetCodeButton();
            smsMode = true;
            setTitle("验证手机号码");
        } else if (!StringUtil.isEmpty(couponCode)) {
            bindViews();
            resetCodeButton();
        }
        finishSetup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zeroing the count makes any tick still posted take the reset branch instead of posting
        // again, which ends the chain.
        countdown = 0;
    }

    /**
     * Coupon-sale check: sends activity id, coupon level, mobile and code together. Its reply goes
     * to SellCouponVerifyListener rather than the shared callback, so state is untouched.
     */
    public void verifyCoupon() {
        mobile = mobileInput.getText().toString();
        code = codeInput.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.show(this, R.string.enter_mobile);
        } else if (StringUtil.isEmpty(code)) {
            ToastUtil.show(this, R.string.enter_code);
        } else {
            SellCouponValidateRequest request = new SellCouponValidateRequest(coupon.getActivityId(), coupon.getCouponLevel(), mobile, code);
            request.send();
            request.setListener(new SellCouponVerifyListener(this));
        }
    }

    /**
     * Mobile-check mode uses the same verify call as verifyCode but replies to
     * MobileVerifyListener, so no coupon is redeemed and state stays as it is.
     */
    public void verifyMobile() {
        mobile = mobileInput.getText().toString();
        code = codeInput.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.show(this, R.string.enter_mobile);
        } else if (StringUtil.isEmpty(code)) {
            ToastUtil.show(this, R.string.enter_code);
        } else {
            MobileValidateRequest request = new MobileValidateRequest();
            request.verifyCode(mobile, code);
            request.setListener(new MobileVerifyListener(this));
            request.setShowProgress(false);
        }
    }

    private void finishSetup() {
        initTitleBar();
    }

    /** One tick of the resend countdown. */
    private static class CouponCountdownRunnable implements Runnable {
        private final CouponValidateActivity activity;

        CouponCountdownRunnable(CouponValidateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.startCountdown();
        }
    }

    /** Closes the message, and the screen too when finish is set. */
    private static class MessageDialogClickListener implements DialogInterface.OnClickListener {
        private final CouponValidateActivity activity;
        private final boolean finish;

        MessageDialogClickListener(CouponValidateActivity activity, boolean finish) {
            this.activity = activity;
            this.finish = finish;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (finish)
                activity.finish();
        }
    }

    /** The mobile checked: the caller hears it through tag, and the screen closes after the message. */
    private static class MobileVerifyListener implements LotteryRequestListener {
        private final CouponValidateActivity activity;

        MobileVerifyListener(CouponValidateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (response.isSuccessful()) {
                // The action is the tag extra; setPackage limits the broadcast to receivers in
                // this app.
                Intent intent = new Intent(activity.tag);
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
                activity.showMessageDialog(true, "手机号码验证成功");
            } else if (!StringUtil.isEmpty(response.getResultDesc())) {
                ToastUtil.show(activity, response.getResultDesc());
            }
        }
    }

    /** The buyer's mobile checked for the coupon sale; the screen closes on success. */
    private static class SellCouponVerifyListener implements LotteryRequestListener {
        private final CouponValidateActivity activity;

        SellCouponVerifyListener(CouponValidateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (response.isSuccessful()) {
                Intent intent = new Intent(activity.tag);
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
            // Falls back to a fixed success or failure text when the server gives no description;
            // the dialog closes the screen only on success.
            String message = StringUtil.isEmpty(response.getResultDesc()) ? (response.isSuccessful() ? "验证成功" : "验证失败") : response.getResultDesc();
            activity.showMessageDialog(response.isSuccessful(), message);
        }
    }
}
