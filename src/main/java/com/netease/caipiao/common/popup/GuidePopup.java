package com.netease.caipiao.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/** A full-screen dimmed guide over a page: views placed at given points; a cancelable one closes on a tap. */
public class GuidePopup extends PopupWindow {

    private final FrameLayout content;

    public GuidePopup(Context context) {
        super(context);
        content = new FrameLayout(context);
        content.setBackgroundColor(0x99000000);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);
    }

    public void setCancelable(boolean cancelable) {
        setFocusable(cancelable);
        setOutsideTouchable(cancelable);
        content.setOnClickListener(cancelable ? new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        } : null);
    }

    /** Places view with its top-left corner at (x, y). */
    public void addView(View view, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        content.addView(view, params);
    }

    /** Told when the guide closes. */
    public void setListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }
}
