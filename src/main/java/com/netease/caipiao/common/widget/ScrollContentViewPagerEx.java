/*
 * A ViewPager that shares gestures with its parent and reports taps. A DOWN forbids the parent
 * from intercepting. Each MOVE hands control back to the parent only when the motion from the DOWN
 * point is more vertical than horizontal. An UP within 5 px of the DOWN point is passed to the
 * ClickListener through notifyClick.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

public class ScrollContentViewPagerEx extends ViewPager {
	private int downX, downY;
	ClickListener clickListener;
	
	public ScrollContentViewPagerEx(Context context) {
		super(context);
	}
	
	public void notifyClick(View view) {
		if (clickListener != null) {
			clickListener.onClicked(view);
		}
	}
	
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) < Math.abs(event.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (PointF.length(event.getX() - downX, event.getY() - downY) < 5.0f) {
				notifyClick(this);
			}
			break;
		}
		super.onTouchEvent(event);
		// Always consumes the event so the pager keeps receiving the whole gesture.
		return true;
	}
}
