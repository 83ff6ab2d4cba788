package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** One die of DicePanelView: spins while rolling, then shows its value's face. */
public class DiceView extends ImageView {

    private static final int[] FACES = {R.drawable.dice_face_1, R.drawable.dice_face_2, R.drawable.dice_face_3,
            R.drawable.dice_face_4, R.drawable.dice_face_5, R.drawable.dice_face_6};

    private Point position;
    private int value = -1;

    public DiceView(Context context) {
        super(context);
    }

    /** Centre (x, y) in the panel, size in pixels, value 1..6 (-1 none). */
    public void setDiceParams(int x, int y, int size, int value) {
        position = new Point(x, y);
        this.value = value;
        if (value >= 1 && value <= 6) {
            setImageResource(FACES[value - 1]);
        }
    }

    public Point getPosition() {
        return position;
    }

    /** Starts the roll: a few fast turns. */
    public void startAnimation() {
        RotateAnimation roll = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        roll.setDuration(600);
        startAnimation(roll);
    }

    public boolean isAnimationEnded() {
        return getAnimation() == null || getAnimation().hasEnded();
    }
}
