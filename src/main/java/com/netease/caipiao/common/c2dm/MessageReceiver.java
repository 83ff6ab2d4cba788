/*
 * Turns pushed message strings into stored notices and may play a sound. Each non-empty string is
 * parsed as JSON into a Notice. Only notices with both a non-empty id and a non-empty message are
 * kept, and the batch is saved in one call to AppDataManager. Any exception ends the call
 * silently, so nothing is saved if it happens before the save.
 */
package com.netease.caipiao.common.c2dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.caipiao.common.context.AppDataManager;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.Notice;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.pushcenter.host.service.BaseMessageReceiver;

import java.util.ArrayList;
import java.util.List;

public class MessageReceiver extends BaseMessageReceiver {

    @Override
    protected void onMessagesReceived(Context context, String[] messages) {
        boolean receiveMsg = false;
        try {
            if (messages != null) {
                final SharedPreferences p = PreferenceManager
                        .getDefaultSharedPreferences(context);
                // The system-notice setting defaults to on. When it is off, nothing is parsed, so
                // receiveMsg stays false and no sound plays either.
                if (p.getBoolean("setting_push_system_notice", true)) {
                    List<Notice> noticeList = new ArrayList<Notice>();
                    for (String msg : messages) {
                        if (!StringUtils.isEmpty((CharSequence) msg)) {
                            Notice notice = JsonParser.getInstance().fromJson(msg, Notice.class);
                            if (notice != null && !TextUtils.isEmpty(notice.getId()) && !TextUtils.isEmpty(notice.getMessage())) {
                                noticeList.add(notice);
                                receiveMsg = true;
                            }
                        }
                    }
                    // Saving happens only when at least one notice passed the checks, so a batch
                    // where every message is empty or invalid leaves stored notices untouched.
                    if (receiveMsg)
                        AppDataManager.saveNotices(context, noticeList);
                }
            }
            if (receiveMsg) {
                // The sound setting defaults to off, and the sound is tied to receiveMsg, so it
                // plays only for a batch that produced a saved notice.
                if (PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("setting_push_sound", false))
                    ActionConstants.playSound(context);
            }
        } catch (Exception e) {
            return;
        }
    }

}
