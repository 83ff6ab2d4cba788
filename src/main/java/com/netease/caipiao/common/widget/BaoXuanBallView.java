/*
 * Adds a smaller second text line under the ball's label, and lets a set description replace the
 * label that BallView works out.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Canvas;

/** A PKBetView ball of the bundle rule: the hand type and, under it, its bonus. */
public class BaoXuanBallView extends BallView {

    private String description;
    private String bonus;

    public BaoXuanBallView(Context context) {
        super(context);
    }

    public void setDescription(String description, String bonus) {
        this.description = description;
        this.bonus = bonus;
        invalidate();
    }

    @Override
    public String getLabel() {
        // While no description is set, the label from style and index is used.
        return description == null ? super.getLabel() : description;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bonus != null) {
            // The shared paint still has the colour super.onDraw chose for the checked state; the
            // smaller size lasts only until the next draw, because super.onDraw sets it again.
            paint.setTextSize(getHeight() / 6f);
            canvas.drawText(bonus, getWidth() / 2f, getHeight() * 0.9f, paint);
        }
    }
}
