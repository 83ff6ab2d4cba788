/*
 * A ViewPager that treats any HorizontalScrollView under the touch as able to scroll, so dragging
 * over one never turns the page, even when that view is at its end.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;

public class NestedViewPager extends ViewPager{

	public NestedViewPager(Context context) {
		super(context);
	}


	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if(v instanceof HorizontalScrollView){
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
	
}
