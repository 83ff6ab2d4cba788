package com.netease.caipiao.common.util;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ToggleButton;

/** Scroll-position checks for lists and screen rectangles of views. */
public class ListViewUtils {

    /**
     * True when the list holds items and its last item is shown in full, so the next page may be
     * loaded.
     */
    public static boolean isScrolledToBottom(AbsListView view) {
        int count = view.getCount();
        if (count == 0 || view.getLastVisiblePosition() != count - 1) {
            return false;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return last != null && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    public static boolean isAtBottom(AbsListView view) {
        return isScrolledToBottom(view);
    }

    /** True when the view shows its very first line: a list at item 0 fully shown, or unscrolled. */
    public static boolean isAtTop(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            View first = list.getChildAt(0);
            return list.getFirstVisiblePosition() == 0
                    && (first == null || first.getTop() >= list.getPaddingTop());
        }
        return view.getScrollY() <= 0;
    }

    public static Rect getRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static Rect getLocationRect(View view) {
        return getRectOnScreen(view);
    }

    public static void setToggleText(ToggleButton button, CharSequence text) {
        button.setText(text);
        button.setTextOn(text);
        button.setTextOff(text);
    }
}
