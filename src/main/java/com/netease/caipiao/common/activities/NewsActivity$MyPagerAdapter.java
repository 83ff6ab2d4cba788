/*
 * Serves a fixed list of prebuilt views to a ViewPager: a position's view is added to the pager
 * when the pager asks for it and removed when the pager destroys it, and the view itself is the
 * page key.
 */
package com.netease.caipiao.common.activities;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class NewsActivity$MyPagerAdapter extends PagerAdapter {
	final NewsActivity activity;
	public List<View> pages;

	public NewsActivity$MyPagerAdapter(NewsActivity activity, List views) {
		super();
		this.activity = activity;
		pages = views;
	}

	@Override
	public void destroyItem(View formParam0, int position, Object obj) {
		((ViewPager) formParam0).removeView(pages.get(position));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the very view it added.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Null means this adapter keeps no state of its own across a save.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
