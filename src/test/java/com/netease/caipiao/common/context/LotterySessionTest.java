/*
 * Checks, with Lottery as the Robolectric application, that the UserSession held by AppContext2 is
 * read back after a simulated restart, and that logging out or calling clearSession leaves nothing
 * to restore. signIn fills and saves the shared session. restart swaps in a blank session and then
 * restores, so every later assert reads only what the store kept. A third test clicks controls in
 * three settings activities and checks each value lands in the store its reader queries.
 */
package com.netease.caipiao.common.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.netease.caipiao.common.activities.AlarmSettingActivity;
import com.netease.caipiao.common.activities.MoreActivity;
import com.netease.caipiao.common.activities.PreferenceActivity;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.publicserviceimpl.LotteryServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Lottery.class)
public class LotterySessionTest {

    /**
     * Fills the session object AppContext2 already holds rather than a new one, so saveSession
     * writes these values; state 1, user u1 and coupon 3 are exactly what the first test expects
     * back.
     */
    private Lottery signIn(String id) {
        Lottery app = (Lottery) RuntimeEnvironment.getApplication();
        UserSession session = AppContext2.getInstance().getSession();
        session.setId(id);
        session.setUser("u1");
        session.setState(1);
        session.setCoupon(3);
        app.saveSession();
        return app;
    }

    /** The next start reads the session back from the one preferences store. */
    private UserSession restart(Lottery app) {
        // Installing a blank session before restoring means a passing assert proves the value came
        // from the store, not from the object still in memory.
        AppContext2.getInstance().setSession(new UserSession());
        app.restoreSession();
        return AppContext2.getInstance().getSession();
    }

    @Test
    public void aSavedSessionIsReadBackAfterARestart() {
        UserSession session = restart(signIn("s1"));
        assertEquals(1, session.getState());
        assertEquals("s1", session.getId());
        assertEquals("u1", session.getUser());
        assertEquals(3, session.getCoupon());
    }

    @Test
    public void loggingOutOrExitingClearsTheSavedSession() {
        Lottery app = signIn("s2");
        new LotteryServiceImpl().logoutForPlugin();
        // Draining the main looper lets any work logoutForPlugin posted finish before the restart
        // reads the store.
        shadowOf(Looper.getMainLooper()).idle();
        UserSession session = restart(app);
        assertEquals(0, session.getState());
        assertNull(session.getId());

        // The second path runs on a freshly saved session, so a restored session that is still
        // logged in would mean clearSession left the stored copy behind.
        signIn("s3").clearSession();
        assertFalse(restart(app).isLoggedIn());
    }

    @Test
    public void settingsAreStoredWhereTheirReadersLook() {
        // AlarmSettingActivity rows follow R.array.lottery_name: ssq, dlt, ...; AlarmService reads by game index.
        AlarmSettingActivity alarms = Robolectric.setupActivity(AlarmSettingActivity.class);
        // The row with id 1001 is expected to switch game index 1 on and leave index 0 off, as the
        // two asserts below require.
        View dltRow = alarms.findViewById(1001);
        dltRow.performClick();
        assertTrue(AlarmService.isGameAlarmEnabled(alarms, 1));
        assertFalse(AlarmService.isGameAlarmEnabled(alarms, 0));

        // PreferenceActivity writes the push switch that MainActivity reads from Lottery's store.
        PreferenceActivity settings = Robolectric.setupActivity(PreferenceActivity.class);
        settings.findViewById(com.netease.caipiao.R.id.push_toggle).performClick();
        Lottery app = (Lottery) RuntimeEnvironment.getApplication();
        // With true as the default, this fails both when the toggle wrote nothing and when it
        // wrote true.
        assertFalse(app.getPreferences().getBoolean("push_switch", true));

        // MoreActivity stores the sound switch; the betting screens read it from their store names.
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        more.findViewById(com.netease.caipiao.R.id.VoiceShake).performClick();
        // The same key must read 1 from getLocalConfig and from getSettings, so a single click has
        // to reach both stores.
        assertEquals(1, app.getLocalConfig().getInt("voice_off"));
        assertEquals(1, app.getSettings().getInt("voice_off"));
    }
}
