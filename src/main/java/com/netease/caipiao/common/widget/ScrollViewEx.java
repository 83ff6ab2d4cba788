/*
 * A ScrollView that intercepts touches only when its own logic wants to scroll and the gesture is
 * mostly vertical, which leaves horizontal drags to its children. It also forwards each scroll
 * change to an optional ScrollChangeListener and reports whether it sits at the top or bottom.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewEx extends ScrollView {

	private GestureDetector gestureDetector = new GestureDetector(new GestureListener());
	ScrollChangeListener scrollChangeListener;
	
	public ScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewEx(Context context) {
		super(context);
	}

	public boolean isAtTop() {
		if (getScrollY() == 0) {
			return true;
		}
		return false;
	}
	
	public boolean isAtBottom() {
		// At the bottom once the top offset plus the visible height reaches the full scroll range.
		if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees every intercepted event and returns true only on a move that
		// GestureListener judged vertical, so a DOWN alone never intercepts.
		boolean vertical = gestureDetector.onTouchEvent(ev);
		if (super.onInterceptTouchEvent(ev)) {
			if (vertical) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged();
		}
	}

	interface ScrollChangeListener {
		void onScrollChanged();
	}

	/** Claims a drag only when it is more vertical than horizontal. */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Distances are measured from the previous scroll event; e.g. distanceY 8 and
			// distanceX 3 count as vertical.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
}
