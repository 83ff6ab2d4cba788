/*
 * Push settings hub: four rows each open a separate settings screen, and a fifth row clears stored
 * data through JjcHelper.clearInfo. Listeners are attached in onCreate, and onClick dispatches
 * every click by view id.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.caipiao.jjc.helper.JjcHelper;

/**
 * 推送设置
 * 
 * 
 */
public class PushSettingActivity extends BaseActivity implements
		View.OnClickListener {

	protected SharedPreferences prefs;
	private LinearLayout clearLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_setting);
		initTitleBar();
		// 开奖提醒、比分提醒、推荐自购
		findViewById(R.id.award_indicate).setOnClickListener(this);
		findViewById(R.id.award_push).setOnClickListener(this);
		findViewById(R.id.yao_push_setting).setOnClickListener(this);
		findViewById(R.id.winning_push_setting).setOnClickListener(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The clear row is a LinearLayout kept in a field, while the other rows are wired by id
		// only.
		clearLayout = (LinearLayout) findViewById(R.id.clear_info_layout);
		clearLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.award_push:
			this.startActivity(new Intent(PushSettingActivity.this,
					AwardPushActivity.class));
			break;
		// The ids do not match the class names: award_indicate opens AlarmSettingActivity.
		case R.id.award_indicate:
			this.startActivity(new Intent(PushSettingActivity.this,
					AlarmSettingActivity.class));
			break;
		// yao_push_setting opens AwardSettingActivity.
		case R.id.yao_push_setting:
			this.startActivity(new Intent(PushSettingActivity.this,
					AwardSettingActivity.class));
			break;
		case R.id.winning_push_setting:
			this.startActivity(new Intent(PushSettingActivity.this,
					WinningPushSettingActivity.class));
			break;
		case R.id.clear_info_layout:
			// Clearing runs as soon as the row is tapped, with no confirmation and no feedback
			// shown by this screen.
			JjcHelper.clearInfo();
			break;
		default:
			break;
		}
	}
}
