/*
 * Calls each static NewsService opener with the Robolectric application and reads back the started
 * intents one at a time from the shadow application's queue. Every intent must carry
 * FLAG_ACTIVITY_NEW_TASK, because it is started from an application context and not from an
 * activity.
 */
package com.netease.caipiao.common.services;

import android.app.Application;
import android.content.Intent;

import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.LuckyBuyAwardShareActivity;
import com.netease.caipiao.common.activities.NewsActivity;
import com.netease.caipiao.common.activities.RegisterActivity;
import com.netease.caipiao.common.activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What each NewsService opening starts: news, web pages (a web address or any other link), sign-in and registration. */
@RunWith(RobolectricTestRunner.class)
public class NewsServiceTest {

    /**
     * The shadow of this application records each startActivity call in order, and next() takes
     * them off one by one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensTheScreenEachCallerAsksFor() {
        NewsService.open(app);
        assertEquals(NewsActivity.class.getName(), next().getComponent().getClassName());

        NewsService.openUrl(app, "http://127.0.0.1/m/recharge.html", false);
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link is passed through unchanged in the "url" extra.
        assertEquals("http://127.0.0.1/m/recharge.html", web.getStringExtra("url"));
        // The default given here is true, so this passes only if the opener really put false.
        assertFalse(web.getBooleanExtra("single_top", true));

        // a result that is not a web address goes to the app's router
        NewsService.open(app, "ntescaipiao://hyg_awardAnimation?period=1&awardName=a", false);
        // The custom-scheme link is resolved to its screen rather than opened in the web view.
        assertEquals(LuckyBuyAwardShareActivity.class.getName(), next().getComponent().getClassName());
        NewsService.open(app, "", false);
        // An empty link starts no screen at all, so the queue stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());

        NewsService.relogin(app);
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default is false, so the login intent must set pop_keyboard to true itself.
        assertTrue(login.getBooleanExtra("pop_keyboard", false));

        NewsService.startRegister(app);
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Fails with a NullPointerException if nothing was started, and otherwise checks the flag
     * shared by every opener.
     */
    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }
}
