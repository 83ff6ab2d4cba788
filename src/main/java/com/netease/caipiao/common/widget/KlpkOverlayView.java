/*
 * Deals cards from the top centre of the view towards their targets, in 20 linear steps posted 30
 * ms apart. Each frame draws a white card, a face image and the rank, with the description above
 * them when showXing is set. When the last step has been drawn, the listener is called once.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.caipiao.common.types.bet.KLPKBetItem;

/** The happy-poker random pick: deals the picked cards onto the balls they pick, then tells its listener. */
public class KlpkOverlayView extends View {

    /** Told when the dealt cards have reached their balls. */
    public interface OnDealFinishListener {
        void onDealFinish();
    }

    /**
     * 20 steps of 30 ms take about 600 ms.
     */
    private static final int STEPS = 20;
    private static final int STEP_MS = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable[] suits;
    private Drawable[] pkMen;
    private boolean showXing;
    private String description;
    /**
     * cards[i] is {suit, rank}; targets needs a row for each card.
     */
    private int[][] cards;
    private int[][] targets;
    private int step;
    private OnDealFinishListener listener;

    public KlpkOverlayView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowXing(boolean showXing) {
        this.showXing = showXing;
    }

    /** The suit images, in KLPKBetItem.TONG_HUA order. */
    public void setHuaDrawAble(Drawable[] suits) {
        this.suits = suits;
    }

    /** The court-card images. */
    public void setpkMen(Drawable[] pkMen) {
        this.pkMen = pkMen;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** cards: {suit, rank} a card; targets: the screen point each card flies to. */
    public void startDeal(int[][] cards, int[][] targets, OnDealFinishListener listener) {
        this.cards = cards;
        this.targets = targets;
        this.listener = listener;
        step = 0;
        post(new Runnable() {
            public void run() {
                // step runs from 1 to 20, so the last frame has t = 1 and each card lies exactly
                // on its target.
                step++;
                invalidate();
                if (step < STEPS) {
                    postDelayed(this, STEP_MS);
                } else if (KlpkOverlayView.this.listener != null) {
                    KlpkOverlayView.this.listener.onDealFinish();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cards == null) {
            return;
        }
        // t is the share of the path covered so far, from 0 to 1.
        float t = step / (float) STEPS;
        // A 600-wide view gives cards of 100 by 133.
        int w = getWidth() / 6;
        int h = w * 4 / 3;
        for (int i = 0; i < cards.length; i++) {
            // A card moves from (width/2, 0) to its target; with width 600, target (450, 800) and
            // t = 0.5, it is at (375, 400).
            float x = getWidth() / 2f + (targets[i][0] - getWidth() / 2f) * t;
            float y = targets[i][1] * t;
            int left = (int) x - w / 2;
            int top = (int) y - h / 2;
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + w, top + h, paint);
            int rank = cards[i][1];
            // Rank 10 and up uses the court image pkMen[rank - 10]; lower ranks use the suit
            // image; with no matching array, no face is drawn.
            Drawable face = rank >= 10 && pkMen != null ? pkMen[rank - 10] : suits == null ? null : suits[cards[i][0]];
            if (face != null) {
                face.setBounds(left + w / 4, top + h / 3, left + w * 3 / 4, top + h / 3 + w / 2);
                face.draw(canvas);
            }
            // An even suit index gives black text and an odd one red.
            paint.setColor(cards[i][0] % 2 == 0 ? Color.BLACK : Color.RED);
            paint.setTextSize(h / 4f);
            canvas.drawText(KLPKBetItem.NORMAL[rank], left + w / 2f, top + h / 4f, paint);
        }
        // The description is drawn in yellow over the cards, a third of the way down.
        if (showXing && description != null) {
            paint.setColor(Color.YELLOW);
            paint.setTextSize(getWidth() / 12f);
            canvas.drawText(description, getWidth() / 2f, getHeight() / 3f, paint);
        }
    }
}
