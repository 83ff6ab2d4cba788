/*
 * Inflates a layout into a focusable popup sized to its content. Clicks on every view that is
 * clickable in the layout, at any depth, go to the one listener.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A drop-down menu from a layout; a click on any of its clickable views goes to the listener. */
public class MorePopup extends PopupWindow {

    public MorePopup(Context context, int layoutId, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with setOutsideTouchable, this transparent background lets a touch outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        bind(getContentView(), listener);
    }

    private static void bind(View view, View.OnClickListener listener) {
        // Only views already clickable get the listener; the walk is depth-first, so a clickable
        // group and its clickable children each get it.
        if (view.isClickable()) {
            view.setOnClickListener(listener);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bind(((ViewGroup) view).getChildAt(i), listener);
            }
        }
    }
}
