/*
 * Runs a two-step epay activation form. The first submit checks the mobile number, card number and
 * matching passwords. If no token is held yet, it first sends an EpayCodeRequest, and the type-5
 * reply stores a token and re-enters submitBind, which then sends the bind info. A successful bind
 * flips the ViewFlipper to the code page and sets activated, so later submits send the
 * verification code instead; success there marks the session's epay as active and finishes. Each
 * request disables the submit button until the reply re-enables it, and a network error triggers
 * one automatic resubmit.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.requests.EpayBindRequest;
import com.netease.caipiao.common.requests.EpayCodeRequest;
import com.netease.caipiao.common.requests.LotteryRequestListener;
import com.netease.caipiao.common.responses.EpayResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;

@Deprecated
public class ActivateEpayActivity extends BaseActivity implements
        View.OnClickListener, LotteryRequestListener {

    private EditText mobileInput;
    private EditText nameInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private EditText codeInput;
    private Button submitButton;

    private String mobile;
    private String cardNumber;
    private String password;
    private String confirmPassword;
    private String verifyCode;
    /**
     * Stays null until a type-5 reply supplies it; while it is empty, submitBind asks for a code
     * before binding.
     */
    private String token = null;
    /**
     * Set once after the bind succeeds; it routes onSubmit to requestVerifyCode and picks the
     * button label in resetSubmitButton.
     */
    private boolean activated = false;
    private EpayBindRequest bindRequest = null;
    /**
     * Raised by each outgoing request and reset on success or final failure. Trace: a request
     * makes it 1, a network error resubmits because 1 < 2 and makes it 2, and a second network
     * error gives up.
     */
    private int retryCount = 0;

    /**
     * Disables the button while a request is pending so a second tap cannot send a duplicate;
     * resetSubmitButton re-enables it.
     */
    private void setSubmitText(String str) {
        submitButton.setEnabled(false);
        submitButton.setText(str);
    }

    /**
     * Also called from onLotteryRequestCompleted to resend after a network error; the step is
     * chosen from activated, not from the request that failed.
     */
    private void onSubmit() {
        if (activated)
            requestVerifyCode();
        else
            submitBind();
    }

    private void requestVerifyCode() {
        // verifyCode is set only here, so onLotteryRequestCompleted treats a non-empty value as
        // meaning the code step has been sent.
        verifyCode = codeInput.getText().toString();
        if (StringUtils.isEmpty(verifyCode)) {
            ToastUtil.show(ActivateEpayActivity.this,
                    getString(R.string.epay_verify_code_empty_warning));
            return;
        }
        bindRequest = new EpayBindRequest();
        bindRequest.setShowProgress(false);
        bindRequest.submitVerifyCode(password, mobile, verifyCode, token);
        bindRequest.setListener(this);
        setSubmitText(getString(R.string.do_epay_bind_request));
        retryCount++;
    }

    private void requestEpayCode() {
        EpayCodeRequest epayRequest = new EpayCodeRequest();
        epayRequest.setListener(this);
        epayRequest.setShowProgress(false);
        epayRequest.requestCode(cardNumber);
        setSubmitText(getString(R.string.request_epay_code));
        retryCount++;
    }

    private void submitBind() {
        mobile = mobileInput.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtil.show(ActivateEpayActivity.this,
                    getString(R.string.epay_mobile_empty_warning));
            return;
        }
        cardNumber = nameInput.getText().toString();
        if (StringUtils.isEmpty(cardNumber)) {
            ToastUtil.show(ActivateEpayActivity.this,
                    getString(R.string.hint_card_info_notice));
            return;
        }
        password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtil.show(ActivateEpayActivity.this,
                    getString(R.string.epay_password_empty_warning));
            return;
        }
        confirmPassword = confirmInput.getText().toString();
        if (!password.equals(confirmPassword)) {
            ToastUtil.show(ActivateEpayActivity.this,
                    getString(R.string.epay_password_not_equal_warning));
            return;
        }
        // Without a token the code request goes first; its reply stores the token and calls this
        // method again, which re-reads and re-checks all inputs.
        if (StringUtils.isEmpty(token)) {
            requestEpayCode();
            return;
        }
        bindRequest = new EpayBindRequest();
        bindRequest.setShowProgress(false);
        bindRequest.submitBindInfo(password, confirmPassword, mobile, token);
        bindRequest.setListener(this);
        setSubmitText(getString(R.string.do_epay_bind_request));
        retryCount++;
    }

    private void resetSubmitButton() {
        submitButton.setEnabled(true);
        if (activated) {
            submitButton.setText(R.string.epay_activate);
        } else {
            submitButton.setText(R.string.submit_activate);
        }
    }

    public void initViews() {
        mobileInput = (EditText) findViewById(R.id.mobile);
        UserInfo userInfo = AppContext2.getInstance().getSession()
                .getUserInfo();
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getMobile())) {
            mobile = userInfo.getMobile();
            mobileInput.setText(mobile);
        }
        nameInput = (EditText) findViewById(R.id.person_name);
        passwordInput = (EditText) findViewById(R.id.password);
        confirmInput = (EditText) findViewById(R.id.password_confirm);
        codeInput = (EditText) findViewById(R.id.code);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        submitButton.setText(R.string.submit_activate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            onSubmit();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_epay);
        initViews();
        initTitleBar();
    }

    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        if (response.isSuccessful()) {
            retryCount = 0;
            // response type 5 answers the epay code request
            if (response.getResponseType() == 5) {
                // The stored token lets the second submitBind pass its token check and send the
                // bind info.
                token = ((EpayResponse) response).getToken();
                submitBind();
            } else {
                resetSubmitButton();
                // An empty verifyCode means this success answered the bind info, so the user is
                // moved to the code page and told to enter the code.
                if (StringUtils.isEmpty(verifyCode)) {
                    ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
                    // The guard keeps the flipper from advancing past the code page if this branch
                    // runs again.
                    if (!activated) {
                        activated = true;
                        flipper.showNext();
                        submitButton.setText(R.string.epay_activate);
                    }
                    ToastUtil.show(ActivateEpayActivity.this,
                            getString(R.string.epay_verify_code_warning));
                } else {
                    ToastUtil.show(ActivateEpayActivity.this,
                            getString(R.string.epay_activate_success));
                    // Records the activation in the session before the screen closes.
                    AppContext2.getInstance().getSession().setEpayActive(true);
                    finish();
                }
            }
        } else {
            // Only network errors are retried, and only while retryCount is below 2; any other
            // failure shows the server's resultDesc, or a generic message when that is empty.
            if (response.isNetworkError() && retryCount < 2) {
                onSubmit();
            } else {
                retryCount = 0;
                resetSubmitButton();
                if (StringUtils.isEmpty(response.getResultDesc())) {
                    ToastUtil
                            .show(ActivateEpayActivity.this,
                                    getString(R.string.request_failed));
                } else {
                    ToastUtil.show(ActivateEpayActivity.this,
                            response.getResultDesc());
                }
            }
        }
    }
}
