/*
 * Runs a two-step SMS check. Step 0 takes the phone number, and the ID card number when
 * activityInfo asks for one, then CS50Task.requestCode sends a code. On success,
 * RequestCodeListener switches to step 1 and resets the countdown, and updateStepView starts this
 * Runnable on the handler to count the seconds until a resend is allowed. Submitting the code runs
 * CS50Task.verifyCode; on success, sendSmsCode asks for the status again, and SmsStatusListener
 * moves on to recharge. step, countdown and phone survive recreation through the saved instance
 * state.
 */
package com.netease.caipiao.common.cs50;

import android.os.Bundle;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.caipiao.common.activities.BaseActivity;
import com.netease.caipiao.common.activities.RechargeChooseActivity;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.json.ActivityInfoResponse;
import com.netease.caipiao.common.util.ToastUtil;

public class CS50SMSActivity extends BaseActivity implements OnClickListener, Runnable {

    EditText phoneInput;
    EditText idInput;
    EditText codeInput;
    /**
     * 0 is the phone step and 1 is the code step.
     */
    int step = 0;
    /**
     * Seconds left before a resend is allowed; run decrements it once per tick.
     */
    int countdown = 60;
    String phone;
    TextView hintText;
    TextView resendText;
    View phoneStepView;
    View codeStepView;
    /**
     * Created with the activity on the main thread, so the countdown ticks run there.
     */
    Handler handler = new Handler();
    /**
     * Kept so a repeat tap can cancel the earlier request before starting a new one.
     */
    CS50Task phoneTask;
    CS50Task codeTask;
    String idCard;
    /**
     * Read once, when the activity is constructed.
     */
    ActivityInfoResponse activityInfo = LotteryActivityManager.getInstance().getActivityInfo();

    final void sendSmsCode() {
        // Despite its name, this queries the user's status without a dialog; it does not send a
        // code.
        CS50Task smsTask = new CS50Task();
        smsTask.setListener(new SmsStatusListener(this));
        smsTask.setShowDialog(false);
        smsTask.queryStatus();
    }

