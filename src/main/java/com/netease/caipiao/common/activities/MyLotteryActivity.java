/*
 * Swaps one fragment container between a login view and two content tabs: the user's lottery page
 * and a lucky buy page supplied by a plugin service. The shown tab is kept in currentTab, where 0
 * is login, 1 is my lottery and 2 is lucky buy. switchTab replaces the fragment, toggles the
 * header and records the tab. onResumeFragments picks the tab from the session state and from the
 * last content tab that onPause saved to preferences. A receiver, registered in onCreate and
 * unregistered in onDestroy, follows login, logout and plugin installs, and a handler shows a
 * one-time guide popup under the lucky buy tab.
 */
package com.netease.caipiao.common.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.context.GlobalContext;
import com.netease.caipiao.common.fragments.LogInFragment;
import com.netease.caipiao.common.fragments.MyLotteryFragment;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.plugin.luckybuy.service.LuckyBuyFragmentService;
import com.netease.tech.plugin.core.ServiceLocator;
import com.netease.tech.analysis.MobileAnalysis;

public class MyLotteryActivity extends BaseFragActivity implements View.OnClickListener {

	TextView badgeView;
	TextView titleView;

	Fragment luckyBuyFragment;
	MyLotteryFragment myLotteryFragment;
	ToggleButton luckyBuyTab;
	ToggleButton myLotteryTab;
    /**
     * Starts at 0, the login tab, until onResumeFragments switches. The receiver and the tab
     * clicks compare against it to decide whether a switch is needed.
     */
    int currentTab;
	/**
	 * Holds a reference to the activity, so onDestroy removes every pending message.
	 */
	Handler handler = new MyLotteryHandler(this);
	PopupWindow popupWindow;
	SharedPreferences prefs;
	private LogInFragment logInFragment;
	private LinearLayout tabContainer;
	private View emptyView;
	private FrameLayout contentContainer;

	private MyLotteryPresenter presenter;

	/**
	 * Looks up the header views and sets the tab listeners on each call, so the fields are set
	 * before any tab method uses them. For tab 2 nothing changes unless a fragment can be
	 * obtained, and currentTab then keeps its old value; onResumeFragments checks for this case.
	 */
	private void switchTab(int tab) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		titleView = (TextView) findViewById(R.id.title);
		myLotteryTab = (ToggleButton) findViewById(R.id.my_lottery_tab);
		luckyBuyTab = (ToggleButton) findViewById(R.id.lucky_buy_tab);
		tabContainer = (LinearLayout) findViewById(R.id.header_tab_container);
		emptyView = findViewById(R.id.header_empty_view);
		myLotteryTab.setOnClickListener(this);
		luckyBuyTab.setOnClickListener(this);
		switch (tab) {
			case 0:
				showHeaderViews();
				titleView.setText(R.string.login);
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Committed allowing state loss, so a switch that arrives after the state has been
				// saved, for example from the broadcast receiver, does not throw.
				transaction.replace(R.id.fragment_container, logInFragment).commitAllowingStateLoss();
				currentTab = tab;
				break;
			case 1:
				hideHeaderViews();
				// The popup animation is used only when coming from the lucky buy tab; coming from
				// login there is none.
				if(currentTab == 2) {
					transaction.setCustomAnimations(R.anim.popup_enter_ani, R.anim.popup_exit_ani, R.anim.popup_enter_ani, R.anim.popup_exit_ani);
				}
                transaction.replace(R.id.fragment_container, myLotteryFragment).commitAllowingStateLoss();
				selectMyLotteryTab();
				// Blocks further tab taps for 500 ms while the replace and its animation run.
				disableTabsBriefly(500);
				MobileAnalysis.getInstance().recordEvent("my_page", "我的彩票tab");
				currentTab = tab;
				break;
			case 2:
				// The service may have been unavailable in onCreate, so the fragment is requested
				// again here.
				if(luckyBuyFragment == null) {
					LuckyBuyFragmentService service = (LuckyBuyFragmentService) ServiceLocator.getService(LuckyBuyFragmentService.class.getName());
					if(service != null) {
						luckyBuyFragment = service.getFragment(this, 0);
					}
				}
				if(luckyBuyFragment != null) {
					hideHeaderViews();
					if (currentTab == 1) {
						transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_left_out);
					}
					transaction.replace(R.id.fragment_container, luckyBuyFragment).commitAllowingStateLoss();
					selectLuckyBuyTab();
					disableTabsBriefly(500);
					MobileAnalysis.getInstance().recordEvent("my_page", "我的欢乐购tab");
					currentTab = tab;
				}

