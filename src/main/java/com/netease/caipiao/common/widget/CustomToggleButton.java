/*
 * Two-state switch built from four child buttons: a background, a sliding thumb, and left and
 * right labels that ride on either side of the thumb. A single pixel offset drives everything.
 * Touch drags change it directly, a Scroller animates it toward either end on release or toggle,
 * and onLayout places every child from it. onMeasure sizes each child to its drawable and fixes
 * the travel range. The checked state changes only in notifyCheckedChanged, which calls the
 * listener only on a real change, and interception claims every touch so the children never get
 * one.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.Scroller;

import com.netease.caipiao.R;

/**
 * 切换按钮
 */
public class CustomToggleButton extends ViewGroup implements Checkable{

	/**
	 * Current state; written only in notifyCheckedChanged, so this field and the listener stay in
	 * step.
	 */
	private boolean checked;
	private Scroller scroller;
	/**
	 * Position the next delta is taken from: raw screen X while a finger moves, and the Scroller's
	 * current X (in offset units) while animating, which is why settle and toggle reset it to
	 * offset before starting a scroll.
	 */
	private float lastX;
	/**
	 * Set by the first move of at least one pixel, so the release can tell a drag from a tap.
	 */
	private boolean dragging = false;
	private int minOffset = 0;
	private int maxOffset;
	/**
	 * Thumb displacement from its left margin, kept within minOffset..maxOffset by drag.
	 */
	private int offset;
	private int thumbLeftMargin = 0;
	private int thumbRightMargin = 0;
	/**
	 * Pixels by which each label slides under the thumb; setOverlap also applies it as inner
	 * padding.
	 */
	private int overlap;
	private CheckedChangeListener checkedListener;
	private int measuredWidth;
	private int measuredHeight;
	private Drawable thumbDrawable;
	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private Drawable backgroundDrawable;
	private ColorStateList leftTextColor;
	private ColorStateList rightTextColor;

	private Button thumbButton;

	private Button leftButton;

	private Button rightButton;

	private Button backgroundButton;
	
	 public CustomToggleButton(Context context) {
	        super(context);
	        initViews();
	    }


