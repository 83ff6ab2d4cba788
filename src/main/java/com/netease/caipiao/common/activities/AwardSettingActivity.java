/*
 * Controls the win animation: one switch stores "award_point" and shows or hides the choice
 * between animation types 0 and 1, which is stored as "award_type". The two type toggles act as a
 * radio pair, so after any click on either one exactly one of them is checked and its value is
 * saved.
 */
package com.netease.caipiao.common.activities;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;

/**
 * 中奖动画推送
 *
 */
public class AwardSettingActivity extends BaseActivity implements
		OnClickListener {

	private ToggleButton pointToggle;
	private ToggleButton type1Toggle;
	private ToggleButton type0Toggle;
	private SharedPreferences preferences;
	private View awardTypeContainer;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.award_setting_point_toggle:
			Editor editor = preferences.edit();
			editor.putBoolean("award_point",
					pointToggle.isChecked());
			editor.commit();

			// Turning the animation off only hides the type choice; the stored "award_type" is
			// kept.
			setTypeVisible(pointToggle.isChecked());
			break;
		case R.id.award_type_0_toggle:
			// Unchecking the selected type picks the other one, so the pair can never end up both
			// off.
			if (type0Toggle.isChecked()) {
				selectType0();
			} else {
				selectType1();
			}
			break;
		case R.id.award_type_1_toggle:
			if (type1Toggle.isChecked()) {
				selectType1();
			} else {
				selectType0();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_setting_activity);
		initTitleBar();
		setTitle(getResources().getString(R.string.com_award_animation_push));
		awardTypeContainer = findViewById(R.id.award_type_container);
		pointToggle = (ToggleButton) findViewById(R.id.award_setting_point_toggle);
		type1Toggle = (ToggleButton) findViewById(R.id.award_type_1_toggle);
		type0Toggle = (ToggleButton) findViewById(R.id.award_type_0_toggle);

		pointToggle.setOnClickListener(this);
		type1Toggle.setOnClickListener(this);
		type0Toggle.setOnClickListener(this);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean point = preferences.getBoolean("award_point",
				true);
		pointToggle.setChecked(point);
		setTypeVisible(point);
	}

	private void setTypeVisible(boolean visible) {
		if (visible) {
			awardTypeContainer.setVisibility(View.VISIBLE);
			// With no stored type, the app config's default is shown but not saved. A value other
			// than "0" or "1" leaves both toggles as they were.
			String type = preferences.getString(
					"award_type", "");
			if (TextUtils.isEmpty(type)) {
				type = AppContext.getInstance().getConfig().getDefaultAwardType();
			}
			if ("0".equals(type)) {
				type0Toggle.setChecked(true);
				type1Toggle.setChecked(false);
			} else if ("1".equals(type)) {
				type0Toggle.setChecked(false);
				type1Toggle.setChecked(true);
			}
		} else {
			awardTypeContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Both toggles are set before saving, so the UI and "award_type" always change together.
	 */
	private void selectType1() {
		type0Toggle.setChecked(false);
		type1Toggle.setChecked(true);

		Editor editor = preferences.edit();
		editor.putString("award_type", "1");
		editor.commit();
	}

	private void selectType0() {
		type0Toggle.setChecked(true);
		type1Toggle.setChecked(false);

		Editor editor = preferences.edit();
		editor.putString("award_type", "0");
		editor.commit();
	}
}
