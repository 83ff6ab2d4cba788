/*
 * Runs a lock-pattern screen as a state machine keyed by strings. The intent's "flag" extra picks
 * the starting state: setup, modify, close or check. Each drawn pattern is encoded by
 * toPatternString and handled in onPatternDetected, which compares it with the gesture held by
 * GestureManager and moves the state on. After each pattern, playFeedbackAnimation either shakes
 * the message and shows the view as wrong for one second, or plays a success animation whose end
 * listener calls refreshUi. refreshUi derives the title, logo, forgot button and message from
 * state alone, and repeated failures count trialTimes down to a dialog that clears the account and
 * offers login.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lede.ldlockpattern.Cell;
import com.lede.ldlockpattern.DisplayMode;
import com.lede.ldlockpattern.LockPatternView;
import com.lede.ldlockpattern.OnPatternListener;
import com.netease.caipiao.R;
import com.netease.caipiao.common.analytics.EventTracker;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.services.GestureManager;
import com.netease.caipiao.common.util.AppConstants;
import com.netease.caipiao.common.util.StringUtil;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.CustomDialogBuilder;
import com.netease.caipiao.login.LoginAccountUtil;
import com.netease.urs.session.UrsSession;

import java.util.List;

public class GestureActivity extends BaseActivity implements OnClickListener, OnPatternListener {
	Animation fadeAnimation;
	LockPatternView lockPatternView;
	TextView messageText;
	
	private TextView forgotButton;
	private Handler handler;
	private Animation shakeAnimation;
	private Animation successAnimation;

	/**
	 * Set by openLogin; onResume then calls finishToHome, so this screen closes once the user
	 * returns from the login screen.
	 */
	private Boolean loginRequested;

	/**
	 * Current state name, null until onCreate reads the "flag" extra; every UI helper and
	 * onPatternDetected branch on it, and a value none of them knows passes through with no
	 * transition.
	 */
	private String state;
	/**
	 * State saved by switchToCheckState and put back by restoreLastState after a successful check;
	 * while it is empty, a successful check finishes the activity instead.
	 */
	private String stateLast;
	/**
	 * First pattern drawn during setup, held until a matching second draw confirms it and it is
	 * saved.
	 */
	private String gesture;
	private String gestureLast;
	/**
	 * Attached only to successAnimation, so the UI is rebuilt when that animation ends and the new
	 * message then fades in.
	 */
	AnimationListener animListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			refreshUi();
			messageText.startAnimation(fadeAnimation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	};
	
	/**
	 * Retries shown in the error message: set to 4 on the first wrong pattern and lowered by one
	 * on each further wrong one, so the fifth wrong pattern in a row opens the reset dialog.
	 */
	private int trialTimes = 0;

	/**
	 * True while the wrong-pattern display is up; onPatternStart clears it when the delayed reset
	 * runs or a new draw begins.
	 */
	Boolean errorPending;

	// 每个点按 行*3+列 编码为 '1'~'9' 的字符
	private String toPatternString(List<Cell> pattern) {
		// A null pattern encodes as an empty string, which fails the setup length check.
		if (pattern == null) {
			return "";
		}
		int length = pattern.size();
		byte[] bytesCells = new byte[length];
		for (int i = 0; i < length; i++) {
			Cell cell = pattern.get(i);
			// Assumes a 3x3 grid with rows and columns 0 to 2; for example row 1, column 2 gives
			// 3+2 = 5 past '1', that is '6', so a path of four cells becomes a four-character
			// string.
			bytesCells[i] = (byte) ((cell.getRow() * 3) + cell.getColumn() + '1');
		}
		return new String(bytesCells);
	}
	
	/**
	 * Used after a login request: if the URS session lacks a username or password, the user goes
	 * to the hall screen of MainActivity; the activity finishes in both cases.
	 */
	private void finishToHome(){
		String username = UrsSession.getInstance().getUsername();
		String password = UrsSession.getInstance().getPassword();
		if(StringUtil.isEmpty(username) || StringUtil.isEmpty(password)){
			//如果已注销，回到大厅
			Intent intent = new Intent(this, MainActivity.class);
			intent.setData(Uri.parse("ntescaipiao://hall"));
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Rebuilds every part of the screen that depends on state; called on resume, during error
	 * feedback and when the success animation ends.
	 */
	final void refreshUi() {
		setupTitleBar();
		updateCheckView();
		updateTitle();
		updateMessage();
	}
	
	private void updateCheckView(){
		// The middle logo is hidden while an existing gesture is being verified and shown in the
		// setup, modify and close states.
		if ("flag_check".equals(state) || "flag_check_failed".equals(state)) {
    		findViewById(R.id.middle_logo).setVisibility(View.INVISIBLE);
    	} else {
    		findViewById(R.id.middle_logo).setVisibility(View.VISIBLE);
    	}
	}
	
	private void updateTitle(){
		// Setup states get the setup title and hide the forgot button; every other state shows the
		// check title and the button.
		if ("flag_setup".equals(state) || "flag_setup_check".equals(state) || "flag_setup_check_failed".equals(state)
			|| "flag_num_too_short".equals(state)) {
			setTitle(getResources().getText(R.string.gesture_password_setup));
			forgotButton.setVisibility(View.INVISIBLE);
		} else {
			setTitle(getResources().getText(R.string.gesture_check));
			forgotButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateMessage(){
		if ("flag_setup".equals(state)) {
			messageText.setText(getResources().getText(R.string.gesture_setup));
		} else if ("flag_num_too_short".equals(state)) {
			messageText.setText(getResources().getText(R.string.gesture_num_too_short));
		} else if ("flag_modify".equals(state)) {
			messageText.setText(getResources().getText(R.string.gesture_modify));
		} else if ("flag_check".equals(state)) {
			messageText.setText(getResources().getText(R.string.gesture_check_message));
		} else if ("flag_close".equals(state)) {
			messageText.setText(getResources().getText(R.string.gesture_setup));
		} else if ("flag_check_failed".equals(state)
				|| "flag_modify_failed".equals(state) 
				|| "flag_close_failed".equals(state)) {
			// The three failed-verify states share one message, with trialTimes passed to
			// String.format, for example 4 after the first wrong pattern.
			messageText.setText(String.format(getResources().getText(R.string.gesture_confirm_error).toString(), trialTimes));
		} else if ("flag_setup_check".equals(state)) {
			messageText.setText(getResources().getText(R.string.gesture_setup_second));
		} else if ("flag_setup_check_failed".equals(state)){
			messageText.setText(getResources().getText(R.string.gesture_password_second_error));
		}
	}

	private void playFeedbackAnimation() {
		// Error states turn the message red, shake it and show the pattern as wrong, then after
		// 1000 ms onPatternStart switches the view back; any other state, including null after a
		// finish, takes the success path.
		if ("flag_num_too_short".equals(state) || "flag_setup_check_failed".equals(state)
				|| "flag_check_failed".equals(state) || "flag_modify_failed".equals(state)
				|| "flag_close_failed".equals(state)) {

			if (shakeAnimation == null) {
				shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
			}
			if(handler == null){
				handler = new Handler();
			}
			messageText.setTextColor(Color.parseColor("#F74a4a"));
			messageText.startAnimation(shakeAnimation);
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			refreshUi();

			errorPending = true;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					onPatternStart();
				}
			}, 1000);
		} else {
			// Loaded on first use and reused, so the listener is attached only once.
			if (successAnimation == null) {
				successAnimation = AnimationUtils.loadAnimation(this, R.anim.success);
				successAnimation.setAnimationListener(animListener);
			}

			if (fadeAnimation == null) {
				fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);
			}
			messageText.startAnimation(successAnimation);
		}
	}
	
	/**
	 * Removes the stored gesture and logs out through the login manager matching the account type;
	 * when the user state is 1 it also records an event and broadcasts ACTION_LOGOUT limited to
	 * this app's package.
	 */
	private void clearAccountAndNotify(){
		//发送事件，取消手势密码，清除登录信息
		GestureManager.getInstance().clearGesture();
		EventTracker eventTracker = AppContext.getInstance().getEventTracker();
		CharSequence[] eventLabels = getResources().getTextArray(R.array.event_label_more);
		if(LoginAccountUtil.isPrimaryLogin(AppContext.getInstance().getUser().getAccount())){
			AppContext.getInstance().getPrimaryLoginManager().logout();
		}else if(LoginAccountUtil.isSecondaryLogin(AppContext.getInstance().getUser().getAccount())){
			AppContext.getInstance().getSecondaryLoginManager().logout();
		}
		/*为通知通行证清除登陆信息*/
		if(AppContext.getInstance().getUser().getState() == 1) {
			Intent intent = new Intent();
			intent.setAction(AppConstants.ACTION_LOGOUT);
			eventTracker.addEvent("more", eventLabels[1]);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}
	
	final void openLogin() {
		loginRequested = true;
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("pop_keyboard", true);
		startActivity(intent);
	}
	
	/**
	 * Returns to the step that a check interrupted, then clears the saved copy so a later,
	 * uninterrupted check finishes the activity.
	 */
	private void restoreLastState() {
		state = stateLast;
		gesture = gestureLast;
		stateLast = null;
		gestureLast = null;
		refreshUi();
	}
	
	@Override
	public void onPatternCellAdded(List<Cell> pattern) {

	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		/**
		 * 对手势图案进行处理，1.绘制完成；2.确认图案；更改图案；取消图案；检查图案。
		 * 以及对显示信息进行更改，对手势图案无影响
		 * 
		 * @param pattern
		 */
		String pattern_str = toPatternString(pattern);
		// Verify: a match marks the gesture verified and either closes the screen or resumes a
		// saved state; a miss enters the failed state with 4 retries.
		if("flag_check".equals(state)){
			if (GestureManager.getInstance().getGesture().equals(pattern_str)){
				GestureManager.getInstance().markVerified();
				if(StringUtil.isEmpty(stateLast)){
					finish();
				}else{
					restoreLastState();
				}
			} else {
				//检查手势密码不对
				state = "flag_check_failed";
				trialTimes = 4;
			}
		} else if("flag_modify".equals(state)){
			// Modify first asks for the current gesture; a match moves to setup, so the next draw
			// starts a new gesture.
			if (GestureManager.getInstance().getGesture().equals(pattern_str)) {
				state = "flag_setup";
			} else{
				//修改手势密码错误
				state = "flag_modify_failed";
				trialTimes = 4;
			}
		} else if("flag_close".equals(state)){
			if (GestureManager.getInstance().getGesture().equals(pattern_str)) {
				GestureManager.getInstance().clearGesture();
				finish();
			} else{
				//取消手势密码错误
				state = "flag_close_failed";
				trialTimes = 4;
			}
		} else if ("flag_setup".equals(state) || "flag_setup_check_failed".equals(state)
				|| "flag_num_too_short".equals(state) ) {
			// Setup needs at least 4 cells, so a 3-cell draw gives flag_num_too_short; the user
			// may redraw from that state or after a failed confirmation, which restarts the first
			// draw.
			if (pattern_str.length() < 4) {
				//密码太短
				state = "flag_num_too_short";
			}else{
				//第一次输入设置手势密码
				gesture = pattern_str;
				GestureActivity.this.state = "flag_setup_check";
			}
		}else if ("flag_setup_check".equals(state)) {
			//第二次输入设置手势密码
			boolean isSecondTime = !StringUtil.isEmpty(gesture);
			// Only a second draw equal to the first is saved and ends the activity; otherwise
			// flag_setup_check_failed sends the next draw back through the first-draw branch.
			if (isSecondTime && pattern_str.equals(gesture)) {
				GestureManager.getInstance().saveGesture(gesture);
				ToastUtil.show(this, getResources().getText(R.string.gesture_success).toString());
				finish();
			} else {
				state = "flag_setup_check_failed";
			}
		}else if ("flag_check_failed".equals(state)
				|| "flag_modify_failed".equals(state)
				|| "flag_close_failed".equals(state)) {
			// Retries after a failure: a match completes the original verify, modify or close, and
			// a miss costs one retry; the zero check runs after either outcome and opens the reset
			// dialog.
			if (GestureManager.getInstance().getGesture().equals(pattern_str)) {
				if ("flag_check_failed".equals(state)) {
					GestureManager.getInstance().markVerified();
					if(StringUtil.isEmpty(stateLast)){
						state = null;
						finish();
					}else{
						restoreLastState();
					}
				} else if ("flag_modify_failed".equals(state)) {
					state = "flag_setup";
				} else if ("flag_close_failed".equals(state)){
					GestureManager.getInstance().clearGesture();
					if(StringUtil.isEmpty(stateLast)){
						state = null;
						finish();
					}else{
						restoreLastState();
					}
				}
			} else
				trialTimes--;
			if (trialTimes <= 0) {
				showDialog(1);
			}
		}
		// Runs for every pattern, even after finish(), to show feedback for the new state.
		playFeedbackAnimation();

	}

	// 切换到检查手势密码状态，并记下当前状态以便验证通过后恢复
	public void switchToCheckState() {
		// If already verifying, the state only resets to flag_check and any earlier saved state is
		// kept. Failed and too-short states are saved as their base state, so after the check the
		// user redoes the step instead of seeing the error again.
		if ("flag_check".equals(state) || "flag_check_failed".equals(state)) {
			state = "flag_check";
			return;
		}
		if ("flag_modify_failed".equals(state)) {
			stateLast = "flag_modify";
		} else if ("flag_close_failed".equals(state)) {
			stateLast = "flag_close";
		} else if ("flag_setup_check_failed".equals(state) || "flag_num_too_short".equals(state)) {
			stateLast = "flag_setup";
		} else {
			stateLast = state;
		}
		gestureLast = gesture;
		state = "flag_check";
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternStart() {
		// Also the delayed reset after error feedback, and it clears the wrong display as soon as
		// a new draw begins.
		errorPending = false;
		lockPatternView.setDisplayMode(DisplayMode.Correct);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_button:
			// The forgot button goes straight to the reset dialog.
			showDialog(1);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_layout);
		// The caller's "flag" extra picks the starting state; the settings screen passes
		// flag_setup, flag_close or flag_modify.
		state = getIntent().getStringExtra("flag");

		messageText = (TextView) findViewById(R.id.gesture_text);
		messageText.setTextColor(Color.parseColor("#8e8e8e"));

		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_lockViewLayout);
		lockPatternView.setOnPatternListener(this);

		forgotButton = (TextView) findViewById(R.id.bottom_button);
		forgotButton.setTextColor(Color.parseColor("#8e8e8e"));
		forgotButton.setOnClickListener(this);
		forgotButton.setText(getResources().getText(R.string.forget_gesture));
		
		loginRequested = false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// The account and gesture are cleared when the dialog is built, before any button
			// press; Android builds a managed dialog once per id and then reuses it, and since the
			// dialog can't be cancelled, re-login is the only way out.
			clearAccountAndNotify();
			return new CustomDialogBuilder(this)
				.setCancelable(false)
				.setTitle(getResources().getText(R.string.clear_password))
				.setIcon(R.drawable.dialog_alert)
				.setMessage(getResources().getText(R.string.forget_clear_account))
				.setPositiveButton(getResources().getText(R.string.re_login), new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openLogin();
					}
				
			}).create();
		}

		return super.onCreateDialog(id);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while verifying, so the check can only be left by passing it or by
		// resetting.
		if (("flag_check_failed".equals(state) || "flag_check".equals(state))
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the state machine and retry count; this runs before onResume, whose refreshUi
		// then shows the restored state.
		state = savedInstanceState.getString("save_state");
		gesture = savedInstanceState.getString("save_gesture");
		stateLast = savedInstanceState.getString("save_state_last");
		gestureLast = savedInstanceState.getString("save_gesture_last");
		trialTimes = savedInstanceState.getInt("save_trial_times");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears GestureManager's lock-required flag each time this screen resumes.
		GestureManager.getInstance().setLockRequired(false);
		if(loginRequested){
			finishToHome();
		}
		refreshUi();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("save_state", state);
		outState.putString("save_gesture", gesture);
		outState.putString("save_state_last", stateLast);
		outState.putString("save_gesture_last", gestureLast);
		outState.putInt("save_trial_times", trialTimes);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//固定为竖直显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
