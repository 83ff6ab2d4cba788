/*
 * Pulls a RefreshableView down by a set distance and counts refresh callbacks. This checks that a
 * pull long enough to show the whole header triggers exactly one refresh and a short pull triggers
 * none. Each pull uses a freshly built and laid-out view, so no state carries over from the pull
 * before.
 */
package com.netease.caipiao.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshableViewTest {

    /**
     * Every event has time 0 and x 100, so only the vertical position differs between steps.
     */
    private static void touch(View view, int action, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    /**
     * The one-element array is the counter, because the lambda cannot change a local int; the
     * listener must be set before the touches.
     */
    private static int[] pull(RefreshableView view, int distance) {
        int[] refreshes = new int[1];
        view.setRefreshListener(v -> refreshes[0]++);
        touch(view, MotionEvent.ACTION_DOWN, 100);
        // A first 30 px move comes before the measured pull, so the distance the tests pass is
        // counted from y 130.
        touch(view, MotionEvent.ACTION_MOVE, 130);
        touch(view, MotionEvent.ACTION_MOVE, 130 + distance);
        touch(view, MotionEvent.ACTION_UP, 130 + distance);
        return refreshes;
    }

    private static RefreshableView build() {
        RefreshableView view = new RefreshableView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setOrientation(LinearLayout.VERTICAL);
        View content = new View(RuntimeEnvironment.getApplication());
        // A clickable child takes the DOWN itself, so the refresh drag only works if the view
        // claims the gesture on its own.
        content.setClickable(true);
        view.addView(content, new LinearLayout.LayoutParams(-1, -1));
        view.setRefreshEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void aPullPastTheHeaderRefreshesAndAShortOneDoesNot() {
        // The header follows the finger at 0.3 of its travel: 400 px shows 120 px, past the 50 dp
        // header; 100 px shows 30 px.
        assertEquals(1, pull(build(), 400)[0]);
        // With 100 px the header shows only 30 px, under its height, so the count stays 0.
        assertEquals(0, pull(build(), 100)[0]);
    }
}
