/*
 * Guides the user through proving a mobile number by SMS before a coupon code is exchanged. Step 0
 * shows the message text and the recipient, and sending through the system SMS app moves to step
 * 1. At step 1, verify asks the server whether the message arrived. Result 0 finishes the screen
 * and, 200 ms later, sends the coupon-code request, whose success broadcasts the caller's tag
 * action. Result 19 starts a five-second countdown that run drives through the shared handler, and
 * verify stays disabled until it ends.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.SmsCodeRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;

public class CouponSMSUploadActivity extends BaseActivity implements OnClickListener, LotteryRequestListener, Runnable {

    TextView smsContentText;
    TextView recipientText;
    TextView backView;
    TextView statusText;

    Button sendSmsButton;
    Button verifyButton;

    View sendLayout;
    View verifyLayout;

    /**
     * 0 shows the send block; any other value shows the verify block. It is saved across
     * recreation.
     */
    int step = 0;

    String content;
    String smsTo;
    String mobile;
    String couponCode;

    /**
     * Seconds left before verify is enabled again; 0 means there is no wait.
     */
    int countdown = 0;
    Handler handler = new Handler();
    /**
     * Non-null while a verify request is in flight, so extra taps send nothing. It is cleared when
     * any response arrives.
     */
    SmsCodeRequest smsRequest = null;

    String tag;

    private void updateViews() {
        if (step == 0) {
            verifyLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.VISIBLE);
            // At 0 the red not-arrived text shows and verify is enabled. Otherwise the black wait
            // text shows with the seconds left.
            if (countdown == 0) {
                statusText.setText("您的短信还未到达，请确认是否正确发送。");
                statusText.setTextColor(Color.RED);
            } else {
                statusText.setText("您的短信还未到达，请稍等片刻... " + countdown);
                statusText.setTextColor(Color.BLACK);
            }
            verifyButton.setEnabled(countdown == 0);
        }
    }

    /**
     * 使用优惠码发起请求。
     */
    final void requestSmsCode() {
        SmsCodeRequest smsCodeRequest = new SmsCodeRequest();
        smsCodeRequest.setCouponCode(couponCode);
        smsCodeRequest.setListener(new SmsVerifyCallback(this));
        smsCodeRequest.send(false);
    }

    /***
     * 发送结果并退出。
     */
    final void sendResultAndFinish() {
        // When the intent carried no tag, nothing is broadcast, but the screen closes either way.
        if (!StringUtils.isEmpty(tag)) {
            Intent intent = new Intent();
            intent.setAction(tag);
            intent.setPackage(this.getPackageName());
            this.sendBroadcast(intent);
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v == sendSmsButton) {
            Uri uri = Uri.parse("smsto:" + smsTo);
            try {
                StringUtils.sendSms(this, uri, content);
                step = 1;
                // updateViews sets the red not-arrived text because countdown is 0. The prompt
                // below must come after it to replace that text.
                updateViews();
                statusText.setTextColor(Color.BLACK);
                statusText.setText("如您已发送，请点击下面的按钮进行验证：");
            } catch (Exception e) {
                // Any failure to send keeps step 0 and only shows a toast.
                ToastUtil.show(this, "该设备不支持短信发送");
            }
        } else if (v == verifyButton) {
            // 点击了验证按钮
            if (smsRequest == null) {
                smsRequest = new SmsCodeRequest();
                smsRequest.setListener(this);
                smsRequest.verifyMobile(mobile);
            }
        } else if (v == backView) {
            // 点击了“返回”按钮
            step = 0;
            updateViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_sms_upload_layout);
        initTitleBar();
        setTitle("验证手机");

        content = getIntent().getStringExtra("content");
        smsTo = getIntent().getStringExtra("smsTo");
        mobile = getIntent().getStringExtra("mobile");
        couponCode = getIntent().getStringExtra("couponCode");
        tag = getIntent().getStringExtra("tag");

        sendLayout = findViewById(R.id.send_sms_layout);
        smsContentText = (TextView) sendLayout.findViewById(R.id.coupon_sms_content);
        smsContentText.setText("短信内容:" + content);
        recipientText = (TextView) sendLayout.findViewById(R.id.coupon_sms_recipient);
        recipientText.setText("发送到：" + smsTo);
        sendSmsButton = (Button) sendLayout.findViewById(R.id.button_send_coupon_sms);
        sendSmsButton.setOnClickListener(this);

        verifyLayout = findViewById(R.id.verify_sms_layout);
        verifyButton = (Button) verifyLayout.findViewById(R.id.button_verify_coupon_code);
        backView = (TextView) verifyLayout.findViewById(R.id.coupon_sms_back_view);
        statusText = (TextView) verifyLayout.findViewById(R.id.coupon_sms_verify_tips);

        verifyButton.setOnClickListener(this);
        backView.setOnClickListener(this);

        countdown = 0;

        if (savedInstanceState != null) {
            // Only step is restored. countdown starts at 0, so a restored step 1 shows verify
            // enabled.
            this.step = savedInstanceState.getInt("step");
        }
        updateViews();
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        smsRequest = null;
        if (response.getResult() == 0) {
            // 验证成功
            finish();
            // The exchange is posted through the handler 200 ms after finish is called.
            handler.postDelayed(new SmsSuccessRunnable(this), 200l);
        } else if (response.getResult() == 19) {
            countdown = 5;
            updateViews();
            // Removing pending ticks first means a second 19 restarts the countdown instead of
            // running two tick chains.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000l);
        } else if (!TextUtils.isEmpty(response.getResultDesc())) {
            ToastUtil.show(this, response.getResultDesc());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", step);
    }

    @Override
    public void run() {
        // Example: starting from 5, the ticks show 4, 3, 2 and 1 a second apart. The fifth tick
        // sets 0, posts nothing more, enables verify and brings back the red text.
        countdown--;
        if (countdown > 0) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000l);
        }
        updateViews();
    }


    /** After the mobile is verified the coupon code is exchanged. */
    private static class SmsSuccessRunnable implements Runnable {
        private final CouponSMSUploadActivity activity;

        SmsSuccessRunnable(CouponSMSUploadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.requestSmsCode();
        }
    }

    /** The code exchanged: the caller hears it through tag. */
    private static class SmsVerifyCallback implements LotteryRequestListener {
        private final CouponSMSUploadActivity activity;

        SmsVerifyCallback(CouponSMSUploadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            if (response.isSuccessful()) {
                // Only this second request broadcasts the tag; a failure leaves the screen open
                // and shows the server's description.
                activity.sendResultAndFinish();
            } else if (!TextUtils.isEmpty(response.getResultDesc())) {
                ToastUtil.show(activity, response.getResultDesc());
            }
        }
    }
}
