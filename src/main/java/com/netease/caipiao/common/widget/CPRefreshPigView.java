/*
 * Spins the whole frame about its centre, one turn every 800 ms at steady speed, with no end, from
 * start until reset clears the animation.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

/** Header figure of CPRefreshableView: spins its content while a refresh runs. */
public class CPRefreshPigView extends FrameLayout {

    public CPRefreshPigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        // A second call replaces the running spin, which starts again from 0 degrees.
        startAnimation(spin);
    }

    public void reset() {
        clearAnimation();
    }
}
