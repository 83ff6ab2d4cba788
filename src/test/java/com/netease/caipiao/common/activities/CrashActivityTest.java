/*
 * Checks the crash path: an exception passed to the default uncaught handler starts CrashActivity,
 * whose dialog dials the hotline from the positive button, and either button finishes the
 * activity. A second CrashActivity, built without the crash intent, checks the negative button on
 * its own.
 */
package com.netease.caipiao.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {

    /** A crash in the running app opens the dialog; it offers the hotline (the dialer opens) and the exit; either closes the app. */
    @Test
    public void theCrashDialogOffersTheHotlineAndTheExit() {
        // Calls the installed handler directly instead of throwing, so the test thread goes on.
        // The next assertion shows that handler starts CrashActivity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), started.getComponent().getClassName());
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(crash.getString(R.string.common_error_title), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The dial intent carries the hotline string from the resources as a tel: URI.
        Intent call = shadowOf(crash).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + crash.getString(R.string.about_hotline), call.getDataString());
        assertTrue(crash.isFinishing());

        // A fresh instance shows its own dialog, which is now the latest one, so the negative
        // button pressed next belongs to it.
        CrashActivity other = Robolectric.buildActivity(CrashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertTrue(other.isFinishing());
    }
}
