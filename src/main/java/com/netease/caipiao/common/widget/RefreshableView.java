/*
 * Implements pull-to-refresh on a vertical LinearLayout. Its first child is an inflated header,
 * held above the top edge by a negative top margin, and its second child is the scrollable
 * content. A pull is shown by scrolling this layout to a negative Y. onInterceptTouchEvent decides
 * when a drag belongs to the header, onTouchEvent feeds finger movement into pullHeader, and a
 * release goes through onActionUp. onActionUp either calls startRefresh or animates back with the
 * shared Scroller that computeScroll drives. A refresh lasts until onRefreshComplete clears the
 * refreshing flag and scrolls the header away.
 */
package com.netease.caipiao.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.util.NetworkUtil;
import com.netease.caipiao.common.util.StringUtils;

public class RefreshableView extends LinearLayout {
	
	private ImageView arrowImage;
	private TextView statusText;
	private TextView timeText;
	private ProgressBar progressBar;
	private Scroller scroller;
	private View headerView;
	private int headerHeight;
	private String pullDownText;
	private String releaseText;
	private String refreshingText;
	
	/**
	 * 0 while the arrow points down with the pull text, 1 after it flips to the release state; it
	 * makes each rotation animation start only when the state changes.
	 */
	private int arrowState = 0;
	private String lastUpdateText;
	
	/**
	 * Local coordinates of the last DOWN, compared with each MOVE to spot mostly horizontal
	 * gestures.
	 */
	private int downX;
	private int downY;
	/**
	 * True while the current gesture is handled as a header drag; set in onInterceptTouchEvent and
	 * read in onTouchEvent.
	 */
	private boolean dragging;
	private boolean refreshing;
	/**
	 * Raw screen Y of the last handled touch; MIN_VALUE means no DOWN has been seen, which
	 * onTouchEvent checks before computing a delta.
	 */
	private int lastTouchY = Integer.MIN_VALUE;
	private Long lastUpdateTime;
	private int touchSlop;
	
	private RefreshListener refreshListener;
	private ScrollListener scrollListener;
	private ScrollCallback scrollCallback;
	
