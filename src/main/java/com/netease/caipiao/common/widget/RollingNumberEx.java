/*
 * Shows a non-negative integer in four digit TextViews with a rolling effect. setNumber splits the
 * number into digits and gives each one a frame at which it stops. startRolling posts this
 * Runnable, whose run shows random values for digits that have not stopped and reposts itself
 * every 10 ms until the last threshold passes.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RollingNumberEx extends LinearLayout implements Runnable {
	private Context context;
	private List<TextView> digitViews = new ArrayList<TextView>();
	
	private List<Integer> digits = new ArrayList<Integer>();
	private List<Integer> thresholds = new ArrayList<Integer>();
	private Random random;
	private int startOffset;
	private int frame;
	public RollingNumberEx(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public RollingNumberEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public RollingNumberEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void updateDigits(List<Integer> newDigits) {
		// Digits are right-aligned: leading views beyond the digit count are hidden; e.g. two
		// digits hide views 0 and 1 and fill views 2 and 3.
		int startNumIndex = digitViews.size() - newDigits.size();
		for (int i = 0; i < digitViews.size(); ++i) {
			if (i < startNumIndex) {
				digitViews.get(i).setVisibility(View.GONE);
			} else {
				digitViews.get(i).setVisibility(View.VISIBLE);
				digitViews.get(i).setText(newDigits.get(i - startNumIndex) + "");
			}
		}
	}
	
	private void initViews() {
		setOrientation(HORIZONTAL);
		removeAllViews();
		addView(View.inflate(context, R.layout.rollingnumber, null));
		digitViews.add((TextView)findViewById(R.id.txt));
		digitViews.add((TextView)findViewById(R.id.txt1));
		digitViews.add((TextView)findViewById(R.id.txt2));
		digitViews.add((TextView)findViewById(R.id.txt3));
	}
	
	public void startRolling() {
		// Nothing rolls until setNumber has produced at least one digit, and number 0 produces
		// none.
		if (digits.isEmpty() || thresholds.isEmpty()) return;
		frame = 0;
		postDelayed(this, 10);
	}
	
	public int getEndPosition() {
		// The offset just past this number's last digit, in the same steps setNumber uses for
		// thresholds.
		return startOffset + digits.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void run() {
		// The first digit whose threshold is still ahead, and every digit after it, keeps rolling;
		// e.g. for 42 with offset 0 the thresholds are 10 and 18, so frames 0–9 roll both digits,
		// frames 10–17 roll only the 2, and frame 18 shows 42 and stops.
		int rollingIndex = -1;
		for (int i = 0; i < thresholds.size(); ++i) {
			if (thresholds.get(i) > frame) {
				rollingIndex = i;
				break;
			}
		}
		if (rollingIndex < 0) {
			// All digits have stopped: the final value is shown and nothing is reposted, which
			// ends the animation.
			updateDigits(digits);
		} else {
			List<Integer> curDigits = new ArrayList<Integer> ();
			for (int i = 0; i < digits.size(); ++i) {
				if (i >= rollingIndex) {
					curDigits.add(random.nextInt(10));
				} else {
					curDigits.add(digits.get(i));
				}
			}
			updateDigits(curDigits);
			frame ++;
			postDelayed(this, 10);
		}
	}

	public void setNumber(final int number, int startOffset) {
		if (number < 0 || startOffset < 0) return;
		random = new Random();
		digits.clear();
		thresholds.clear();
		this.startOffset = startOffset;
		{
			int cur = number;
			while (cur > 0) {
				// Inserting at the front keeps the most significant digit first; the loop stops at
				// 0, so number 0 yields an empty list.
				digits.add(0, cur % 10);
				cur = cur / 10;
			}
		}
		for (int i = 0; i < digits.size(); ++i) {
			// Each digit stops 8 frames after the one before it, after a 10-frame lead;
			// startOffset adds 8 frames per step to every threshold.
			thresholds.add((startOffset + i) * 8 + 10);
		}
	}
}
