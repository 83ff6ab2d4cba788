/*
 * ListView that shows its empty view as a footer row inside the list, not as a separate view, and
 * switches that view's visibility on every draw depending on whether the adapter is empty.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class ListViewEx extends ListView {
    interface EmptyViewTouchListener {
        public void handleTouch(View view, MotionEvent event);
    }

    private View emptyView;
    private EmptyViewTouchListener touchListener;

    public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewEx(Context context) {
        super(context);
        init();
    }

    /**
     * Makes sure onDraw runs, because the visibility switch happens there.
     */
    private void init() {
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (emptyView != null) {
            // Once a footer exists, getAdapter returns the header/footer wrapper, whose isEmpty
            // reports on the wrapped adapter, so the footer itself doesn't count as content.
            if (getAdapter() == null || getAdapter().isEmpty()) {
                if (emptyView.getVisibility() != View.VISIBLE)
                    emptyView.setVisibility(View.VISIBLE);
            } else {
                if (emptyView.getVisibility() != View.GONE)
                    emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);
        if (touchListener != null)
            touchListener.handleTouch(this, event);
        return consumed;
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Does not call super, so ListView's own empty-view switching is not used. Each call adds
        // another footer around the given view, and that view must not already have a parent.
        Context context = getContext();
        this.emptyView = emptyView;
        if (emptyView != null) {
            FrameLayout fl = new FrameLayout(context);
            fl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            fl.addView(emptyView);
            fl.setId(100);
            addFooterView(fl);
        }
    }
}