	/**
	 * Defaults to false, so both touch handlers fall back to plain LinearLayout behaviour until
	 * setRefreshEnabled(true) is called.
	 */
	private boolean refreshEnabled;
	
	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	private void pullHeader(int deltaY) {
		int oldY = getScrollY();
		if (deltaY > 0) {
			// 向下滑动
			deltaY = (int) (oldY + -(0.3f * deltaY));
			if (scrollCallback != null && NetworkUtil.isAvailable()) {
				// The callback gets the offset still to be applied, computed before scrollTo
				// changes getScrollY, and is only told when NetworkUtil reports the network
				// available.
				scrollCallback.onScrollBy(0 - getScrollX() , deltaY - getScrollY());
			}
			scrollTo(0, deltaY);
		} else if (deltaY < 0 && oldY < 0){
			// 向上滑动
			deltaY = -deltaY;
			// The upward movement is given back in full and clamped at 0, so the content never
			// scrolls past its top; e.g. oldY -5 and deltaY -10 give 5, clamped to 0.
			deltaY += oldY;
			deltaY = Math.min(deltaY, 0);
			if (scrollCallback != null) {
				scrollCallback.onScrollBy(0 - getScrollX() , deltaY - getScrollY());
			}
			scrollTo(0, deltaY);
			invalidate();
		}
		
		// During a refresh the header keeps its refreshing text and spinner, so the arrow and the
		// pull or release label are only updated outside one.
		if (!refreshing) {
			if (lastUpdateTime != null)
				setLastUpdateTime(lastUpdateTime);

			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// One full header height of pull is the release threshold, the same one onActionUp
			// uses to start a refresh.
			if (getScrollY() < -headerHeight) {
				statusText.setText(releaseText);
				arrowImage.setImageResource(R.drawable.arrow_up);
				
				// change arrow direction
				if (arrowState != 1) {
					arrowImage.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down));
					arrowState = 1;
				}
			} else {
				statusText.setText(pullDownText);
				arrowImage.setImageResource(R.drawable.arrow_down);
				
				// change arrow direction
				if (arrowState != 0) {
					arrowImage.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up));
					arrowState = 0;
				}
			}
		}
	}
	
	/**
	 * True when the content child is away from its top, so a downward drag is left to it; child 0
	 * is the header, and views of other types count as not scrolled.
	 */
	private boolean isChildScrolled() {
		// 0 is headerView
		if (getChildCount() > 1) {
			View view = getChildAt(1);
			if (view instanceof ScrollView) {
				if (((ScrollView) view).getScrollY() != 0) {
					return true;
				}				
			} else if (view instanceof ListView) {
				ListView listView = (ListView) view;
				if (listView.getChildCount() > 0) {
					// A list counts as at its top only when position 0 is first visible and its
					// first row sits exactly at the list's top padding.
					if (listView.getChildAt(0).getTop() != listView.getListPaddingTop() || listView.getFirstVisiblePosition() != 0) {
						return true;
					}
				}
			} else if (view instanceof FlickDownCheckable) {
				FlickDownCheckable flickDownView = (FlickDownCheckable) view;
				return flickDownView.canFlickDown();
			}
		}
		return false;
	}
	
	private void scrollToRefreshHeight() 
	{
		// Distance from the current offset to exactly one header height of pull; e.g. headerHeight
		// 150 px and scrollY -200 give +50, which leaves the header fully visible.
		int scrollHeight = -headerHeight - getScrollY();
		scroller.startScroll(0, getScrollY(), 0, scrollHeight);
		invalidate();
	}
	
	/**
	 * Past the threshold a new refresh starts, or a running one snaps back to header height. A
	 * shorter pull, even during a refresh, animates back to 0. Nothing happens when scrollY is
	 * already 0 or positive.
	 */
	private void onActionUp() {
		int scrollY = getScrollY();
		if (scrollY < -headerHeight) {
			if (!refreshing) {
				startRefresh();
			} else {
				scrollToRefreshHeight();
			}
		} else if (scrollY < 0) {
			scroller.startScroll(0, scrollY, 0, 0 - scrollY);
			invalidate();
		}
	}

	protected void init() {
		scroller = new Scroller(getContext());
		// Inflated without attaching, then added below as child 0, the index isChildScrolled
		// skips.
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.refreshable_view_header, RefreshableView.this, false);
		arrowImage = (ImageView) headerView.findViewById(R.id.arrow);
		arrowImage.setImageResource(R.drawable.arrow_down);
		arrowState = 0;
		
		statusText = (TextView) headerView.findViewById(R.id.status_text);
		timeText = (TextView) headerView.findViewById(R.id.time_text);
		progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
	
		headerHeight = StringUtils.dpToPx(getContext(), 50);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative top margin equal to the header's height keeps it above the visible area until
		// the layout scrolls to a negative Y.
		lp.topMargin = -headerHeight;
		headerView.setLayoutParams(lp);
		
		// Set on the same LayoutParams object already given to the header, so it still takes
		// effect.
		lp.gravity = Gravity.CENTER;
		
		addView(headerView);
		
		// onInterceptTouchEvent requires vertical travel beyond this system touch slop before a
		// move can start a drag.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		pullDownText = getContext().getString(R.string.refreshable_view_header_pull);				
		releaseText = getContext().getString(R.string.refreshable_view_header_release);					
		refreshingText = getContext().getString(R.string.refreshable_view_header_refreshing);	
		scrollTo(0, 0);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		setRefreshListener(refreshListener);
	}

	public void setRefreshTime(Long time) {
		setLastUpdateTime(time);
	}

	public void finishRefresh() {
		onRefreshComplete();
	}

	public void setLastUpdateTime(Long time) {
		// The label is the localized prefix, a full-width colon and the formatted time; the time
		// is also kept so pullHeader re-renders the label on each pull.
		lastUpdateText = getContext().getString(R.string.refreshable_view_header_lastupdate) + "： ";
		lastUpdateText += StringUtils.formatTime(getContext(), time);
		timeText.setText(lastUpdateText);
		lastUpdateTime = time;
		timeText.setVisibility(View.VISIBLE);
	}

	public void onRefreshComplete() {
		scroller.abortAnimation();
		// Animates back over 500 ms only if the header is showing; refreshing is cleared either
		// way, so a later pull can start a new refresh.
		if (getScrollY() < 0) {
			scroller.startScroll(0, getScrollY(), 0, 0 - getScrollY(), 500);
			invalidate();
		}
		refreshing = false;
	}

	public void startRefresh() {
		scrollToRefreshHeight();
		arrowImage.setImageResource(R.drawable.arrow_down);
		arrowState = 0;
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		statusText.setText(refreshingText);
		// Set before onRefresh, so an onRefreshComplete from inside onRefresh ends the refresh.
		refreshing = true;
		// The spinner is shown only when a listener exists; without one, the header still stays in
		// the refreshing state until onRefreshComplete.
		if (refreshListener != null) {
			progressBar.setVisibility(View.VISIBLE);
			refreshListener.onRefresh(RefreshableView.this);
		}
	}

	@Override
	public void computeScroll() {
		if (scrollCallback != null) {
			// The callback gets the gap between the current offset and the Scroller's position on
			// every pass, before the check on whether the animation is still running.
			scrollCallback.onScrollBy(0 - getScrollX(), scroller.getCurrY() - getScrollY());
		}
		if (!scroller.computeScrollOffset()) {
			return;
		}
		// Each step scrolls to the Scroller's position and invalidates again, which makes the
		// framework call computeScroll for the next frame until the animation ends.
		scrollTo(0, scroller.getCurrY());
		if (scrollListener != null) {
			scrollListener.onScrolled();
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!refreshEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		
		int action = ev.getAction();
		// A move that is wider than tall, measured from the DOWN point, is left to the children,
		// for example a horizontal pager.
		if (action == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			return false;
		}
		
		// Once a drag is claimed, every later move is intercepted so that onTouchEvent receives
		// it.
		if (action == MotionEvent.ACTION_MOVE && dragging) {
			return true;
		}
		
		int eventY = (int) ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Compares raw screen Y with lastTouchY, which whichever handler ran last has set; a
			// move qualifies only after it exceeds the touch slop.
			if (Math.abs(eventY - lastTouchY) > touchSlop) {
				dragging = true;
				if (eventY - lastTouchY < 0 && getScrollY() >= 0) {
					// 向上滑且scrollY >= 0
					dragging = false;
				} else if (eventY - lastTouchY > 0 && isChildScrolled()) {
					// 向下滑，且 child scrolled, 而非被滚动到顶部
					dragging = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) eventY;
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			if (getScrollY() < 0) {
				// header is visible
				if (!scroller.isFinished()) {
					// Stopping the running animation lets the finger take over from the current
					// offset, and the drag is claimed at once, even mid-animation.
					scroller.abortAnimation();
				}
				dragging = true;
			} else {
				dragging = false;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Base handling runs first, but the method still returns true so the rest of the gesture
		// keeps arriving here.
		boolean ret = super.onTouchEvent(event);
		
		if (!refreshEnabled) {
			return ret;
		}
		
		int action = event.getAction();
		int touchRawY = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) touchRawY;
			break;
		case MotionEvent.ACTION_MOVE:
			// No DOWN has reached this view yet, so the first move only records a baseline.
			if (lastTouchY == Integer.MIN_VALUE) {
				lastTouchY = touchRawY;
			} else {
				// pull header
				int deltaY = touchRawY - lastTouchY;
				// Moves under 6 px down or 2 px up are ignored without updating lastTouchY, so
				// they add up; e.g. two 3 px downward moves become one 6 px pull.
				if (deltaY >= 6 	|| deltaY < -2) {
					// Without a claimed drag, lastTouchY is also left unchanged.
					if (!dragging) {
						break;
					}
					pullHeader(deltaY);
					if (scrollListener != null) {
						scrollListener.onScrolled();
					}
					lastTouchY = touchRawY;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel is treated like a release, so an interrupted pull still settles or starts a
			// refresh.
			onActionUp();
			break;
		}
		
		return true;
	}
	
	public void setRefreshEnabled(boolean enabled) {
		this.refreshEnabled = enabled;
	}
}
