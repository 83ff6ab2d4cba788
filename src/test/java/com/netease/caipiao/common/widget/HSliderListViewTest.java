/*
 * Checks under Robolectric that HSliderListView reports one mostly horizontal drag as a single
 * swipe callback. The callback carries the right-to-left direction.
 */
package com.netease.caipiao.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HSliderListViewTest {

    @Test
    public void aHorizontalSwipeIsReportedOnceWithItsDirection() {
        HSliderListView list = new HSliderListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        // Measure and layout give the list real bounds and rows before any touch is sent to it.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        List<Integer> swipes = new ArrayList<>();
        // The listener is set on the field directly and keeps only the direction, so the position
        // argument plays no part in the asserts.
        list.swipeListener = (direction, position) -> swipes.add(direction);

        // The finger goes 150 px left (x 300 to 150) but only 2 px down, so the gesture is plainly
        // horizontal; a single entry after both MOVE and UP shows the swipe is reported once, not
        // once per event.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 12, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 12, 0));

        assertEquals(1, swipes.size());
        assertEquals(HSliderListView.SliderSwipeListener.DIRECTION_RIGHT2LEFT, (int) swipes.get(0));
    }
}
