/*
 * Serves a given list of page views to a ViewPager. Position i maps to the view at index i in the
 * list. That view is added to the container when the page is created and removed when it is
 * destroyed. Each view is also the key the pager tracks, so no separate page objects exist.
 */
package com.netease.caipiao.common.activities;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.caipiao.common.widget.TabItemView;

import java.util.List;

public class MyLotteryActivityNew$MyPagerAdapter extends PagerAdapter {
	final MyLotteryActivityNew activity;

	public List<View> pageViews;

	public MyLotteryActivityNew$MyPagerAdapter(MyLotteryActivityNew activity, List<View> pageViews) {
		this.activity = activity;
		this.pageViews = pageViews;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The pager's position is used as a tab index into emptyViews. Pages 1 and 2 have empty
		// views that are cast to TabItemView, and their animations are stopped when the page
		// leaves the pager.
		if (position == 1 || position == 2) {
			((TabItemView) activity.emptyViews[position]).getAnimationView().setStopped(true);
		}
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position), 0);
		// The view itself is returned as the page key, which is why isViewFromObject only needs an
		// identity check.
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A view matches only the exact object that instantiateItem returned for it.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved; the pages are rebuilt from the list the adapter holds.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
