/*
 * Checks the discover tab as MainActivity hosts it, with the Config shadows swapping in tab host
 * and group behaviour. With the server, the tiles come from the server's reply, each with or
 * without a dot or a promotion picture. Clicking a tile opens its target, and a later reload shows
 * that the clicked news tile and the promotion no longer show their marks. Without a server
 * address, a built-in list of tiles shows. Each test reaches DiscoverActivity by clicking its tab
 * and idling the main looper.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.AndroidHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab as MainActivity holds it: the stand-in's tiles, their dots, and a tile opening its URI. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidHost.RealTabHost.class, AndroidHost.RealTabSpec.class, AndroidHost.NoSdkSandbox.class,
        AndroidHost.RealParent.class, AndroidHost.RealGroup.class })
public class DiscoverActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTabShowsTheServersTilesAndATileOpensItsUriAndLosesItsDot() throws Exception {
        // The tiles arrive after an asynchronous load, hence the wait for a first child.
        DiscoverActivity discover = openDiscoverTab();
        final ViewGroup items = (ViewGroup) discover.findViewById(R.id.discover_items);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items.getChildCount() > 0;
            }
        });
        // The ended activity is not among them; the news tile and the circle show a dot, the
        // running activity its promotion picture instead.
        assertEquals("[合买, 资讯, 圈子, 新春活动]", titles(items).toString());
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.img_disvocer_item_alert).getVisibility());
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.img_disvocer_item_alert).getVisibility());
        assertEquals(View.VISIBLE, items.getChildAt(2).findViewById(R.id.img_disvocer_item_alert).getVisibility());
        assertEquals(View.VISIBLE, items.getChildAt(3).findViewById(R.id.img_discover_item_illustration).getVisibility());
        assertEquals(View.GONE, items.getChildAt(3).findViewById(R.id.img_disvocer_item_alert).getVisibility());

        // The news tile opens NewsActivity; the last tile, the running activity, opens its page in
        // WebViewActivity.
        items.getChildAt(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        items.getChildAt(3).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        // Loaded again, the news dot and the promotion stay away; the circle keeps its dot.
        discover.loadData();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items.getChildCount() == 4 && items.getChildAt(1).findViewById(R.id.img_disvocer_item_alert).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.img_disvocer_item_alert).getVisibility());
        assertEquals(View.VISIBLE, items.getChildAt(2).findViewById(R.id.img_disvocer_item_alert).getVisibility());
        // The promotion picture stays hidden after the reload, while the circle keeps its dot.
        assertEquals(View.GONE, items.getChildAt(3).findViewById(R.id.img_discover_item_illustration).getVisibility());
    }

    /** Without the server the built-in tiles show, less the one whose URI the app cannot open. */
    @Test
    public void withoutTheServerTheBuiltInTilesShow() throws Exception {
        // An empty server address leaves the page without the server, so the built-in tiles fill
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", "").commit();
        DiscoverActivity discover = openDiscoverTab();
        final ViewGroup items = (ViewGroup) discover.findViewById(R.id.discover_items);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items.getChildCount() > 0;
            }
        });
        assertEquals("[合买, 幸运选号, 圈子, 资讯]", titles(items).toString());
    }

    // Tab 2 of MainActivity hosts DiscoverActivity as a child activity. Clicking the tab's logo
    // switches tabs, idling runs the switch, and the LocalActivityManager's current activity is
    // then the one shown.
    private DiscoverActivity openDiscoverTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_inner_logo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DiscoverActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private static List<String> titles(ViewGroup items) {
        // Reads each tile's title in child order, which is the order the page lays them out.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i).findViewById(R.id.txt_discover_item_title)).getText().toString());
        }
        return titles;
    }
}
