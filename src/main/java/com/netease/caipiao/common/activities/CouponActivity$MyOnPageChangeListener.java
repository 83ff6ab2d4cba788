/*
 * Keeps the coupon screen's tab selection in step with its ViewPager. Swiping to page i sets the
 * activity's currentTab and replays a tap on tab button i, so a swipe and a tap take the same
 * path.
 */
package com.netease.caipiao.common.activities;

import android.support.v4.view.ViewPager;

public class CouponActivity$MyOnPageChangeListener implements ViewPager.OnPageChangeListener
{
	final CouponActivity activity;
	int firstOffset;
	int secondOffset;
	int thirdOffset;
	
	public CouponActivity$MyOnPageChangeListener(CouponActivity conponactivity)
	{
		super();
		activity = conponactivity;
		// Offsets are whole multiples of one tab step; gapWidth 10 and gapHeight 5 give 25, 50 and
		// 75.
		firstOffset = activity.gapWidth * 2 + activity.gapHeight;
		secondOffset = firstOffset * 2;
		thirdOffset = firstOffset * 3;
	}

	@Override
	public void onPageScrollStateChanged(int i)
	{
		
	}

	@Override
	public void onPageScrolled(int i, float f, int j)
	{
		
	}

	@Override
	public void onPageSelected(int i)
	{
		activity.currentTab = i;
		activity.onClick(activity.tabButtons[i]);
	}
}
