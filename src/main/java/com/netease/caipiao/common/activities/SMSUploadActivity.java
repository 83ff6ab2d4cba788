/*
 * Guides the user through sending a prefilled SMS to a given number and then asking the server to
 * verify the mobile number. The step field chooses which of two panels is visible, and updateStep
 * redraws them from step and countdown. A successful verification returns RESULT_OK with the
 * mobile number and closes the screen. Result code -105 starts a five-second countdown instead:
 * the activity posts itself to handler as a Runnable, and the verify button stays disabled until
 * the count reaches zero. Only step survives recreation; countdown always restarts at zero.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import com.netease.caipiao.common.request.SendSmsCodeRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;

public class SMSUploadActivity extends BaseActivity implements OnClickListener,
		LotteryRequestListener, Runnable {

	/**
	 * 0 shows the send panel and any other value shows the verify panel; it is written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	int step = 0;
	String smsContent;
	String recipientNumber;
	String mobile;
	String couponCode;

	/**
	 * Seconds left before verify can be pressed again; it is not saved, so a recreated activity
	 * starts at 0 with verify enabled.
	 */
	int countdown = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sms_upload);
		initTitleBar();
		setTitle("验证手机");
		this.smsContent = this.getIntent().getStringExtra("content");
		this.recipientNumber = this.getIntent().getStringExtra("smsTo");
		this.mobile = this.getIntent().getStringExtra("mobile");
		this.couponCode = this.getIntent().getStringExtra("couponCode");
		tag = this.getIntent().getStringExtra("tag");

		sendPanel = this.findViewById(R.id.act_smsupload_send);
		smsContentView = (TextView) sendPanel
				.findViewById(R.id.sms_upload_content);
		smsContentView.setText("短信内容: " + smsContent);
		recipientView = (TextView) sendPanel
				.findViewById(R.id.sms_upload_recipient);
		recipientView.setText("发送到: " + recipientNumber);

		sendSmsButton = (Button) sendPanel.findViewById(R.id.sms_upload_send);
		sendSmsButton.setOnClickListener(this);

		verifyPanel = this.findViewById(R.id.act_smsupload_verify);
		verifyButton = (Button) verifyPanel.findViewById(R.id.sms_upload_verify);
		backLink = (TextView) verifyPanel.findViewById(R.id.sms_upload_back_link);
		statusText = (TextView) verifyPanel.findViewById(R.id.sms_upload_status);

		verifyButton.setOnClickListener(this);
		backLink.setOnClickListener(this);

		// The tryble_top3_legacy view is shown only on API level 11 or higher and removed from
		// layout otherwise.
		if (Build.VERSION.SDK_INT >= 11) {
			this.findViewById(R.id.tryble_top3_legacy).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.tryble_top3_legacy).setVisibility(View.GONE);
		}

		this.countdown = 0;

		// step is restored before updateStep so that a recreated activity reopens on the same
		// panel.
		if (savedInstanceState != null) {
			this.step = savedInstanceState.getInt("step");
		}

		this.updateStep();
	}

	TextView smsContentView;
	TextView recipientView;

	Button sendSmsButton;
	Button verifyButton;

	TextView backLink;

	TextView statusText;

	View sendPanel;
	View verifyPanel;

	// Step 0 shows the send panel; otherwise the verify panel with the countdown status.
	private void updateStep() {
		if (step == 0) {
			verifyPanel.setVisibility(View.GONE);
			sendPanel.setVisibility(View.VISIBLE);
		} else {
			sendPanel.setVisibility(View.GONE);
			verifyPanel.setVisibility(View.VISIBLE);

			// Zero means no wait is running, so a red message is shown and verify is enabled; a
			// positive value shows the remaining seconds in black.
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

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields assigned in onCreate.
		if (v == sendSmsButton) {
			Uri uri = Uri.parse("smsto:" + recipientNumber);
			try {
				// step moves to 1 only if sendSms returns normally; on any exception a toast
				// appears and the send panel stays.
				StringUtils.sendSms(this, uri, smsContent);
				this.step = 1;
				this.updateStep();
				// Replaces the red countdown-zero message that updateStep has just set.
				statusText.setTextColor(Color.BLACK);
				statusText.setText("如您已发送，请点击下面的按钮进行验证：");
			} catch (Exception e) {
				ToastUtil.show(this, "该设备不支持短信发送");
				return;
			}
		} else if (v == this.verifyButton) {
			// The outcome arrives in onLotteryRequestCompleted, because this activity is the
			// listener.
			final SendSmsCodeRequest request = new SendSmsCodeRequest();
			request.setShowProgress(false);
			request.setListener(this);
			request.send(this.mobile);
		} else if (v == this.backLink) {
			this.step = 0;
			this.updateStep();
		}
	}

	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		if (response.isSuccessful()) {
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("mobile", this.mobile);
			this.setResult(RESULT_OK, intent);
			this.finish();
		} else if (response.getResult() == -105) {
			this.countdown = 5;
			this.updateStep();
			// Pending ticks are removed first; otherwise two chains would each decrement
			// countdown, roughly halving the wait.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000);
		} else if (response.isNetworkError()) {
			ToastUtil.showWithIcon(this, getString(R.string.network_error), false,
					R.drawable.toast_error);
		} else {
			ToastUtil.show(this, "操作失败，请重试");
		}

	}

	Handler handler = new Handler();

	@Override
	public void run() {
		// Each tick decrements and reposts only while the value stays positive: 5 goes to 4, 3, 2,
		// 1 and then 0 with no repost. At 0, updateStep turns the message red and enables verify,
		// about five seconds after the response.
		this.countdown--;
		if (this.countdown > 0) {
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000);
		}
		updateStep();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only delegates; step is read from the bundle in onCreate instead.
		super.onRestoreInstanceState(savedInstanceState);
	}

	String tag;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only step is stored; the countdown and the intent extras are not.
		outState.putInt("step", this.step);
	}

}
