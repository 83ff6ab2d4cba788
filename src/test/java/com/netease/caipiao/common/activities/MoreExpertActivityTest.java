/*
 * Tests the paged news list of `MoreExpertActivity` against the stub server's `news` list, using
 * `idleUntil` and `title` from `NewsActivityTest`. `open` builds the activity from an intent
 * carrying the category in both title extras and makes it visible, so the list lays out its rows
 * and status footer. `footerText` then finds that footer among the list's children and reads its
 * text. Paging is driven by moving the selection to the last row. A failed load comes from
 * pointing the `server_address` preference at an address with no server behind it, and the address
 * is restored before the retry.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.netease.caipiao.common.widget.LoadMoreFooter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ServerRule;

import static com.netease.caipiao.common.activities.NewsActivityTest.idleUntil;
import static com.netease.caipiao.common.activities.NewsActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The news list's paging and footers: pages of 20 until the category's total, an empty category, a failed load and its retry. */
@RunWith(RobolectricTestRunner.class)
public class MoreExpertActivityTest {

    /**
     * The tests add to the server's news list and redirect requests away from its address.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void loadsNextPageAtBottomUntilAllAreShown() throws Exception {
        List<Map<String, Object>> news = server.server().list("news");
        // Adds 25 league items for i = 10 to 34; their update minute rises with i, so item 34 is
        // the newest and item 10 the oldest.
        for (int i = 10; i < 35; i++)
            news.add(stubserver.Call.map("id", "9" + i, "category", "league", "title", "联赛" + i, "updateTime",
                    "2024-11-20 10:" + i + ":00"));
        final MoreExpertActivity page = open("league");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.adapter.getCount() > 0;
            }
        });
        // The first page holds 20 of the 25, newest first.
        assertEquals(20, page.adapter.getCount());
        assertEquals("联赛34", title(page.listView, 0));
        // The footer stays while more items remain.
        assertEquals(1, page.listView.getFooterViewsCount());

        // Selecting row 19, the last of the first page, reaches the bottom; running the main
        // looper lets the list report that scroll.
        page.listView.setSelection(19);
        ShadowLooper.idleMainLooper();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.adapter.getCount() > 20;
            }
        });
        // 20 + 5 = 25, the whole category; the last row is the oldest item.
        assertEquals(25, page.adapter.getCount());
        assertEquals("联赛10", title(page.listView, 24));
        // Once the count reaches the total, the footer is removed.
        assertEquals(0, page.listView.getFooterViewsCount());
    }

    @Test
    public void emptyCategoryAndFailedLoadShowTheirFooters() throws Exception {
        final MoreExpertActivity empty = open("basketball");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return footerText(empty.listView) != null;
            }
        });
        assertEquals("暂无数据", footerText(empty.listView));
        // `loading` stays true after the empty reply, which keeps the bottom of the list from
        // requesting again.
        assertTrue("the bottom of a list with nothing more to load asks no more", empty.loading);

        String address = server.server().getAddress();
        // No server answers at this address, so the expert category's first load fails.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_address", "http://127.0.0.1:1").commit();
        final MoreExpertActivity failed = open("expert");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return footerText(failed.listView) != null;
            }
        });
        assertEquals("加载失败", footerText(failed.listView));
        // The failed load adds no rows and leaves the failure footer.
        assertEquals(0, failed.adapter.getCount());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_address", address).commit();
        // The address is restored before the tap, so the retry reaches the stub server.
        failed.loadMoreFooter.performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return failed.adapter.getCount() > 0;
            }
        });
        assertEquals("专家推荐：曼城主场稳胜", title(failed.listView, 0));
        // After a successful retry the footer is detached from the list.
        assertTrue(failed.loadMoreFooter.getParent() == null);
    }

    private static MoreExpertActivity open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreExpertActivity.class);
        intent.putExtra("title", category);
        intent.putExtra("title_text", category);
        // `visible()` is needed because `footerText` only sees views the list has laid out as
        // children.
        return Robolectric.buildActivity(MoreExpertActivity.class, intent).setup().visible().get();
    }

    /** The text of the list's status footer (LoadMoreFooter: icon, text, hint). */
    private static String footerText(ListView list) {
        // Returns null while no footer is laid out, which the callers poll on.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof LoadMoreFooter)
                return ((android.widget.TextView) ((LoadMoreFooter) list.getChildAt(i)).getChildAt(1)).getText().toString();
        return null;
    }
}
