/*
 * Pull-to-refresh container that keeps a header, holding an arrow, a status text and a time text,
 * above the content through a negative top margin; dragging down scrolls this view to a negative Y
 * to reveal it. onInterceptTouchEvent decides when a vertical drag belongs to the header rather
 * than the content, using isChildScrolled. onTouchEvent then passes the travel to pullHeader, and
 * onActionUp either starts a refresh or springs the header back. startRefresh holds the header at
 * full height and calls the RefreshListener, and onRefreshComplete scrolls it away again. Both
 * settle animations run through scroller2, which computeScroll advances frame by frame, while
 * lastY, dragging and refreshing2 are shared by all these paths.
 */
package com.netease.caipiao.common.widget;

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
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.util.StringUtils;

public class CPRefreshableView extends RefreshableView
{
    /**
     * Arrow state: HEADER_PULL once the header has been dragged past its full height and the arrow
     * turned, HEADER_HIDDEN otherwise; it keeps the rotation from restarting on each move.
     */
    private static final int HEADER_HIDDEN = 0;
    private static final int HEADER_PULL = 1;

    /**
     * 滑动比例因子
     */
    private static final float RATIO_FACTOR = 0.3f;
    /**
     * Duration in ms of the scroll that hides the header after onRefreshComplete.
     */
    private static final int REFRESH_STAY_TIME = 500;

    /**
     * 自定义的头部显示的布局
     */
    View headerView;

    /**
     * 头部更新控件
     */
    CPRefreshPigView pigView;

    /**
     * 下拉箭头图片
     */
    ImageView arrowImage2;

    /**
     * 头部提示文本框
     */
    private TextView statusText2;

    /**
     * 上次刷新时间文本框
     */
    private TextView timeText2;

    /**
     * 下拉刷新提示
     */
    private String pullHint;

    /**
     * 松开刷新提示
     */
    private String releaseHint;

    /**
     * 刷新中提示
     */
    private String loadingHint;

    /**
     * 上次刷新时间文本
     */
    private String lastUpdateText2;

    /**
     * 上一次触摸事件的坐标Y
     */
    private int lastY = Integer.MIN_VALUE;

    /**
     * 移动的最小距离
     */
    private int touchSlop2;

    /**
     * 刷新视图的高度
     */
    private int headerHeight2;

    /**
     * 头部滑动控制器
     */
    private Scroller scroller2;

    /**
     * 头部的状态
     */
    private int headerState = HEADER_HIDDEN;

    /**
     * 刷新监听器
     */
    private RefreshListener refreshListener2;

    /**
     * 滑动监听器
     */
    private ScrollListener scrollListener;

    /**
     * 是否正在刷新
     */
    private boolean refreshing2;

    /**
     * 是否可刷新
     */
    private boolean refreshEnabled2;

    /**
     * 是否已经拖动
     */
    private boolean dragging;

    /**
     * X and Y of the last ACTION_DOWN in view coordinates, used only to tell horizontal moves from
     * vertical ones; lastY holds raw screen Y instead.
     */
    private int downX;

    private int downY;

    /**
     * 上一次刷新的时间
     */
    private Long lastUpdateTime2;

    /**
     * Time in ms when startRefresh last ran.
     */
    long refreshStartTime;


