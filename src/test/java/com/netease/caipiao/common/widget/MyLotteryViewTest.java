/*
 * Drives MyLotteryView, a vertical layout with a 200 px header over a 600 px list, with a slow
 * upward drag and then a release. It checks that the drag moves the view's scroll partway and that
 * the release settles the header fully collapsed. The header and scrollable views must be set and
 * the view laid out before the touches, because the collapse range comes from the header.
 */
package com.netease.caipiao.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyLotteryViewTest {

    /** The mine tab's header: a slow upward drag it took (no fling) settles fully collapsed when the finger lifts. */
    @Test
    public void anUpwardDragOfTheHeaderSettlesItCollapsed() {
        Context context = RuntimeEnvironment.getApplication();
        MyLotteryView view = new MyLotteryView(context);
        view.setOrientation(LinearLayout.VERTICAL);
        View header = new View(context);
        view.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        // Without the header and scrollable view set, the view has no collapse distance; here it
        // is the header's 200 px.
        view.setHeaderView(header);
        view.setScrollableView(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // Runs the global-layout listeners on the header's tree now, as a real layout pass would,
        // before the first touch arrives.
        header.getViewTreeObserver().dispatchOnGlobalLayout();

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        // Moves to y 480, 460 and 440 at 1000, 2000 and 3000 ms (50 ms per px of travel), a slow
        // 60 px drag that is not fast enough to count as a fling.
        for (int y = 480; y >= 440; y -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, (500 - y) * 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The offset is read before the release so that the partial drag can be told apart from
        // the settled position.
        int dragged = view.getScrollY();
        // The finger lifts 2 s after the last move, so no speed is left to start a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 100, 440, 0));
        // One second of main-looper time lets the settle run; computeScroll then applies the
        // scroller's final position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.computeScroll();

        // 0 < dragged < 200 shows the drag alone moved the view only partway; 200 afterwards is
        // the full header height.
        assertEquals(true, dragged > 0 && dragged < 200);
        assertEquals(200, view.getScrollY());
    }
}
