/*
 * A ViewPager that leaves horizontal swipes to any ViewPager nested in its pages instead of
 * turning its own page.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/*
 * 带有滑动ViewPager的容器ViewPager
 * 
 */
public class ChildViewScrollViewPager extends ViewPager {
    public ChildViewScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting a nested pager as scrollable makes this pager leave the drag to it; the check
        // against this excludes the pager itself.
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
