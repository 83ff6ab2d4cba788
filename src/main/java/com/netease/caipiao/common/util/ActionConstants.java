/*
 * Holds the string values of the app's broadcast actions, plus helpers that play the default
 * notification sound and post notifications on one shared channel. Many constants are aliases that
 * hold the same string as another name. A receiver registered for one alias also gets broadcasts
 * sent under the others and cannot tell them apart by action. showNotification does the posting,
 * and showSimpleNotification is the same call without sound.
 */
package com.netease.caipiao.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

/** The app's broadcast actions, one value per action under each name senders and receivers use; sound and notifications. */
public class ActionConstants {

    public static final String ACTION_EXIT = "com.netease.caipiao.action.EXIT";
    /**
     * Same value as ACTION_EXIT. These are compile-time constants, which are inlined into callers,
     * so changing a value needs every user recompiled.
     */
    public static final String EXIT_ACTION = ACTION_EXIT;
    public static final String LAUNCH_ACTION = "com.netease.caipiao.action.LAUNCH";
    public static final String ACTION_LOGIN = "com.netease.caipiao.action.LOGIN";
    /**
     * ACTION_LOGGED_IN and ACTION_USER_LOGIN both equal ACTION_LOGIN, so one registered filter
     * catches broadcasts sent under all three names.
     */
    public static final String ACTION_LOGGED_IN = ACTION_LOGIN;
    public static final String ACTION_USER_LOGIN = ACTION_LOGIN;
    public static final String ACTION_LOGOUT = "com.netease.caipiao.action.LOGOUT";
    /**
     * Five names share the logout value, so by action alone a receiver cannot tell logout, session
     * expiry and relogin apart. Any difference has to come from the intent's extras.
     */
    public static final String ACTION_LOGGED_OUT = ACTION_LOGOUT;
    public static final String ACTION_SESSION_EXPIRED = ACTION_LOGOUT;
    public static final String ACTION_RELOGIN = ACTION_LOGOUT;
    public static final String loginExpiredAction = ACTION_LOGOUT;
    public static final String ACTION_LOGIN_CANCELLED = "com.netease.caipiao.action.LOGIN_CANCELLED";
    public static final String ACTION_USER_INFO_UPDATED = "com.netease.caipiao.action.USER_INFO_UPDATED";
    public static final String ACTION_USER_INFO = ACTION_USER_INFO_UPDATED;
    public static final String ACTION_MODIFY_USERINFO = ACTION_USER_INFO_UPDATED;
    public static final String ACTION_REFRESH = "com.netease.caipiao.action.REFRESH";
    public static final String ACTION_REFRESH_ACCOUNT = "com.netease.caipiao.action.REFRESH_ACCOUNT";
    public static final String ACTION_RECEIVE_COUPON = "com.netease.caipiao.action.RECEIVE_COUPON";
    public static final String ACTION_COUPON_REFRESH = "com.netease.caipiao.action.COUPON_REFRESH";
    /**
     * ACTION_UPDATE_COUPON is the refresh action, while ACTION_COUPON_CHANGED is a separate value
     * that a coupon-refresh receiver does not get.
     */
    public static final String ACTION_UPDATE_COUPON = ACTION_COUPON_REFRESH;
    public static final String ACTION_COUPON_CHANGED = "com.netease.caipiao.action.COUPON_CHANGED";
    public static final String ACTION_COUPON_SHARE = "com.netease.caipiao.action.COUPON_SHARE";
    public static final String ACTION_COUPON_VALIDATE = "com.netease.caipiao.action.COUPON_VALIDATE";
    /**
     * Uses the action prefix but is a distinct value from ACTION_COUPON_VALIDATE, so the two do
     * not match each other in an intent filter.
     */
    public static final String COUPON_VALIDATE_TAG = "com.netease.caipiao.action.COUPON_VALIDATE_TAG";
    public static final String ACTION_SELL_COUPON = "com.netease.caipiao.action.SELL_COUPON";
    public static final String ACTION_VERIFY_MOBILE = "com.netease.caipiao.action.VERIFY_MOBILE";
    public static final String ACTION_PAY_SUCCESS = "com.netease.caipiao.action.PAY_SUCCESS";
    public static final String ACTION_PAY_FAILED = "com.netease.caipiao.action.PAY_FAILED";
    public static final String ACTION_RECHARGE = "com.netease.caipiao.action.RECHARGE";
    public static final String ACTION_GO_TO_ACTIVITY = "com.netease.caipiao.action.GO_TO_ACTIVITY";
    public static final String ACTION_ORDER_DELETED = "com.netease.caipiao.action.ORDER_DELETED";
    public static final String ACTION_ORDER_STATUS_CHANGED = "com.netease.caipiao.action.ORDER_STATUS_CHANGED";
    public static final String ACTION_REFRESH_ORDER_LIST = "com.netease.caipiao.action.REFRESH_ORDER_LIST";
    public static final String ACTION_GROUP_ORDER_CHANGED = "com.netease.caipiao.action.GROUP_ORDER_CHANGED";
    public static final String groupBuyFullAction = "com.netease.caipiao.action.GROUP_BUY_FULL";
    public static final String groupBuyDoneAction = "com.netease.caipiao.action.GROUP_BUY_DONE";
    public static final String ACTION_BET_CHOSEN_CHANGED = "com.netease.caipiao.action.BET_CHOSEN_CHANGED";
    public static final String ACTION_RESET = "com.netease.caipiao.action.RESET";
    public static final String ACTION_TO_BET_CONFIRM = "com.netease.caipiao.action.TO_BET_CONFIRM";
    public static final String ACTION_CREDITS_HOME_CLOSED = "com.netease.caipiao.action.CREDITS_HOME_CLOSED";
    public static final String AWARD_PUSH_CHANGED = "com.netease.caipiao.action.AWARD_PUSH_CHANGED";
    public static final String ACTION_INSTALL_PLUGIN = "com.netease.caipiao.action.INSTALL_PLUGIN";
    /**
     * Shares the plugin-install value, so receivers of either name get both broadcasts.
     */
    public static final String ACTION_GUIDE_CLOSED = ACTION_INSTALL_PLUGIN;
    public static final String ACTION_ENTER_BACKGROUND = "com.netease.caipiao.action.ENTER_BACKGROUND";

    /**
     * One channel id for every notification posted here. On API 26 and later, creating the channel
     * again with this id only updates its displayed name, not its importance.
     */
    private static final String CHANNEL = "lottery";

    /** Plays the default notification sound. */
    public static void playSound(Context context) {
        // getRingtone returns null when it cannot build a ringtone for the URI, hence the check.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /** Shows a notification; a tap starts intent (none when null); withSound adds the default sound. */
    public static void showNotification(Context context, int id, int icon, String text, String title, Intent intent,
            boolean withSound) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel takes the notification title as its name, so the name shown in system
            // settings follows the title of the latest notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(text).setAutoCancel(true);
        if (intent != null) {
            // id is also the request code. With FLAG_UPDATE_CURRENT, a repost with the same id
            // updates the extras of its existing PendingIntent, while different ids keep separate
            // ones. Android 12 and later require a mutability flag, which FLAG_IMMUTABLE supplies.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        if (withSound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // Posting again with the same id replaces the shown notification instead of adding a new
        // one.
        manager.notify(id, builder.build());
    }

    /**
     * Posts without sound and is otherwise identical to showNotification.
     */
    public static void showSimpleNotification(Context context, int id, int icon, String text, String title, Intent intent) {
        showNotification(context, id, icon, text, title, intent, false);
    }
}
