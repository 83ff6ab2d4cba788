/*
 * Lets a header above a scrollable child collapse and expand by scrolling this container between 0
 * (header fully shown) and the header's measured height (header hidden). dispatchTouchEvent passes
 * every event to a gesture detector first. Its onScroll moves the content and its onFling snaps
 * it. dispatchTouchEvent then decides, move by move, whether the child or the container gets the
 * drag, and cancels the child once the container takes over. computeScroll runs the Scroller
 * animations started on fling or release, and each position change is reported as a delta to the
 * scroll callback if one is set.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import com.netease.caipiao.common.util.ListViewUtils;
import com.netease.caipiao.common.util.NetworkUtil;
import com.netease.caipiao.common.util.StringUtils;

public class MyLotteryView extends LinearLayout implements OnGestureListener, FlickDownCheckable {

	public MyLotteryView(Context context) {
		super(context);
		// Slop for taking the drag from the child: 4dp converted to pixels by the helper. It is
		// separate from the system slop used on release.
		touchSlopPx = StringUtils.dpToPx(context, touchSlopDp);
		scroller = new Scroller(getContext());
	}

	public MyLotteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlopPx = StringUtils.dpToPx(context, touchSlopDp);
		scroller = new Scroller(getContext());
	}

	View headerView;

	View scrollableView;

	/**
	 * Upper bound of the scroll range. It stays 0 until the header is laid out, so before that the
	 * header cannot collapse.
	 */
	int headerHeight;
	int touchSlopPx;
	private static final int touchSlopDp = 4;

	GestureDetector gestureDetector;

	Scroller scroller;

	private ScrollCallback scrollListener;

	float startX;
	float startY;

	float lastX, lastY;

	/**
	 * Set once per gesture when the container takes a vertical drag from the child. On release it
	 * decides whether the release settles the header or simply goes to the child.
	 */
	private boolean intercepted;

	public void setScrollableView(View view) {
		scrollableView = view;
	}

	public void setHeaderView(View view) {
		headerView = view;
		if (headerView != null) {
			// Each call adds another listener. The height is re-read on every global layout, so it
			// follows later changes to the header's size.
			headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
		}
	}

	/**
	 * Unwraps the known wrapper types to ask whether the child is at its top. A null or
	 * unrecognised child counts as not at top, so a drag can then never pull the header back down.
	 */
	private boolean isChildAtTop() {
		if (scrollableView instanceof ListView) {
			return ListViewUtils.isAtTop((ListView) scrollableView);
		}else if(scrollableView instanceof ClassifiedListView){
			return ListViewUtils.isAtTop(((ClassifiedListView) scrollableView).getListView());
		}else if(scrollableView instanceof ScrollableWrapper){
			return ListViewUtils.isAtTop(((ScrollableWrapper) scrollableView).getContentView());
		}else if(scrollableView instanceof  ScrollView){
			return ListViewUtils.isAtTop((ScrollView)scrollableView);
		}
		return false;
	}


	float downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Created lazily and fed every event first, so onScroll and onFling run before the routing
		// below decides the child's share.
		if (gestureDetector == null)
			gestureDetector = new GestureDetector(this);
		gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = startX = ev.getX();
			lastY = startY = ev.getY();
			downY =ev.getY();
			// The child still gets the down, but true is returned regardless so this view keeps
			// receiving the rest of the gesture even when no child claims it.
			super.dispatchTouchEvent(ev);
			intercepted = false;
			return true;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Only moves that are mostly vertical, measured from the down point, can move the
			// header; the others fall through to the child.
			if (Math.abs(ev.getY() - startY) > Math.abs(ev.getX() - startX)) {
				int scrollY = -getScrollY();
				// let the child handle moves the header cannot follow
				if ((scrollY >= 0 && ev.getY() > lastY) || (scrollY <= -headerHeight && ev.getY() < lastY) || (!isChildAtTop() && ev.getY() > lastY)) {
					lastX = ev.getX();
					lastY = ev.getY();
					return super.dispatchTouchEvent(ev);
				} else {
					lastY = ev.getY();
					// Once the drag passes the slop, the child gets a single ACTION_CANCEL to end
					// its own handling, and later moves are kept from it by returning true.
					if (!intercepted && Math.abs(ev.getY() - startY) > touchSlopPx) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(ev);
						intercepted = true;
					}
					return true;
				}
			}
			lastX = ev.getX();
			lastY = ev.getY();
		}else if(ev.getAction()==MotionEvent.ACTION_UP){
			if(!intercepted){
				return super.dispatchTouchEvent(ev);
			}
			// settle the header once a vertical drag ends
			if(Math.abs(ev.getY() - startY) > Math.abs(ev.getX() - startX)){
				// Example with a system slop of 8px: releasing 30px below the down point expands
				// the header to 0 if the child is at top, and releasing 30px above collapses it to
				// headerHeight. Within the slop nothing animates.
				if(ev.getY()-downY>ViewConfiguration.get(getContext()).getScaledTouchSlop()){
					if(isChildAtTop()){
						scroller.startScroll(0, getScrollY(), 0, -getScrollY());
					}
				}else if(ev.getY()-downY<-ViewConfiguration.get(getContext()).getScaledTouchSlop()){
					scroller.startScroll(0, getScrollY(), 0, headerHeight-getScrollY());
				}
				invalidate();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public int getHeaderViewHight() {
		return headerHeight;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		int scrollY = -getScrollY();
		if (((scrollY >= 0 && velocityY > 0) || (scrollY <= -headerHeight && velocityY < 0) || (!isChildAtTop() && velocityY > 0))) {
			return false;
		}
		int dy = 0;
		int sy = getScrollY();
		// Flings faster than 500 px/s snap the header: upward (negative) collapses it to
		// headerHeight, downward expands it to 0. Slower flings leave the position unchanged, and
		// false is returned either way.
		if (velocityY < -500) {
			dy = headerHeight - sy;
		} else if (velocityY > 500) {
			dy = -sy;
		}
		if (dy != 0) {
			scroller.startScroll(0, sy, 0, dy);
			invalidate();
			return false;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (Math.abs(distanceY) > Math.abs(distanceX)) {
			int scrollY = -getScrollY();
			if (((scrollY >= 0 && distanceY < 0) || (scrollY <= -headerHeight && distanceY > 0) || (!isChildAtTop() && distanceY < 0))) {
				return false;
			}
			// Each step is clamped to ±50px, rounded, added in sign-flipped space and clamped to
			// [-headerHeight, 0]. Example: getScrollY() 30, headerHeight 100 and distanceY 20 give
			// dy -20 and y = -20 + -30 = -50, so the view scrolls to 50.
			float dy = distanceY > 50 ? 50 : distanceY;
			dy = dy < -50 ? -50 : dy;
			dy = -dy;
			int y = (int) (dy > 0 ? dy + 0.5f : dy - 0.5f) + scrollY;
			y = y < -headerHeight ? -headerHeight : y;
			y = y > 0 ? 0 : y;
			if(scrollListener!=null){
				// The callback gets the delta about to be applied, before scrollTo changes
				// getScrollY().
				scrollListener.onScrolled(0-getScrollX(), (-y)-getScrollY());
			}
			scrollTo(0, -y);
			return true;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean canFlickDown() {
		// Returns false only when the header is fully shown and the child is at its top.
		if (getScrollY() <= 0) {
			if (isChildAtTop()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Called while drawing. While the scroller runs, it reports the step's delta, moves to the
	 * scroller's current y and invalidates again to get the next frame.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if(scrollListener!=null){
				scrollListener.onScrolled(0-getScrollX(), scroller.getCurrY()-getScrollY());
			}
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	/** Takes the header's height once it is laid out: the distance the header collapses by. */
	private static class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final MyLotteryView view;

		HeaderLayoutListener(MyLotteryView view) {
			this.view = view;
		}

		public void onGlobalLayout() {
			view.headerHeight = view.headerView.getHeight();
		}
	}
}
