/*
 * Marks dlt as stopped on the stub server and reloads the games, then opens the help list through
 * the UI router's help URI. It checks that the list shows the general topics and the ssq topic but
 * not the dlt topic. It also checks that a game topic and a general topic each start
 * WebViewActivity with a bundled asset URL. Last, it checks that the web view loads the section's
 * script only after onPageFinished. The test ends by putting dlt back to 0 in AppContext's sale
 * status map.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help list reached by its URI, filtered by the games on sale, each topic opening its page. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theListShowsTheTopicsOfTheGamesOnSaleAndOpensTheirPages() throws Exception {
        // The stand-in has stopped dlt.
        HelpActivity.helpTitles.clear();
        server.server().find("games", "gameEn", "dlt").put("status", 2);
        // The games are reloaded so that the edited status 2 reaches the app before the list is
        // opened.
        Steps.loadGames();

        AppContext2.getInstance().getUIRouter().openUri("ntescaipiao://help", null);
        // The router starts the screen through the application, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        ListView list = (ListView) help.findViewById(R.id.help_list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView and no recycled view, and its root is read as
            // the TextView holding the title.
            titles.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // The list of titles is passed as the message, so a failure shows what the list held.
        assertTrue(titles.toString(), titles.contains("如何购彩") && titles.contains("双色球玩法"));
        assertFalse(titles.toString(), titles.contains("大乐透玩法"));

        // A game's topic opens its bundled page in the web view.
        list.performItemClick(null, titles.indexOf("双色球玩法"), 0);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith("file:///android_asset/help_new/ssq.html"));
        assertEquals("双色球玩法", intent.getStringExtra("title"));

        // A general topic opens the shared page at its section.
        list.performItemClick(null, titles.indexOf("如何充值"), 0);
        intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith("file:///android_asset/help_new/help.html"));
        // jump_js carries the section name that the web view later turns into a javascript: URL.
        assertEquals("howtorecharge", intent.getStringExtra("jump_js"));
        assertEquals("帮助", intent.getStringExtra("title"));
        // Its section's script runs once the page has loaded, not over the page before it.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Runs the load that the activity posted during setup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String page = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file:///android_asset/help_new/help.html"));
        // The shadow web view does not report a finished load by itself, so the test calls the
        // client's onPageFinished with the loaded URL.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, page);
        // "javascript:" followed by jump_js is loaded only after the page has finished.
        assertEquals("javascript:howtorecharge", shadowOf(web.webView).getLastLoadedUrl());
        // The sale status map lives in the shared AppContext, so dlt is put back to 0 to leave it
        // on sale after this test.
        AppContext.getInstance().getSaleStatusMap().put("dlt", 0);
    }
}
