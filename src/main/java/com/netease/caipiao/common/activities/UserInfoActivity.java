/*
 * Lets the signed-in user fill in and submit a name, an ID number and a mobile number, and
 * requires an SMS code while the mobile number is not yet known. Fields already known from the
 * session are shown read-only. submitUserInfo sends only the still-editable fields through
 * UserInfoSubmitTask, and the answer comes back to onLotteryRequestCompleted. A success saves the
 * session, queries the server again through PayIdentifyTask, broadcasts the change and closes the
 * screen. The send-code button runs a 60-second countdown through the shared countdown field and a
 * Handler, and both back paths ask before leaving while any field is empty.
 */
package com.netease.caipiao.common.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.l.LotteryRequestListener;
import com.netease.caipiao.common.l.MobileBindTask;
import com.netease.caipiao.common.l.PayIdentifyTask;
import com.netease.caipiao.common.l.UserInfoSubmitTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.SmsUploadResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.LoadingManager;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CustomAlertDialog;

public class UserInfoActivity extends BaseActivity implements
		OnClickListener, LotteryRequestListener {
	/**
	 * Runs the countdown ticks on the main thread; each tick posts the next one a second later.
	 */
	private Handler handler = new Handler();
	/**
	 * The session's copy of the user's details; UserInfoQueryCallback replaces it with the
	 * server's answer, and a successful submit fills it from the fields.
	 */
	UserInfo userInfo;
	/**
	 * Seconds left before another code may be requested; MobileBindCallback sets it to 0 on a
	 * refusal, so the next tick resets the button.
	 */
	int countdown;

	private LinearLayout expandHeader;
	private LinearLayout detailLayout;
	private ImageView arrowView;
	private TextView unbindView;
	private TextView nameView;
	private TextView mobileView;
	private TextView idView;

	/**
	 * Read once in initViews; it only chooses which loading message submitUserInfo shows.
	 */
	private boolean hasInfo;
	/**
	 * Whether the collapsible detail section is open; the expand header toggles it.
	 */
	private boolean expanded;

	private View mobileRow;
	private View captchaRow;

	private EditText captchaInput;
	private Button sendCodeButton;


	private void initViews() {
		nameView = (TextView) findViewById(R.id.name_input);
		mobileView = (TextView) findViewById(R.id.phone_input);
		idView = (TextView) findViewById(R.id.id_input);
		hasInfo = AppContext2.getInstance().getSession().isHavingInfo();

		// The mobile and captcha rows must be looked up before showUserInfo runs, because it sets
		// their visibility.
		mobileRow = findViewById(R.id.phone_layout);
		captchaRow = findViewById(R.id.verify_code_layout);
		captchaInput = (EditText) findViewById(R.id.verify_code_input);
		sendCodeButton = (Button) findViewById(R.id.send_btn);
		sendCodeButton.setOnClickListener(this);

		setTitle(R.string.account_userinfo);
		userInfo = AppContext2.getInstance().getSession().getUserInfo();
		// showUserInfo also assigns unbindView, so this call has to come before unbindView gets
		// its click listener.
		showUserInfo(userInfo);
		unbindView.setOnClickListener(this);

		findViewById(R.id.submit_btn).setOnClickListener(this);
		
		expandHeader = (LinearLayout) findViewById(R.id.expand_header);
		detailLayout = (LinearLayout) findViewById(R.id.complete_layout);
		arrowView = (ImageView) findViewById(R.id.layout_arrow_img);

		expandHeader.setOnClickListener(this);

		expanded = false;
	}
	/**
	 * Fills the three fields from info and locks each non-empty one; submitUserInfo treats a
	 * locked field as already known and sends null for it. The details count as complete only when
	 * all three are present: then the submit button hides and the unbind text shows, otherwise the
	 * submit button and the cup icon show. With no info at all, every field stays editable and the
	 * mobile and captcha rows are shown.
	 */
	private void showUserInfo(UserInfo info) {
		boolean complete = true;
		if (info != null) {
			nameView.setText(info.getName());
			if (!StringUtils.isEmpty(info.getName())) {
				nameView.setEnabled(false);
			} else {
				complete = false;
			}
			mobileView.setText(info.getMobile());
			if (!StringUtils.isEmpty(info.getMobile())) {
				mobileView.setEnabled(false);
				// A known mobile number needs no verification, so both its row and the code row
				// are hidden.
				mobileRow.setVisibility(View.GONE);
				captchaRow.setVisibility(View.GONE);
			} else {
				mobileRow.setVisibility(View.VISIBLE);
				captchaRow.setVisibility(View.VISIBLE);
				complete = false;
			}
			idView.setText(info.getId());
			if (!StringUtils.isEmpty(info.getId())) {
				idView.setEnabled(false);
			} else {
				complete = false;
			}
		} else {
			complete = false;
			mobileRow.setVisibility(View.VISIBLE);
			captchaRow.setVisibility(View.VISIBLE);
		}

		TextView title = (TextView) findViewById(R.id.name_complete_alert);
		unbindView = (TextView) findViewById(R.id.unbind);
		Button button = (Button) findViewById(R.id.submit_btn);
		if (complete) {
			button.setVisibility(View.GONE);
			title.setText(getString(R.string.userinfo_complete_alert));
			title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			unbindView.setVisibility(View.VISIBLE);
			unbindView.setText(getString(R.string.hint_unbinding));
		} else {
			unbindView.setVisibility(View.GONE);
			title.setText(getString(R.string.userinfo_uncomplete_alert));
			title.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.cup), null, null, null);
			button.setVisibility(View.VISIBLE);
			
			nameView.setFocusableInTouchMode(true);
			nameView.setFocusable(true);
		}
		
		// An alias of exactly 11 digits from the session pre-fills the mobile field, but only
		// while that field is still editable, so a number from the server is never replaced; an
		// alias with a leading plus sign fails the digit check and is ignored.
		String aliasPhone = AppContext2.getInstance().getSession().getAlias();
		if (mobileView.isEnabled() && aliasPhone != null && aliasPhone.length() == 11 && TextUtils.isDigitsOnly(aliasPhone)) {
			mobileView.setText(aliasPhone);
		}
	}

	/**
	 * Starts the countdown and greys out the button before the request goes out, so the button
	 * cannot be pressed twice; nothing happens when checkMobile rejects the number.
	 */
	private void requestVerifyCode(String mobile) {

		if (checkMobile(mobile)) {
			countdown = 60;
			startCountdown();
			disableSendButton();
			MobileBindTask task = new MobileBindTask();
			task.setShowProgress(false);
			task.setListener(new MobileBindCallback(this, mobile));
			task.execute(mobile, "mobileBind");
			
		}
	}

	/**
	 * Checks the fields in the order name, ID, mobile, and the first empty one stops the submit
	 * with its own toast. Locked fields are then replaced by null, so only values the user typed
	 * are sent. The code is required only while its row is visible and is sent as an empty string
	 * otherwise.
	 */
	private void submitUserInfo() {
		
		String name = nameView.getText().toString();
		String id = idView.getText().toString();
		String mobile = mobileView.getText().toString();
		Editable code = captchaInput.getText();

		if (StringUtils.isEmpty(name)) {
			ToastUtil.show(this, getString(R.string.error_name_input_null));
			return;
		}
		if (nameView.isEnabled()) {
		} else {
			name = null;
		}
		if (StringUtils.isEmpty(id)) {
			ToastUtil.show(this, getString(R.string.error_id_input_null));
			return;
		}
		if (idView.isEnabled()) {
		} else {
			id = null;
		}

		if (StringUtils.isEmpty(mobile)) {
			ToastUtil.show(this, getString(R.string.error_mobile_null));
			return;
		}
		if (mobileView.isEnabled()) {
		} else {
			mobile = null;
		}
		String verifyCode = null;
		if (captchaRow.getVisibility() == View.VISIBLE) {
			verifyCode = code.toString();
			if (TextUtils.isEmpty(verifyCode)) {
				ToastUtil.show(
						UserInfoActivity.this,
						getString(R.string.error_captcha_code_null));
				return;
			}
		} else {
			verifyCode = "";
		}
		TextView questionAnswer = (TextView) findViewById(R.id.answer_input);
		UserInfoSubmitTask task = new UserInfoSubmitTask();
		task.setListener(this);
		task.setShowProgress(false);
		// The third and last arguments are passed as null and an empty string; the answer arrives
		// in this activity's onLotteryRequestCompleted.
		task.execute(name, mobile, null, id, questionAnswer.getText().toString(),
				verifyCode, "");
		if (hasInfo)
			LoadingManager.getInstance().show(this, getString(R.string.info_updating_user_info), false);
		else
			LoadingManager.getInstance().show(this, getString(R.string.info_user_info_submitting), false);
	}

	/**
	 * Checks only that the number is present and exactly 11 characters long; it does not check for
	 * digits.
	 */
	private boolean checkMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.show(UserInfoActivity.this, R.string.error_numbercode_null);
			return false;
		} else if (mobile.length() != 11) {
			ToastUtil.show(UserInfoActivity.this,
					R.string.error_numbercode_lengtherror);
			return false;
		} else
			return true;
	}

	/**
	 * Each call shows the current value, decrements it and schedules itself again. Starting from
	 * 60, the label runs from 60 down to 1 over sixty seconds, and the call that finds 0 restores
	 * the button.
	 */
	final void startCountdown() {
		if (countdown > 0) {
			sendCodeButton.setText(countdown + "秒后重发");
			countdown--;
			handler.postDelayed(new CountdownRunnable(this), 1000);
			
		} else {
			resetSendButton();
		}
	}

	/**
	 * Returns the button to its enabled red look; startCountdown reaches this once countdown is 0.
	 */
	final void resetSendButton() {
		sendCodeButton.setEnabled(true);
		sendCodeButton.setText("获取验证码");
		sendCodeButton.setTextColor(0xffd91d37);
		sendCodeButton.setBackgroundResource(R.drawable.caption_btn3_selector);
	}

	private void disableSendButton() {
		sendCodeButton.setEnabled(false);
		sendCodeButton.setTextColor(0xffaaaaaa);
		sendCodeButton.setBackgroundResource(R.drawable.caption_btn3);
	}

	/**
	 * The dialog has a single button, and that button only dismisses it.
	 */
	private void showUnbindDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		CustomAlertDialog dialog = builder.setMessage(R.string.userinfo_unbind_alert)
				.setIcon((Drawable) null).setTitle(R.string.userinfo_unbind_title)
				.setLeftButton(R.string.btn_identify, new UnbindDialogListener(this)).create();
		dialog.setMessageColor(getResources().getColor(R.color.text_red));
		dialog.show();
	}

	/**
	 * The answer goes to UserInfoQueryCallback, which replaces the session's details with the
	 * server's.
	 */
	private void requestUserInfo() {
		PayIdentifyTask task = new PayIdentifyTask();
		task.setShowProgress(false);
		task.setListener(new UserInfoQueryCallback(this));
		task.execute();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	
		// While any field is empty, the back key is consumed on both press and release, but the
		// dialog opens only on the press, so one key press shows one dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& buildMissingFields() != null) {
			if (event.getAction() == KeyEvent.ACTION_DOWN){
				showDiscardDialog(buildMissingFields());
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Lists the label of each empty field, each followed by a space, for the discard prompt; with
	 * the name and mobile empty, the result is the name label and the mobile label, each with its
	 * trailing space. Returns null when all three are filled, and callers use null to mean nothing
	 * is missing.
	 */
	final String buildMissingFields() {
		String ret = "";
		if (TextUtils.isEmpty(nameView.getText())) {
			ret += "真实姓名 ";
		}
		if (TextUtils.isEmpty(idView.getText())) {
			ret += "身份证号 ";
		}
		if (TextUtils.isEmpty(mobileView.getText())) {
			ret += "手机号 ";
		}
		return ret.length() != 0 ? ret : null;
	}

	/**
	 * The prompt text is followed by the missing labels and a question mark; confirming finishes
	 * the activity, and cancelling only closes the dialog.
	 */
	final void showDiscardDialog(String missingFields) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon((Drawable) null).setMessage(getString(R.string.userinfo_unbind_prompt) + missingFields + "?")
				.setRightButton(R.string.btn_ok, new DiscardConfirmListener(this))
				.setLeftButton(R.string.btn_cancel, null).create().show();
	}

	@Override
	public void initTitleBar() {

		getLeftButton().setVisibility(View.VISIBLE);
		getLeftIcon().setVisibility(View.VISIBLE);
		getLeftButton().setOnClickListener(new LeftButtonClickListener(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1111 is the request code MobileBindCallback uses for the SMS upload screen; a successful
		// return leads to fetching the details again.
		if (resultCode == RESULT_OK && requestCode == 1111) {
			requestUserInfo();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks are routed by view id; this case toggles the detail section and its arrow.
		case R.id.expand_header:
			if (!expanded) {
				expanded = true;
				arrowView.setBackgroundResource(R.drawable.up_arrow);
				detailLayout.setVisibility(View.VISIBLE);
			} else {
				expanded = false;
				arrowView.setBackgroundResource(R.drawable.down_arrow);
				detailLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.submit_btn:
			submitUserInfo();
			break;
		case R.id.unbind:
			showUnbindDialog();
			break;
		case R.id.send_btn:
			// Uses the number currently typed in the mobile field.
			requestVerifyCode(mobileView.getText().toString());
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up its views.
		setContentView(R.layout.userinfo_activity);
		initViews();
		initTitleBar();
	}
	
	@Override
	public void onLotteryRequestCompleted(LotteryResponse response) {
		// On success the typed values are copied into userInfo, which is created if the session
		// had none. The session is then marked as having info, saved and refreshed from the
		// server, and the broadcast is limited to this app's package. On failure the server's
		// message is shown, or a generic one when it is empty.
		if (response.isSuccessful()) {
			UserSession session = AppContext2.getInstance().getSession();
			if (userInfo == null)
				userInfo = new UserInfo();
			ToastUtil.show(this, response.getResultDesc());
			userInfo.setId(idView.getText().toString());
			userInfo.setMobile(mobileView.getText().toString());
			userInfo.setName(nameView.getText().toString());
			session.setHavingInfo(true);
			session.setUserInfo(userInfo);
			((Lottery) getApplication()).saveSession();

			requestUserInfo();

			// 发送广播
			Intent i = new Intent();
			i.setAction(ActionConstants.ACTION_USER_INFO);
			i.putExtra("isGetUserInfo", true);
			i.setPackage(getPackageName());
			sendBroadcast(i);
			finish();
		} else {
			if (StringUtils.isEmpty(response.getResultDesc()))
				ToastUtil.show(this, getString(R.string.user_info_update_failed));
			else 
				ToastUtil.show(this, response.getResultDesc());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume; the right button opens the safety note.
		getRightButton().setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				getResources().getDrawable(
						R.drawable.custom_app_btn_safe_selector),
				null);

		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setOnClickListener(new RightButtonClickListener(this));
	}

	/** The verification code's request: a refusal ends the countdown so the code can be asked again. */
	private static class MobileBindCallback implements LotteryRequestListener {
		private final UserInfoActivity activity;
		private final String mobile;

		MobileBindCallback(UserInfoActivity activity, String mobile) {
			this.activity = activity;
			this.mobile = mobile;
		}

		public void onLotteryRequestCompleted(LotteryResponse response) {
			if (response.isSuccessful()) {
				ToastUtil.show(activity, "验证码已发送至" + mobile);
				return;
			}
			activity.countdown = 0;
			// -35: the mobile is verified by an SMS the user sends; onActivityResult reads the outcome
			if (response.getResult() == -35) {
				// The -35 response carries the SMS text and its destination, which the upload
				// screen receives along with the number.
				SmsUploadResponse upload = (SmsUploadResponse) response;
				Intent intent = new Intent(activity, SMSUploadActivity.class);
				intent.putExtra("content", upload.content);
				intent.putExtra("smsTo", upload.smsTo);
				intent.putExtra("mobile", mobile);
				// onActivityResult matches this request code.
				activity.startActivityForResult(intent, 1111);
			} else {
				ToastUtil.show(activity, StringUtils.isEmpty(response.getResultDesc()) ? "验证码发送失败" : response.getResultDesc());
			}
		}
	}

	/** The server's identity details replace the session's and are shown. */
	private static class UserInfoQueryCallback implements LotteryRequestListener {
		private final UserInfoActivity activity;

		UserInfoQueryCallback(UserInfoActivity activity) {
			this.activity = activity;
		}

		public void onLotteryRequestCompleted(LotteryResponse response) {
			if (!response.isSuccessful()) {
				return;
			}
			UserSession session = AppContext2.getInstance().getSession();
			// A null user info is stored as it is, and the session is then marked as lacking info.
			activity.userInfo = ((UserInfoResponse) response).getUserInfo();
			session.setUserInfo(activity.userInfo);
			// The session counts as having info only when a user info came back and reports itself
			// complete.
			session.setHavingInfo(activity.userInfo != null && activity.userInfo.isUserInfoComplete());
			((Lottery) activity.getApplication()).saveSession();
			// After a successful submit the activity has already finished, so only the session is
			// updated.
			if (!activity.isFinishing()) {
				activity.showUserInfo(activity.userInfo);
			}
		}
	}

	/** Closes the unbinding notice. */
	private static class UnbindDialogListener implements DialogInterface.OnClickListener {
		private final UserInfoActivity activity;

		UnbindDialogListener(UserInfoActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Leaves the page with the details still missing. */
	private static class DiscardConfirmListener implements DialogInterface.OnClickListener {
		private final UserInfoActivity activity;

		DiscardConfirmListener(UserInfoActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** The title bar's back button: asks first while details are missing, as the back key does. */
	private static class LeftButtonClickListener implements OnClickListener {
		private final UserInfoActivity activity;

		LeftButtonClickListener(UserInfoActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			String missing = activity.buildMissingFields();
			if (missing != null) {
				activity.showDiscardDialog(missing);
			} else {
				activity.finish();
			}
		}
	}

	/** The safety sign in the title bar tells how the details are kept. */
	private static class RightButtonClickListener implements OnClickListener {
		private final UserInfoActivity activity;

		RightButtonClickListener(UserInfoActivity activity) {
			this.activity = activity;
		}

		/**
		 * Shows a dialog with one OK button that only closes it.
		 */
		public void onClick(View v) {
			new AlertDialogBuilder(activity).setTitle(R.string.userinfo_safe_title)
					.setMessage(R.string.userinfo_safe_message).setRightButton(R.string.btn_ok, null).create().show();
		}
	}

	/** One second of the code's countdown. */
	private static class CountdownRunnable implements Runnable {
		private final UserInfoActivity activity;

		CountdownRunnable(UserInfoActivity activity) {
			this.activity = activity;
		}

		/**
		 * Runs on the Handler's thread one second after being posted; startCountdown posts the
		 * next tick.
		 */
		public void run() {
			activity.startCountdown();
		}
	}
}
