package com.netease.caipiao.common.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/** Ready-made view animations. */
public class AnimUtil {

    /** A 500 ms slide by the given offsets; the view stays where the slide ends. */
    public static AnimationSet createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(fromX, toX, fromY, toY);
        translate.setDuration(500);
        set.addAnimation(translate);
        set.setFillAfter(true);
        return set;
    }

    /** A blink that draws the eye to a view: it fades to 40% and back, over and over. */
    public static Animation createAnimation(Context context, View view) {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.4f);
        blink.setDuration(800);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        return blink;
    }
}
