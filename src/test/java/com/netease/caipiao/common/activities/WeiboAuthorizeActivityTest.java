package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.netease.caipiao.common.o.WeiboAccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weibo is bound through the stand-in's authorization page and tokens, and the editor posts with the token. */
@RunWith(RobolectricTestRunner.class)
public class WeiboAuthorizeActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context shared by all the tests, used for resource strings and intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the web view gets from the stand-in for this address (GET, as a browser asks). */
    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // read() returns one byte as 0 to 255, or -1 at end of stream, which ends the loop.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        // The bytes are decoded once, as a whole, so multi-byte UTF-8 characters are not split.
        return out.toString("UTF-8");
    }

    /** Follows the grant link of the authorization page the screen shows, as the web view would. */
    static void grant(final ActivityController<WeiboAuthorizeActivity> auth) throws Exception {
        final WebView web = (WebView) auth.get().findViewById(R.id.web_view);
        // Waits until the activity has asked its web view to load something, because the
        // authorization address may only be known after work that runs on the looper.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        Matcher link = Pattern.compile("href=\"(ntescaipiao://[^\"]+)\"")
                .matcher(get(shadowOf(web).getLastLoadedUrl()));
        assertTrue(link.find());
        // True means the client handles the callback link itself instead of loading it, by
        // starting an activity that carries the link as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent back = shadowOf(auth.get()).getNextStartedActivity();
        assertEquals(Uri.parse(link.group(1)), back.getData());
        // Hands that intent back to the same authorization activity, where the callback's code is
        // read.
        auth.newIntent(back);
    }

    /**
     * The activity finishes on its own after work on the looper, so its finishing flag is polled.
     */
    static void awaitFinish(final android.app.Activity activity) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void bindingAuthorizesAtTheStandInAndTheEditorPostsWithTheToken() throws Exception {
        ActivityController<WeiboAccountBindingActivity> settings = Robolectric.buildActivity(WeiboAccountBindingActivity.class).setup();
        Button bind = (Button) settings.get().findViewById(R.id.weibo_login_btn);
        // The button's text shows the binding state: the bind text before and the unbind text once
        // a token is held.
        assertEquals(app.getString(R.string.weibo_bind), bind.getText().toString());
        bind.performClick();

        ActivityController<WeiboAuthorizeActivity> auth = Robolectric
                .buildActivity(WeiboAuthorizeActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup();
        grant(auth);
        awaitFinish(auth.get());
        Intent edit = shadowOf(auth.get()).getNextStartedActivity();
        assertEquals(WeiboContentEditActivity.class.getName(), edit.getComponent().getClassName());
        // The authorization screen is torn down before the token check, so the check sees the
        // state that remains after it closes.
        auth.pause().stop().destroy();
        assertTrue(WeiboAccountManager.getInstance().isAuthorized(1));

        WeiboContentEditActivity editor = Robolectric.buildActivity(WeiboContentEditActivity.class, edit).setup().get();
        assertEquals(app.getString(R.string.share_content), ((EditText) editor.findViewById(R.id.weibo_content)).getText().toString());
        editor.findViewById(R.id.weibo_send).performClick();
        awaitFinish(editor);
        assertEquals(app.getString(R.string.weibo_send_success), ShadowToast.getTextOfLatestToast());

        // Only pause, stop and restart run, so the activity and the same Button object survive,
        // and the button text is read again on restart.
        settings.pause().stop().restart();
        assertEquals(app.getString(R.string.weibo_unbind), bind.getText().toString());
        bind.performClick();
        // Clicking while bound removes the type 1 token.
        assertFalse(WeiboAccountManager.getInstance().isAuthorized(1));
    }

    @Test
    public void anOAuth1PlatformAsksTheServerForItsPageAndAMissingCodeIsRetriedThenRefused() throws Exception {
        // Platform type 0 with a share type and content that must be carried through to the
        // editor.
        Intent intent = new Intent(app, WeiboAuthorizeActivity.class).putExtra("weibo_type", 0).putExtra("share_type", 6)
                .putExtra("share_content", "一起来买彩票");
        ActivityController<WeiboAuthorizeActivity> auth = Robolectric.buildActivity(WeiboAuthorizeActivity.class, intent).setup();
        grant(auth);
        awaitFinish(auth.get());
        Intent edit = shadowOf(auth.get()).getNextStartedActivity();
        // The share content crosses from the authorization intent into the editor intent
        // unchanged.
        assertEquals("一起来买彩票", edit.getStringExtra("share_content"));
        assertTrue(WeiboAccountManager.getInstance().isAuthorized(0));

        ActivityController<WeiboAuthorizeActivity> again = Robolectric
                .buildActivity(WeiboAuthorizeActivity.class, new Intent(intent).putExtra("weibo_type", 1)).setup();
        // A callback whose code is empty is delivered directly, without going through grant.
        again.newIntent(new Intent().setData(Uri.parse("ntescaipiao://weibo/callback?code=")));
        awaitFinish(again.get());
        assertEquals("授权码无效，请重新授权", ShadowToast.getTextOfLatestToast());
        // When the code is refused, no editor is started and no token is stored.
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        assertFalse(WeiboAccountManager.getInstance().isAuthorized(1));
    }

    @Test
    public void leavingAnUnfinishedAuthorizationRevokesTheBoundToken() throws Exception {
        Intent intent = new Intent(app, WeiboAuthorizeActivity.class).putExtra("weibo_type", 1).putExtra("share_type", 6)
                .putExtra("share_content", "一起来买彩票");
        ActivityController<WeiboAuthorizeActivity> auth = Robolectric.buildActivity(WeiboAuthorizeActivity.class, intent).setup();
        grant(auth);
        awaitFinish(auth.get());
        // Type 1 is now bound and its screen is closed.
        auth.pause().stop().destroy();

        // A second authorization, for type 0, is opened and left before any callback; leaving it
        // must also clear the token bound for type 1.
        Robolectric.buildActivity(WeiboAuthorizeActivity.class, new Intent(intent).putExtra("weibo_type", 0)).setup()
                .pause().stop().destroy();
        assertFalse(WeiboAccountManager.getInstance().isAuthorized(1));
    }
}
