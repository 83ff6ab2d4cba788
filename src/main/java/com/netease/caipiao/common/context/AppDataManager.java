package com.netease.caipiao.common.context;

import android.content.Context;

import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.PayIdentifyTask;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.types.Notice;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.publicserviceimpl.LotteryServiceImpl;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's data: balance and profile fetched and kept with the session, and push notices. */
public class AppDataManager {

    static final String KEY_NOTICES = "notices";

    /** At start: refreshes the user's data when a session is signed in. */
    public static void load(Context context, LotteryRequestListener listener) {
        refresh(context, listener);
    }

    /** Fetches balance and profile into the session and saves it; the listener gets the profile reply. */
    public static void refresh(final Context context, final LotteryRequestListener listener) {
        UserSession session = AppContext2.getInstance().getSession();
        if (session == null || session.getState() != 1) {
            return;
        }
        new LotteryServiceImpl().refreshAccount(null);
        PayIdentifyTask task = new PayIdentifyTask();
        task.setShowProgress(false);
        task.setSilent(true);
        task.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                UserSession current = AppContext2.getInstance().getSession();
                if (response.isSuccessful() && current != null) {
                    current.setUserInfo(((UserInfoResponse) response).getUserInfo());
                    current.setHavingInfo(true);
                    new AppPreferences(context).saveSession(current);
                }
                if (listener != null) {
                    listener.onLotteryRequestCompleted(response);
                }
            }
        });
        task.send();
    }

    /** Adds push notices to the kept ones; a notice already kept (same id) is not added again. */
    public static void saveNotices(Context context, List<Notice> notices) {
        List<Notice> kept = loadNotices(context);
        for (Notice notice : notices) {
            boolean known = false;
            for (Notice old : kept) {
                known |= notice.getId().equals(old.getId());
            }
            if (!known) {
                kept.add(notice);
            }
        }
        new AppPreferences(context).putString(KEY_NOTICES, JsonParser.getInstance().toJson(kept));
    }

    @SuppressWarnings("unchecked")
    public static List<Notice> loadNotices(Context context) {
        String json = new AppPreferences(context).getString(KEY_NOTICES);
        Object list = json == null ? null : JsonParser.getInstance().fromJson(json, ArrayList.class, Notice.class);
        return list == null ? new ArrayList<Notice>() : (List<Notice>) list;
    }

    /** At logout: forgets the kept notices. */
    public static void clearUserData(Context context) {
        new AppPreferences(context).remove(KEY_NOTICES);
    }
}
