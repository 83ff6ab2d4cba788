package com.netease.pushcenter.host.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stands in for the PushCenter push SDK's receiver: hands the pushed messages of a broadcast on. */
public abstract class BaseMessageReceiver extends BroadcastReceiver {
    /** The broadcast that carries pushed messages, each a string in the extra EXTRA_MESSAGES. */
    public static final String ACTION_MESSAGE = "com.netease.pushcenter.action.MESSAGE";
    public static final String EXTRA_MESSAGES = "messages";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessagesReceived(context, intent.getStringArrayExtra(EXTRA_MESSAGES));
        }
    }

    protected abstract void onMessagesReceived(Context context, String[] messages);
}
