/*
 * Lets the user reorder a vertical stack of item views by dragging each item's child with id
 * editable_list_move_handler. setItems fills a LinearLayout inside a scroll view. A touch-down on
 * a handle records the dragged item. The next intercept call snapshots every reorderable item's
 * top into viewStates and takes over the gesture. Each move then shifts the dragged item and
 * animates siblings into the slots it frees, while autoScroll keeps scrolling as long as the item
 * sits near an edge. On up or cancel, endDrag settles the item in a gap, rebuilds the lists in the
 * new order and reports that order.
 */
package com.netease.caipiao.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.caipiao.R;
import com.netease.caipiao.common.util.ListViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class EditableList extends FrameLayout {
    private ScrollViewEx scrollView;
    private LinearLayout contentLayout;
    private LinearLayout footerLayout;
    /**
     * Every item in its current order, reorderable or not; endDrag replaces it with the settled
     * order.
     */
    private ArrayList<View> allViews = new ArrayList<View>();
    private Context context;
    /**
     * Item whose handle got the last touch-down; a non-null value is what makes beginDrag,
     * handleDrag and autoScroll act, and endDrag resets it to null.
     */
    View draggedView = null;
    /**
     * Raw y of the last applied move; -1, or any value not above 0, means the next move only
     * records a baseline.
     */
    float lastTouchY = -1;
    int dragStartTop = 0;
    /**
     * Items passed as checkable, kept in on-screen order; only these get a ChildState, so only
     * these slide aside during a drag.
     */
    ArrayList<View> orderedViews = new ArrayList<View>();

    /**
     * Per-drag snapshot of one reorderable view: originTop is its top when the drag began,
     * targetTop is where its latest animation sends it, and animating stays true until that
     * animation ends.
     */
    class ChildState {
        View view;
        int originTop;
        int targetTop;
        boolean animating;
    }

    /**
     * Rebuilt by every beginDrag; its keys are exactly the views that were in orderedViews at that
     * moment.
     */
    Hashtable<View, ChildState> viewStates = new Hashtable<View, ChildState>();

    /**
     * Orders views by getEffectiveTop, so a sibling that is still sliding counts at its
     * destination; a null sorts before anything.
     */
    private static class ViewTopComparator implements Comparator<View> {
        private EditableList list;

        public ViewTopComparator(EditableList list) {
            this.list = list;
        }

        @Override
        public int compare(View lhs, View rhs) {
            return lhs != null ? (rhs != null ? list.getEffectiveTop(lhs) - list.getEffectiveTop(rhs) : 1) : -1;
        }
    }

    /**
     * Returns where a view will end up: its targetTop if it has a ChildState, otherwise its
     * laid-out top; null gives 0.
     */
    private int getEffectiveTop(View view) {
        if (view == null)
            return 0;
        ChildState childState = viewStates.get(view);
        return childState != null ? childState.targetTop : view.getTop();
    }

    public EditableList(Context context) {
        super(context);
        init();
    }

    public EditableList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditableList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * When the scroll view is laid out again during a drag, this retakes the snapshot, runs one
     * autoScroll step and settles the drag at once.
     */
    private static class LayoutChangeListener implements OnLayoutChangeListener {
        private EditableList list;

        public LayoutChangeListener(EditableList list) {
            this.list = list;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (list.beginDrag()) {
                list.autoScroll();
                list.endDrag();
            }
        }
    }

    /**
     * Builds FrameLayout > scroll view > vertical contentLayout, then adds footerLayout last so it
     * covers the whole area and draws above the list. setClickable(true) makes View.onTouchEvent
     * report events as handled, so this view keeps getting moves after it intercepts.
     */
    @SuppressLint("NewApi")
    private void init() {
        context = getContext();
        setClickable(true);
        scrollView = new ScrollViewEx(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(scrollView);
        scrollView.addView(contentLayout);
        // addOnLayoutChangeListener exists only from API 11 on, so older devices get no settling
        // on layout changes.
        if (Build.VERSION.SDK_INT >= 11)
            scrollView.addOnLayoutChangeListener(new LayoutChangeListener(this));
        footerLayout = new LinearLayout(context);
        footerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footerLayout);
    }

    /**
     * order.get(i) is the new index of the item that sat at position i in allViews before the
     * drag; for example, moving A below B in A, B, C gives [1, 0, 2].
     */
    public interface OnOrderChangedListener {
        public abstract void onOrderChanged(EditableList editableList, ArrayList<Integer> order);
    }

    /**
     * Moves the dragged view by the whole-pixel change in raw y, lets the siblings react and may
     * start edge scrolling; for example, lastTouchY 100 and a raw y of 103.7 move the view 3px and
     * leave lastTouchY at 103. The first move after a reset only stores its raw y.
     */
    private void handleDrag(MotionEvent event) {
        if (draggedView != null && lastTouchY > 0) {
            float deltaY = event.getRawY() - lastTouchY;
            // Only the whole pixels moved advance lastTouchY, so the fraction carries over to the
            // next event.
            int dTop = (int) (deltaY);
            draggedView.offsetTopAndBottom(dTop);
            reorderSiblings(draggedView, deltaY > 0);
            autoScroll();
            postInvalidate();
            lastTouchY += dTop;
            return;
        }
        lastTouchY = event.getRawY();
    }

    /**
     * Places the siblings for the dragged view's current top. At or below its original top, a
     * later sibling whose midpoint the dragged bottom has reached slides up to close the gap, and
     * every other sibling returns to its original top. Above its original top, the mirror rule
     * runs upward, so an earlier sibling whose midpoint the dragged top has reached slides down.
     */
    private void reorderSiblings(View dragView, boolean top2Bottom) {
        final ChildState state = viewStates.get(dragView);
        final int dropTop = dragView.getTop();
        // Example: A at 0, B at 50 and C at 100, each 50 tall, with A dragged to top 30 and so
        // bottom 80. B (50 - 80 = -30, not above -25) slides to A's old top 0, while C (100 - 80 =
        // 20) stays at 100.
        if (dropTop >= state.originTop) {
            for (int ix = 0; ix < orderedViews.size(); ix++) {
                final View view = orderedViews.get(ix);
                if (view == dragView) {
                    continue;
                }
                ChildState childState = viewStates.get(view);
                if (childState.originTop < state.originTop ||
                        (childState.originTop - dragView.getBottom()) > (-(view.getHeight() / 2))) {
                    animateTo(childState, childState.originTop);
                    continue;
                }
                // A moved sibling stacks right under the one before it in orderedViews, or takes
                // the dragged view's original top when that one comes first; this needs
                // orderedViews sorted by top.
                final View preview = orderedViews.get(ix - 1);
                final int viewTargetTop = childState.targetTop;
                int previewTop;
                if (preview == dragView) {
                    previewTop = viewStates.get(preview).originTop;
                } else {
                    previewTop = viewStates.get(preview).targetTop;
                    previewTop = previewTop + preview.getHeight();
                }
                animateTo(childState, previewTop);
            }
        } else {
            for (int ix = orderedViews.size() - 1; ix >= 0; ix--) {
                final View view = orderedViews.get(ix);
                if (view == dragView) {
                    continue;
                }
                ChildState childState = viewStates.get(view);
                // The mirror test keeps the sibling in place unless the dragged top is at or above
                // its midpoint.
                if (childState.originTop > state.originTop ||
                        (childState.originTop - dragView.getTop()) < (-(childState.view.getHeight() / 2))) {
                    animateTo(childState, childState.originTop);
                    continue;
                }
                final View preview = orderedViews.get(ix + 1);
                final int viewTargetTop = childState.targetTop;
                int previewTop;
                int h = view.getHeight();
                // Shifted down, a sibling's bottom meets the dragged view's original bottom or the
                // target top of the sibling after it; for example, A at 0 before a dragged B at
                // 50, both 50 tall, gets 50 + 50 - 50 = 50.
                if (preview == dragView) {
                    int start = viewStates.get(preview).originTop;
                    previewTop = start + preview.getHeight() - h;
                } else {
                    previewTop = viewStates.get(preview).targetTop - h;
                }
                animateTo(childState, previewTop);
            }
        }
    }

    /**
     * Slides the view from its current targetTop to toTop and records toTop as the new target. An
     * equal target does nothing, so repeated calls during a drag don't restart animations. The
     * animation only moves the drawing, and AnimationEndListener later lays the view out at
     * targetTop.
     */
    private void animateTo(ChildState state, int toTop) {
        if (state.targetTop != toTop) {
            state.view.clearAnimation();
            // The offset is relative to the old target; for example, a view targeted at 50 and
            // sent to 0 slides by -50.
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, toTop - state.targetTop);
            ta.setFillEnabled(true);
            state.targetTop = toTop;
            ta.setDuration(400);
            state.view.startAnimation(ta);
            state.animating = true;
            ta.setAnimationListener(new AnimationEndListener(this, state));
        }
    }

    /**
     * While an animation runs, the list and its ancestors may not intercept touches. On end the
     * view is really laid out at targetTop, and once no animation is running, autoScroll gets
     * another chance.
     */
    private static class AnimationEndListener implements Animation.AnimationListener {
        private ChildState state;
        private EditableList list;

        public AnimationEndListener(EditableList list, ChildState state) {
            this.state = state;
            this.list = list;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            this.list.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            this.list.requestDisallowInterceptTouchEvent(false);
            state.animating = false;
            if (state.view.getTop() != state.targetTop) {
                state.view.layout(state.view.getLeft(), state.targetTop, state.view.getRight(), state.targetTop + state.view.getHeight());
            }
            if (this.list.isAnimationsFinished()) {
                this.list.autoScroll();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * True when no ChildState is animating, which includes an empty viewStates.
     */
    final boolean isAnimationsFinished() {
        Set<View> keys = viewStates.keySet();
        for (View key : keys) {
            ChildState state = viewStates.get(key);
            if (state != null && state.animating) {
                return false;
            }
        }
        return true;
    }

    /**
     * True while a follow-up autoScroll is posted, so moves and animation ends don't start extra
     * loops.
     */
    boolean autoScrolling = false;
    private OnOrderChangedListener orderListener = null;

    /**
     * Scrolls 5px when the dragged view's top is within a quarter of the scroll view's height of
     * its top or bottom edge, and shifts the view by the same 5px so it stays under the finger. It
     * reposts itself every 20ms until the view leaves those bands, the scroll view reports its end
     * or the drag ends. Example: a scroll view 400 tall whose bottom is at screen y 800 starts
     * scrolling down once the view's top passes 700.
     */
    final void autoScroll() {
        synchronized (this) {
            if (draggedView != null && !autoScrolling) {
                Rect scrollViewRect = ListViewUtils.getRectOnScreen(scrollView);
                Rect dragViewRect = ListViewUtils.getRectOnScreen(draggedView);
                if (!scrollView.isAtBottom() && dragViewRect.top > scrollViewRect.bottom - scrollView.getHeight() / 4) {
                    scrollView.smoothScrollBy(0, 5);
                    draggedView.offsetTopAndBottom(5);
                } else if (!scrollView.isAtTop() && dragViewRect.top < scrollViewRect.top + scrollView.getHeight() / 4) {
                    scrollView.smoothScrollBy(0, -5);
                    draggedView.offsetTopAndBottom(-5);
                } else {
                    autoScrolling = false;
                    return;
                }
                autoScrolling = true;
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the UI thread.
                new Handler().postDelayed(new AutoScrollRunnable(this), 20);
            }
        }
    }

    private static class AutoScrollRunnable implements Runnable {
        private EditableList list;

        public AutoScrollRunnable(EditableList list) {
            this.list = list;
        }

        @Override
        public void run() {
            // Cleared first, or the guard in autoScroll would skip this step.
            list.autoScrolling = false;
            list.autoScroll();
        }
    }

    /**
     * Returns false unless a handle was pressed. Otherwise it records every reorderable view's
     * current top as both origin and target, discarding the states from earlier drags.
     */
    private boolean beginDrag() {
        if (draggedView != null) {
            dragStartTop = draggedView.getTop();
            // Raised so it draws over siblings; bringToFront would move it to the end of the
            // LinearLayout, and the next layout pass would put it last. The explicit layout keeps
            // it at its current top.
            if (Build.VERSION.SDK_INT >= 21)
                draggedView.setTranslationZ(1);
            draggedView.layout(
                    draggedView.getLeft(),
                    dragStartTop,
                    draggedView.getRight(),
                    dragStartTop + draggedView.getHeight());
            viewStates.clear();
            for (int ix = 0; ix < orderedViews.size(); ix++) {
                final View view = orderedViews.get(ix);
                ChildState state = new ChildState();
                state.view = view;
                state.originTop = view.getTop();
                state.targetTop = view.getTop();
                state.animating = false;
                viewStates.put(view, state);
            }
            return true;
        }
        return false;
    }

    /**
     * Settles the drag. The other views are sorted by effective top, and the dragged view goes
     * into the first gap wider than 1px before the first view or between consecutive views, or
     * else last. Example: A at 0
     * with height 50 and B at target 100 give 100 > 51, so the dragged view gets index 1 and a
     * target of 50.
     */
    private void endDrag() {
        if (draggedView != null) {
            // Effective tops count the siblings' animation targets, so the gap their slides leave
            // is found before they finish.
            ArrayList<View> checkedViews = new ArrayList<View>();
            for (int ix = 0; ix < allViews.size(); ix++) {
                View view = allViews.get(ix);
                if (view != draggedView) {
                    checkedViews.add(view);
                }
            }
            Collections.sort(checkedViews, new ViewTopComparator(this));
            int targetTop = draggedView.getTop();
            Map<View, Integer> viewOrderMap = new HashMap<View, Integer>();
            for (int ix = 0; ix < checkedViews.size(); ix++) {
                View view = checkedViews.get(ix);
                // Right after the dragged view is inserted it becomes preView, and no gap is
                // tested against it.
                if (ix > 0) {
                    View preView = checkedViews.get(ix - 1);
                    if (preView != draggedView) {
                        if (getEffectiveTop(view) > getEffectiveTop(preView) + preView.getHeight() + 1) {
                            targetTop = getEffectiveTop(preView) + preView.getHeight();
                            checkedViews.add(ix, draggedView);
                            view = draggedView;
                        }
                    }
                } else if (getEffectiveTop(view) > contentLayout.getPaddingTop() + 1) {
                    targetTop = contentLayout.getPaddingTop();
                    checkedViews.add(ix, draggedView);
                    view = draggedView;
                }
                viewOrderMap.put(view, ix);
            }
            // When no gap was found, the dragged view goes last, just under the final sibling, or
            // keeps its current top when it is the only item.
            if (checkedViews.size() != allViews.size()) {
                if (checkedViews.size() > 0) {
                    View lastView = checkedViews.get(checkedViews.size() - 1);
                    targetTop = getEffectiveTop(lastView) + lastView.getHeight();
                }
                viewOrderMap.put(draggedView, checkedViews.size());
                checkedViews.add(draggedView);
            }

            ChildState state = viewStates.get(draggedView);
            // Resetting targetTop to the current top makes the settling slide start from where the
            // finger let go.
            state.targetTop = draggedView.getTop();
            animateTo(state, targetTop);
            // Views without a ChildState are left out, so orderedViews keeps only the reorderable
            // views, now in settled order.
            orderedViews.clear();
            for (View view : checkedViews) {
                if (viewStates.containsKey(view)) {
                    orderedViews.add(view);
                }
            }
            if (orderListener != null) {
                ArrayList<Integer> order = new ArrayList<Integer>();
                for (View view : allViews) {
                    order.add(viewOrderMap.get(view));
                }
                orderListener.onOrderChanged(this, order);
            }
            // Only allViews and orderedViews take the new order here; contentLayout's child order
            // is left as it is.
            this.allViews = checkedViews;
            if (Build.VERSION.SDK_INT >= 21)
                draggedView.setTranslationZ(0);
            draggedView = null;
        }
        // Cleared even when no drag ran, so the next gesture starts with a fresh baseline.
        lastTouchY = -1;
        postInvalidate();
    }

    public void setOrderListener(OnOrderChangedListener listener) {
        this.orderListener = listener;
    }

    /**
     * Replaces all items and clears all drag state; checkables[i] says whether views[i] slides
     * aside during drags, so checkables must be at least as long as views. Only a view with a
     * child of id editable_list_move_handler can be dragged.
     */
    public void setItems(View[] views, boolean[] checkables) {
        orderedViews.clear();
        contentLayout.removeAllViews();
        viewStates.clear();
        allViews.clear();
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            View moveHandler = view.findViewById(R.id.editable_list_move_handler);
            if (moveHandler != null) {
                moveHandler.setOnTouchListener(new DragTouchListener(this, view));
            }
            if (checkables[i]) {
                orderedViews.add(view);
            }
            contentLayout.addView(view);
            allViews.add(view);
        }
    }

    /**
     * Only marks the item on touch-down and returns false, so the handle's own handling still
     * runs. Asking the list's parent not to intercept keeps outer containers from taking the
     * gesture first.
     */
    private static class DragTouchListener implements View.OnTouchListener {
        private View view;
        private EditableList list;

        public DragTouchListener(EditableList list, View view) {
            this.view = view;
            this.list = list;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = MotionEventCompat.getActionMasked(event);
            if (action == MotionEvent.ACTION_DOWN) {
                list.draggedView = view;
                list.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
    }

    /**
     * Intercepts as soon as beginDrag finds draggedView set, which happens after a handle's
     * touch-down, so the following events come to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (beginDrag()) {
            return true;
        }
        return false;
    }

    /**
     * Moves drive handleDrag, and up or cancel settles the drag; super still runs, so the
     * clickable layout keeps reporting events as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handleDrag(event);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            endDrag();
        }
        return super.onTouchEvent(event);
    }
}
