/*
 * Reports to RefreshableView whether the current page's ListView is scrolled away from its top, so
 * the header takes downward drags only when that list is at its start.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class RefreshableViewPagerEx extends ViewPager implements FlickDownCheckable {

	public RefreshableViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canFlickDown() {
		// Pages are found by a tag equal to their Integer position; a missing page, a non-list
		// page or an empty list reports false.
		View view = findViewWithTag(getCurrentItem());
		if (view instanceof ListView) {
			ListView listView = (ListView) view;
			if (listView.getChildCount() > 0) {
				if (Math.abs(listView.getChildAt(0).getTop() - listView.getListPaddingTop()) < 3 
						&& listView.getFirstVisiblePosition() == 0) {
					return false;
				} else {
					return true;
				}
			}
		}
		return false;
	}
	
}
