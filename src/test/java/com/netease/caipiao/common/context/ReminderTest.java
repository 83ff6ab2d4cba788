/*
 * Drives the buy reminder and the comeback notice through their alarm and receiver entry points,
 * with a ServerRule and tab-host shadows in place. Each test fires AlarmService's pending intent
 * or calls AwakeService directly, drains the main looper, then reads the notification under id 3
 * (buy reminder) or 5 (comeback) and the intent its contentIntent would start. runTheAppOnce sets
 * up MainActivity once and then resets AppContext2's context and GameSummaryService's static
 * instance, so what follows runs as it would in a process woken by an alarm. Reminder text depends
 * on which ALARM_KEYS are true in the default preferences and, in one test, on today's weekday.
 */
package com.netease.caipiao.common.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.netease.caipiao.AndroidHost;
import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.MainActivity;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import stubserver.ServerRule;

/** The buy reminder and the comeback notification, each opening MainActivity with its startBy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidHost.RealTabHost.class, AndroidHost.RealTabSpec.class, AndroidHost.NoSdkSandbox.class,
        AndroidHost.RealParent.class, AndroidHost.RealGroup.class })
public class ReminderTest {

    // The L suffix makes DAY a long, so multiples such as 15 * DAY and the subtraction from
    // currentTimeMillis below stay in long arithmetic.
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public ServerRule server = new ServerRule();

    // JUnit builds a fresh instance for each test method, so these fields are looked up again per
    // test from the current Robolectric application.
    private final Application app = RuntimeEnvironment.getApplication();
    // The default preferences file, where the tests write the ALARM_KEYS switches that the
    // reminder reads.
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    // Returns the notification posted under id, or null when none was, which is how the tests
    // assert that nothing was posted.
    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    // getSavedIntent reads the intent stored in the PendingIntent, so the target activity and its
    // startBy extra can be checked without launching anything.
    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The app ran once (game names from the stand-in, comeback notice scheduled) and was closed. */
    private ShadowAlarmManager.ScheduledAlarm runTheAppOnce() throws Exception {
        // setup runs create, start and resume, giving MainActivity the chance to schedule the
        // weekly alarm that is peeked at the end.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the game names come with the game list, as the hall loads it
        Steps.loadGames();
        // Going through pause, stop and destroy reaches onDestroy, whose effect on the app context
        // is undone just below.
        main.pause().stop().destroy();
        // MainActivity.onDestroy drops the app context; the process an alarm wakes starts with it set again,
        // and with no game list in memory
        AppContext2.getInstance().setContext(app);
        // Nulling the static field leaves the reminder to find game names without the in-memory
        // instance built by loadGames above.
        ReflectionHelpers.setStaticField(GameSummaryService.class, "instance", null);
        // Returns the next alarm the run left scheduled, or null if none, so callers can check its
        // interval and fire its own operation.
        return shadowOf(alarms).peekNextScheduledAlarm();
    }


    @Test
    public void aClosedAppRemindsOfTheEnabledGameAndComesBackAfterAWeek() throws Exception {
        final ShadowAlarmManager.ScheduledAlarm weekly = runTheAppOnce();
        assertNotNull(weekly);
        // 7 * DAY = 604,800,000 ms, so the comeback alarm repeats weekly.
        assertEquals(7 * DAY, weekly.getIntervalMs());

        // 3D (index 2) and 排列5 (index 6) are drawn every day; the settings screen stores their switches under ALARM_KEYS.
        prefs.edit().putBoolean(AppPreferences.ALARM_KEYS[2], true).putBoolean(AppPreferences.ALARM_KEYS[6], true).commit();
        // Sending the pending intent directly triggers the reminder at once; the idle that follows
        // runs whatever it queued on the main looper.
        AlarmService.getAlarmPendingIntent(app).send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = posted(3);
        assertEquals("今天福彩3D、排列5开售，快来买一注吧", text(reminder));
        assertEquals(MainActivity.class.getName(), opens(reminder).getComponent().getClassName());
        assertEquals("alarm", opens(reminder).getStringExtra("startBy"));

        // Firing the operation of the alarm actually scheduled, rather than a rebuilt intent,
        // checks what the scheduled alarm itself would do.
        weekly.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification comeback = posted(5);
        assertEquals(app.getString(R.string.notice_after_one_week), text(comeback));
        assertEquals("awake", opens(comeback).getStringExtra("startBy"));
    }

    @Test
    public void theBuyReminderNamesOnlyTheEnabledGamesDrawnTodayAndStopsWhenNoneIsEnabled() throws Exception {
        // This test never starts MainActivity, so the game list is loaded here before the reminder
        // needs game names.
        Steps.loadGames();
        prefs.edit().putBoolean(AppPreferences.ALARM_KEYS[0], true).putBoolean(AppPreferences.ALARM_KEYS[1], true).commit();
        AlarmService.getAlarmPendingIntent(app).send();
        shadowOf(Looper.getMainLooper()).idle();
        // 双色球 is drawn on Tuesday, Thursday and Sunday, 大乐透 on Monday, Wednesday and Saturday, neither on Friday
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
        case Calendar.FRIDAY:
            assertNull(posted(3));
            break;
        case Calendar.MONDAY:
        case Calendar.WEDNESDAY:
        case Calendar.SATURDAY:
            assertEquals("今天大乐透开售，快来买一注吧", text(posted(3)));
            break;
        default:
            assertEquals("今天双色球开售，快来买一注吧", text(posted(3)));
        }

        // After every switch is removed, a repeating alarm is set first so that the next send can
        // be seen to cancel it: afterwards no alarm is scheduled.
        prefs.edit().remove(AppPreferences.ALARM_KEYS[0]).remove(AppPreferences.ALARM_KEYS[1]).commit();
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), DAY, AlarmService.getAlarmPendingIntent(app));
        AlarmService.getAlarmPendingIntent(app).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void afterTwoWeeksAwayTheComebackNoticeChangesAndTheBuyReminderStops() throws Exception {
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), DAY, AlarmService.getAlarmPendingIntent(app));
        // 15 days since the last use is more than two weeks, the case whose notice text is checked
        // below.
        prefs.edit().putLong("AwakeService.last_use_time", System.currentTimeMillis() - 15 * DAY).commit();
        // With MainActivity marked as running, the notice is expected to carry no contentIntent.
        AppContext2.getInstance().setMainActivityRunning(true);

        // The receiver is called directly, and the asserts right after it expect the notification
        // to be posted and the alarm cancelled by the time it returns.
        new AwakeService().onReceive(app, new Intent(app, AwakeService.class));
        Notification comeback = posted(5);
        assertEquals(app.getString(R.string.notice_after_two_week), text(comeback));
        // the app is running: the notice opens nothing
        assertNull(comeback.contentIntent);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
