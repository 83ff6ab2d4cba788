/*
 * Draws one selectable poker ball as stacked bitmaps plus a text label, and toggles its checked
 * state each time a finger lifts. The owner supplies the bitmaps, suit images and typeface through
 * setters, and the label is worked out from style and index. setStyle and setChecked repaint at
 * once, but the bitmap setters only store their argument. onDraw stacks the layers in this order:
 * background, highlight or mask, suit, label, check mark, overlay.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.netease.caipiao.common.types.bet.KLPKBetItem;

/** A poker ball of PKBetView: its card face for the row's style; a tap toggles it. */
public class BallView extends View implements Checkable {

    /** Told after a tap toggled the ball. */
    public interface OnBallClickListener {
        void onBallClick(BallView ball);
    }

    /**
     * Shared with the subclasses; with CENTER alignment each label is centred on the x passed to
     * drawText.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Picks the label formula in getLabel, and whether onDraw draws a suit image (styles 2 and 5
     * only).
     */
    protected int style;
    protected int index;
    private boolean checked;
    private Bitmap background;
    private Bitmap checkBitmap;
    private Bitmap highlightBitmap;
    private Bitmap maskBitmap;
    private Bitmap overlayBitmap;
    private Drawable[] huashe;
    /**
     * Only one listener is kept, and each set call replaces it; with null, a tap only toggles the
     * ball.
     */
    private OnBallClickListener listener;

    public BallView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** style: the row's ball style; index: the ball's place (style 7: the bundle number). */
    public void setStyle(int style, int index) {
        this.style = style;
        this.index = index;
        invalidate();
    }

    public void setBallTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /**
     * This and the other bitmap setters keep the reference and do not invalidate, so a change
     * shows only at the next redraw.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        background = bitmap;
    }

    public void setStateBitmaps(Bitmap check, Bitmap highlight, Bitmap mask) {
        checkBitmap = check;
        highlightBitmap = highlight;
        maskBitmap = mask;
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        overlayBitmap = bitmap;
    }

    /** The four suit images, in KLPKBetItem.TONG_HUA order. */
    public void setHuashe(Drawable[] huashe) {
        this.huashe = huashe;
    }

    public void setOnBallClickListener(OnBallClickListener listener) {
        this.listener = listener;
    }

    /** The text on the card. */
    public String getLabel() {
        // Style 1 with index 2 gives ranks[2] twice; style 3 wraps modulo 13, so index 12 gives
        // ranks[12], ranks[0], ranks[1]; any style not listed, 0 included, falls to the plain
        // BAO_XUAN_DES text.
        String[] ranks = KLPKBetItem.NORMAL;
        switch (style) {
        case 1:
            return ranks[index] + ranks[index];
        case 2:
            return KLPKBetItem.TONG_HUA[index];
        case 3:
            return ranks[index] + ranks[(index + 1) % 13] + ranks[(index + 2) % 13];
        case 4:
            return ranks[index] + ranks[index] + ranks[index];
        case 5:
            return KLPKBetItem.TONG_HUA_SHUN[index];
        case 6:
            return ranks[index];
        case 7:
            return KLPKBetItem.BAO_XUAN_DES[index] + "包选";
        default:
            return KLPKBetItem.BAO_XUAN_DES[index];
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift toggles the ball; returning true for every event keeps the gesture coming
        // to this view so that ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            toggle();
            if (listener != null) {
                // The listener sees the state after the toggle.
                listener.onBallClick(this);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every bitmap layer is scaled to the whole view.
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        drawBitmap(canvas, background, bounds);
        // A checked ball gets the highlight and an unchecked one the mask, both above the
        // background and under the label.
        drawBitmap(canvas, checked ? highlightBitmap : maskBitmap, bounds);
        if (huashe != null && (style == 2 || style == 5)) {
            // The index wraps over the array, so with four images index 5 uses huashe[1].
            Drawable suit = huashe[index % huashe.length];
            // For a 120x90 view, size is 30, and the suit sits at x 45..75, y 10..40.
            int size = Math.min(getWidth(), getHeight()) / 3;
            suit.setBounds((getWidth() - size) / 2, size / 3, (getWidth() + size) / 2, size / 3 + size);
            suit.draw(canvas);
        }
        // The label is white when checked and light blue otherwise.
        paint.setColor(checked ? Color.WHITE : Color.rgb(183, 227, 237));
        // At height 80 the text size is 20 and the baseline is at y 56.
        paint.setTextSize(getHeight() / 4f);
        canvas.drawText(getLabel(), getWidth() / 2f, getHeight() * 0.7f, paint);
        // The check mark goes above the label, and the overlay is drawn last, above everything.
        if (checked) {
            drawBitmap(canvas, checkBitmap, bounds);
        }
        drawBitmap(canvas, overlayBitmap, bounds);
    }

    private static void drawBitmap(Canvas canvas, Bitmap bitmap, Rect bounds) {
        // Null or recycled bitmaps are skipped, so unset layers are simply left out.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
    }
}
