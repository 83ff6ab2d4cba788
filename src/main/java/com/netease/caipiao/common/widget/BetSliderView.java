/*
 * A two-state slider that jumps, without animation, to the top offsets set by setStopPosition.
 * expand shows the view and then moves it; collapse moves it and then hides it. Each real state
 * change tells the scroll listener first and then the state listener. While open, the slider takes
 * touches, and a finger lift closes it.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** The betting page's draw slider: closed (state 0) hidden, open (state 1) down to its open stop; a tap closes it. */
public class BetSliderView extends FrameLayout {

    private int state = 0;
    /**
     * Both stops are 0 until setStopPosition is called.
     */
    private int closedPosition;
    private int openPosition;
    private SliderStateListener stateListener;
    private SliderScrollListener scrollListener;

    public BetSliderView(Context context) {
        super(context);
    }

    public BetSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return state;
    }

    public void setStateListener(SliderStateListener listener) {
        stateListener = listener;
    }

    public void setScrollListener(SliderScrollListener listener) {
        scrollListener = listener;
    }

    /** Top offsets of the closed and open slider. */
    public void setStopPosition(int closed, int open) {
        closedPosition = closed;
        openPosition = open;
    }

    public void expand(boolean animate) {
        setVisibility(View.VISIBLE);
        moveTo(1, openPosition);
    }

    public void collapse(boolean animate) {
        moveTo(0, closedPosition);
        setVisibility(View.GONE);
    }

    private void moveTo(int newState, int position) {
        // Asking for the state it is already in does nothing and tells no listener; collapse still
        // sets GONE again.
        if (state == newState) {
            return;
        }
        int prevState = state;
        state = newState;
        setTranslationY(position);
        // The order is: scroll listener, then onSliderStateChanged(new, previous), then
        // onSliderClose or onSliderStop.
        if (scrollListener != null) {
            scrollListener.onSliderScroll(state);
        }
        if (stateListener != null) {
            stateListener.onSliderStateChanged(state, prevState);
            if (state == 0) {
                stateListener.onSliderClose(state);
            } else {
                stateListener.onSliderStop(state);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != 0 && event.getAction() == MotionEvent.ACTION_UP) {
            collapse(true);
        }
        // collapse runs first, so the lift that closes the slider already returns false; a closed
        // slider lets touches pass.
        return state != 0;
    }
}
