/*
 * ViewPager that ignores touch unless setSwipeEnabled(true) has been called. swipeEnabled starts
 * false, so by default pages change only from code.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean swipeEnabled;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With swiping off, the ViewPager never sees the event, so it neither intercepts its
		// children's touches nor starts a drag.
		if (this.swipeEnabled && super.onInterceptTouchEvent(ev)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.swipeEnabled && super.onTouchEvent(ev)) {
			return true;
		}
		return false;
	}

	/**
	 * @param swipeEnabled
	 *            是否可滑动
	 */
	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}
}
