/*
 * Reads the stored notice id from AppPreferences on every execute and sends it as lastId. A value
 * written under KEY_LAST_ID before a call is therefore the one that call sends.
 */
package com.netease.caipiao.common.tasks;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Asks for a notice newer than the last one shown (type 131); the answer may hold none. */
public class PopupNoticeTask extends LotteryRequest {

    public static final String KEY_LAST_ID = "popup_notice_id";

    public PopupNoticeTask() {
        super("app/popupNotice", 131, PopupNoticeResponse.class);
    }

    @Override
    public void execute() {
        // With no id stored yet, an empty lastId is sent.
        params.put("lastId", new AppPreferences(AppContext2.getInstance().getContext()).getString(KEY_LAST_ID, ""));
        send();
    }

    public static class PopupNoticeResponse extends LotteryResponse {
        /**
         * Null when the server has no newer notice, so callers check before reading it.
         */
        public Notice notice;
    }

    public static class Notice {
        public String id;
        public String title;
        public String content;
        public String url;
    }
}
