/*
 * Stores the win-animation switch in the default shared preferences under "award_point", which
 * defaults to on, and writes it again on every click of the toggle.
 */
package com.netease.caipiao.common.activities;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

import com.netease.caipiao.R;

/**
 * 中奖动画设置
 */
public class AwardPointActivity extends BaseActivity implements OnClickListener {

	ToggleButton awardToggle;
	
	protected SharedPreferences preferences;

	@Override
	public void onClick(View v) {
		if (v == awardToggle) {
			Editor editor = preferences.edit();
			editor.putBoolean("award_point",
				awardToggle.isChecked());
			editor.commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_point);
		setTitle("中奖动画");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		awardToggle = (ToggleButton) findViewById(R.id.award_point_toggle);
		awardToggle.setOnClickListener(this);
		awardToggle.setChecked(preferences.getBoolean(
				"award_point", true));
		initTitleBar();
	}
	
}
