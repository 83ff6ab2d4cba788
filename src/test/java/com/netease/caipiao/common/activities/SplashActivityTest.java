package com.netease.caipiao.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.netease.caipiao.AndroidHost;
import com.netease.caipiao.common.config.AppBuildInfo;
import com.netease.caipiao.common.context.AppConfig;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.types.SpotAdView;
import com.netease.caipiao.common.types.Version;
import com.netease.caipiao.common.util.ActionConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidHost.RealTabHost.class, AndroidHost.RealTabSpec.class, AndroidHost.NoSdkSandbox.class,
        AndroidHost.RealParent.class, AndroidHost.RealGroup.class })
public class SplashActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the splash after a run of the given version (null: none) and returns what it started after 1.6 s. */
    private String nextScreenAfter(Version lastRun) {
        new AppPreferences(app).setCurrentVersion(lastRun);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** Issue 3: after 1.6 s the splash of a returning user opens the main screen, which shows its five tabs. */
    @Test
    public void launchingSplashReachesMainActivity() {
        new AppPreferences(app).setCurrentVersion(AppBuildInfo.getCurrentVersion());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
    }

    /** The guide shows on a first run and after an upgrade from below 3.18; the online config picks which guide. */
    @SuppressWarnings("unchecked")
    @Test
    public void theGuideShowsOnAFirstRunAndAfterAnUpgradeFromAnOldVersion() throws Exception {
        assertEquals(GuideActivity.class.getName(), nextScreenAfter(null));
        assertEquals(GuideActivity.class.getName(), nextScreenAfter(new Version("0.9")));
        assertEquals(MainActivity.class.getName(), nextScreenAfter(new Version("3.18.0")));
        ServerRule.awaitRequests(); // an answer those launches asked for could land after the new config and undo it
        ((Map<String, Object>) server.server().data("config")).put("classicGuide", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 1000 && AppContext2.getInstance().getConfig().useClassicGuide(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(AppContext2.getInstance().getConfig().useClassicGuide());
        assertEquals(GuideExActivity.class.getName(), nextScreenAfter(null));
        ServerRule.awaitRequests();
        AppContext2.getInstance().setConfig(new AppConfig());
    }

    /** The online config the splash asks for brings the spot ad the next launch shows, clickable as the server sent it. */
    @Test
    public void theSpotAdComesWithTheOnlineConfig() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        SpotAdView ad = null;
        for (int i = 0; i < 200 && ad == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            ad = new AppPreferences(app).getSpotAd();
        }
        assertNotNull(ad);
        assertEquals("ntescaipiao://hall", ad.getUrl());
        assertTrue(ad.clickAble());
    }

    /** Closing the guide (a leftward drag on its last page) tells the app the plugin choice and opens the main screen. */
    @Test
    public void closingTheGuideSendsThePluginChoiceAndOpensTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((CheckBox) guide.findViewById(R.id.first_page_check)).setChecked(false);
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 200, 0));
        assertNull(shadowOf(guide).getNextStartedActivity());
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent choice = sent.get(sent.size() - 1);
        assertEquals(ActionConstants.ACTION_GUIDE_CLOSED, choice.getAction());
        assertFalse(choice.getBooleanExtra("install", true));
    }
}
