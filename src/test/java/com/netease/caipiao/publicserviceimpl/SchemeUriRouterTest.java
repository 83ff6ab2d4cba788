/*
 * Checks how the app's UIRouter, from AppContext2, maps URIs to screens and which URIs verifyUri
 * accepts. Each openUri call is expected to queue at most one activity intent on the application,
 * which opened() pops and turns into a class name, or null when nothing started. Because popping
 * consumes the intent, one null check after several calls shows none of them opened anything.
 * Login-gated hosts depend on the session state set just before the call.
 */
package com.netease.caipiao.publicserviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.caipiao.common.activities.FollowActivity;
import com.netease.caipiao.common.activities.GestureActivity;
import com.netease.caipiao.common.activities.GroupOrderDetailActivity;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.MainActivity;
import com.netease.caipiao.common.activities.MyAccountActivity;
import com.netease.caipiao.common.activities.WebViewActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.tech.uibus.UIRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeUriRouterTest {

    /**
     * JUnit builds a new instance for each test, so both fields are read afresh per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final UIRouter router = AppContext2.getInstance().getUriHandler();

    private String opened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Null when no activity was started since the last pop.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Bundle orderType(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderType", type);
        return bundle;
    }

    /** Each host the router knows opens its screen; web links open in the web view. */
    @Test
    public void knownHostsOpenTheirScreens() {
        // The gestureCheck host opens GestureActivity in check mode, passed as the flag extra.
        router.openUri("ntescaipiao://gestureCheck", null);
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("flag_check", check.getStringExtra("flag"));

        router.openUri("https://www.example/news/1", null);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Checked with startsWith because the router may add to the URL it hands to the web view.
        assertTrue(web.getStringExtra("url").startsWith("https://www.example/news/1"));

        router.openUri("ntescaipiao://hall", null);
        Intent hall = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals("hall", hall.getData().getHost());
    }

    /** An order opens the detail screen its type calls for; a missing or unknown type opens none. */
    @Test
    public void orderDetailOpensTheScreenOfTheOrderType() {
        // The orderType in the bundle picks the screen: 2 opens FollowActivity, 10 opens
        // GroupOrderDetailActivity.
        router.openUri(Uri.parse("ntescaipiao://orderDetail"), orderType(2));
        assertEquals(FollowActivity.class.getName(), opened());
        router.openUri(Uri.parse("ntescaipiao://orderDetail"), orderType(10));
        assertEquals(GroupOrderDetailActivity.class.getName(), opened());
        // Type 0 and a missing bundle are both sent before one null check; if either started an
        // activity, opened() would return it.
        router.openUri(Uri.parse("ntescaipiao://orderDetail"), orderType(0));
        router.openUri(Uri.parse("ntescaipiao://orderDetail"), null);
        assertNull(opened());
    }

    /** The account screens ask a signed-out user to sign in first. */
    @Test
    public void accountScreensAskForASignInFirst() {
        // State 0 is signed out, so myAccount is expected to start only LoginActivity.
        AppContext2.getInstance().getUserSession().setState(0);
        router.openUri("ntescaipiao://myAccount", null);
        assertEquals(LoginActivity.class.getName(), opened());
        // Confirms the signed-out call started a single activity, not the login screen plus the
        // account screen.
        assertNull(opened());
        AppContext2.getInstance().getUserSession().setState(1);
        router.openUri("ntescaipiao://myAccount", null);
        assertEquals(MyAccountActivity.class.getName(), opened());
    }

    /** verifyUri accepts web links, the circle pages and the listed hosts of ntescaipiao, and nothing else. */
    @Test
    public void verifyUriAcceptsWebCircleAndListedHosts() {
        assertTrue(router.verifyUri(Uri.parse("http://www.example/")));
        assertTrue(router.verifyUri(Uri.parse("ntescaipiao://circle_topic?id=1")));
        // The scheme is matched without regard to case, so the upper-case form counts as
        // ntescaipiao.
        assertTrue(router.verifyUri(Uri.parse("NTESCAIPIAO://trend")));
        // calculatePrize uses the right scheme but is not an accepted host; an unknown scheme or a
        // URI without a scheme fails too.
        assertFalse(router.verifyUri(Uri.parse("ntescaipiao://calculatePrize")));
        assertFalse(router.verifyUri(Uri.parse("caipiao163://hall")));
        assertFalse(router.verifyUri(Uri.parse("hall")));
    }
}