	public CustomToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.toggleViewStyle);
	}

	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// Attributes must be read before initViews runs, because that method applies the
		// drawables, colors and overlap once, when it creates the children.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleView, defStyle, 0);
		if(typedArray != null){
			int typedIndexCount = typedArray.getIndexCount();
			for(int i = 0; i < typedIndexCount; i++){
				int attr = typedArray.getIndex(i);
				switch(attr){
				case 0:
					thumbDrawable = typedArray.getDrawable(attr);
					break;
				case 1:
					leftDrawable = typedArray.getDrawable(attr);
					break;
				case 2:
					rightDrawable = typedArray.getDrawable(attr);
					break;
				case 3:
					backgroundDrawable = typedArray.getDrawable(attr);
					break;
				case 4:
					leftTextColor = typedArray.getColorStateList(attr);
					break;
				case 5:
					rightTextColor = typedArray.getColorStateList(attr);
					break;
				case 6:
					overlap = typedArray.getDimensionPixelSize(attr, 0);
					break;
				case 7:
					thumbLeftMargin = typedArray.getDimensionPixelSize(attr, 0);
					break;
				case 8:
					thumbRightMargin = typedArray.getDimensionPixelSize(attr, 0);
					break;
				}
			}
		}
		typedArray.recycle();
		initViews();
	}


	/**
	 * Builds the children in drawing order: the background is inserted at index 0 under the two
	 * labels, and the thumb is added last so it is drawn on top of them.
	 */
	private void initViews() {
		scroller = new Scroller(getContext());
		//left
		leftButton = new Button(getContext());
		leftButton.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		leftButton.setText(R.string.arena_lottery_type_sportslottery);
		if (leftDrawable != null) {
			leftButton.setBackgroundDrawable(leftDrawable);
		}
		setLeftTextColor(leftTextColor);
		addView(leftButton);

		//right
		rightButton = new Button(getContext());
		rightButton.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		rightButton.setText(R.string.arena_lottery_type_fortunelottery);
		if (rightDrawable != null) {
			rightButton.setBackgroundDrawable(rightDrawable);
		}
		setRightTextColor(rightTextColor);
		addView(rightButton);

		//background
		backgroundButton = new Button(getContext());
		backgroundButton.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (backgroundDrawable != null) {
			backgroundButton.setBackgroundDrawable(backgroundDrawable);
		}
		addView(backgroundButton, 0);

		//thumb
		thumbButton = new Button(getContext());
		thumbButton.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (thumbDrawable != null) {
			thumbButton.setBackgroundDrawable(thumbDrawable);
		}
		addView(thumbButton);
		setOverlap(overlap);

		// First estimate of the thumb's travel from the drawable widths; onMeasure replaces it
		// with the measured value.
		maxOffset = (backgroundDrawable != null ? backgroundDrawable.getMinimumWidth() : 0) - (thumbDrawable != null ? thumbDrawable.getMinimumWidth() : 0) - this.thumbRightMargin - this.thumbLeftMargin;
	}

	/**
	 * Ignores the parent's constraints: each child is measured exactly to its drawable's minimum
	 * size (0 when it has none), and the view takes the background's size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.makeMeasureSpec(backgroundDrawable != null ? backgroundDrawable.getMinimumHeight() : 0, MeasureSpec.EXACTLY);
		int width = MeasureSpec.makeMeasureSpec(backgroundDrawable != null ? backgroundDrawable.getMinimumWidth() : 0, MeasureSpec.EXACTLY);
		backgroundButton.measure(width, height);

		height = MeasureSpec.makeMeasureSpec(thumbDrawable != null ? thumbDrawable.getMinimumHeight() : 0, MeasureSpec.EXACTLY);
		width = MeasureSpec.makeMeasureSpec(thumbDrawable != null ? thumbDrawable.getMinimumWidth() : 0, MeasureSpec.EXACTLY);
		thumbButton.measure(width, height);

		height = MeasureSpec.makeMeasureSpec(leftDrawable != null ? leftDrawable.getMinimumHeight() : 0, MeasureSpec.EXACTLY);
		width = MeasureSpec.makeMeasureSpec(leftDrawable != null ? leftDrawable.getMinimumWidth() : 0, MeasureSpec.EXACTLY);
		leftButton.measure(width, height);

		height = MeasureSpec.makeMeasureSpec(rightDrawable != null ? rightDrawable.getMinimumHeight() : 0, MeasureSpec.EXACTLY);
		width = MeasureSpec.makeMeasureSpec(rightDrawable != null ? rightDrawable.getMinimumWidth() : 0, MeasureSpec.EXACTLY);
		rightButton.measure(width, height);

		measuredHeight = backgroundButton.getMeasuredHeight();
		measuredWidth = backgroundButton.getMeasuredWidth();

		setMeasuredDimension(measuredWidth, measuredHeight);

		// Thumb travel inside the background, e.g. width 120, thumb 50 and margins of 5 and 5 give
		// 60.
		maxOffset = measuredWidth - thumbButton.getMeasuredWidth() - this.thumbRightMargin - this.thumbLeftMargin;
	}


	/**
	 * Moves the thumb only for a step of at least one pixel that isn't pushing past the end it
	 * already touches, then clamps; e.g. maxOffset 100, offset 30, dx 90 gives 120, clamped to
	 * 100, while lastX still advances by the full 90.
	 */
	private void drag(float dx) {
		if ((dx >= 1 && offset < maxOffset) || (dx <= -1 && offset > minOffset)) {
			lastX += dx;
			offset = (int) (offset + dx);
			offset = Math.min(maxOffset, offset);
			offset = Math.max(minOffset, offset);
			requestLayout();
		}
	}


	/**
	 * Stores the new state and calls the listener only when it differs from the current one, so a
	 * repeated value fires nothing.
	 */
	private void notifyCheckedChanged(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			if (checkedListener != null) {
				checkedListener.onCheckedChanged(this, checked);
			}
		}
	}

	/**
	 * Used on release after a drag: a thumb left between the ends animates to the nearer one, and
	 * the state follows the half it is in. With maxOffset 100, offset 60 scrolls +40 and checks;
	 * offset 50 also goes to the end and checks, since both tests split at the same point.
	 */
	private void settle() {
		if (offset > minOffset && offset < maxOffset) {
			// Aligns lastX with offset so the deltas in computeScroll are in offset units.
			lastX = offset;
			if (offset >= maxOffset / 2) {
				scroller.startScroll(offset, 0, maxOffset - offset, 0);
			}
			else {
				scroller.startScroll(offset, 0, minOffset - offset, 0);
			}
			invalidate();
		}
		if (offset < maxOffset / 2) {
			notifyCheckedChanged(false);
		}
		else {
			notifyCheckedChanged(true);
		}
	}


	/**
	 * @param colorStateList 颜色
	 */
	public void setLeftTextColor(ColorStateList colorStateList) {
		// A null list leaves the button's current text color in place.
		if (colorStateList != null){
			leftButton.setTextColor(colorStateList);
		}
	}

	/**
	 * @param colorStateList 颜色
	 */
	public void setRightTextColor(ColorStateList colorStateList) {
		if (colorStateList != null){
			rightButton.setTextColor(colorStateList);
		}

	}

	
	
	
	/**
	 * Runs on each draw while the Scroller is active: it feeds the change since lastX through
	 * drag, which relayouts, and invalidates again to get the next frame.
	 */
	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			scroller.computeScrollOffset();
			float dx = scroller.getCurrX() - lastX;
			if (Math.abs(dx) >= 1.0) {
				drag(dx);
			}
			invalidate();
		}
	}

	
	@Override
	public boolean isChecked() {
		return checked;
	}

	//阻止子按钮接收到事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	
   
	/**
	 * Places every child from offset. The background fills the view, and the thumb sits at
	 * marginLeft + offset, centered vertically. The left label ends overlap pixels inside the
	 * thumb's left edge, and the right label starts overlap pixels inside its right edge. E.g.
	 * margin 4, offset 10, thumb 40, overlap 6 and labels 60 wide give thumb 14..54, left label
	 * -40..20 and right label 48..108.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		backgroundButton.layout(0, 0, backgroundButton.getMeasuredWidth(), backgroundButton.getMeasuredHeight());

		int marginLeft = this.thumbLeftMargin > 0 ? this.thumbLeftMargin : 0;
		int top = Math.max((backgroundButton.getMeasuredHeight() - thumbButton.getMeasuredHeight()) / 2, 0);
		thumbButton.layout(marginLeft + offset, top, marginLeft + offset + thumbButton.getMeasuredWidth(), top + thumbButton.getMeasuredHeight());


		top = Math.max((backgroundButton.getMeasuredHeight() - leftButton.getMeasuredHeight()) / 2, 0);
		leftButton.layout(marginLeft + offset + overlap - leftButton.getMeasuredWidth(), top, marginLeft + offset + overlap, top + leftButton.getMeasuredHeight());

		top = Math.max((backgroundButton.getMeasuredHeight() - rightButton.getMeasuredHeight()) / 2, 0);
		rightButton.layout(marginLeft + offset + thumbButton.getMeasuredWidth() - overlap, top, marginLeft + offset - overlap + rightButton.getMeasuredWidth() + thumbButton.getMeasuredWidth(), top + rightButton.getMeasuredHeight());

	}
	
	
	
	/**
	 * Deltas use raw screen X. Down stops any animation and starts a gesture, and move drags. Up
	 * or cancel settles after a drag, or flips the state when the finger never moved a full pixel.
	 * Every event is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getRawX();

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastX = x;
				return true;
			}

			case MotionEvent.ACTION_MOVE: {
				float dx = x - lastX;
				if (Math.abs(dx) >= 1) {
					dragging = true;
					drag(dx);
					return true;
				}
				return true;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (dragging) {
					settle();
				}
				else {
					setChecked(!isChecked());
				}
				dragging = false;
				return true;
			}
		}

		return true;
	}

	/**
	 * @param checked 是否选中
	 */
	public void setChecked(boolean checked) {
		// Goes through toggle only on a real change, so the thumb also animates to the matching
		// end.
		if (checked != this.checked) {
			toggle();
		}
	}

	/** Told when the checked state changes. */
	public interface CheckedChangeListener {
		void onCheckedChanged(CustomToggleButton button, boolean checked);
	}


	/**
	 * @param overlap 两个按钮重叠的部分
	 */
	public void setOverlap(int overlap) {
		// Each label is padded on the side that slides under the thumb.
		this.overlap = overlap;
		leftButton.setPadding(0, 0, overlap, 0);
		rightButton.setPadding(overlap, 0, 0, 0);
	}

	/**
	 * Flips the state first, then animates the thumb from its current offset to the end that
	 * matches the new state; lastX is reset to offset so computeScroll starts from a zero delta.
	 */
	@Override
	public void toggle() {
		notifyCheckedChanged(!checked);
		lastX = offset;
		if (checked) {
			scroller.startScroll(offset, 0, maxOffset - offset, 0);
		}
		else {
			scroller.startScroll(offset, 0, minOffset - offset, 0);
		}
		requestLayout();
		invalidate();
	}



	
}
