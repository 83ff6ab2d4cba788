/*
 * Gives the app's screens a shared base: the theme, a title bar built from a layout into the
 * window's custom title slot, a screen orientation driven by a user preference, a settings and
 * exit menu, and page events sent to MobileAnalysis at each lifecycle step. onCreate settles the
 * theme and asks for either no title or a custom title before the platform's own onCreate runs.
 * The title bar view is found lazily by ensureTitleBar the first time a getter or title setter
 * needs it, which has to be after the subclass has set its content view. onStart reapplies the
 * stored title text and colour. The many short methods in the middle each forward to one of a
 * handful of title-bar, progress or orientation methods.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

/**
 * 基本的Activity父类，实现一些通用的行为
 * <ol>
 * <li>自定义标题栏</li>
 * <li>主题和屏幕方向</li>
 * <li>菜单</li>
 * <li>统计分析</li>
 * </ol>
 */
public class BaseActivity extends Activity {

	/**
	 * Style applied in onCreate before the window is built; a subclass can replace it in a field
	 * initialiser or constructor, or through themeResId or theme.
	 */
	protected int themeRes = R.style.NeteaseTheme;

	/**
	 * Root of the custom title bar; null until ensureTitleBar finds it, and it stays null when the
	 * custom title is turned off.
	 */
	protected View titleBar;

	/**
	 * Nonzero means a custom title bar; 0 makes onCreate request no title, and every title-bar
	 * getter then returns null. It must be set before onCreate runs.
	 */
	protected int customTitleEnabled = 1;
	/**
	 * Layout placed in the window's custom title slot; it has to contain common_title_bar, or
	 * ensureTitleBar keeps finding nothing and tries again on each call.
	 */
	protected int titleBarLayoutRes = R.layout.common_title_bar_simple;
	/**
	 * Kept so onStart can reapply it; seeded from the activity label in onCreate and replaced by
	 * setTitle.
	 */
	private CharSequence titleText;
	/**
	 * Applied in applyTitle unless it is 0, so a stored colour of 0 leaves the view's own colour
	 * alone on later reapplies.
	 */
	private int titleColor = Color.WHITE;

	PopupWindow popupWindow;

	/** Other names subclasses set before onCreate: 0 in any of these has the effect of customTitleEnabled = 0. */
	protected int titleBarType = 1, activityMode = 1, pageMode = 1, pageType = 1, titleMode = 1, titleStyle = 1,
			transitionMode = 1, uiState = 1;
	/** Other names of themeRes, read in onCreate when set. */
	protected int themeResId, theme;

