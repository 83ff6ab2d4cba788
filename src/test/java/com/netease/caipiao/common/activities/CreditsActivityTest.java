/*
 * Checks the credit records page: records arrive ten at a time, and scrolling to the end loads the
 * next page until none are left. A broadcast saying the exchange page closed makes the list
 * reload, which the test sees by editing the server's creditLog first. The third test opens the
 * exchange page through the router, checks the session it passes to its web view, and checks that
 * closing it sends that same broadcast. Helpers count rows without the footer and force a layout,
 * so a scroll takes effect in the test.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.pay.Steps;
import com.netease.urs.account.UrsAccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Call;
import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's credit records, ten a page, against the stand-in server, opened from the exchange page. */
@RunWith(RobolectricTestRunner.class)
public class CreditsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void scrollingToTheEndPagesThroughTheCredits() throws Exception {
        Steps.signIn();
        final CreditsActivity activity = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.credits_list);
        // Waits for ten data rows; rows() leaves the footer out of the count.
        idleUntil(rows(list, 10));
        // The first page and the "more" footer under it.
        assertEquals(11, list.getCount());
        assertEquals("购彩赠送积分", record(list, 0).get("desc"));
        assertEquals("+20", record(list, 0).get("credits"));
        // Showing the last row asks for the next page, which holds the last three records.
        scrollToEnd(list);
        idleUntil(rows(list, 13));
        // Thirteen with no footer counted: the list no longer offers more.
        assertEquals(13, list.getCount());
        assertEquals("每日签到", record(list, 12).get("desc"));
        // At the end a scroll asks no more: the title bar shows no progress.
        scrollToEnd(list);
        // With nothing left, the scroll starts no request, so the progress stays hidden and the
        // count does not change.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.common_activity_right_progress).getVisibility());
        assertEquals(13, list.getCount());
    }

    @Test
    public void closingTheExchangePageLoadsTheCreditsAgain() throws Exception {
        Steps.signIn();
        CreditsActivity activity = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.credits_list);
        idleUntil(rows(list, 10));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> log = (List<Map<String, Object>>) server.server().user(Steps.ACCOUNT).info.get("creditLog");
        log.add(0, new HashMap<String, Object>(Call.map("desc", "兑换礼品", "credits", "-50", "time", "2024-03-14 09:00:00")));
        // setPackage limits the broadcast to the app's own package, where the page's receiver
        // listens.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ActionConstants.ACTION_CREDITS_HOME_CLOSED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // The first row changes only once the reload has replaced the list.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > 1 && "兑换礼品".equals(record(list, 0).get("desc"));
            }
        });
        assertEquals("-50", record(list, 0).get("credits"));
    }

    @Test
    public void theExchangePageOpensForTheSignedInUserLeadsToTheLogAndTellsWhenItCloses() throws Exception {
        Steps.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The router maps the creditWebView URI to CreditsHomeActivity.
        AppContext2.getInstance().getRouter().openUri("ntescaipiao://creditWebView", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CreditsHomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CreditsHomeActivity> page = Robolectric.buildActivity(CreditsHomeActivity.class, intent).setup();
        // The loaded URL must carry the session id and the account token, so the web page acts for
        // the signed-in user.
        String url = shadowOf((WebView) page.get().findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("sessionId=" + AppContext2.getInstance().getSession().getId()));
        assertTrue(url, url.contains("&token=" + UrsAccountManager.getInstance().getToken()));
        // The title bar's right button opens the credit log.
        page.get().getRightButton().performClick();
        assertEquals(CreditsActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroying the page must send ACTION_CREDITS_HOME_CLOSED; the loop scans every broadcast
        // sent, since other broadcasts may come before or after it.
        page.pause().stop().destroy();
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            told |= ActionConstants.ACTION_CREDITS_HOME_CLOSED.equals(sent.getAction());
        assertTrue(told);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> record(ListView list, int position) {
        return (Map<String, String>) list.getAdapter().getItem(position);
    }

    private static Callable<Boolean> rows(final ListView list, final int rows) {
        // Counts only data rows, because the footer shows while more pages remain; an equality
        // test lets a wait end on an exact page total.
        return new Callable<Boolean>() {
            public Boolean call() {
                int count = list.getCount() - list.getFooterViewsCount();
                return count == rows;
            }
        };
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row affects the list only once it has been laid out; measuring and
        // laying out at a fixed 480 by 800 does that here.
        list.setSelection(list.getCount() - 1);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
