/*
 * Draws a grid of strings in one custom View and scrolls it by drag. setData takes parallel arrays
 * of column labels, row labels, cell text and mark flags, and the last two must be rows by columns
 * in shape. The offsets are clamped on every data change and drag. A TrendChartScrollListener
 * hears of drags and size changes so other views can follow.
 */
package com.netease.caipiao.szc.trendchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.caipiao.common.trendcharts.ScrollDirection;
import com.netease.caipiao.common.trendcharts.TrendChartScrollListener;
import com.netease.caipiao.common.util.StringUtils;

/**
 * A trend chart grid: a header row of column labels and a label column that stay in place, and
 * cells that move with the finger (offX, offY are 0 or negative). Marked cells are drawn on a
 * red disc; with linked lines, the single marks of consecutive rows are joined.
 */
public class TrendChartView extends View {

    String[] columns = new String[0];
    String[] rowLabels = new String[0];
    String[][] cells = new String[0][];
    boolean[][] marked = new boolean[0][];
    boolean linkedLine;
    private int offX, offY;
    private float lastX, lastY;
    /**
     * These are converted once from dp in the constructor. The header row also uses cellHeight.
     */
    private final int cellWidth, cellHeight, labelWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TrendChartScrollListener scrollListener;

    public TrendChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellWidth = StringUtils.dip2px(context, 32);
        cellHeight = StringUtils.dip2px(context, 28);
        labelWidth = StringUtils.dip2px(context, 64);
        paint.setTextSize(StringUtils.dip2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setData(String[] columns, String[] rowLabels, String[][] cells, boolean[][] marked, boolean linkedLine) {
        this.columns = columns;
        this.rowLabels = rowLabels;
        this.cells = cells;
        this.marked = marked;
        this.linkedLine = linkedLine;
        // New data may be smaller than the old, so the current offsets are clamped again. notify
        // is false, so a data change does not move the listener's views.
        scrollToOffset(offX, offY, false);
        invalidate();
    }

    public void setScrollListener(TrendChartScrollListener listener) {
        scrollListener = listener;
    }

    public int getOffX() {
        return offX;
    }

    public int getOffY() {
        return offY;
    }

    /** Moves the cells to (x, y), kept within the content; notify tells the scroll listener. */
    public void scrollToOffset(int x, int y, boolean notify) {
        // offX runs from the negative overflow up to 0. With a 400 px width, 128 px labels and 10
        // columns of 64 px, the bound is 400-128-640 = -368. Content narrower than the view gives
        // a bound of 0, which pins offX there.
        offX = Math.max(Math.min(0, getWidth() - labelWidth - columns.length * cellWidth), Math.min(0, x));
        // Rows work the same way, with the header row's cellHeight taken off the height.
        offY = Math.max(Math.min(0, getHeight() - cellHeight - rowLabels.length * cellHeight), Math.min(0, y));
        invalidate();
        if (notify && scrollListener != null) {
            scrollListener.onChange(this, offX, offY);
        }
    }

    /** RIGHT: the content can still move right (columns hidden on the left); LEFT: on the right. */
    public boolean canScroll(ScrollDirection direction) {
        if (direction == ScrollDirection.RIGHT) {
            return offX < 0;
        }
        // This uses the same lower bound as scrollToOffset.
        return offX > Math.min(0, getWidth() - labelWidth - columns.length * cellWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each move shifts by the change since the previous event, so the first move after a
            // touch-down is measured from the down point.
            scrollToOffset(offX + (int) (event.getX() - lastX), offY + (int) (event.getY() - lastY), true);
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true for every event keeps the following move events coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reports the current offsets after a size change. They are not clamped to the new size
        // here.
        if (scrollListener != null) {
            scrollListener.onMeasure(this, offX, offY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This baseline centres text vertically in a cell: half the cell height minus the midpoint
        // of ascent and descent, which is negative.
        float textOffset = cellHeight / 2 - (paint.ascent() + paint.descent()) / 2;
        int lastCol = -1, lastRow = -1;
        for (int r = 0; r < rowLabels.length; r++) {
            int top = cellHeight + offY + r * cellHeight;
            paint.setColor(r % 2 == 0 ? 0xfffaf8f2 : 0xffffffff);
            canvas.drawRect(labelWidth, top, getWidth(), top + cellHeight, paint);
            // only keeps the column of the row's last mark, and count keeps how many marks the row
            // has.
            int only = -1, count = 0;
            for (int c = 0; c < columns.length; c++) {
                int left = labelWidth + offX + c * cellWidth;
                // marked and cells are read at [r][c] for every column, so each row needs at least
                // columns.length entries.
                if (marked[r][c]) {
                    paint.setColor(0xffd03c3c);
                    canvas.drawCircle(left + cellWidth / 2, top + cellHeight / 2, cellHeight / 2 - 2, paint);
                    only = c;
                    count++;
                }
                paint.setColor(marked[r][c] ? 0xffffffff : 0xff999999);
                canvas.drawText(cells[r][c], left + cellWidth / 2, top + textOffset, paint);
            }
            // Only rows with exactly one mark join the line. Rows with none or several are
            // skipped, and the next single-mark row links back to the last one.
            if (linkedLine && count == 1) {
                if (lastCol >= 0) {
                    paint.setColor(0xffd03c3c);
                    canvas.drawLine(labelWidth + offX + lastCol * cellWidth + cellWidth / 2,
                            cellHeight + offY + lastRow * cellHeight + cellHeight / 2,
                            labelWidth + offX + only * cellWidth + cellWidth / 2, top + cellHeight / 2, paint);
                }
                lastCol = only;
                lastRow = r;
            }
        }
        // The header row and label column are painted after the cells so they cover any cells
        // scrolled beneath them.
        paint.setColor(0xfff0ebe0);
        canvas.drawRect(0, 0, getWidth(), cellHeight, paint);
        canvas.drawRect(0, cellHeight, labelWidth, getHeight(), paint);
        paint.setColor(0xff4e4234);
        for (int c = 0; c < columns.length; c++) {
            float x = labelWidth + offX + c * cellWidth + cellWidth / 2;
            // Column labels whose centre lies under the label column are skipped.
            if (x > labelWidth) {
                canvas.drawText(columns[c], x, textOffset, paint);
            }
        }
        for (int r = 0; r < rowLabels.length; r++) {
            int top = cellHeight + offY + r * cellHeight;
            // Row labels scrolled above the header row are skipped.
            if (top >= cellHeight) {
                canvas.drawText(rowLabels[r], labelWidth / 2, top + textOffset, paint);
            }
        }
    }
}
