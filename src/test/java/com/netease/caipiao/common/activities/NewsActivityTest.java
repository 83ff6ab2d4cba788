/*
 * Robolectric tests of the news screens against the ServerRule server. The test opens
 * NewsActivity, waits for the first category's adapter to fill, then swipes the ViewPager to load
 * the second category. Clicking an item there starts NewsContentActivity with that item's
 * category. The article is checked through the "news" JavaScript interface on its WebView, both
 * for the opened item and after stepping back to the previous one. The local idleUntil polls by
 * idling the main looper.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.NewsContentJS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news lists show the stand-in's items and an item opens in NewsContentActivity with its article. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsCategoryAndOpensArticle() throws Exception {
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return news.adapters[0].getCount() > 0;
            }
        });
        ListView list = news.listViews[0];
        // The first category holds exactly one item.
        assertEquals(1, news.adapters[0].getCount());
        assertEquals("竞彩周末赛事前瞻", title(list, 0));

        // swiping to the second page loads the "news" category, newest first
        ((ViewPager) news.findViewById(R.id.news_viewpager)).setCurrentItem(1);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return news.adapters[1].getCount() > 0;
            }
        });
        assertTrue(news.toggleButtons[1].isChecked());
        assertEquals("双色球头奖开出7注 奖池继续攀升", title(news.listViews[1], 0));
        assertEquals("大乐透追加投注再中大奖", title(news.listViews[1], 1));

        // Position 1 is the second, older item of the news category.
        shadowOf(news.listViews[1]).performItemClick(1);
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("彩票资讯", intent.getStringExtra("category"));

        NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
        // The indicator shows the opened item's place among the category's two items.
        assertEquals("2/2", ((TextView) content.findViewById(R.id.page_indicator)).getText().toString());
        // The page reads its title and body from this interface, so the test reads them too.
        final NewsContentJS js = (NewsContentJS) shadowOf(content.webView).getJavascriptInterface("news");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return js.getBody().length() > 0;
            }
        });
        assertEquals("大乐透追加投注再中大奖", js.getTitle());
        assertEquals("大乐透本期开出一等奖3注，其中1注为追加投注。", js.getBody());
        // The article is shown through a bundled asset template, not a remote page.
        assertEquals("file:///android_asset/news_template/newspage.html", shadowOf(content.webView).getLastLoadedUrl());

        // previous: the first item, fetched in turn
        content.findViewById(R.id.btn_previous).performClick();
        // Stepping back updates the indicator at once, while the body arrives later and is waited
        // for.
        assertEquals("1/2", ((TextView) content.findViewById(R.id.page_indicator)).getText().toString());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return js.getBody().startsWith("本期双色球");
            }
        });
        assertEquals("双色球头奖开出7注 奖池继续攀升", js.getTitle());
    }

    /**
     * Builds a fresh row view for the position and returns its title text.
     */
    static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.news_title)).getText().toString();
    }

    /**
     * Polls for up to 30 seconds, idling the main looper and sleeping 10 ms between checks. On
     * timeout it returns silently, so the assertions that follow report the failure.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
