/*
 * Shows the gesture-lock settings: a toggle that mirrors whether GestureManager has gestures
 * enabled, and an entry for changing the gesture. Each control opens GestureActivity with the
 * matching "flag" extra and records an analytics event. On each resume it first checks the URS
 * session and then redraws the toggle, so the toggle reflects what the gesture screen just did.
 * Without a logged-in session it opens the login screen once, and finishes if it is resumed again
 * still logged out.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.analytics.EventTracker;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.services.GestureManager;
import com.netease.caipiao.common.util.StringUtil;
import com.netease.urs.session.UrsSession;

public class GestureSettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * True until the login screen has been opened once; saved across instance state so a recreated
	 * activity doesn't open login again.
	 */
	private Boolean checkLogState;
	private EventTracker eventTracker;
	/**
	 * Labels indexed 0 for enabling, 1 for closing and 2 for modifying the gesture.
	 */
	private CharSequence[] eventLabels;

	private void updateToggle() {
		if (GestureManager.getInstance().isEnabled()) {
			// The modify entry is visible only while gestures are enabled.
			findViewById(R.id.gesture_modify_layout).setVisibility(View.VISIBLE);
			((ToggleButton) findViewById(R.id.gesture_checkbox)).setChecked(true);
		} else {
			findViewById(R.id.gesture_modify_layout).setVisibility(View.GONE);
			((ToggleButton) findViewById(R.id.gesture_checkbox)).setChecked(false);
		}
	}
	
	private void checkLogin(){
		String username = UrsSession.getInstance().getUsername();
		String password = UrsSession.getInstance().getPassword();
		if(StringUtil.isEmpty(username) || StringUtil.isEmpty(password)){
			// First time without credentials, the login screen opens; if credentials are still
			// missing on a later resume, the screen finishes.
			if(!checkLogState){
				finish();
			}else{
				//如果已注销，打开登录页面
				checkLogState = false;
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("pop_keyboard", true);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesture_checkbox:
		case R.id.gesture_switch:
			// Acts on the stored setting, not on the button's new checked state: enabled opens the
			// close flow, disabled opens setup, and onResume then syncs the toggle with the
			// result.
			if (GestureManager.getInstance().isEnabled()) {
				Intent intent = new Intent(this, GestureActivity.class);
				intent.putExtra("flag", "flag_close");
				startActivity(intent);
				eventTracker.addEvent("gesturelock", eventLabels[1]);
			} else {
				Intent intent = new Intent(this, GestureActivity.class);
				intent.putExtra("flag", "flag_setup");
				eventTracker.addEvent("gesturelock", eventLabels[0]);
				startActivity(intent);
			}
			break;
		case R.id.gestrue_modify_logo:
			Intent intent = new Intent(this, GestureActivity.class);
			intent.putExtra("flag", "flag_modify");
			eventTracker.addEvent("gesturelock", eventLabels[2]);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepwd_setting);

		setupTitleBar();
		
		checkLogState = true;

		// When gestures are disabled, any stored gesture is cleared on entry.
		if (!GestureManager.getInstance().isEnabled()) {
			GestureManager.getInstance().clearGesture();
		}

		findViewById(R.id.gesture_switch).setOnClickListener(this);
		findViewById(R.id.gesture_checkbox).setOnClickListener(this);
		findViewById(R.id.gestrue_modify_logo).setOnClickListener(this);
		
		eventTracker = AppContext.getInstance().getEventTracker();
		eventLabels = getResources().getTextArray(R.array.event_label_gesture);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Defaults to true when the key is absent.
		checkLogState = savedInstanceState.getBoolean("check_log_state", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLogin();
		updateToggle();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("check_log_state", checkLogState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//固定为竖直显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