				break;
		}
	}

	private void setViewVisible(View view, int visibility) {
		if(view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 禁掉tab按钮一段时间
	 */
	private void disableTabsBriefly(int delay) {
		myLotteryTab.setClickable(false);
		luckyBuyTab.setClickable(false);
		// The re-enable task runs on the tab's message queue after the delay and keeps a reference
		// to the activity until it runs.
		myLotteryTab.postDelayed(new MyLotteryReenableTask(MyLotteryActivity.this), delay);
	}

	/**
	 * Used for both content tabs: the title and the placeholder give way to the tab strip.
	 * setViewVisible skips any view the layout did not provide.
	 */
	private void hideHeaderViews() {
		setViewVisible(titleView, View.GONE);
		setViewVisible(emptyView, View.GONE);
		setViewVisible(tabContainer, View.VISIBLE);
	}

	private void showHeaderViews() {
		if(titleView != null) {
			// Cleared before showing; case 0 of switchTab then sets the login text.
			titleView.setText("");
		}
		setViewVisible(titleView, View.VISIBLE);
		setViewVisible(emptyView, View.VISIBLE);
		setViewVisible(tabContainer, View.GONE);
	}

	private void selectMyLotteryTab() {
		myLotteryTab.setChecked(true);
		myLotteryTab.setTextColor(getResources().getColor(R.color.lottery_primary_color));
		luckyBuyTab.setChecked(false);
		luckyBuyTab.setTextColor(getResources().getColor(R.color.lottery_primary_text_white));
	}

	private void selectLuckyBuyTab() {
		myLotteryTab.setChecked(false);
		myLotteryTab.setTextColor(getResources().getColor(R.color.lottery_primary_text_white));
		luckyBuyTab.setChecked(true);
		luckyBuyTab.setTextColor(getResources().getColor(R.color.lottery_primary_color));
	}

	/**
	 * Locks on the activity. A toast shows if the plugin cannot be loaded, but a fresh fragment is
	 * still requested from the service. It is swapped in only while the lucky buy tab is showing;
	 * otherwise it waits for the next switchTab(2). If the service is absent, the old fragment is
	 * kept.
	 */
	final void reloadLuckyBuyFragment() {
		synchronized (this) {
			if (ServiceLocator.loadPlugin("com.netease.plugin.luckybuy", false) == null) {
				ToastUtil.showToast(this, R.string.plugin_not_found);
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			LuckyBuyFragmentService service = (LuckyBuyFragmentService) ServiceLocator.getService(LuckyBuyFragmentService.class.getName());
			if(service != null) {
				luckyBuyFragment = service.getFragment(this, 0);
			}
			if (currentTab == 2) {
				transaction.replace(R.id.fragment_container, luckyBuyFragment).commitAllowingStateLoss();
			}
		}
	}

	final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Hides the default title and left view and turns the center view into an icon-only menu
	 * button, which onClick answers by opening MoreActivity.
	 */
	public void initTitleBar() {
		View titleBar = findViewById(R.id.titlebar_include);
		View titleTextView = findViewById(R.id.titlebar_title);
		titleTextView.setVisibility(View.GONE);
		titleBar.findViewById(R.id.background).setBackgroundColor(getResources().getColor(R.color.lottery_primary_color));
		titleBar.findViewById(R.id.center_view).setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		Button menuButton = (Button) findViewById(R.id.center_view);
		findViewById(R.id.titlebar_left_view).setVisibility(View.GONE);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setText("");
		Drawable drawable = getResources().getDrawable(R.drawable.icon_more_bg);
		// setCompoundDrawables draws nothing without bounds, so the icon's minimum size is applied
		// first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		menuButton.setCompoundDrawables(drawable, null, null, null);
		menuButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.menu_feedback_container:
			Bundle arguments = new Bundle();
			// The flag passed to the feedback plugin is the inverse of the global new-message
			// flag.
			arguments.putBoolean("data_show_faq", !GlobalContext.getInstance().hasNewMessage);
			if (ServiceLocator.startPlugin("com.common.ntesfeedback", true, arguments) == null) {
				GlobalContext.getInstance().getEventTracker().addEvent("plugin_error", "feedback");
				ToastUtil.showToast(this,
						R.string.plugin_not_found);
			}
			// The flag and the badge are cleared whether or not the plugin started.
			GlobalContext.getInstance().hasNewMessage = false;
			badgeView.setVisibility(View.GONE);
			break;
		case R.id.center_view:
			Intent intent = new Intent(this, MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.my_lottery_tab:
			// A click toggles the ToggleButton itself, so the selection is reapplied even when no
			// switch is needed; this re-checks a tab the click just unchecked.
			if (currentTab != 1) {
				switchTab(1);
			}
			selectMyLotteryTab();
			break;
		case R.id.lucky_buy_tab:
			if (currentTab != 2) {
				switchTab(2);
			}
			selectLuckyBuyTab();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		layoutMode = 0;
		super.onCreate(bundle);
		setContentView(R.layout.my_lottery_activity);
		contentContainer = (FrameLayout) findViewById(R.id.fragment_container);
		logInFragment = new LogInFragment();
		myLotteryFragment = new MyLotteryFragment();
		// The fragment may stay null here; switchTab(2) asks again.
		LuckyBuyFragmentService service = (LuckyBuyFragmentService) ServiceLocator.getService(LuckyBuyFragmentService.class.getName());
		if(service != null) {
			luckyBuyFragment = service.getFragment(this, 0);
		}
		prefs = getSharedPreferences("my_lottery_pref", 0);
		// Receives broadcasts for the whole life of the activity.
		presenter = new MyLotteryPresenter(this);
		presenter.start();
		initTitleBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending guide message is removed and any popup is dismissed, so nothing is shown on
		// a destroyed screen.
		presenter.stop();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		dismissPopup();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only content tabs are saved, so a visit to the login tab never overwrites the last
		// content choice.
		if (currentTab >0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("key_last_frag", currentTab);
			editor.commit();
		}
		dismissPopup();
	}

	/**
	 * Does not call super; the tab is restored from preferences in onResumeFragments instead.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Does not call super, so nothing is added to the saved state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Portrait is requested on every start.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		final ViewGroup feedbackView = (ViewGroup) findViewById(R.id.menu_feedback_container);
		// The badge is taken to be the container's second child. Its text is the global message
		// count while the new-message flag is set, and it is hidden otherwise.
		TextView feedbackText = (TextView) feedbackView.getChildAt(1);
		badgeView = (TextView) feedbackText;
		if(GlobalContext.getInstance().hasNewMessage){
			feedbackText.setText(GlobalContext.getInstance().newMessageCount + "");
			feedbackText.setVisibility(View.VISIBLE);
		}else{
			feedbackText.setVisibility(View.GONE);
		}
		feedbackView.setVisibility(View.VISIBLE);
		feedbackView.setOnClickListener(this);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		UserSession  us = GlobalContext.getInstance().getUserSession();
		// A session state of 1 counts as logged in. With no saved tab (-1), tab 1 is used. With a
		// saved 2 and no lucky buy fragment available, switchTab(2) leaves currentTab unchanged,
		// so the check below falls back to tab 1.
		if(us!=null&&us.getState()==1){
			int tab = prefs.getInt("key_last_frag", -1);
			if(tab<=0){
				tab=1;
			}
			switchTab(tab);
			if (currentTab != tab) {
				switchTab(1);
			}
		}
		else{
			switchTab(0);
		}
		// The guide is only requested for content tabs; the handler itself limits it to one
		// showing.
		if (currentTab != 0) {
			handler.sendEmptyMessage(1);
		}
	}

	/** Message 1 (a content tab showing): the lucky buy tab's guide, once, while the plugin supplies its fragment. */
	private static class MyLotteryHandler extends Handler {
		private final MyLotteryActivity activity;

		MyLotteryHandler(MyLotteryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Ignores other messages, returns when no lucky buy fragment exists, and returns once
			// the guide has been shown.
			if (msg.what != 1 || activity.luckyBuyFragment == null || activity.prefs.getBoolean("key_lucky_buy_guide", false)) {
				return;
			}
			// The flag is written before showing the popup, so the guide can appear only once.
			activity.prefs.edit().putBoolean("key_lucky_buy_guide", true).commit();
			TextView guide = new TextView(activity);
			guide.setText(R.string.lucky_buy_tab_guide);
			// The popup is stored on the activity so that dismissPopup can close it on pause or
			// destroy.
			activity.popupWindow = new PopupWindow(guide, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			activity.popupWindow.showAsDropDown(activity.luckyBuyTab);
		}
	}

	/** Follows login, logout and the lucky buy plugin's install while the screen lives: the tab the session calls for. */
	private static class MyLotteryPresenter extends BroadcastReceiver {
		private final MyLotteryActivity activity;

		MyLotteryPresenter(MyLotteryActivity activity) {
			this.activity = activity;
		}

		void start() {
			IntentFilter filter = new IntentFilter(ActionConstants.ACTION_LOGIN);
			filter.addAction(ActionConstants.ACTION_LOGOUT);
			filter.addAction(ActionConstants.ACTION_INSTALL_PLUGIN);
			activity.registerReceiver(this, filter);
		}

		void stop() {
			activity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only install broadcasts whose install extra is true reload the fragment; other
			// install broadcasts are ignored.
			if (ActionConstants.ACTION_INSTALL_PLUGIN.equals(intent.getAction())) {
				if (intent.getBooleanExtra("install", false)) {
					activity.reloadLuckyBuyFragment();
				}
				return;
			}
			UserSession us = GlobalContext.getInstance().getUserSession();
			boolean loggedIn = us != null && us.getState() == 1;
			// Switches only on a mismatch: logged in while on login (tab 0) goes to tab 1, and
			// logged out while on tab 1 or 2 goes to tab 0. A matching state leaves the current
			// tab alone.
			if (loggedIn == (activity.currentTab == 0)) {
				activity.switchTab(loggedIn ? 1 : 0);
			}
		}
	}

	/** Makes both tabs clickable again. */
	private static class MyLotteryReenableTask implements Runnable {
		private final MyLotteryActivity activity;

		MyLotteryReenableTask(MyLotteryActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.myLotteryTab.setClickable(true);
			activity.luckyBuyTab.setClickable(true);
		}
	}
}
