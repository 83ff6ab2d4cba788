/*
 * Checks the expert recommendation page: per-tab lists loaded from the server, a "more" tab
 * leading to per-category lists, and tab reordering through the order editor. The first test
 * follows one flow, from load to more to editing the order, and hands the editor's result back
 * itself. The second test grows the server's list to force two pages, switches tabs before the
 * page has started, and drives the retry footer with real touch events. Waits reuse
 * NewsActivityTest's idleUntil and poll the page's per-tab adapters and its loading and requested
 * flags.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.widget.EditableList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.ServerRule;

import static com.netease.caipiao.common.activities.NewsActivityTest.idleUntil;
import static com.netease.caipiao.common.activities.NewsActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The expert tabs show the stand-in's items, "more" opens a category's list, and the tabs are reordered. */
@RunWith(RobolectricTestRunner.class)
public class ExpertRecommendActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsTabsOpensMoreAndReorders() throws Exception {
        // Tab 0 is ssq; its list is filled once the first reply has arrived.
        final ExpertRecommendActivity expert = Robolectric.buildActivity(ExpertRecommendActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return expert.newsAdapters[0].getCount() > 0;
            }
        });
        assertEquals("双色球", expert.tabButtons[0].getText().toString());
        assertEquals("大乐透", expert.tabButtons[1].getText().toString());
        assertEquals("双色球第141期：龙头看好03", title(expert.listViews[0], 0));
        assertEquals("双色球冷号回补分析", title(expert.listViews[0], 1));
        // loading[0] set while requested[0] is clear is the state the page keeps once every item
        // is held, so reaching the bottom sends nothing.
        assertTrue("all are held: the list's bottom asks no more", expert.loading[0] && !expert.requested[0]);

        // "more": the other categories, each opening its own list
        expert.tabButtons[3].performClick();
        // The "more" tab lists eight categories in a separate list.
        ListView more = (ListView) expert.findViewById(R.id.list);
        assertEquals(8, more.getAdapter().getCount());
        // Row 1 starts MoreExpertActivity with the title extra expert, and that activity loads its
        // own list.
        shadowOf(more).performItemClick(1);
        Intent intent = shadowOf(expert).getNextStartedActivity();
        assertEquals("expert", intent.getStringExtra("title"));
        final MoreExpertActivity list = Robolectric.buildActivity(MoreExpertActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.adapter.getCount() > 0;
            }
        });
        assertEquals("专家", list.getTitleTextView().getText().toString());
        assertEquals("专家推荐：曼城主场稳胜", title(list.listView, 0));

        // edit: drag 大乐透 (row 2) above 双色球 (row 1) and save
        expert.getTitleRightButton().performClick();
        // The editor is started for a result. Building it visible gives its rows real sizes and
        // positions, which the drag depends on.
        Intent edit = shadowOf(expert).getNextStartedActivityForResult().intent;
        EditListOrderActivity editor = Robolectric.buildActivity(EditListOrderActivity.class, edit).setup().visible().get();
        EditableList rows = (EditableList) editor.findViewById(R.id.list_order);
        // Child 2 of the list's inner group is the dlt row, with ssq at child 1. Dragging its
        // handle up by its own height moves it one place up.
        View dlt = ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(2);
        drag(editor, dlt.findViewById(R.id.editable_list_move_handler), -dlt.getHeight());
        editor.getRightButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Robolectric does not return the result by itself; receiveResult hands RESULT_OK back,
        // and the tab buttons then follow the new order.
        shadowOf(expert).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("大乐透", expert.tabButtons[0].getText().toString());
        assertEquals("双色球", expert.tabButtons[1].getText().toString());
        // Tab 0 now shows dlt, whose single item is loaded into the first list.
        expert.tabButtons[0].performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return expert.newsAdapters[0].getCount() == 1;
            }
        });
        assertEquals("大乐透后区双码推荐", title(expert.listViews[0], 0));
    }

    /** A tab's first load asks its own page 1; a tab re-selected while loading ends loaded; the retry footer asks on every tap. */
    @Test
    public void eachTabLoadsItsFirstPageAndRetriesOnEveryTap() throws Exception {
        // ssq holds 22 items: two pages of 20
        for (int i = 0; i < 20; i++) {
            // Twenty copies of the third server item, with new ids 90 to 919. Together with the
            // existing ones, they give ssq 22 items.
            java.util.Map<String, Object> item = new java.util.HashMap<String, Object>(server.server().list("experts").get(2));
            item.put("id", "9" + i);
            server.server().list("experts").add(item);
        }
        // Only create() runs, so the clicks below happen before start and resume, while tab 1's
        // first page has not yet been answered.
        ActivityController<ExpertRecommendActivity> controller = Robolectric.buildActivity(ExpertRecommendActivity.class).create();
        final ExpertRecommendActivity expert = controller.get();
        // tab 3 and back to tab 1 while tab 1's first page is still coming
        expert.tabButtons[2].performClick();
        expert.tabButtons[0].performClick();
        controller.start().resume().visible();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one page of 20 must be shown; 40 would mean page 1 was asked twice.
                return expert.newsAdapters[0].getCount() == 20;
            }
        });
        assertEquals(20, expert.newsAdapters[0].getCount());
        // Reaching the end asks for page 2, which holds the last 2 of the 22 items.
        scrollToEnd(expert.listViews[0]);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return expert.newsAdapters[0].getCount() == 22;
            }
        });
        assertEquals(22, expert.newsAdapters[0].getCount());
        // dlt's first load asks its page 1, not ssq's page 2
        expert.tabButtons[1].performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Ends when dlt shows items or when it has finished with nothing to show.
                return expert.newsAdapters[1].getCount() > 0 || expert.loading[1] && !expert.requested[1];
            }
        });
        assertEquals("大乐透后区双码推荐", title(expert.listViews[1], 0));

        // tab 3 (no items): a pull fails, a tap on the retry footer fails again, the second tap loads
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(expert);
        // Points the page at an address where requests fail, so the pull and the first footer tap
        // both fail; the real address is restored before the second tap.
        prefs.edit().putString("server_address", "http://127.0.0.1:1").commit();
        expert.tabButtons[2].performClick();
        expert.refreshViews[2].startRefresh();
        // The footer text after each round: the pull, the first tap, the second tap.
        String[] shown = { "加载失败", "加载失败", "暂无相关数据" };
        for (int i = 0; i < shown.length; i++) {
            if (i == 2)
                prefs.edit().putString("server_address", server.server().getAddress()).commit();
            if (i > 0) {
                // a finger on the footer: its click runs only while it is attached to the window
                long now = SystemClock.uptimeMillis();
                // The view handles DOWN then UP as a tap and posts its click; idling the main
                // looper then runs it.
                expert.emptyViews[2].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                expert.emptyViews[2].dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
                ShadowLooper.idleMainLooper();
            }
            // A round is over once requested[2] is clear again.
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return !expert.requested[2];
                }
            });
            // Child 1 of the footer holds its message.
            assertEquals(shown[i], ((android.widget.TextView) expert.emptyViews[2].getChildAt(1)).getText().toString());
        }
    }

    private static void scrollToEnd(ListView list) {
        // The same forced layout as in CreditsActivityTest: the selection reaches the end only
        // after measure and layout at 480 by 800.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Presses the handle and moves the finger by dy in small steps (a frame between them), then lifts it. */
    private static void drag(Activity activity, View handle, int dy) {
        // For dy = -120, each of the ten moves goes 12 pixels further up, 20 ms apart, and the UP
        // at 300 ms lands at y - 120. Idling 20 ms between moves lets the list react to each
        // position.
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
