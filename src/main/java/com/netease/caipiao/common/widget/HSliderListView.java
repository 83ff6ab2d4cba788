/*
 * List that watches each gesture before ListView handles it and reports horizontal drags and
 * swipes on the row under the finger. dispatchTouchEvent records the pressed row on touch-down and
 * turns a mainly horizontal move past touchSlop into drag callbacks. It fires at most one swipe
 * per gesture once the finger is more than 20px sideways, and turns a sideways release into a
 * cancel so no row click follows. Every event is still passed on to ListView.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class HSliderListView extends ListView {

    public interface SliderDragListener {
        public void onDragStart(int position, float left);

        public void onDrag(int position, float left);

        public void onDragEnd(int position, float left);
    }

    /**
     * onSwipe's position is the pressed row, or -1 when the touch-down hit no row or a drag was
     * ended early.
     */
    public interface SliderSwipeListener {
        public static final int DIRECTION_LEFT2RIGHT = 1;
        public static final int DIRECTION_RIGHT2LEFT = 2;

        public void onSwipe(int direction, int position);
    }

    /**
     * Adapter position of the row under the touch-down, or -1 when there is none or after a drag
     * ends.
     */
    int pressedPosition = -1;
    /**
     * Pixels of sideways movement needed before a drag starts, and the vertical movement between
     * two events that ends a drag.
     */
    float touchSlop = 10;
    float lastX, lastY;
    float downX, downY;
    float headerTop = 0.0f;
    boolean dragging = false;

    SliderDragListener dragListener;
    SliderSwipeListener swipeListener;
    /**
     * True from touch-down until the gesture's one swipe check has run.
     */
    private boolean swipePending;

    public HSliderListView(Context context) {
        super(context);
    }

    public HSliderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSliderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no rows showing, no state is tracked.
        if (getChildCount() > 0) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                swipePending = true;
                lastX = downX = ev.getX();
                lastY = downY = ev.getY();
                pressedPosition = -1;
                dragging = false;
                headerTop = getChildAt(0).getTop();
                for (int i = 0; i < getChildCount(); i++) {
                    View item = getChildAt(i);
                    if (item.getVisibility() != VISIBLE)
                        continue;
                    // Child tops and ev.getY() are both in this list's coordinates, so the child
                    // index plus getFirstVisiblePosition gives the adapter position.
                    if (downY > item.getTop() && downY <= item.getTop() + item.getHeight()) {
                        pressedPosition = i + getFirstVisiblePosition();
                        break;
                    }
                }

            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (pressedPosition >= 0) {
                    if (!dragging) {
                        // Example: moving 15px right and 5px down starts a drag, while 15px right
                        // and 20px down does not.
                        if (Math.abs(ev.getX() - downX) > touchSlop
                                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                            dragging = true;
                            if (dragListener != null)
                                dragListener.onDragStart(pressedPosition, ev.getX());
                        }
                    } else {
                        // A vertical jump of more than touchSlop between two events ends the drag,
                        // and the row stays unmatched for the rest of the gesture.
                        if (Math.abs(ev.getY() - lastY) > touchSlop) {
                            if (dragListener != null)
                                dragListener.onDragEnd(pressedPosition, ev.getX());
                            pressedPosition = -1;
                            dragging = false;
                        } else {
                            if (dragListener != null)
                                dragListener.onDrag(pressedPosition, ev.getX());
                        }
                    }
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                // The swipe may fire mid-gesture, and clearing swipePending keeps the release from
                // firing it again.
                if (swipePending && Math.abs(ev.getX() - downX) > 20 && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    swipePending = false;
                    if (swipeListener != null) {
                        if (ev.getX() > downX)
                            swipeListener.onSwipe(SliderSwipeListener.DIRECTION_LEFT2RIGHT, pressedPosition);
                        else
                            swipeListener.onSwipe(SliderSwipeListener.DIRECTION_RIGHT2LEFT, pressedPosition);

                    }
                }
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                if (dragging) {
                    if (dragListener != null)
                        dragListener.onDragEnd(pressedPosition, ev.getX());
                    dragging = false;
                }
                // Rewriting the action hides the release from ListView, so a sideways gesture
                // doesn't click the row.
                if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                if (swipePending) {
                    swipePending = false;
                    if (Math.abs(ev.getX() - downX) > 20 && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY) && swipeListener != null) {
                        if (ev.getX() > downX)
                            swipeListener.onSwipe(SliderSwipeListener.DIRECTION_LEFT2RIGHT, pressedPosition);
                        else
                            swipeListener.onSwipe(SliderSwipeListener.DIRECTION_RIGHT2LEFT, pressedPosition);

                    }
                }
                pressedPosition = -1;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
