/*
 * Tests the gesture lock on activities built by Robolectric, with AndroidHost's shadows added for
 * the tab host and parent activities the screens use. Before each test, any saved pattern is
 * cleared and the account is signed in. The first test turns the lock on through the settings
 * toggle, draws the pattern twice, then sends the app to the background and checks that the main
 * screen asks for the pattern exactly once. The second test saves a pattern directly and draws
 * wrong ones until the user is signed out. draw synthesizes the touches on a 3 by 3 grid, and open
 * idles the main looper so work the screen posts has run.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.AndroidHost;
import com.netease.caipiao.R;
import com.netease.caipiao.common.services.GestureManager;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.pay.Steps;
import com.netease.urs.session.UrsSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock set from the account screen, checked by the main screen, and a wrong pattern counting down to re-login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidHost.RealTabHost.class, AndroidHost.RealTabSpec.class, AndroidHost.NoSdkSandbox.class,
        AndroidHost.RealParent.class, AndroidHost.RealGroup.class })
public class GestureActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing first means each test starts with the lock off, which the first test's
        // unchecked toggle assertion depends on.
        GestureManager.getInstance().clearGesture();
        Steps.signIn();
    }

    @Test
    public void setsThePatternFromTheAccountScreenAndTheMainScreenAsksOnceOnTheWayBack() {
        RechargeActivity account = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertEquals(View.VISIBLE, account.findViewById(R.id.device_lock).getVisibility());
        account.findViewById(R.id.gesture_lock).performClick();
        // The gesture_lock click on the account screen only records an intent; the settings screen
        // is built from it.
        ActivityController<GestureSettingActivity> settings = Robolectric.buildActivity(GestureSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertFalse(((ToggleButton) settings.get().findViewById(R.id.gesture_checkbox)).isChecked());
        settings.get().findViewById(R.id.gesture_checkbox).performClick();
        // Checking the toggle starts the gesture screen in setup mode, marked by the "flag" extra.
        Intent setup = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals("flag_setup", setup.getStringExtra("flag"));
        // Pausing and stopping settings here lets the later restart and resume run its resume path
        // again, so it redraws with the new state.
        settings.pause().stop();

        GestureActivity gesture = open(setup);
        draw(gesture, 1, 2, 3);
        // Three dots are refused because at least four must be connected, and nothing is saved.
        assertEquals("至少连接4个点，请重新绘制", message(gesture));
        // In setup mode the first valid draw records the pattern and the second, identical draw
        // confirms it, after which the toast shows and the screen finishes.
        draw(gesture, 1, 2, 3, 6);
        draw(gesture, 1, 2, 3, 6);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(gesture.isFinishing());
        assertTrue(GestureManager.getInstance().isEnabled());

        settings.restart().resume();
        assertTrue(((ToggleButton) settings.get().findViewById(R.id.gesture_checkbox)).isChecked());
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.gesture_modify_layout).getVisibility());

        // The app goes to the background; back in it, the main screen asks for the pattern once.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent asked = shadowOf((Activity) main.get()).getNextStartedActivity();
        assertEquals("flag_check", asked.getStringExtra("flag"));
        GestureActivity check = open(asked);
        draw(check, 1, 2, 3, 6);
        assertTrue(check.isFinishing());
        // A second resume after a correct pattern must start nothing, so the check runs once per
        // return from the background.
        main.pause().resume();
        assertNull(shadowOf((Activity) main.get()).getNextStartedActivity());
    }

    @Test
    public void aWrongPatternCountsDownToSigningInAgain() {
        // The pattern is saved directly so the check screen has one to compare against; every draw
        // below uses 7, 8, 9, 6 and is counted wrong.
        GestureManager.getInstance().saveGesture("1236");
        final List<Intent> logouts = new ArrayList<Intent>();
        // The receiver counts logout broadcasts so the test can check that exactly one is sent
        // when the attempts run out.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts.add(intent);
            }
        }, new IntentFilter(ActionConstants.ACTION_LOGOUT));
        GestureActivity check = open(new Intent(app, GestureActivity.class).putExtra("flag", "flag_check"));
        // onKeyDown returns true for back, so the check screen consumes the key and cannot be left
        // without a pattern.
        assertTrue(check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        draw(check, 7, 8, 9, 6);
        // After wrong attempt n the screen shows 5 minus n tries left: 4 after the first draw,
        // then 3, 2 and 1 from the loop.
        assertEquals("密码错误，还可以再输入4次", message(check));
        for (int left = 3; left > 0; left--) {
            draw(check, 7, 8, 9, 6);
            assertEquals("密码错误，还可以再输入" + left + "次", message(check));
        }
        // No dialog shows before the fifth wrong draw.
        assertNull(ShadowDialog.getLatestDialog());
        draw(check, 7, 8, 9, 6);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The fifth wrong draw turns the lock off and clears the signed-in user name at once.
        assertFalse(GestureManager.getInstance().isEnabled());
        assertNull(UrsSession.getInstance().getUsername());
        // The logout broadcast reaches registered receivers through the main looper, so the looper
        // is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logouts.size());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The dialog's positive button leads to the login screen.
        Intent login = shadowOf(check).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    private GestureActivity open(Intent intent) {
        GestureActivity activity = Robolectric.buildActivity(GestureActivity.class, intent).setup().get();
        // Idling the main looper runs what the screen posted during setup before the test touches
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String message(GestureActivity activity) {
        return ((TextView) activity.findViewById(R.id.gesture_text)).getText().toString();
    }

    /** Draws across the pattern view through the given dots, numbered 1 to 9 row by row. */
    private static void draw(GestureActivity activity, int... dots) {
        // Each dot maps to the centre of its cell: for dot 6, (5 % 3 + 0.5) * width is 2.5 widths
        // and (5 / 3 + 0.5) * height is 1.5 heights, so the right column and middle row. The view
        // must already have a size, since at 0 every point would be 0,0.
        View view = activity.findViewById(R.id.gesturepwd_lockViewLayout);
        float width = view.getWidth() / 3f;
        float height = view.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = ((dots[i] - 1) % 3 + 0.5f) * width;
            y = ((dots[i] - 1) / 3 + 0.5f) * height;
            // All events share one timestamp. The first point is a DOWN and later points are
            // MOVEs, so the dots join into one stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP at the last point ends the stroke, and only then is the pattern judged.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
