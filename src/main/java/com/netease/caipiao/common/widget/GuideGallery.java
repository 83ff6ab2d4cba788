/*
 * Gallery that turns any fling into a one-item step by comparing the fling's start and end x and
 * sending a left or right D-pad key, so velocity never carries it further.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GuideGallery extends Gallery{

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * An equal start and end x counts as not rightward.
	 */
	private boolean isFlingRight(MotionEvent e1, MotionEvent e2){
		if (e2.getX() > e1.getX()) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (isFlingRight(e1, e2)) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		// Returning true reports the fling as handled, so Gallery's own fling scroll never runs.
		return true;
	}

}