	protected void applyOrientation() {
		// A missing preference counts as true, so landscape is allowed until the user turns it
		// off; false locks the screen to portrait.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("setting_support_landscape", true)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void ensureTitleBar() {
		// setFeatureInt fills the custom title slot requested in onCreate and only works once the
		// content view exists, which is why onCreate itself never calls this. Once the lookup
		// succeeds, later calls return at once.
		if (customTitleEnabled != 0 && titleBar == null) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleBarLayoutRes);
			titleBar = this.findViewById(R.id.common_title_bar);
		}
	}

	private void applyTitle() {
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

	public void setTitleGravity(int gravity) {
        ensureTitleBar();
        if(titleBar != null){
            TextView title = (TextView) titleBar.findViewById(R.id.common_activity_title_text);
            title.setGravity(gravity);
        }
    }

	protected EventItem createPageAnalysis(String event) {
		// The event carries the code passed in, the concrete class's simple name and getPageName,
		// so subclasses tell pages apart by overriding getPageName.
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

    public View getLeftView(){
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

    public TextView getTitleTextView(){
        ensureTitleBar();
        if (titleBar != null) {
            return (TextView) titleBar.findViewById(R.id.common_activity_title_text);
        }
        return null;
    }

    public void showLeftButton(){
        getLeftButton().setVisibility(View.VISIBLE);
        getLeftView().setVisibility(View.VISIBLE);
        // The back button finishes the activity through BackClickListener.
        getLeftButton().setOnClickListener(new BackClickListener(this));
    }

    public View getBottomView(){
        ensureTitleBar();
        if (titleBar != null) {
            return titleBar.findViewById(R.id.common_activity_layout_bottom_line);
        }
        return null;
    }

	/**
	 * Shows the spinner in the title bar's right area; does nothing when the custom title is off.
	 */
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

	/** Reapplies the stored title text and colour. */
	protected void updateTitleView() {
		applyTitle();
	}

	protected void setupTitleBar() {
		initTitleBar();
	}

	protected void setupTitle() {
		initTitleBar();
	}

	protected void setupTitleButtons() {
		initTitleBar();
	}

	protected void setupNavigationBar() {
		initTitleBar();
	}

	protected void initActionBar() {
		initTitleBar();
	}

	protected void refreshTitleBar() {
		applyTitle();
	}

	protected void updateOrientation() {
		applyOrientation();
	}

	/** The area on the right of the title bar that holds the progress bar and the right button. */
	public View getRightLayout() {
		ensureTitleBar();
		if (titleBar != null) {
			return titleBar.findViewById(R.id.common_activity_right_layout);
		}
		return null;
	}

	public View getRightButtonLayout() {
		return getRightLayout();
	}

	public View getActionRightLayout() {
		return getRightLayout();
	}

	public View getRightButtonContainer() {
		return getRightLayout();
	}

	public View getTitleRightArea() {
		return getRightLayout();
	}

	public View getTitleRightLayout() {
		return getRightLayout();
	}

	public Button getTitleRightButton() {
		return getRightButton();
	}

	public Button getTitleRightView() {
		return getRightButton();
	}

	public Button getActionRightButton() {
		return getRightButton();
	}

	public Button getBackButton() {
		return getLeftButton();
	}

	public Button getTitleLeftButton() {
		return getLeftButton();
	}

	public View getBackView() {
		return getLeftView();
	}

	public View getLeftIcon() {
		return getLeftView();
	}

	public View getTitleBackIcon() {
		return getLeftView();
	}

	public View getTitleLeftView() {
		return getLeftView();
	}

	public void showBackButton() {
		showLeftButton();
	}

	void showLoading() {
		showProgress();
	}

	void hideLoading() {
		hideProgress();
	}

	public void showLoadingView() {
		showProgress();
	}

	public void dismissProgress() {
		hideProgress();
	}

	/** Shows the content again once a load has ended; a screen with a retry footer shows that too. */
	public void showRetryView() {
		hideProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The analytics user id is set to the class's simple name before any event of this screen
		// is recorded.
		MobileAnalysis.getInstance().setUserId(getClass().getSimpleName());
		// themeResId wins over theme: themeResId 0 with theme set to a style gives that style,
		// both set gives themeResId, and both 0 keep themeRes.
		if (themeResId != 0 || theme != 0) {
			themeRes = themeResId != 0 ? themeResId : theme;
		}
		// Any one of the eight flags at 0 is enough to turn the custom title off; for example
		// pageMode = 0 alone does it.
		if (titleBarType == 0 || activityMode == 0 || pageMode == 0 || pageType == 0 || titleMode == 0 || titleStyle == 0
				|| transitionMode == 0 || uiState == 0) {
			customTitleEnabled = 0;
		}
		// Theme and window features must be set before super.onCreate and before the subclass
		// calls setContentView, since requesting a window feature after content is set throws.
		setTheme(themeRes);
		applyOrientation();

		if (customTitleEnabled == 0) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			// At this point getTitle gives the activity's label, kept so onStart can copy it into
			// the custom title view.
			this.titleText = getTitle();
		}
		// The "pl" page event is recorded once per creation; onDestroy, onPause and onResume add
		// "pd", "pp" and "pr".
		MobileAnalysis.getInstance().addEventItem(createPageAnalysis("pl"));
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 20001 and 20002 are matched in onOptionsItemSelected, so the two places must
		// stay in step; returning true lets the menu show.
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
			// Logs the choice; when the account session's state is 1 it first broadcasts
			// ACTION_RELOGIN limited to this package, then opens LoginActivity with the keyboard
			// popped.
			AppContext2.getInstance().getEventLog().addEvent("account", getString(R.string.top_menu_settings));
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
			// Exit goes through MainActivity with ACTION_EXIT and then finishes this screen.
			Intent intent = new Intent(BaseActivity.this, MainActivity.class);
			intent.setAction(ActionConstants.ACTION_EXIT);
			BaseActivity.this.startActivity(intent);
			BaseActivity.this.finish();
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
		// Marks this activity as current in the shared app context each time it comes back to the
		// foreground.
		AppContext2.getInstance().setCurrentActivity(this);
		MobileAnalysis.getInstance().setTag(getClass().getSimpleName());
	}

	@Override
	protected void onStart() {
		// Orientation is checked again on each start, so a preference changed on another screen
		// takes effect on return; the title is reapplied after super.onStart, by which time the
		// subclass has set its content view.
		applyOrientation();
		super.onStart();
		applyTitle();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setTitle(int resid) {
		// The text is stored only when the title bar exists, so with no custom title the call does
		// nothing and the platform title is left as it is.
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
		// The colour is stored only when the title bar exists; it reaches the view now only if a
		// title text is stored, and otherwise at the next applyTitle, for example in onStart.
		ensureTitleBar();
		if (titleBar != null) {
			this.titleColor = color;
			TextView title = (TextView) titleBar.findViewById(R.id.common_activity_title_text);
			if (titleText != null) {
				title.setTextColor(titleColor);
			}
		}
	}

	/** The title bar's back button: finishes the screen. */
	protected static class BackClickListener implements View.OnClickListener {
		private final Activity activity;

		/**
		 * Holds the activity whose finish the click calls.
		 */
		BackClickListener(Activity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}
}
