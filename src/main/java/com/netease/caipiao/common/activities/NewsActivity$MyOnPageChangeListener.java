/*
 * Keeps NewsActivity's toggle buttons in step with its ViewPager: each selected page leaves only
 * its own button checked, and a swipe also runs the activity's tab selection so that page's
 * category is shown from cache or fetched.
 */
package com.netease.caipiao.common.activities;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.ToggleButton;

public class NewsActivity$MyOnPageChangeListener implements OnPageChangeListener {
	final NewsActivity activity;

	public void onPageSelected(int position) {
		// A swipe (not a toggle tap, which set currentIndex first) selects the page's category.
		boolean swiped = activity.currentIndex != position;
		activity.currentIndex = position;
		for (ToggleButton tbtn : activity.toggleButtons) {
			tbtn.setChecked(false);
		}
		// Position indexes toggleButtons directly, so pages and buttons must stay equal in count.
		activity.toggleButtons[position].setChecked(true);
		if (swiped)
			activity.onTabSelected(null, activity.toggleButtons[position], position);
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public NewsActivity$MyOnPageChangeListener(NewsActivity activity) {
		super();
		this.activity = activity;
	}
}
