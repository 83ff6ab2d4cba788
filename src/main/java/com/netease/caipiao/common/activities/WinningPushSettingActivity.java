/*
 * Shows two toggles bound to default SharedPreferences keys and writes each toggle's new state
 * when it is clicked.
 */
package com.netease.caipiao.common.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ToggleButton;

/** Win and system notices from push, and their sound: the switches MessageReceiver reads. */
public class WinningPushSettingActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferences prefs;
    private ToggleButton noticeToggle;
    private ToggleButton soundToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.winning_push_setting);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        noticeToggle = (ToggleButton) findViewById(R.id.push_system_notice_toggle);
        // Notices default to on and sound to off until the user changes them.
        noticeToggle.setChecked(prefs.getBoolean("setting_push_system_notice", true));
        noticeToggle.setOnClickListener(this);
        soundToggle = (ToggleButton) findViewById(R.id.push_sound_toggle);
        soundToggle.setChecked(prefs.getBoolean("setting_push_sound", false));
        soundToggle.setOnClickListener(this);
        setTitle("中奖推送");
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the notice toggle is taken as the sound toggle.
        String key = v == noticeToggle ? "setting_push_system_notice" : "setting_push_sound";
        // commit writes synchronously, so the value is stored before the click returns.
        prefs.edit().putBoolean(key, ((ToggleButton) v).isChecked()).commit();
    }
}
