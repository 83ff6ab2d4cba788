/*
 * Sends a re-engagement notification on a weekly alarm. scheduleWeeklyAwake replaces any existing
 * awake alarm with one that first fires a week from now and then repeats weekly, and it stores the
 * current time as the last use. onReceive compares that stored time with today in whole days to
 * choose a one-week or a two-week message. A message stored in preferences overrides the built-in
 * text.
 */
package com.netease.caipiao.common.context;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.MainActivity;
import com.netease.caipiao.common.util.ActionConstants;

import java.util.Calendar;

public class AwakeService extends BroadcastReceiver {
    public static void scheduleWeeklyAwake(Context context) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            AlarmManager manager = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
            Intent intent = new Intent(context, AwakeService.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // Cancelling first leaves a single pending awake alarm, so each call restarts the
            // one-week countdown from now.
            manager.cancel(pendingIntent);
            // 24 * 3600 * 1000 * 7 is 604,800,000 ms. The product still fits in an int before it
            // is widened to long.
            long base = System.currentTimeMillis() + 24 * 3600 * 1000 * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(base);
            manager.setRepeating(AlarmManager.RTC_WAKEUP, base, 24 * 3600 * 1000 * 7, pendingIntent);
            SharedPreferences.Editor e = p.edit();
            e.putLong("AwakeService.last_use_time", System.currentTimeMillis());
            e.commit();
        } catch (Exception e) {
            // Failures are swallowed without being reported to the caller.
            return;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        long days = System.currentTimeMillis() / 1000 / 3600 / 24;
        long lastUseTime = p.getLong("AwakeService.last_use_time", days);
        String msg = "";
        // Both sides are whole days since the epoch. A gap under 8 days, such as 7 on the first
        // weekly firing, picks the one-week text; a gap of 8 or more picks the two-week text.
        if (days - lastUseTime / 1000 / 3600 / 24 < 8) {
            // 7天后发
            msg = p.getString("notice_7day", "");
            if (TextUtils.isEmpty(msg)) {
                msg = context.getString(R.string.notice_after_one_week);
            }
        } else {
            msg = p.getString("notice_14day", "");
            if (TextUtils.isEmpty(msg)) {
                msg = context.getString(R.string.notice_after_two_week);
            }
            // This intent matches AlarmService.getAlarmPendingIntent, so once the gap reaches 8
            // days the sale-reminder alarm is cancelled as well.
            AlarmManager manager = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
            Intent i = new Intent(context, AlarmService.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
            manager.cancel(pendingIntent);
        }
        Intent i;
		// While the app is running the notification has no launch intent. Otherwise, tapping it
		// opens MainActivity with startBy set to "awake".
		if (Lottery.isRunning()) {
        	i = null;
        } else {
        	i = new Intent(context, MainActivity.class);
            i.putExtra("startBy", "awake");
        }
        // the last string resource is the notification title
        ActionConstants.showSimpleNotification(context, 5, R.drawable.logo_notify, msg, context.getString(2131492972), i);
    }
}
