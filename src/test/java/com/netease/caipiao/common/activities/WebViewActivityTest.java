/*
 * Drives the app's in-app web screens under Robolectric and checks what each one loaded or showed.
 * Each test builds an activity and fires by hand the callbacks the platform would send: clicks,
 * page-finished and video-prepared. The page, image and video addresses are built at run time from
 * the address of the server that the ServerRule field starts. The first test also needs the
 * address typed into OpenWebViewActivity to survive into a second, freshly built instance of that
 * activity.
 */
package com.netease.caipiao.common.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.services.NewsService;
import com.netease.caipiao.common.types.NewsContentJS;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.publicservice.News;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ServerRule;

import static com.netease.caipiao.common.activities.NewsActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app pages: a typed address opens in WebViewActivity, a titled page reports its closing, a video plays. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The rule starts a server for each test, so every address below is read from it and none is
     * written out in full.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void opensTypedLocalPage() throws Exception {
        String page = "file:///android_asset/news_template/newspage.html";
        InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("news_template/newspage.html");
        // read() returns -1 on an empty stream, so a template asset with no content fails here,
        // before any web view is involved.
        assertTrue(asset.read() > 0);
        asset.close();

        OpenWebViewActivity open = Robolectric.buildActivity(OpenWebViewActivity.class).setup().get();
        ((EditText) open.findViewById(R.id.url)).setText(page);
        // The click does not run WebViewActivity; Robolectric records the intent it started, and
        // the test builds the next screen from that intent so the extras arrive exactly as the app
        // set them.
        open.findViewById(R.id.open_webview).performClick();
        Intent intent = shadowOf(open).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("ad_page", false));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // setup() runs create, start and resume; idling the main looper then runs any posted work,
        // so the load has happened before the last loaded URL is read.
        ShadowLooper.idleMainLooper();
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        // The web container gives the page JavaScript, the app's bridge and its page client, which ends the progress bar.
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());
        // assertSame requires the very bridge object the activity holds, not an equal one, to be
        // registered under the name mapp.
        assertSame(web.jsBridge, shadowOf(web.webView).getJavascriptInterface("mapp"));
        // Robolectric's web view does not load pages itself, so the page-finished event is sent to
        // the registered client by hand.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, page);
        assertEquals(View.GONE, web.progressBar.getVisibility());
        // the address typed is kept for the next time
        OpenWebViewActivity again = Robolectric.buildActivity(OpenWebViewActivity.class).setup().get();
        assertEquals(page, ((EditText) again.findViewById(R.id.url)).getText().toString());
    }

    @Test
    public void titledPageBroadcastsItsCloseAction() throws Exception {
        // Filled by the receiver on the main thread and read only after the looper is idled.
        final List<String> got = new ArrayList<String>();
        // The receiver is registered before the page opens, so a broadcast sent at any later point
        // is counted.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, new IntentFilter(ActionConstants.ACTION_REFRESH_ACCOUNT));
        String url = server.server().getAddress() + "/news/content?id=501";
        // The action passed here is the one the page broadcasts when it closes; the title is shown
        // in the screen's title bar.
        NewsService.openWebPage(RuntimeEnvironment.getApplication(), ActionConstants.ACTION_REFRESH_ACCOUNT, "提现", url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("提现", controller.get().getTitleTextView().getText().toString());
        assertEquals(url, shadowOf(controller.get().webView).getLastLoadedUrl());
        // Nothing may be broadcast while the page is still open.
        assertTrue(got.isEmpty());

        // Tearing the screen down is what triggers the broadcast; idling then delivers it, and
        // exactly one must arrive.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
    }

    @Test
    public void articlePictureIsCentredAndVideoPlays() throws Exception {
        News item = new News();
        item.setTitle("曼城对利物浦战术解析");
        item.setUrl(server.server().getAddress() + "/news/content?id=606");
        List<News> list = new ArrayList<News>();
        list.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class);
        // NewsContentActivity takes its articles as a JSON list in the news extra, here a single
        // item.
        intent.putExtra("news", JsonParser.getInstance().toJson(list));
        NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
        // JavaScript is on, so the article's template fills itself through the "news" interface.
        assertTrue(content.webView.getSettings().getJavaScriptEnabled());
        // The object registered under news holds the article body that the page's script fills in.
        final NewsContentJS js = (NewsContentJS) shadowOf(content.webView).getJavascriptInterface("news");
        // The body is fetched from the server, so the main looper keeps running until it is
        // non-empty.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return js.getBody().length() > 0;
            }
        });
        // The server's picture comes back wrapped in a centred paragraph and sized to 90% width.
        assertEquals("<p>专家图解：</p><p align=\"center\"><img src=\"" + server.server().getAddress()
                + "/hall/image?w=160&h=90&color=336699\" width=90%/></p>", js.getBody());

        String video = server.server().getAddress() + "/news/video.mp4";
        Intent play = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        play.putExtra("video_url", video);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals(video, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        // A dialog shows while the video is loading.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The listener is given null for the media player, so this passes only if the prepared
        // handler never uses that argument; the dialog must then be gone.
        shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(null);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
