/*
 * Gives fragment-based screens the same shared behaviour as BaseActivity: a theme and custom title
 * bar chosen in onCreate, an orientation from the landscape preference, the settings and exit
 * menu, and page events to MobileAnalysis at each lifecycle step. onCreate finishes the theme and
 * window-feature requests before super.onCreate. The title bar is then found lazily by
 * ensureTitleBar once the subclass has set its content view, and refreshTimestamps reapplies the
 * stored title text and colour in onStart. pageReady becomes true during onCreate.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.analysis.EventTracker;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.tech.analysis.EventItem;
import com.netease.tech.analysis.MobileAnalysis;

public class BaseFragActivity extends FragmentActivity {
    /**
     * Style applied in onCreate; a nonzero themeResId, or else a nonzero pageId, replaces it
     * there.
     */
    protected int themeRes = R.style.NeteaseTheme;

    /**
     * Set true in onCreate, so subclass code can tell whether creation has begun.
     */
    protected boolean pageReady;

    /**
     * 0 makes onCreate request no title, after which the title-bar getters return null.
     */
    protected int customTitleEnabled = 1;
    protected int titleBarLayoutRes = R.layout.common_title_bar_simple;

    /**
     * Null until ensureTitleBar finds it; it is private here, so subclasses reach it only through
     * the getters.
     */
    private View titleBar;
    private CharSequence titleText;
    private int titleColor = Color.WHITE;

    PopupWindow popupWindow;

    /** Other names subclasses set before onCreate: 0 in pageState or layoutMode has the effect of
     * customTitleEnabled = 0; a themeResId or pageId (a style) replaces themeRes. */
    protected int pageState = 1, layoutMode = 1, pageId, themeResId;

    private void ensureTitleBar() {
        // The lookup has to wait until the content view exists, because setFeatureInt fills the
        // custom title slot requested in onCreate; once found, later calls return at once.
        if (customTitleEnabled != 0 && titleBar == null) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleBarLayoutRes);
            titleBar = this.findViewById(R.id.common_title_bar);
        }
    }

    private void refreshTimestamps() {
        // Reapplies the stored text and colour; a colour of 0 is skipped.
        ensureTitleBar();
        if (titleBar != null) {
            TextView title = (TextView) titleBar.findViewById(R.id.common_activity_title_text);
            if (titleText != null) {
                title.setText(titleText);
            }
            if (titleColor != 0) {
                title.setTextColor(titleColor);
            }
        }
    }

    protected EventItem createPageAnalysis(String event) {
        // The event carries the code, the class's simple name and getPageName, which subclasses
        // override to name the page.
        return EventTracker.createPageEvent(event, getClass().getSimpleName(), getPageName());
    }

    protected String getPageName() {
        return null;
    }

    public Button getLeftButton() {
        ensureTitleBar();
        if (titleBar != null) {
            return (Button) titleBar.findViewById(R.id.common_activity_left);
        }
        return null;
    }

    public View getLeftView() {
        ensureTitleBar();
        if (titleBar != null) {
            return titleBar.findViewById(R.id.common_activity_left_view);
        }
        return null;
    }

    public Button getRightButton() {
        ensureTitleBar();
        if (titleBar != null) {
            return (Button) titleBar.findViewById(R.id.common_activity_right);
        }
        return null;
    }

    public void showLeftButton() {
        getLeftButton().setVisibility(View.VISIBLE);
        getLeftView().setVisibility(View.VISIBLE);
        // The back button finishes the activity through BackClickListener2.
        BackClickListener2 backClickListener2 = new BackClickListener2(this);
        getLeftButton().setOnClickListener(backClickListener2);
    }

    public void showProgress() {
        ensureTitleBar();
        if (titleBar != null) {
            ProgressBar progress = (ProgressBar) titleBar.findViewById(R.id.common_activity_right_progress);
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        ensureTitleBar();
        if (titleBar != null) {
            ProgressBar progress = (ProgressBar) titleBar.findViewById(R.id.common_activity_right_progress);
            progress.setVisibility(View.GONE);
        }
    }

    /** The custom title bar, for subclasses that set it up after their content view. */
    protected void initTitleBar() {
        ensureTitleBar();
    }

    protected void setupActionBar() {
        initTitleBar();
    }

    public Button getBackButton() {
        return getLeftButton();
    }

    public View getActionBarBackView() {
        return getLeftView();
    }

    public void startLoading() {
        showProgress();
    }

    public void showWaiting() {
        showProgress();
    }

    public void stopLoading() {
        hideProgress();
    }

    public void hideWaiting() {
        hideProgress();
    }

    protected void applyOrientation() {
        // A missing preference counts as true and allows any orientation; false locks to portrait.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("setting_support_landscape", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileAnalysis.getInstance().setUserId(getClass().getSimpleName());
        // themeResId wins: themeResId 0 with pageId set gives pageId's style, and both 0 keep
        // themeRes.
        if (themeResId != 0 || pageId != 0) {
            themeRes = themeResId != 0 ? themeResId : pageId;
        }
        // Either flag at 0 is enough to turn the custom title off.
        if (pageState == 0 || layoutMode == 0) {
            customTitleEnabled = 0;
        }
        // Theme and window features must come before super.onCreate and before any setContentView,
        // since a feature requested after content is set throws.
        setTheme(themeRes);
        applyOrientation();

        if (customTitleEnabled == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            // getTitle gives the activity's label here, kept so onStart can copy it into the
            // custom title view.
            titleText = getTitle();
        }
        MobileAnalysis.getInstance().addEventItem(createPageAnalysis("pl"));
        // Set before super.onCreate, which is where FragmentActivity restores saved fragments.
        this.pageReady = true;

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Ids 20001 and 20002 must match the cases in onOptionsItemSelected.
        MenuItem setting = menu.add(Menu.NONE, 20001, Menu.NONE, R.string.top_menu_settings);
        setting.setIcon(R.drawable.ic_menu_settings);
        MenuItem exit = menu.add(Menu.NONE, 20002, Menu.NONE, R.string.top_menu_exit);
        exit.setIcon(R.drawable.ic_menu_exit);
        return true;
    }

    @Override
    protected void onDestroy() {
        MobileAnalysis.getInstance().addEventItem(createPageAnalysis("pd"));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 20001: {
                AppContext2.getInstance().getEventLog().addEvent("account", getString(R.string.top_menu_settings));
                // When the account session's state is 1, a package-limited ACTION_RELOGIN
                // broadcast goes out before LoginActivity opens with the keyboard popped.
                if (AppContext2.getInstance().getAccountSession().getState() == 1) {
                    Intent intent = new Intent();
                    intent.setAction(ActionConstants.ACTION_RELOGIN);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("pop_keyboard", true);
                startActivity(intent);
                return true;
            }
            case 20002: {
                // Exit goes through MainActivity with ACTION_EXIT, then this screen finishes.
                Intent intent = new Intent(BaseFragActivity.this, MainActivity.class);
                intent.setAction(ActionConstants.ACTION_EXIT);
                BaseFragActivity.this.startActivity(intent);
                BaseFragActivity.this.finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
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
        // Marks this activity as current in the shared app context each time it resumes.
        AppContext2.getInstance().setCurrentActivity(this);
        MobileAnalysis.getInstance().setTag(getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        // Orientation is checked again on each start; the title is reapplied after super.onStart,
        // once the content view exists.
        applyOrientation();
        super.onStart();
        refreshTimestamps();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setTitle(int resid) {
        // Stores and shows the text only when the title bar exists; otherwise nothing changes.
        ensureTitleBar();
        if (titleBar != null) {
            titleText = getString(resid);
            TextView title = (TextView) titleBar.findViewById(R.id.common_activity_title_text);
            if (titleText != null) {
                title.setText(titleText);
            }
        }
    }

    public void setTitle(CharSequence title) {
        ensureTitleBar();
        if (titleBar != null) {
            titleText = title.toString();
            TextView titleView = (TextView) titleBar.findViewById(R.id.common_activity_title_text);
            if (title != null) {
                titleView.setText(title);
            }
        }
    }

    public void setTitleColor(int color) {
        ensureTitleBar();
        // The colour is stored only with a title bar, and reaches the view now only if a title
        // text is stored; otherwise it waits for refreshTimestamps in onStart.
        if (titleBar != null) {
            this.titleColor = color;
            TextView title = (TextView) titleBar.findViewById(R.id.common_activity_title_text);
            if (titleText != null) {
                title.setTextColor(titleColor);
            }
        }
    }

    /** The title bar's back button: finishes the screen. */
    private static class BackClickListener2 implements View.OnClickListener {
        private final FragmentActivity activity;

        BackClickListener2(FragmentActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.finish();
        }
    }
}
