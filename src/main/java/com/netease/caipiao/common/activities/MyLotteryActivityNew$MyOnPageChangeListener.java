/*
 * Makes the page the pager lands on the activity's current tab. It moves the dot indicator, points
 * the collapsing header at that page's list, slides the tab title and reloads page 1 of that tab's
 * orders. Scroll callbacks do nothing.
 */
package com.netease.caipiao.common.activities;

import android.support.v4.view.ViewPager;

public class MyLotteryActivityNew$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	final MyLotteryActivityNew activity;

	int firstOffset = 0; // 第一个偏移位置
	int secondOffset = 0;
	int thirdOffset = 0;

	public MyLotteryActivityNew$MyOnPageChangeListener(MyLotteryActivityNew activity) {
		this.activity = activity;
		// Derived from the activity's pageOffset and pageStep when the listener is built; later
		// changes to those fields do not reach it.
		firstOffset = this.activity.pageOffset * 2 + this.activity.pageStep;
		secondOffset = firstOffset * 2;
		thirdOffset = firstOffset * 3;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int i) {
		// Reselecting the current page returns at once, so no second request goes out for the same
		// tab.
		if (activity.currentTab == i)
			return;
		final int oldTab = activity.currentTab;
		activity.currentTab = i;
		activity.updateTabIndicator(i);
		activity.lotteryView.setScrollableView(activity.listViews[activity.currentTab]);
		// The new tab starts again from page 1 of its orders, fetched 10 per request.
		activity.pageIndex = 1;
		activity.animateTabSwitch(oldTab, activity.currentTab);

		OrderListRequestListener listener = new OrderListRequestListener(activity, activity.currentTab);
		activity.loadOrders(listener, activity.pageIndex, 10, activity.currentTab);
		activity.viewPager.setCurrentItem(activity.currentTab);
	}
}
