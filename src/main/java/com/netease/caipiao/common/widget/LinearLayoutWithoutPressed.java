/*
 * LinearLayout that ignores every setPressed call, so it never shows a pressed state, even when a
 * touch would set one.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutWithoutPressed extends LinearLayout {

    public LinearLayoutWithoutPressed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {

    }

}
