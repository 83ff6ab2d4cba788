/*
 * Draws glow particles over a view whose size comes from a shared background drawable. Each
 * instance loads its own three frame bitmaps. setParticles stores the array and asks for a redraw,
 * and onDraw paints one frame at each unfinished particle's scroller position.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 奖池动画界面.
 */
public class PoolFlashView extends View {

	FlashParticle[] particles = null;

	int frameResIds[] = { 
			R.drawable.glow_frame_01,
			R.drawable.glow_frame_02,
			R.drawable.glow_frame_03, };

	Bitmap frames[];

	/**
	 * Shared by every instance and loaded once, by the first view built. onMeasure takes
	 * the view's size from it.
	 */
	static Drawable glowDrawable;

	/**
	 * 在xml中使用，需要从资源中加载帧.
	 */
	public PoolFlashView(Context context, AttributeSet attrs) {
		super(context, attrs);

		/** 允许View调用onDraw进行绘制 */
		setWillNotDraw(false);

		int i = 0;
		frames = new Bitmap[frameResIds.length];
		// Frames keep the order of frameResIds, and each resource must be a BitmapDrawable or the
		// cast throws.
		for (int id : frameResIds) {
			frames[i] = ((BitmapDrawable) getResources().getDrawable(id))
					.getBitmap();
			i++;
		}

		if (glowDrawable == null) {
			glowDrawable = context.getResources().getDrawable(
					R.drawable.pool_glow_background_land);
		}
	}

	/**
	 * 直接通过代码新建，同样从资源中加载帧.
	 */
	public PoolFlashView(Context context) {
		this(context, null);
	}

	public void setParticles(FlashParticle[] p) {
		particles = p;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (particles != null) {
			for (FlashParticle p : particles) {
				// Finished scrollers are skipped. For the rest the frame index is x mod 3, so x =
				// 7 draws frames[1], with its top-left corner at the scroller's current x and y.
				if (p.scroller.isFinished())
					continue;

				// 按当前x坐标在三帧之间切换
				canvas.drawBitmap(frames[p.scroller.getCurrX() % 3], p.scroller.getCurrX(),
						p.scroller.getCurrY(), null);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The size that super computed is replaced here. The view always takes the shared
		// drawable's minimum width and height, whatever the measure specs allow.
		Drawable d = glowDrawable;

		int w = d.getMinimumWidth();
		int h = d.getMinimumHeight();
		setMeasuredDimension(w, h);
	}

	/** One glow on the pool: its scroller moves it, and its x position picks the frame. */
	public static class FlashParticle {
		public final android.widget.Scroller scroller;

		public FlashParticle(Context context) {
			scroller = new android.widget.Scroller(context);
		}
	}
}
