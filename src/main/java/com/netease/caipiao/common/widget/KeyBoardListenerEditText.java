/*
 * EditText that, on every layout pass, compares its own y on screen with fractions of the display
 * height and calls a listener. A position further down than hideThreshold (65% by default) sends
 * -1, one above showThreshold (55%) sends -2, and one between the two sends nothing. Example: on a
 * display 1000px tall, y 700 sends -1, y 400 sends -2 and y 600 sends nothing.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

public class KeyBoardListenerEditText extends EditText {

    private KeyboardVisibilityListener visibilityListener;
    private double showThreshold = 0.55;
    private double hideThreshold = 0.65;

    public KeyBoardListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibilityListener(KeyboardVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] location = new int[2];
        getLocationOnScreen(location);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int windowHeight = display.getHeight();

        if ((location[1] != 0 || windowHeight != 0) && location[1] > windowHeight * hideThreshold) {
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(-1);
            }
        }

        if (location[1] < windowHeight * showThreshold) {
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(-2);
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    public void setHideThreshold(double hideThreshold) {
        this.hideThreshold = hideThreshold;
    }

    public void setShowThreshold(double showThreshold) {
        this.showThreshold = showThreshold;
    }
}
