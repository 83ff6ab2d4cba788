/*
 * Draws a wheel of strings and turns it by touch. items and selection are the state; onDraw paints
 * the rows around the selection, shifted by the drag offset, and onTouchEvent turns drag distance
 * into whole-row steps through step, which wraps or clamps. Every change of index goes through
 * selectionChanged, which stores it, redraws and, when asked, tells the listener. setItems changes
 * the index without telling anyone, while user steps and setSelection do notify. Row height and
 * text size scale with the screen density.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items. The selected item sits in the middle row; a vertical drag turns the wheel
 * one item per row height, a tap on another row selects it. With loop on, the wheel wraps around.
 */
public class SelectorView extends View {
    /**
     * Five rows are measured, and onDraw paints one extra row above and below them so that text
     * sliding in during a drag is already drawn.
     */
    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<String>();
    private int selection;
    private boolean loop = true;
    private Drawable mark;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36 dp in pixels, the unit for measuring, drawing and drag steps; at density 2 a row is 72
     * px.
     */
    private final int rowHeight;
    private float downY;
    private float lastY;
    /**
     * Drag distance not yet turned into steps. onTouchEvent keeps it within half a row so the text
     * follows the finger, and resets it to 0 on up or cancel.
     */
    private float offset;
    private OnSelectorListener listener;

    public SelectorView(Context context) {
        this(context, null);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (36 * density);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(CharSequence[] newItems) {
        items.clear();
        for (CharSequence item : newItems) {
            items.add(item.toString());
        }
        // Keeps the old index while it is still in range and otherwise clamps it to the last item,
        // or to 0 for an empty list. For example, selection 7 with 3 new items becomes 2. No
        // listener is called here.
        selectionChanged(Math.min(selection, Math.max(items.size() - 1, 0)), false);
    }

    public void setItems(List<? extends CharSequence> newItems) {
        setItems(newItems.toArray(new CharSequence[newItems.size()]));
    }

    /** The wheel's own list: a change to it shows after the next setSelection. */
    public List<String> getItems() {
        return items;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Drawn at the right of the selected row. */
    public void setMarkRes(int resId) {
        mark = getResources().getDrawable(resId);
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int index) {
        if (index >= 0 && index < items.size()) {
            selectionChanged(index, true);
        }
    }

    public void setSelectorListener(OnSelectorListener listener) {
        this.listener = listener;
    }

    public void setOnSelectedListener(SelectorListener listener) {
        setSelectorListener(listener);
    }

    private void selectionChanged(int index, boolean notify) {
        // Computed before the assignment, so setting the same index again redraws but does not
        // notify.
        boolean changed = index != selection;
        selection = index;
        invalidate();
        if (notify && changed && listener != null) {
            listener.onSelectionChanged(this, index);
        }
    }

    /** Moves the selection by steps, wrapping with loop on and stopping at the ends otherwise. */
    private void step(int steps) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        int index = selection + steps;
        if (loop) {
            // The double modulo keeps negative sums in range: with 5 items, selection 1 and steps
            // -3 the sum is -2, and ((-2 % 5) + 5) % 5 = 3.
            index = ((index % count) + count) % count;
        } else {
            // Without loop a step past an end lands on that end, and if the wheel is already there
            // selectionChanged sees no change and does not notify.
            index = Math.max(0, Math.min(count - 1, index));
        }
        selectionChanged(index, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the wheel asks for a width of three row heights.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? rowHeight * 3
                : MeasureSpec.getSize(widthMeasureSpec);
        // Asks for five rows plus vertical padding, and resolveSize fits that to the parent's
        // limit.
        setMeasuredDimension(width, resolveSize(rowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        float centerY = getHeight() / 2f;
        paint.setColor(0xffe8e8e8);
        // Grey band behind the middle row. The paint colour is set again for every text row below.
        canvas.drawRect(0, centerY - rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, paint);
        // With five visible rows this runs rows -3 through 3, seven in all.
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            int index = selection + row;
            if (loop && count > 0) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // offset moves every row together, so a drag that is partway through a step shows
            // between items.
            float y = centerY + row * rowHeight + offset;
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text vertically on y.
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (mark != null && count > 0) {
            int size = rowHeight / 2;
            int top = (int) (centerY - size / 2f);
            // The mark is a square half a row wide, placed with its right edge half a square in
            // from the view's right.
            mark.setBounds(getWidth() - size * 3 / 2, top, getWidth() - size / 2, top + size);
            mark.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = event.getY();
            if (getParent() != null) {
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The down must be consumed for the later move and up events to arrive.
            return true;
        case MotionEvent.ACTION_MOVE:
            offset += event.getY() - lastY;
            lastY = event.getY();
            // A drag down brings the earlier items into the middle.
            while (offset > rowHeight / 2f) {
                // Each step takes one row off the offset. A 100 px drag with 72 px rows steps once
                // and leaves 28 px, which is under the 36 px half-row limit.
                offset -= rowHeight;
                step(-1);
            }
            while (offset < -rowHeight / 2f) {
                offset += rowHeight;
                step(1);
            }
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            // A movement under a quarter row counts as a tap, and the tapped row's distance from
            // the centre, rounded to whole rows, becomes the step. With 72 px rows, a tap 150 px
            // below the centre gives 150 / 72 ≈ 2.08 and steps 2.
            if (Math.abs(event.getY() - downY) < rowHeight / 4f) {
                step(Math.round((event.getY() - getHeight() / 2f) / rowHeight));
            }
            offset = 0;
            invalidate();
            return true;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture only drops the partial offset; steps already taken during the
            // drag stay.
            offset = 0;
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
