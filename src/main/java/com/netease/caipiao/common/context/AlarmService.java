/*
 * Builds the lottery-sale reminder that an AlarmManager broadcast fires. On each delivery it reads
 * the per-game flags stored in the default SharedPreferences under AppPreferences.ALARM_KEYS. It
 * picks the enabled games that sell on the current weekday plus those checked every day, joins
 * their display names into one notification text and shows it. If no game flag is set at all, it
 * cancels its own alarm. The static helpers build the same PendingIntent each time, so a cancel
 * matches the registered alarm.
 */
package com.netease.caipiao.common.context;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.MainActivity;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.ActionConstants;

import java.util.Calendar;

public class AlarmService extends BroadcastReceiver {

    private static final String TAG = AlarmService.class.getSimpleName();

    /**
     * Request code 0, no extras and flags 0 give an equal PendingIntent on every call, so the
     * instance passed to AlarmManager.cancel matches an alarm set with this same intent.
     */
    public static PendingIntent getAlarmPendingIntent(final Context context) {
        Intent intent = new Intent(context, AlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        return pendingIntent;
    }

    /**
     * gameIndex indexes ALARM_KEYS directly; onReceive passes 0 to 6, and an index outside the
     * array throws. A key that was never set reads as disabled.
     */
    public static boolean isGameAlarmEnabled(Context context, int gameIndex) {
        SharedPreferences p = PreferenceManager
                .getDefaultSharedPreferences(context);
        return p.getBoolean(AppPreferences.ALARM_KEYS[gameIndex], false);
    }

    public static void cancelAlarm(final Context context) {
        try {
          // Any failure here, such as a missing service, is logged and swallowed, so callers never
          // see an exception.
          AlarmManager manager = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
          manager.cancel(getAlarmPendingIntent(context));
      } catch (Exception e) {
          AppLogger.e(TAG, e.getMessage(), e);
      }
    }

    /**
     * Stops at the first enabled key. With an empty key array, or with no key set, it returns
     * false.
     */
    public static boolean isAnyAlarmEnabled(Context context) {
        boolean hasAlarm = false;
        SharedPreferences p = PreferenceManager
                .getDefaultSharedPreferences(context);

        for (int i = 0; i < AppPreferences.ALARM_KEYS.length; i++) {
            hasAlarm = p.getBoolean(AppPreferences.ALARM_KEYS[i], false);
            if (hasAlarm)
                break;
        }
        return hasAlarm;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When no flag is set, the else branch cancels this alarm, so deliveries stop until
        // something schedules it again.
        if (AlarmService.isAnyAlarmEnabled(context)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);

            String str = context
                    .getString(R.string.lottery_sale_alarm_prompt);
            int cnt = 0;
            boolean hasGame = false;
            // The weekday picks the draw-day games: Sunday and Tuesday check indices 0 and 4,
            // Monday and Wednesday check 1 and 3, Thursday checks 0, Friday checks 4 and 3, and
            // Saturday checks 1.
            switch (weekday) {
            case Calendar.SUNDAY:
            case Calendar.TUESDAY:
                hasGame = AlarmService.isGameAlarmEnabled(context, 0);
                if (hasGame) {
                    str += LotteryType.getGameStrByGameEn(context, "ssq");
                    cnt++;
                }
                hasGame = AlarmService.isGameAlarmEnabled(context, 4);
                if (hasGame) {
                    // cnt counts the names already appended, so the "、" separator goes only
                    // between names and never before the first one.
                    if (cnt != 0)
                        str += "、";
                    str += LotteryType.getGameStrByGameEn(context, "qxc");
                    cnt++;
                }
                break;
            case Calendar.MONDAY:
            case Calendar.WEDNESDAY:
                hasGame = AlarmService.isGameAlarmEnabled(context, 1);
                if (hasGame) {
                    str += LotteryType.getGameStrByGameEn(context, "dlt");
                    cnt++;
                }
                hasGame = AlarmService.isGameAlarmEnabled(context, 3);
                if (hasGame) {
                    if (cnt != 0)
                        str += "、";
                    str += LotteryType.getGameStrByGameEn(context, "qlc");
                    cnt++;
                }
                break;
            case Calendar.THURSDAY:
                hasGame = AlarmService.isGameAlarmEnabled(context, 0);
                if (hasGame) {
                    str += LotteryType.getGameStrByGameEn(context, "ssq");
                    cnt++;
                }
                break;
            case Calendar.FRIDAY:
                hasGame = AlarmService.isGameAlarmEnabled(context, 4);
                if (hasGame) {
                    str += LotteryType.getGameStrByGameEn(context, "qxc");
                    cnt++;
                }
                hasGame = AlarmService.isGameAlarmEnabled(context, 3);
                if (hasGame) {
                    if (cnt != 0)
                        str += "、";
                    str += LotteryType.getGameStrByGameEn(context, "qlc");
                    cnt++;
                }
                break;
            case Calendar.SATURDAY:
                hasGame = AlarmService.isGameAlarmEnabled(context, 1);
                if (hasGame) {
                    str += LotteryType.getGameStrByGameEn(context, "dlt");
                    cnt++;
                }
                break;
            default:
                break;
            }
            // Indices 2, 5 and 6 are checked on every weekday after the draw-day games, so their
            // names always come last in the text.
            hasGame = AlarmService.isGameAlarmEnabled(context, 2);
            if (hasGame) {
                if (cnt != 0)
                    str += "、";
                str += LotteryType.getGameStrByGameEn(context, "x3d");
                cnt++;
            }
            hasGame = AlarmService.isGameAlarmEnabled(context, 5);
            if (hasGame) {
                if (cnt != 0)
                    str += "、";
                str += LotteryType.getGameStrByGameEn(context, "pl3");
                cnt++;
            }

            hasGame = AlarmService.isGameAlarmEnabled(context, 6);
            if (hasGame) {
                if (cnt != 0)
                    str += "、";
                str += LotteryType.getGameStrByGameEn(context, "pl5");
                cnt++;
            }

            // If flags are set only for games not on sale today, cnt stays 0 and nothing is shown,
            // but the alarm stays scheduled. Example: on a Tuesday with indices 0 and 2 enabled,
            // the text is the prompt, the ssq name, "、", the x3d name, the sale word, "，" and the
            // buy-now line.
            if (cnt != 0) {
                str += context.getString(R.string.sale);
                str += "，";
                str += context.getString(R.string.lottery_buy_now);
                Intent i;
                // While Lottery reports that it is running, the notification gets no launch
                // intent. Otherwise, tapping it opens MainActivity with startBy set to "alarm".
                if (Lottery.isRunning()) {
                    i = null;
                } else {
                    i = new Intent(context, MainActivity.class);
                    i.putExtra("startBy", "alarm");
                }
                ActionConstants
                        .showNotification(context, 3,
                                R.drawable.logo_notify, str,
                                context.getString(R.string.app_name), i, false);
                SharedPreferences p = PreferenceManager
                        .getDefaultSharedPreferences(context);
                // The reminder sound has its own setting, which defaults to on.
                if (p.getBoolean("setting_alarm_buy_sound",
                        true)) {
                    ActionConstants.playSound(context);
                }
            }
        } else {
            // 无定制任何彩票的销售，取消此定时任务
            AlarmService.cancelAlarm(context);
        }
    }
}
