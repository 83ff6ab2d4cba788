/*
 * Shows one toggle for live-score event alerts and saves its state in the default
 * SharedPreferences under "live_match_event", which defaults to true when unset.
 */
package com.netease.caipiao.jjc.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

import com.netease.caipiao.common.R;
import com.netease.caipiao.common.activities.BaseActivity;

public class LiveMatchEventSettingActivity extends BaseActivity implements
		OnClickListener {
	private SharedPreferences sharedPreferences;
	private ToggleButton liveMatchEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_match_event_setting);
		setTitle("比分直播设置");
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		liveMatchEvent = (ToggleButton) findViewById(R.id.live_match_event);
		liveMatchEvent.setOnClickListener(this);
		// Shows the saved value so the toggle matches the stored preference when the screen opens.
		liveMatchEvent.setChecked(sharedPreferences.getBoolean("live_match_event", true));
		initViews();

	}

	private void initViews() {
		initTitleBar();
	}

	@Override
	public void onClick(View v) {
		if (v == liveMatchEvent) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Saves on each click; commit writes synchronously before onClick returns.
			editor.putBoolean("live_match_event", liveMatchEvent.isChecked());
			editor.commit();
		}
	}
}
