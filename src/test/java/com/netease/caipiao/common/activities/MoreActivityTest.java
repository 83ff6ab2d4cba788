/*
 * Drives the More screen and the settings screens reached from it, using Robolectric against the
 * stub server that `ServerRule` provides, with a sign-in before every test. The long first test
 * walks from screen to screen through `next`, which takes the intent the previous screen just
 * started and builds the target activity from it. It checks that each setting lands where its
 * reader looks: shared preferences, the alarm manager, a notification, the push registration, or
 * the server's session table. The other tests cover the update check against the server's
 * `version` data, the account row's security page, and the cases where nothing is scheduled or
 * kept. Asynchronous replies are awaited by polling a condition with `idleUntil` rather than by
 * fixed waits.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.common.context.AlarmService;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppDataManager;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.widget.SelectorView;
import com.netease.caipiao.pay.Steps;
import com.netease.pushcenter.host.PushCenter;
import com.netease.urs.account.UrsAccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "More" screen and its settings screens store each setting where its reader looks; logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Gives each test the stub server, whose data, sessions and address the tests read and change
     * through `server()`.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Both fields are set before every test; `prefs` is the default preference file the settings
     * screens write and the assertions read.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void signIn() throws Exception {
        // The application is also cast to `Lottery` to reach its local config, and is where
        // screens started outside an activity are recorded.
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Every test starts signed in, which the logout and account rows rely on.
        Steps.signIn();
    }

    /** The screen the activity started last, brought up. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // `getNextStartedActivity` removes the intent it returns, so successive calls walk through
        // the started screens in order; if nothing was started, `getComponent` fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class first gives a clear failure when a click opened some other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its extras; `setup` takes the activity through to
        // resumed.
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void theSettingsAreStoredForTheirReadersAndLogoutEndsTheSession() throws Exception {
        // Captured before logout, because afterwards the app's session id is null; it is used to
        // look the session up on the server.
        final String sessionId = AppContext2.getInstance().getSession().getId();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.VISIBLE, more.findViewById(R.id.LogoutButton).getVisibility());

        // Sound off: SoundHelper and the dice read "voice_off".
        more.findViewById(R.id.VoiceShake).performClick();
        // One click from the default state must leave the value at 1.
        assertEquals(1, ((Lottery) app).getLocalConfig().getInt("voice_off"));

        // Push settings: a daily buy reminder for 3D at 20:30, read by AlarmService.
        more.findViewById(R.id.mNewsNotify).performClick();
        // This screen stays open; every later push sub-screen is started from it.
        PushSettingActivity push = next(more, PushSettingActivity.class).get();
        push.findViewById(R.id.award_indicate).performClick();
        ActivityController<AlarmSettingActivity> alarm = next(push, AlarmSettingActivity.class);
        ((ViewGroup) alarm.get().findViewById(R.id.alarm_setting_container)).getChildAt(2).performClick();
        // Opens the time dialog; hour 20 and minute 30 are then selected in it.
        alarm.get().findViewById(R.id.alarm_setting_time).performClick();
        ((SelectorView) ShadowDialog.getLatestDialog().findViewById(R.id.alarm_selector_hour)).setSelection(20);
        ((SelectorView) ShadowDialog.getLatestDialog().findViewById(R.id.alarm_selector_minute)).setSelection(30);
        // The set button applies the selection and closes the dialog, after which the screen's
        // time label must read 20:30.
        ShadowDialog.getLatestDialog().findViewById(R.id.alarm_time_set).performClick();
        assertEquals("20:30", ((TextView) alarm.get().findViewById(R.id.alarm_setting_time_text)).getText().toString());
        // The stored time and the alarm are checked only after the screen is paused, stopped and
        // destroyed, the path on which they are kept here.
        alarm.pause().stop().destroy();
        assertEquals("20:30", prefs.getString("setting_alarm_buy_time", null));
        // The shadow alarm manager records what was scheduled instead of running it.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // Reading the trigger time through a `Calendar` checks the hour and minute without
        // depending on which day it falls.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // 24 × 3600 × 1000 = 86,400,000 ms, so the reminder repeats once a day.
        assertEquals(24 * 3600 * 1000L, scheduled.getIntervalMs());
        // Calls the receiver directly as the alarm would fire it, so it posts the reminder now.
        new AlarmService().onReceive(app, new Intent(app, AlarmService.class));
        // The reminder is looked up by notification id 3 and its content text read.
        String reminder = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3)).getContentText().toString();
        // The full text is the failure message; only its fixed ending is compared.
        assertTrue(reminder, reminder.endsWith("开售，快来买一注吧"));

        // Draw push for ssq: sent to the stand-in when the screen pauses, then kept under AwardDetailListActivity's key.
        push.findViewById(R.id.award_push).performClick();
        ActivityController<AwardPushActivity> awardPush = next(push, AwardPushActivity.class);
        ((View) awardPush.get().findViewById(R.id.ssq_push_toggle).getParent()).performClick();
        awardPush.pause();
        // The preference turns true only once the asynchronous reply has arrived, so the test
        // polls for it.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getBoolean("award_push_ssq", false);
            }
        });
        // The success toast confirms the server accepted the change.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // Win notices off: MessageReceiver reads "setting_push_system_notice".
        push.findViewById(R.id.winning_push_setting).performClick();
        // The preference defaults to true when read here, so a false value proves one click wrote
        // it.
        next(push, WinningPushSettingActivity.class).get().findViewById(R.id.push_system_notice_toggle).performClick();
        assertFalse(prefs.getBoolean("setting_push_system_notice", true));

        // Win animation off: EventBroadcastReceiver reads "award_point".
        push.findViewById(R.id.yao_push_setting).performClick();
        next(push, AwardSettingActivity.class).get().findViewById(R.id.award_setting_point_toggle).performClick();
        // Same check as for win notices: default true, false only if the toggle wrote it.
        assertFalse(prefs.getBoolean("award_point", true));

        // The clear row forgets the kept push notices.
        prefs.edit().putString("notices", "[{\"id\":\"1\"}]").commit();
        // A notice is seeded first and committed synchronously, so an empty list afterwards proves
        // the row cleared it rather than finding nothing.
        push.findViewById(R.id.clear_info_layout).performClick();
        assertTrue(AppDataManager.loadNotices(app).isEmpty());

        // General settings: push off unregisters from PushCenter when the screen closes.
        PushCenter.getInstance().register(app, app.getPackageName(), null, null, null);
        // The registration just before this gives PushCenter a device token that turning push off
        // must remove.
        more.findViewById(R.id.mRecommend).performClick();
        ActivityController<PreferenceActivity> general = next(more, PreferenceActivity.class);
        general.get().findViewById(R.id.push_toggle).performClick();
        // Unregistering happens as the screen closes, so it is torn down before the assertions.
        general.pause().stop().destroy();
        assertFalse(prefs.getBoolean("push_switch", true));
        // A null device token means the app is no longer registered.
        assertNull(PushCenter.getInstance().getDeviceToken(app, app.getPackageName()));

        // Logout, confirmed: the stand-in's session ends and so does the app's.
        more.findViewById(R.id.LogoutButton).performClick();
        // The positive button confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // State 0 is the signed-out state, the same value the bet test sets to sign out; logout
        // completes asynchronously.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext2.getInstance().getSession().getState() == 0;
            }
        });
        // The server no longer knows the session captured at the start.
        assertNull(server.server().session(sessionId));
        assertNull(AppContext2.getInstance().getSession().getId());
        // Logging out also closes the More screen.
        assertTrue(more.isFinishing());
    }

    /** The message of the update dialog once it shows (the loading dialog comes first). */
    private static String updateDialogMessage() throws Exception {
        // The loading dialog has no `R.id.message` view, so polling for that view waits until the
        // update dialog is the latest one.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.message) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /**
     * The server's data comes back as `Object` and is cast to maps.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void theUpdateCheckComparesTheStandInsVersionsWithTheApps() throws Exception {
        final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // These are the server's live maps: changing them between clicks changes the next reply,
        // which the rest of the test relies on.
        Map<String, Object> version = (Map<String, Object>) server.server().data("version");
        Map<String, Object> info = (Map<String, Object>) version.get("versionInfo");
        // With the data unchanged, the versions match and only the up-to-date toast appears.
        more.findViewById(R.id.UpdateButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(app.getString(R.string.more_already_the_lastest_version), ShadowToast.getTextOfLatestToast());

        // A newer version is offered with the server's message.
        info.put("ver", "1.1");
        // The message is shown as the update dialog's text; `apkUrl` points at the stub server so
        // the download can succeed.
        version.put("message", "新增比分直播");
        version.put("apkUrl", server.server().getAddress() + "/update.apk");
        more.findViewById(R.id.UpdateButton).performClick();
        assertEquals("新增比分直播", updateDialogMessage());
        // Downloaded, it is handed to the installer through the app's file provider.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The installer is started from the application after the download finishes, hence the
        // poll on the application's started activities.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        // A `content` URI, granted read permission, lets the installer read the downloaded file.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A newer minor version makes this one unusable: put off, the app exits.
        info.put("minorVer", "1.1");
        // With `minorVer` raised too, the update becomes required, so the same message appears in
        // a dialog that cannot be cancelled.
        more.findViewById(R.id.UpdateButton).performClick();
        assertEquals("新增比分直播", updateDialogMessage());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // Declining starts `MainActivity` with the exit action from the More screen itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        Intent exit = shadowOf(more).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals(ActionConstants.ACTION_EXIT, exit.getAction());
    }

    @Test
    public void theAccountRowOpensTheSecurityPageOfTheSignedInUrsAccount() throws Exception {
        // The account row is visible because the test is signed in.
        final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.VISIBLE, more.findViewById(R.id.AccountButton).getVisibility());
        // The screen fills `accountUrl` asynchronously; clicking before it arrives would test the
        // empty state instead.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return more.accountUrl != null;
            }
        });
        more.findViewById(R.id.AccountButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is built on the server address, with the account as a query parameter.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(server.server().getAddress() + "/account/securityPage?account="));

        // Signed out at URS: the page is not opened.
        UrsAccountManager.getInstance().clearLoginInfo();
        // After the URS login info is cleared, the click must show the not-logged-in toast.
        more.findViewById(R.id.AccountButton).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.toast_not_logined).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Nothing may be started once that toast appears.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nothingChosenOrNotAcceptedIsNeitherScheduledNorKept() throws Exception {
        // No game to remind of: the time is kept, no alarm is set.
        ActivityController<AlarmSettingActivity> alarm = Robolectric.buildActivity(AlarmSettingActivity.class).setup();
        // With no game chosen, the default time is still stored on close, but the alarm manager
        // stays empty.
        alarm.pause().stop().destroy();
        assertEquals("17:00", prefs.getString("setting_alarm_buy_time", null));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // The draw pushes unchanged: nothing is sent; changed but not accepted (no server): not kept.
        ActivityController<AwardPushActivity> awardPush = Robolectric.buildActivity(AwardPushActivity.class).setup();
        // A pause and resume with nothing changed must send nothing.
        awardPush.pause().resume();
        // An empty server address makes the next request fail.
        prefs.edit().putString("server_address", "").commit();
        ((View) awardPush.get().findViewById(R.id.dlt_push_toggle).getParent()).performClick();
        // Pausing sends the changed toggle; the network-error toast marks the failed reply.
        awardPush.pause();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(app.getString(R.string.net_error));
            }
        });
        // A change the server did not accept leaves the preference false.
        assertFalse(prefs.getBoolean("award_push_dlt", false));
    }
}
