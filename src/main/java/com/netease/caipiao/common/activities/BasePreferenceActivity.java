/*
 * Base for settings screens built on PreferenceActivity: it fixes the settings theme with no
 * title, sets the orientation from the same landscape preference the other base screens read, and
 * records page events to MobileAnalysis through the lifecycle. The default shared preferences are
 * fetched in onCreate before applyOrientation reads them. This activity listens for changes to
 * them only between onStart and onStop, and onSharedPreferenceChanged is empty so subclasses can
 * override it.
 */
package com.netease.caipiao.common.activities;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

import com.netease.caipiao.R;
import com.netease.caipiao.common.analysis.EventTracker;
import com.netease.tech.analysis.EventItem;
import com.netease.tech.analysis.MobileAnalysis;

/**
 * 用于处理屏幕方向，统计等的基类
 */
public class BasePreferenceActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
    /**
     * Default shared preferences, assigned in onCreate; applyOrientation and the listener calls
     * rely on it being set.
     */
    protected SharedPreferences preferences;

    protected String pageName = "";

    protected EventItem createPageAnalysis(String event) {
        return EventTracker.createPageEvent(event, getClass().getSimpleName(), getPageName());
    }

    protected String getPageName(){
        return null;
    }

    protected void applyOrientation() {
        if (preferences.getBoolean("setting_support_landscape", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileAnalysis.getInstance().setUserId(getClass().getSimpleName());
        setTheme(R.style.NeteaseTheme_Setting);

        // No title has to be requested before super.onCreate builds the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        // The list view exists only after super.onCreate; a cache colour hint of 0 is transparent,
        // so the list background stays visible while scrolling.
        getListView().setCacheColorHint(0);
        // Runs after preferences is assigned, since it reads the landscape setting from it.
        applyOrientation();
        MobileAnalysis.getInstance().addEventItem(createPageAnalysis("pl"));

    }

    @Override
    protected void onDestroy() {
        MobileAnalysis.getInstance().addEventItem(createPageAnalysis("pd"));
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAnalysis.getInstance().addEventItem(createPageAnalysis("pp"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAnalysis.getInstance().addEventItem(createPageAnalysis("pr"));
        MobileAnalysis.getInstance().setTag(this.getClass().getSimpleName());
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so onSharedPreferenceChanged hears changes
        // only while the screen is visible.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }
}
