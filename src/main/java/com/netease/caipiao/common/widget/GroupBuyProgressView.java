/*
 * Shows a circular chart with a bold percent label and an optional ratio row, drawn over a
 * background bitmap the view paints itself. setGroupBuyInfo stores the counts, updates the labels
 * and builds the background from up to three pie sectors, each cut from a full-size image, plus a
 * centered joiner image. Every bitmap, and the view itself, takes its size from the first-part
 * image. The background bitmap is recycled on detach and rebuilt from the stored counts on the
 * next attach.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.util.StringUtils;

public class GroupBuyProgressView extends LinearLayout {

    /**
     * Full-circle images; each sector is a clipped copy of one of them.
     */
    private BitmapDrawable remainderDrawable;
    private BitmapDrawable firstPartDrawable;
    private BitmapDrawable thirdPartDrawable;
    private BitmapDrawable centerDrawable;

    /**
     * Kept so onAttachedToWindow can rebuild the chart after detach has freed it.
     */
    private int firstCount;
    private int secondCount;
    private int thirdCount;

    private TextView percentText;
    private TextView ratioText;
    private LinearLayout ratioRow;

    /**
     * Background bitmap; null before the first build and after detach.
     */
    private Bitmap progressBitmap;

    private int percentValue;

    /**
     * Chart size taken from firstPartDrawable, also forced as the view's measured size.
     */
    private int drawWidth;
    private int drawHeight;

    public GroupBuyProgressView(Context context) {
        super(context);
        loadDrawables();
    }

    public GroupBuyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    private float pointX(float angle) {
        float x = drawWidth / 2.0f;
        float offset = (float) (Math.sin(angle) * x);
        if (angle > 180.0f && angle < 360.0f) {
            offset = -offset;
        }
        return x + offset;
    }

    private float pointY(float angle) {
        float y = drawHeight / 2.0f;
        float offset = (float) (Math.cos(angle) * y);
        if (angle > 90.0f && angle < 270.0f) {
            offset = -offset;
        }
        return y + offset;
    }

    /**
     * The casts expect all four resources to be bitmap images, and the first image's minimum size
     * fixes the chart size for the view's lifetime.
     */
    private void loadDrawables() {
        firstPartDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.tjwf);
        remainderDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.blue_tail);
        thirdPartDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.tjwb);
        centerDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.yellow_joiner);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        addPercentText();
        addRatioRow();

        drawWidth = firstPartDrawable.getMinimumWidth();
        drawHeight = firstPartDrawable.getMinimumHeight();
    }

    /**
     * Draws the slice of part spanning optionAngle degrees clockwise from startAngle; canvas
     * angles run clockwise from 3 o'clock, so 270 is 12 o'clock. It builds the wedge for the other
     * 360 - optionAngle degrees, an arc from startAngle + optionAngle closed through the center,
     * clips that wedge away with DIFFERENCE, and then draws the whole bitmap.
     */
    private void drawSector(Canvas canvas, Bitmap part, float startAngle, float optionAngle, float textPointAngle) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float px = drawWidth / 2.0f;
        float py = drawHeight / 2.0f;
        RectF rect = new RectF(0, 0, drawWidth, drawHeight);
        Path path = new Path();
        path.moveTo(px, py);
        float start = pointX(textPointAngle);
        float end = pointY(textPointAngle);
        path.moveTo(start, end);
        path.addArc(rect, (startAngle + optionAngle) % 360f, 360f - optionAngle);
        path.lineTo(px, py);
        path.close();

        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawBitmap(part, 0, 0, p);
    }

    private void addPercentText() {
        Context context = getContext();
        percentText = new TextView(context);
        percentText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        percentText.setTextColor(Color.parseColor("#000000"));
        percentText.setTextSize(15);
        percentText.setTypeface(Typeface.DEFAULT_BOLD);
        int verticalPadding = StringUtils.dipToPx(context, 2);
        // The negative vertical padding shrinks the label by 2dp at the top and bottom, pulling
        // the rows closer together.
        percentText.setPadding(0, -verticalPadding, 0, -verticalPadding);

        addView(percentText);
    }

    private void addRatioRow() {
        Context context = getContext();
        // Add a linear layout
        ratioRow = new LinearLayout(context);
        ratioRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ratioRow.setOrientation(HORIZONTAL);
        ratioRow.setGravity(Gravity.CENTER);
        // Hidden until setGroupBuyInfo gets a positive third count.
        ratioRow.setVisibility(GONE);
        addView(ratioRow);

        // Add an imageview
        ImageView image = new ImageView(context);
        image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        image.setImageResource(R.drawable.group_buy_popup_arrow);
        ratioRow.addView(image);

        // Add a text view
        ratioText = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        int margin = StringUtils.dipToPx(context, 1);
        params.leftMargin = margin;
        ratioText.setLayoutParams(params);
        ratioText.setTextColor(Color.parseColor("#E9A116"));
        ratioText.setTextSize(11.5f);
        int verticalPadding = StringUtils.dipToPx(context, 2);
        ratioText.setPadding(0, -verticalPadding, 0, -verticalPadding);
        ratioRow.addView(ratioText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (progressBitmap == null && firstCount + secondCount != 0) {
            setGroupBuyInfo(firstCount, secondCount, thirdCount, percentValue);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The background is removed before recycling so no drawable keeps drawing the freed
        // bitmap.
        super.onDetachedFromWindow();
        if (progressBitmap != null) {
            setBackgroundDrawable(null);
            progressBitmap.recycle();
            progressBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the chart's size, whatever its parent allows; super still measures
        // the children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(drawWidth, drawHeight);
    }

    /**
     * Sector angles are shares of first + second. The first sector starts at 12 o'clock, the third
     * follows it capped to what is left of the circle, and the remainder image fills the rest.
     * Example: counts 30, 70 and 20 give a 108-degree first sector, a 72-degree third sector
     * ending at 180, a 180-degree remainder and a ratio label of 20 * 100 / 100 = 20%.
     */
    public void setGroupBuyInfo(int firstPartCount, int sencondPartCount, int thirdPartCount, int percent) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;

        firstCount = firstPartCount;
        secondCount = sencondPartCount;
        thirdCount = thirdPartCount;
        percentValue = percent;
        // A zero total would divide by zero below; the counts are still stored, but the labels and
        // background keep their old content.
        if (secondCount + firstCount == 0)
            return;

        percentText.setText(percent + "%");
        if (thirdCount <= 0) {
            ratioRow.setVisibility(GONE);
        } else {
            ratioRow.setVisibility(VISIBLE);
            // Integer division truncates, so for example 1 * 100 / 3 gives 33%.
            String result = (thirdCount * 100 / (secondCount + firstCount)) + "%";
            ratioText.setText(result);
        }

        if (progressBitmap != null)
            progressBitmap.recycle();
        progressBitmap = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
        // Density is set to the display's dpi so the BitmapDrawable shows the bitmap at pixel size
        // without scaling.
        progressBitmap.setDensity(dpi);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(progressBitmap);

        Bitmap part1 = null;
        Bitmap part2 = null;
        Bitmap part3 = null;

        float begin = 0;
        float end = 0;
        float textPointAngle = 0;

        // Each sector gets its own bitmap and canvas because the clip set in drawSector stays on
        // the canvas it was set on.
        if (firstCount != 0) {
            part1 = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
            part1.setDensity(dpi);
            Canvas c1 = new Canvas(part1);
            float angle1 = (float) firstCount / (secondCount + firstCount) * 360;
            // end holds the sweep used so far, and begin is where the next sector starts in canvas
            // degrees.
            begin = 270f + 0;
            end = 0 + angle1;
            textPointAngle = 0;
            drawSector(c1, firstPartDrawable.getBitmap(), begin, end, textPointAngle);
        }

        if (thirdCount != 0) {
            part2 = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
            part2.setDensity(dpi);
            Canvas c2 = new Canvas(part2);
            // Capped so the first and third sectors together never pass a full circle.
            float angle2 = Math.min(360 - end, (float) thirdCount / (secondCount + firstCount) * 360);
            begin = 270f + end;
            textPointAngle = end;
            drawSector(c2, thirdPartDrawable.getBitmap(), begin, angle2, textPointAngle);
            end = end + angle2;
        }

        // Skipped when the earlier sectors already fill the circle.
        if (360 - end > 0) {
            part3 = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
            part3.setDensity(dpi);
            Canvas c3 = new Canvas(part3);
            begin = 270f + end;
            textPointAngle = end;
            drawSector(c3, remainderDrawable.getBitmap(), begin, 360 - end, textPointAngle);
        }

        int yellowHeight = centerDrawable.getBitmap().getHeight();
        int yellowWidth = centerDrawable.getBitmap().getWidth();

        // Sectors are composited in order, and each temporary bitmap is freed right after it is
        // drawn.
        if (part1 != null) {
            canvas.drawBitmap(part1, 0, 0, p);
            part1.recycle();
        }
        if (part2 != null) {
            canvas.drawBitmap(part2, 0, 0, p);
            part2.recycle();
        }
        if (part3 != null) {
            canvas.drawBitmap(part3, 0, 0, p);
            part3.recycle();
        }
        // The joiner image is centered using integer halves of both sizes.
        canvas.drawBitmap(centerDrawable.getBitmap(), drawWidth / 2 - yellowWidth / 2,
                drawHeight / 2 - yellowHeight / 2, p);

        setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), progressBitmap));
    }
}
