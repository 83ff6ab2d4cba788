/*
 * Drives MainActivity's tab host under Robolectric, with AndroidHost shadows for the tab host, its
 * specs, the parent and group activities and the SDK sandbox, against the stub server. start
 * builds and sets up a fresh activity. run advances the main looper in 50 ms steps with short real
 * sleeps, so that server answers from other threads arrive. dialogWith finds a showing dialog by
 * its text through holds. Preferences and remembered choices persist from one start to the next
 * within a test, which the tests on the arena config, the update offer and the notice depend on.
 */
package com.netease.caipiao.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.caipiao.AndroidHost;
import com.netease.caipiao.common.arena.ArenaHallActivity;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.luckybuy.LuckyBuyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidHost.RealTabHost.class, AndroidHost.RealTabSpec.class, AndroidHost.NoSdkSandbox.class,
        AndroidHost.RealParent.class, AndroidHost.RealGroup.class })
public class MainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<MainActivity> start(Intent intent) {
        // setup() takes the activity through create, start and resume; a null intent starts it
        // plainly.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs the main thread for the given time while the stand-in server's answers come in. */
    private static void run(long millis) throws InterruptedException {
        // For example, run(2000) makes 40 passes, giving 2000 ms of looper time and about 200 ms
        // of real sleep.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The showing dialog with a text view that holds the text, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog also keeps dismissed dialogs, so only those still showing are matched.
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // The match is a substring, so a dialog whose text only contains the string still counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The search goes depth-first and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void clickTab(MainActivity main, int index) {
        // The click is sent to the tab's inner logo view, not to the tab view itself.
        main.getTabHost().getTabWidget().getChildTabViewAt(index).findViewById(R.id.tab_inner_logo).performClick();
    }

    /** Five tabs, the hall first, and a menu to more; the arena tab holds lucky buy unless the online config asked for the arena. */
    @Test
    public void theMainScreenShowsFiveTabsAndTheArenaTabTheConfigChose() {
        MainActivity main = start(null).get();
        TabHost tabs = main.getTabHost();
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertEquals("hall", tabs.getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HallNewActivity);
        clickTab(main, 1);
        assertEquals("arena", tabs.getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LuckyBuyActivity);
        // 2001 is the id of the menu item expected to start MoreActivity.
        shadowOf((Activity) main).clickMenuItem(2001);
        assertEquals(MoreActivity.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());

        // The preference is written before the second start, so the new main screen reads it and
        // puts the arena hall in tab 1.
        new AppPreferences(app).putString("mainTab_hyg_arena_switchCfg", "tab_arena");
        MainActivity arena = start(null).get();
        clickTab(arena, 1);
        ArenaHallActivity hall = (ArenaHallActivity) arena.getLocalActivityManager().getCurrentActivity();
        // The arena hall shows the loadplugin_error text in its empty view.
        assertEquals(app.getString(R.string.loadplugin_error), ((TextView) hall.findViewById(R.id.arena_empty)).getText().toString());
    }

    /** Deep links of both schemes open their tab, awardDetail with a game also the game's draws. */
    @Test
    public void deepLinksOpenTheirTabOrScreen() {
        // One awardDetail link both switches to the history tab and starts the draw list for its
        // gameEn.
        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_VIEW, Uri.parse("ntescaipiao://awardDetail?gameEn=ssq")));
        MainActivity main = controller.get();
        assertEquals("history", main.getTabHost().getCurrentTabTag());
        Intent draws = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(AwardDetailListActivity.class.getName(), draws.getComponent().getClassName());
        assertEquals("ssq", draws.getStringExtra("gameEn"));
        // newIntent delivers later links to the running activity. The caipiao163 scheme switches
        // tabs just as ntescaipiao does.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("caipiao163://discover")));
        assertEquals("discover", main.getTabHost().getCurrentTabTag());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ntescaipiao://hall")));
        assertEquals("hall", main.getTabHost().getCurrentTabTag());
        // An intent with only a startBy extra of my_order selects the mine tab.
        controller.newIntent(new Intent().putExtra("startBy", "my_order"));
        assertEquals("mine", main.getTabHost().getCurrentTabTag());
    }

    /** Back asks before leaving; its OK closes the app, as the exit action from any screen does. */
    @Test
    public void backAsksBeforeExitingAndTheExitActionCloses() {
        MainActivity main = start(null).get();
        // A single ACTION_DOWN of the back key is enough to show the confirmation dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = dialogWith(app.getString(R.string.apk_confirm));
        assertNotNull(exit);
        exit.findViewById(R.id.negativeButton).performClick();
        // The negative button closes the dialog and keeps the activity open.
        assertTrue(!main.isFinishing() && !exit.isShowing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialogWith(app.getString(R.string.apk_confirm)).findViewById(R.id.positiveButton).performClick();
        assertTrue(main.isFinishing());

        ActivityController<MainActivity> other = start(null);
        // The state is set to 1 so the test can see that the exit action resets it to 0.
        AppContext2.getInstance().getUserSession().setState(1);
        other.newIntent(new Intent(ActionConstants.ACTION_EXIT));
        assertTrue(other.get().isFinishing());
        assertEquals(0, AppContext2.getInstance().getUserSession().getState());
    }

    /**
     * A newer version on the server is offered once ("not now" is kept for that version); a server whose
     * oldest usable version is newer than the app's forces the update, and refusing it closes the app.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void theServersVersionAnswerOffersOrForcesTheUpdate() throws Exception {
        // The version answer is edited in the server's data before start, so the next check
        // returns version 9.0.
        Map<String, Object> answer = (Map<String, Object>) server.server().data("version");
        Map<String, Object> version = (Map<String, Object>) answer.get("versionInfo");
        version.put("ver", "9.0");
        answer.put("message", "9.0版新增开奖提醒");
        // The offer dialog is found by its message text.
        String offer = "9.0版新增开奖提醒";
        start(null);
        run(2000);
        Dialog update = dialogWith(offer);
        assertNotNull(update);
        update.findViewById(R.id.positiveButton).performClick();
        // Clearing the recorded dialogs ensures that dialogWith only sees what the next start
        // shows.
        ShadowDialog.reset();
        start(null);
        run(2000);
        // The same version is not offered again after the earlier choice.
        assertNull(dialogWith(offer));

        // Raising minorVer to the same 9.0 turns the offer into a forced update.
        version.put("minorVer", "9.0");
        MainActivity main = start(null).get();
        run(2000);
        Dialog forced = dialogWith(offer);
        forced.findViewById(R.id.positiveButton).performClick();
        assertTrue(main.isFinishing());
    }

    /** The newest notice shows once; a promotion marks its tab until the tab is opened. */
    @Test
    public void theNewestNoticeShowsOnceAndAPromotionMarksItsTab() throws Exception {
        MainActivity main = start(null).get();
        run(2000);
        // The first start shows the notice dialog, and the discover red dot is visible.
        assertNotNull(dialogWith("系统公告"));
        View dot = main.discoverRedDot;
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Opening tab 2 hides the red dot.
        clickTab(main, 2);
        assertEquals(View.GONE, dot.getVisibility());

        ShadowDialog.reset();
        MainActivity again = start(null).get();
        run(2000);
        // On a second start the notice is not shown again, and the dot stays hidden.
        assertNull(dialogWith("系统公告"));
        assertEquals(View.GONE, again.discoverRedDot.getVisibility());
    }
}