    /**
     * 构造器
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public CPRefreshableView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // A ViewGroup skips drawing itself by default; this turns that off.
        setWillNotDraw(false);
    }

    /**
     * 滑动头部
     *
     * @param delta 移动的距离量
     */
    private void pullHeader(final int delta)
    {
        // Negative scrollY means the header is showing. Pulling down is damped by RATIO_FACTOR,
        // but pushing back up is not.
        int scrollY = getScrollY();

        //只有下拉才会移动头部
        if (delta > 0)
        {	//delta 为正数，表示头部在下滑显示
            // For example, scrollY 0 and delta 20 give scrollTo(0, -6), so the header follows the
            // finger at 30% of its travel.
            scrollTo(0, (int) (scrollY + (0 - delta*RATIO_FACTOR)));
        }
        else if (delta < 0)
        {	//delta 为负数， 头部是在上滑恢复
            if (scrollY < 0)
            {	//向上交互delta 值返回
                // Pushing up moves by the full delta and is capped at 0; for example, scrollY -30
                // with delta -10 gives -20, and with delta -50 gives 0.
                scrollTo(0, Math.min(scrollY + (0 - delta), 0));
                invalidate();
            }
        }

        // Hints and arrow change only while no refresh runs, so the loading hint set in
        // startRefresh stays put during a refresh.
        if (!refreshing2)
        {
            if (lastUpdateTime2 != null)
            {
                setLastUpdateTime(lastUpdateTime2);
            }
            arrowImage2.setVisibility(View.VISIBLE);

            // Past the full header height, releasing starts a refresh (see onActionUp); for
            // example, with a 120 px header, scrollY -121 shows the release hint.
            if (getScrollY() < -headerHeight2)
            {

                statusText2.setText(releaseHint);

                // Without this state check, the 180 degree rotation would restart on every move
                // beyond the threshold.
                if (headerState != HEADER_PULL)
                {
                    //箭头旋转180度
                    arrowImage2.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_180));
                    headerState = HEADER_PULL;

                }
            }
            else
            {
                statusText2.setText(pullHint);
                if (headerState != HEADER_HIDDEN)
                {
                    headerState = HEADER_HIDDEN;
                }
            }
        }
    }

    /**
     * 判断子控件是否被移动过
     */
    private boolean isChildScrolled()
    {
        // Only the child at index 1 is inspected; with fewer than two children the content counts
        // as unscrolled.
        if (getChildCount() > 1)
        {
            final View child = getChildAt(1);
            if (child instanceof ScrollView)
            {
                if (((ScrollView) child).getScrollY() != 0)
                    return true;
            }
            else if (child instanceof ListView)
            {
                final ListView listView = (ListView) child;
                if (listView.getChildCount() > 0)
                {
                    // A ListView is at its top only when position 0 is first visible and its first
                    // row sits exactly at the top padding.
                    if (listView.getChildAt(0).getTop() == listView.getListPaddingTop()
                            && listView.getFirstVisiblePosition() == 0)
                        return false;
                    return true;
                }
            }
            else if (child instanceof FlickDownCheckable)
                return ((FlickDownCheckable) child).canFlickDown();
        }
        // Any other child type, or an empty ListView, counts as being at its top, so a downward
        // drag may pull the header.
        return false;
    }

    /**
     * 滑动到刷新高度
     */
    private void scrollToRefreshHeight()
    {
        // Scrolls from the current Y to exactly -headerHeight2; for example, scrollY -200 with a
        // 120 px header gives dy +80, a move back down to the refresh height.
        scroller2.startScroll(0, getScrollY(), 0, -headerHeight2 - getScrollY());
        invalidate();
    }

    /**
     * 手指抬起时处理
     */
    private void onActionUp()
    {
        final int scrollY = getScrollY();
        if (scrollY < -headerHeight2)
        {	//头部已经显示出了完整的
            // While a refresh already runs, a new pull past the threshold only settles back to the
            // refresh height and does not refresh again.
            if (!refreshing2)
                startRefresh();// 开始刷新
            else
                scrollToRefreshHeight();
        }
        else if (scrollY < 0)
        {	//刷新视图显示出不完整，则收缩
            // Animates scrollY back to 0, hiding a partly shown header; a scrollY of 0 or above
            // needs no change.
            scroller2.startScroll(0, scrollY, 0, 0 - scrollY);
            invalidate();
        }
    }

    @Override
    protected void init()
    {
        // Builds the header from R.layout.refresh_pig_view and parks it above the content with a
        // top margin of minus its own height.
        refreshEnabled2 = true;
        //设置Scroller滑动工具，显示滑动效果
        scroller2 = new Scroller(getContext());
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_pig_view, this, false);

        //查找下拉箭头
        arrowImage2 = (ImageView) headerView.findViewById(R.id.refresh_arrow);
        // The pig view must be the arrow's direct parent in that layout, or this cast fails.
        pigView = (CPRefreshPigView) arrowImage2.getParent();
        headerState = HEADER_HIDDEN;
        statusText2 = (TextView) headerView.findViewById(R.id.refresh_status);
        //查找上次刷新时间
        timeText2 = (TextView) headerView.findViewById(R.id.refresh_time);
        // This text stays until setLastUpdateTime, or a pull with a stored time, replaces it.
        timeText2.setText("上次更新时间：刚刚");
        //刷新布局的高度
        headerHeight2 = (int) (getResources().getDisplayMetrics().scaledDensity * 60);
        //刷新头部的布局
        final LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,headerHeight2);
        //刷新布局添加到屏幕外
        headerParams.topMargin = -headerHeight2;
        headerView.setLayoutParams(headerParams);
        headerParams.gravity = Gravity.CENTER;
        addView(headerView);
        //获得移动的最小距离
        touchSlop2 = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        //设置三种状态的显示文字
        pullHint = "下拉刷新";
        releaseHint = "松开刷新";
        loadingHint = "好运加载中";
        //头部刷新隐藏
        scrollTo(0, 0);
    }

    // 设置滑动监听器
    @Override
    public void setScrollListener(final ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    // 设置刷新监听器
    @Override
    public void setRefreshListener(final RefreshListener refreshListener)
    {
        this.refreshListener2 = refreshListener;
    }

    // 设置上次刷新的时间
    @Override
    public void setLastUpdateTime(final Long lastUpdateTime)
    {
        // The text is rebuilt on each call so the relative time stays current; pullHeader calls
        // this on every move that has a stored lastUpdateTime2.
        lastUpdateText2 = "上次更新时间： ";
        lastUpdateText2 += StringUtils.formatUpdateTime(getContext(),lastUpdateTime);
        timeText2.setText(lastUpdateText2);
        lastUpdateTime2 = lastUpdateTime;
    }

    @Override
    public void onRefreshComplete()
    {
        // Cleared first, so a pending RefreshRunnable2 no longer starts the pig animation and
        // pullHeader resumes updating the hints.
        refreshing2 = false;
        scroller2.abortAnimation();
        if (getScrollY() < 0)
        {
            // Hides the header over REFRESH_STAY_TIME (500 ms) instead of the Scroller's default
            // duration.
            scroller2.startScroll(0, getScrollY(), 0, 0 - getScrollY(), REFRESH_STAY_TIME);
            invalidate();
        }
        arrowImage2.clearAnimation();
        pigView.reset();
    }

    @Override
    public void startRefresh()
    {
        // The header is parked at full height and the loading hint set before the listener is
        // told.
        scrollToRefreshHeight();
        headerState = HEADER_HIDDEN;
        arrowImage2.clearAnimation();
        statusText2.setText(loadingHint);
        // refreshing2 is set before the listener runs. Code called from onRefresh therefore
        // sees the view as refreshing.
        refreshing2 = true;
        refreshStartTime = System.currentTimeMillis();
        if (refreshListener2 != null)
            refreshListener2.onRefresh(this);//回调接口
        // Posted so the pig animation begins after the current event; if onRefreshComplete ran
        // inside onRefresh, refreshing2 is already false and the animation is skipped.
        post(new RefreshRunnable2(this));
    }

    @Override
    public void computeScroll()
    {
        // On each frame while scroller2 runs, its Y is copied into the view and another frame is
        // requested, so scrollListener hears every animated step.
        if (scroller2.computeScrollOffset())
        {
            scrollTo(0, scroller2.getCurrY());
            if (scrollListener != null)
                scrollListener.onScrolled();
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        // With refresh disabled, the base class handles interception and none of the pull logic
        // runs.
        if (!refreshEnabled2)
            return super.onInterceptTouchEvent(ev);

        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE)
        {
        	//水平方向上的滑动位移大小大于垂直方向上的滑动位移大小时，认为横向滑动，不拦截滑动
            final float dX = Math.abs(ev.getX() - downX);
            final float dY = Math.abs(ev.getY() - downY);
            // Horizontal moves are never intercepted, even during a drag, so horizontally
            // scrolling children keep them.
            if (dX > dY)
                return false;
            // Once dragging, every further vertical move goes to onTouchEvent.
            if (dragging)
                return true;
        }

        // Raw screen Y is used so that this view's own scrolling does not shift the reference
        // point.
        final int y = (int) ev.getRawY();
        switch (action)
        {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Touching while the header is visible takes over at once and halts any settle
                // animation, so the finger grabs the header where it is.
                if (getScrollY() < 0)
                {
                	//刷新滑动未停止时，停止刷新滑动，开始拖动
                    if (!scroller2.isFinished())
                        scroller2.abortAnimation();
                    dragging = true;
                }
                else
                {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int dy = Math.abs(y - lastY);
                // Only moves beyond the system touch slop count; below it, dragging keeps its
                // earlier value.
                if (dy > touchSlop2)
                {
                    dragging = true;
                    // Upward moves are taken only while the header is showing, to push it back;
                    // downward moves are taken only while the content is at its top.
                    if (y - lastY < 0)
                    {
                    	//上滑
                        if (getScrollY() >= 0)
                            dragging = false;
                    }
                    else if (y - lastY > 0)
                    {
                    	//下滑
                        if (isChildScrolled())
                            dragging = false;
                    }
                }
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev)
    {
        // The base handling always runs first, and its result is returned only when refresh is
        // disabled.
        final boolean rst = super.onTouchEvent(ev);
        if (!refreshEnabled2)
            return rst;

        final int action = ev.getAction();
        final int y = (int) ev.getRawY();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                // MIN_VALUE means there is no reference Y yet, so the first move only records one.
                if (lastY == Integer.MIN_VALUE)
                {
                    lastY = y;
                    break;
                }

                final int dy = y - lastY;
                // Moves of -2 to 5 px since lastY are ignored without updating lastY, so small
                // steps add up: moves of 3 px each give dy 3, which is skipped, then 6, which is
                // handled.
                if (dy < 6 && dy >= -2)
                    break;

                // lastY advances only while dragging, so pullHeader receives the travel since the
                // last handled move.
                if (dragging)
                {
                    pullHeader(dy);//下拉动作
                    if (scrollListener != null)
                        scrollListener.onScrolled();

                    lastY = y;
                }
        }
        // The event is always consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void setRefreshEnabled(final boolean enabled)
    {
        // Checked at the start of both touch handlers; it does not stop a refresh already in
        // progress.
        refreshEnabled2 = enabled;
    }

    /** Starts the header animation once the refresh has begun. */
    private static class RefreshRunnable2 implements Runnable
    {
        private final CPRefreshableView view;

        RefreshRunnable2(final CPRefreshableView view)
        {
            this.view = view;
        }

        public void run()
        {
            // Skipped when the refresh finished before this ran.
            if (view.refreshing2)
                view.pigView.start();
        }
    }
}