    final void updateStepView() {
        if (step == 0) {
            phoneStepView.setVisibility(View.VISIBLE);
            codeStepView.setVisibility(View.GONE);
        } else {
            phoneStepView.setVisibility(View.GONE);
            codeStepView.setVisibility(View.VISIBLE);
            // A missing phone, for example after recreation before any request, shows an empty
            // number in the hint.
            if (phone != null) {
                hintText.setText(String.format(getResources().getString(R.string.cs50_sms_hint_format), phone));
            } else {
                hintText.setText(String.format(getResources().getString(R.string.cs50_sms_hint_format), ""));
            }

            // run decrements before showing, so a countdown of 60 first shows 59; a restored value
            // of 20 resumes at 19, and 0 or less shows the resend link at once.
            handler.post(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_verify_code) {
            String code = codeInput.getText().toString();
            // Codes shorter than 4 characters are rejected without a request.
            if (code == null || code.length() < 4) {
                ToastUtil.show(this, "验证码输入错误");
                return;
            }
            if (codeTask != null) {
                codeTask.cancel();
            }
            codeTask = new CS50Task();
            showProgress();
            codeTask.setListener(new VerifyCodeListener(this));
            codeTask.verifyCode(phone, code);
        } else if (v.getId() == R.id.button_get_code) {
            phone = phoneInput.getText().toString();
            // Phone numbers shorter than 11 characters are rejected.
            if (phone == null || phone.length() < 11) {
                ToastUtil.show(CS50SMSActivity.this, "手机号输入错误");
                return;
            }
            idCard = idInput.getText().toString();
            // When no ID is needed, null is sent; when one is, fewer than 18 characters is
            // rejected.
            if (!activityInfo.isNeedIndentifyId()) {
                idCard = null;
            } else if (idCard == null || idCard.length() < 18) {
                ToastUtil.show(CS50SMSActivity.this, "身份证输入错误");
                return;
            }
            if (phoneTask != null) {
                phoneTask.cancel();
            }
            phoneTask = new CS50Task();
            showProgress();
            phoneTask.setListener(new RequestCodeListener(this));
            phoneTask.requestCode(phone, idCard);
        } else if (v == resendText) {
            step = 0;
            updateStepView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs50_activity_sms_verify);
        initTitleBar();
        setTitle("短信验证");
        phoneStepView = findViewById(R.id.step_1);
        codeStepView = findViewById(R.id.step_2);
        phoneStepView.findViewById(R.id.button_get_code).setOnClickListener(this);
        codeStepView.findViewById(R.id.button_verify_code).setOnClickListener(this);
        phoneInput = (EditText) phoneStepView.findViewById(R.id.phone);
        idInput = (EditText) phoneStepView.findViewById(R.id.id_card);
        codeInput = (EditText) codeStepView.findViewById(R.id.code);
        TextView infoText = (TextView) findViewById(R.id.sms_info);
        String info = "手机号";
        if (activityInfo.isNeedIndentifyId()) {
            info += "和身份证";
            idInput.setVisibility(View.VISIBLE);
        } else {
            idInput.setVisibility(View.GONE);
        }
        info += "是您获得大奖领奖重要凭证。网易会严格保护您的隐私，不会用作其它任何商业用途。";
        infoText.setText(info);
        hintText = (TextView) findViewById(R.id.hint_info);
        resendText = (TextView) findViewById(R.id.resend_info);
        // Restores the step, phone and remaining seconds so the countdown resumes where it
        // stopped.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("step");
            phone = savedInstanceState.getString("tel");
            countdown = savedInstanceState.getInt("time");
        }
        updateStepView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick touches views after destroy.
        handler.removeCallbacks(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", step);
        outState.putInt("time", countdown);
        outState.putString("tel", phone);
    }

    @Override
    public void run() {
        countdown--;
        // At zero or below, the resend link becomes clickable and no further tick is scheduled.
        if (countdown <= 0) {
            resendText.setText("点击重新获取验证码");
            resendText.setTextColor(-15442735);
            resendText.setOnClickListener(this);
        } else {
            resendText.setText(countdown + "秒后重新输入");
            resendText.setTextColor(-10461088);
            resendText.setOnClickListener(null);
            // Removing first keeps a single tick chain, even when updateStepView posts again while
            // one is pending.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }
    }

    /** The code was sent to the phone: the code step opens and its resend countdown starts. */
    private static class RequestCodeListener implements LotteryRequestListener {
        private final CS50SMSActivity activity;

        RequestCodeListener(CS50SMSActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            activity.hideProgress();
            if (response.isSuccessful()) {
                activity.step = 1;
                // A successful request always restarts the wait at a full 60 seconds.
                activity.countdown = 60;
                activity.updateStepView();
            } else if (!TextUtils.isEmpty(response.getResultDesc())) {
                ToastUtil.show(activity, response.getResultDesc());
            }
        }
    }

    /** The code checked: the user's status is asked for again. */
    private static class VerifyCodeListener implements LotteryRequestListener {
        private final CS50SMSActivity activity;

        VerifyCodeListener(CS50SMSActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            activity.hideProgress();
            if (response.isSuccessful()) {
                // A checked code leads to a fresh status query rather than straight to recharge.
                activity.sendSmsCode();
            } else if (!TextUtils.isEmpty(response.getResultDesc())) {
                ToastUtil.show(activity, response.getResultDesc());
            }
        }
    }

    /** With the mobile checked, the user goes on to recharge. */
    private static class SmsStatusListener implements LotteryRequestListener {
        private final CS50SMSActivity activity;

        SmsStatusListener(CS50SMSActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            ActivityInfoResponse status = (ActivityInfoResponse) response;
            // Only a success with bind status other than 1 proceeds; a failure, or a bind status
            // still 1, shows retdesc if it has one and stays on the page.
            if (status.isSuccessful() && status.getBindStatus() != 1) {
                activity.startActivity(new Intent(activity, RechargeChooseActivity.class).putExtra("from_flag", "from_cs50"));
                activity.finish();
            } else if (!TextUtils.isEmpty(status.getRetdesc())) {
                ToastUtil.show(activity, status.getRetdesc());
            }
        }
    }
}
