/*
 * Edits the daily purchase reminder. The reminder time lives in default SharedPreferences as
 * "HH:mm" under setting_alarm_buy_time, defaulting to 17:00. The sound switch and one switch per
 * lottery row are written to preferences on each tap. Picking a time in the dialog only updates
 * hour, minute and the label; saveAlarm, run from onDestroy, stores the time and reschedules the
 * alarm, so a new time takes effect only when the screen closes.
 */
package com.netease.caipiao.common.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.common.context.AlarmService;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.widget.AlertDialogBuilder;
import com.netease.caipiao.common.widget.CustomAlertDialog;
import com.netease.caipiao.common.widget.SelectorListener;
import com.netease.caipiao.common.widget.SelectorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmSettingActivity extends BaseActivity implements OnClickListener, SelectorListener {

    /**
     * Built on the first tap of the time row and reused for later taps.
     */
    CustomAlertDialog dialog = null;

    SelectorView minuteSelector;
    SelectorView hourSelector;
    TextView timeText;
    SharedPreferences preferences;
    
    /**
     * The current pick, hour 0 to 23 and minute 0 to 59: read from preferences in onCreate,
     * changed by AlarmConfirmListener, used by saveAlarm.
     */
    int hour;
    int minute;
    private View timeView;
    private ToggleButton soundToggle;

    /**
     * Zero-pads both parts to two digits, e.g. (7, 5) gives "07:05" and (17, 30) gives "17:30";
     * onCreate splits this same form on the colon.
     */
    private String formatTime(int hour, int minute) {
        String str = "";
        if (hour < 10) {
            str += ("0" + hour);
        } else {
            str += hour;
        }
        str += ":";
        if (minute < 10) {
            str += ("0" + minute);
        } else {
            str += minute;
        }
        return str;
    }

    /**
     * Labels "00" to "23"; each label's index equals its hour, so setSelection(hour) and
     * getSelection() map straight to hour values.
     */
    private List<CharSequence> hourItems() {
        List<CharSequence> items = new ArrayList<CharSequence>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                items.add("0" + i);
            } else {
                items.add(i + "");
            }
        }
        return items;
    }

    /**
     * Labels "00" to "59", indexed by minute in the same way.
     */
    private List<CharSequence> minuteItems() {
        List<CharSequence> items = new ArrayList<CharSequence>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                items.add("0" + i);
            } else {
                items.add(i + "");
            }
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        timeView = findViewById(R.id.alarm_setting_time);
        timeView.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.alarm_setting_time_text);
        String time = preferences.getString("setting_alarm_buy_time", "17:00");
        // The stored value must hold two integers around a colon, as formatTime writes it; with no
        // colon, split[1] does not exist.
        String[] split = time.split(":");
        hour = Integer.parseInt(split[0]);
        minute = Integer.parseInt(split[1]);
        timeText.setText(time);
        soundToggle = (ToggleButton) findViewById(R.id.alarm_sound_toggle);
        soundToggle.setOnClickListener(this);
        soundToggle.setChecked(preferences.getBoolean("setting_alarm_buy_sound", true));
        ViewGroup container = (ViewGroup) findViewById(R.id.alarm_setting_container);
        CharSequence[] lotteryName = getResources().getTextArray(R.array.lottery_name);
        String[] key = AppPreferences.ALARM_LOTTERY_KEYS;
        CharSequence[] lotteryDesc = getResources().getTextArray(R.array.lottery_desc);
        // lotteryName drives the loop, and the same index is used in ALARM_LOTTERY_KEYS and
        // lottery_desc, so those must be at least as long and in the same order.
        for (int i = 0; i < lotteryName.length; i++) {
            ViewGroup group = (ViewGroup) View.inflate(this, R.layout.gambling_alarm_lottery_option, null);
            ToggleButton option = (ToggleButton) group.getChildAt(0);
            option.setTextOn(lotteryName[i]);
            option.setTextOff(lotteryName[i]);
            // Taps on the toggle itself are disabled so the whole row receives the click and
            // onClick flips the toggle.
            option.setClickable(false);
            option.setChecked(preferences.getBoolean(key[i], false));
            TextView desc = (TextView) group.getChildAt(1);
            desc.setText(lotteryDesc[i]);
            // Row ids start at 1000 so onClick can tell them apart; it accepts 1000 to 1099, which
            // allows up to 100 rows. The tag carries the row's preference key.
            group.setId(1000 + i);
            group.setTag(key[i]);
            group.setOnClickListener(this);
            container.addView(group);
        }
        setTitle("购彩定时提醒 ");
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        if (v == timeView) {
            if (dialog == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.gambling_alarm_set_dialog, null);
                hourSelector = (SelectorView) view.findViewById(R.id.alarm_selector_hour);
                hourSelector.setOnSelectedListener((SelectorListener) this);
                hourSelector.setItems(hourItems());
                minuteSelector = (SelectorView) view.findViewById(R.id.alarm_selector_minute);
                minuteSelector.setOnSelectedListener((SelectorListener) this);
                minuteSelector.setItems(minuteItems());
                TextView textView = (TextView) view.findViewById(R.id.alarm_set_time);
                textView.getPaint().setFakeBoldText(false);
                view.findViewById(R.id.alarm_time_set).setOnClickListener(new AlarmConfirmListener(this));
                view.findViewById(R.id.dialog_cancel).setOnClickListener(new AlarmCancelListener(this));
                dialog = new AlertDialogBuilder(this).setView(view).create();
                dialog.setGravity(Gravity.CENTER);
            }
            // Selectors are reset to the saved hour and minute on each show, so a pick dismissed
            // with cancel does not carry over.
            hourSelector.setSelection(hour);
            minuteSelector.setSelection(minute);
            dialog.show();
        } else if (v == soundToggle) {
            // The ToggleButton has already flipped its own state by the time this runs, so its
            // current state is saved as is.
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("setting_alarm_buy_sound", soundToggle.isChecked());
            edit.commit();
        } else if (v.getId() >= 1000 && v.getId() < 1100) {
            String key = v.getTag().toString();
            ToggleButton toggle = (ToggleButton) ((ViewGroup) v).getChildAt(0);
            // The row's toggle is not clickable, so its state is flipped here before it is saved.
            toggle.setChecked(!toggle.isChecked());
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(key, toggle.isChecked());
            edit.commit();
        }
    }

    private void saveAlarm() {
        // Any existing reminder is cancelled first; if no reminder is enabled, none is scheduled
        // again, but the time is still saved below.
        AlarmService.cancelAlarm(this);
        if (AlarmService.isAnyAlarmEnabled(this)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);
            long time = c.getTimeInMillis();
            AlarmManager m = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Trace: at 18:00 with 17:00 chosen, today's 17:00 has passed, so one day is added and
            // the first alarm is tomorrow at 17:00; it then repeats every 24 hours and wakes the
            // device.
            if (time < System.currentTimeMillis()) {
                time += android.text.format.DateUtils.DAY_IN_MILLIS;
            }
            c.setTimeInMillis(time);
            m.setRepeating(AlarmManager.RTC_WAKEUP, time, android.text.format.DateUtils.DAY_IN_MILLIS,
                    AlarmService.getAlarmPendingIntent(this));
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("setting_alarm_buy_time", formatTime(hour, minute));
        edit.commit();
    }

    @Override
    protected void onDestroy() {
        // Saving here means the alarm is rescheduled on every exit from the screen, even when
        // nothing changed.
        super.onDestroy();
        saveAlarm();
    }

    @Override
    public void onItemSelected(SelectorView view, int selectedIndex) {
        // Nothing is done per selection change; the selection is read only when the dialog's
        // confirm button is pressed.
        if (hourSelector != null && minuteSelector != null) {
        }
    }

    /** The time picked in the dialog becomes the reminder time (stored and scheduled when the screen closes). */
    private static class AlarmConfirmListener implements OnClickListener {
        private final AlarmSettingActivity activity;

        AlarmConfirmListener(AlarmSettingActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Copies the dialog's selections into hour and minute and refreshes the label; nothing
            // is persisted until saveAlarm runs.
            activity.hour = activity.hourSelector.getSelection();
            activity.minute = activity.minuteSelector.getSelection();
            activity.timeText.setText(activity.formatTime(activity.hour, activity.minute));
            activity.dialog.dismiss();
        }
    }

    private static class AlarmCancelListener implements OnClickListener {
        private final AlarmSettingActivity activity;

        AlarmCancelListener(AlarmSettingActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Closes the dialog and leaves hour and minute as they were.
            activity.dialog.dismiss();
        }
    }
}
