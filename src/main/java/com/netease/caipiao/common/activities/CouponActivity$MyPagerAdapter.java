/*
 * Serves the coupon screen's three prepared page views to its ViewPager. Nothing is created on
 * demand. instantiateItem attaches the stored view for a position and returns that view as the
 * page key, so isViewFromObject can compare by identity. destroyItem detaches the same view, and
 * no state is saved or restored.
 */
package com.netease.caipiao.common.activities;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class CouponActivity$MyPagerAdapter extends PagerAdapter
{
	final CouponActivity activity;
	/**
	 * The list passed in is kept as given, so the activity's pageViews and this adapter share one
	 * list.
	 */
	public List<View> pages;
	
	public CouponActivity$MyPagerAdapter(CouponActivity couponactivity, List list)
	{
		super();
		activity = couponactivity;
		pages = list;
	}

	@Override
	public void destroyItem(View view, int i, Object obj)
	{
		((ViewPager) view).removeView((View) pages.get(i));
	}

	@Override
	public void finishUpdate(View view)
	{
		
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public Object instantiateItem(View view, int i)
	{
		((ViewPager) view).addView((View) pages.get(i), 0);
		return pages.get(i);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return view == obj;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classloader)
	{
		
	}

	@Override
	public Parcelable saveState()
	{
		// Returning null saves no pager state, so restoreState has nothing to read back.
		return null;
	}

	@Override
	public void startUpdate(View view)
	{
		
	}
}
