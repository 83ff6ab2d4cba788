/*
 * Drags a three-item SelectorView by whole rows and records each selection change. With looping
 * on, the wheel wraps from the first item to the last; with looping off, it stops at the first
 * item. Every single-row step is reported to the listener on its own.
 */
package com.netease.caipiao.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectorViewTest {

    @Test
    public void aDragTurnsTheWheelAndWrapsOnlyWhenLooping() {
        SelectorView selector = new SelectorView(RuntimeEnvironment.getApplication());
        selector.setItems(new CharSequence[] {"1倍", "2倍", "3倍"});
        // An UNSPECIFIED height lets the selector pick its own height, which the layout on the
        // next line then uses.
        selector.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        selector.layout(0, 0, 200, selector.getMeasuredHeight());
        List<Integer> changes = new ArrayList<>();
        selector.setOnSelectedListener((view, index) -> changes.add(index));

        // -40 px passes one 36 px row, so the selection moves from 0 to 1.
        drag(selector, -40);
        assertEquals(1, selector.getSelection());
        // +80 px passes two rows the other way: from 1 to 0, then it wraps to 2 because looping is
        // on.
        drag(selector, 80);
        assertEquals(2, selector.getSelection());
        selector.setLoop(false);
        // Without looping the same two-row drag goes 2 to 1 to 0, which is why the change list
        // ends 1, 0.
        drag(selector, 80);
        assertEquals(0, selector.getSelection());
        // Every row crossed is reported separately, including the wrap from 0 to 2.
        assertEquals(List.of(1, 0, 2, 1, 0), changes);
    }

    /** Drags by the given number of px; one row is 36 px at the test density. */
    private static void drag(View view, int dy) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 90, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 90 + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 90 + dy, 0));
    }
}
