/*
 * Walks the app from its launcher activity to the main screen, with ServerRule's local server
 * answering. Each step builds the started activity with Robolectric and draws it to a PNG. It then
 * runs the main looper in 100 ms slices until the activity reports its next started intent. The
 * guide, which waits for a swipe, gets a synthetic drag instead. Reaching MainActivity ends the
 * walk, and its tab count and current tab are printed. The AndroidHost shadows let the tab host
 * build real tabs, and native graphics mode makes draw render real pixels.
 */
package com.netease.caipiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.netease.caipiao.common.activities.CustomTabActivity;
import com.netease.caipiao.common.activities.GuideActivity;
import com.netease.caipiao.common.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ServerRule;

/**
 * The start command (mvn -B test -Dtest=AppStart): the stand-in lottery server on 127.0.0.1 as the app's
 * server, then the app from the manifest's launcher activity on, each activity it reaches printed and
 * drawn into target/screens/, until the main screen shows its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = { AndroidHost.RealTabHost.class, AndroidHost.RealTabSpec.class,
        AndroidHost.NoSdkSandbox.class, AndroidHost.RealParent.class, AndroidHost.RealGroup.class })
public class AppStart {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("stand-in lottery server: " + server.server().getAddress());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        // screen numbers the PNG files from 01; the loop ends only by the return at MainActivity
        // or by the AssertionError below.
        for (int screen = 1; ; screen++) {
            if (activity instanceof MainActivity) {
                // The main screen gets three seconds of looper time before drawing, so its tabs
                // can fill from the server's answers; other screens are drawn at once.
                run(3000);
                TabHost tabs = ((CustomTabActivity) activity).getTabHost();
                System.out.println("  tabs: " + tabs.getTabWidget().getTabCount() + ", showing "
                        + tabs.getCurrentTabTag());
                draw(activity, screen);
                return;
            }
            draw(activity, screen);
            Intent next = null;
            // Up to 100 rounds of 100 ms, 10 s of looper time in all, for the activity to start
            // its successor; the loop stops at the first started intent.
            for (int i = 0; i < 100 && next == null; i++) {
                run(100);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null && activity instanceof GuideActivity) {
                // The guide waits for its user: a leftward drag on its last page closes it.
                System.out.println("  (the user drags the guide to the left)");
                long now = SystemClock.uptimeMillis();
                float dp = activity.getResources().getDisplayMetrics().density;
                // Down at 300 dp, a move to 200 dp, and up there make a 100 dp leftward drag
                // within 60 ms, scaled by density so it is the same in dp at any density.
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300 * dp, 300 * dp, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200 * dp, 300 * dp, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 200 * dp, 300 * dp, 0));
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError(activity.getClass().getSimpleName() + " started no other activity");
            }
            activity = launch(next);
        }
    }

    /** Starts the activity the intent names, as Android does, and says which it is. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, as the launch intent does; asSubclass rejects a
        // class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println(type.getSimpleName());
        // setup() takes the activity through create, start, resume and visible, so it can draw and
        // start its successor.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main thread run for the given time, and the stand-in server's answers arrive meanwhile. */
    private static void run(long millis) throws InterruptedException {
        // Each 50 ms step advances the looper's clock and then sleeps 5 ms of real time so the
        // server's threads can answer; 3000 ms is 60 steps and 0.3 s of real sleep.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Draws the activity's window into target/screens/NN-Name.png. */
    private static void draw(Activity activity, int screen) throws Exception {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        // Measured and laid out exactly at the display's pixel size, so the window matches the
        // bitmap created below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Example: a third screen that is GuideActivity becomes
        // target/screens/03-GuideActivity.png, relative to the working directory.
        File file = new File("target/screens", String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("  screen: " + file.getPath());
    }
}
