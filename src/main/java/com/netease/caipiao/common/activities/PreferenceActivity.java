/*
 * Settings screen with three toggles (vibrate while choosing, landscape support, push), each bound
 * to a boolean in the default SharedPreferences that defaults to true. Each toggle carries its
 * preference key as its view tag, so one onClick stores any of them. When the screen is destroyed,
 * the stored push flag decides whether to register or unregister with PushCenter using the current
 * user's push info.
 */
package com.netease.caipiao.common.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ToggleButton;

import com.netease.caipiao.common.account.UserInfoHolder;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.stat.EventTracker;
import com.netease.pushcenter.host.PushCenter;

public class PreferenceActivity extends BaseActivity implements View.OnClickListener{

    private SharedPreferences prefs;
    private boolean enabledFlag = true;
    private boolean dirtyFlag = false;
    private EventTracker tracker;
    private CharSequence[] settingNames;
    ToggleButton vibrateToggle,landscapeToggle, pushToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        vibrateToggle = (ToggleButton)findViewById(R.id.vibrate_toggle);
        landscapeToggle = (ToggleButton)findViewById(R.id.landscape_toggle);
        pushToggle = (ToggleButton)findViewById(R.id.push_toggle);
        vibrateToggle.setOnClickListener(this);
        landscapeToggle.setOnClickListener(this);
        pushToggle.setOnClickListener(this);
        vibrateToggle.setChecked(prefs.getBoolean("setting_vibrate_choosing", true));
        // The tag is the key onClick writes to, so a key must match in the getBoolean lookup and
        // in its tag.
        vibrateToggle.setTag("setting_vibrate_choosing");
        landscapeToggle.setChecked(prefs.getBoolean("setting_support_landscape", true));
        landscapeToggle.setTag("setting_support_landscape");
        pushToggle.setChecked(prefs.getBoolean("push_switch", true));
        pushToggle.setTag("push_switch");
        tracker = AppContext2.getInstance().getEventTracker();
        settingNames = getResources().getTextArray(R.array.version2_setting);
        // Records the screen being opened with the first entry of the version2_setting array.
        tracker.addEvent("setting", settingNames[0]);
        initTitleBar();
        setTitle("常规设置");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Push registration follows the stored flag only when the screen is destroyed, so a push
        // toggle takes effect when the user leaves.
        if(prefs.getBoolean("push_switch", true)) {
            PushCenter.getInstance().register(getApplicationContext(), getPackageName(), UserInfoHolder.getInstance().getPushInfo().getProductId(), UserInfoHolder.getInstance().getPushInfo().getAccount(), UserInfoHolder.getInstance().getPushInfo().getToken());
        }else {
            PushCenter.getInstance().unregister(this, getPackageName(), UserInfoHolder.getInstance().getPushInfo().getProductId());
        }
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = prefs.edit();
        // The key comes from the view tag, so every view using this listener must be a
        // ToggleButton with a tag set.
        String key = v.getTag().toString();
        ToggleButton toggle = (ToggleButton) v;
        editor.putBoolean(key, toggle.isChecked());
        // commit writes synchronously, so the value is stored before updateOrientation runs.
        editor.commit();
        if(v == landscapeToggle && "setting_support_landscape".equals(key)){
            updateOrientation();
        }

    }

}
