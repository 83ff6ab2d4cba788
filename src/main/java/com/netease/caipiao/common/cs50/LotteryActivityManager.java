package com.netease.caipiao.common.cs50;

import android.app.Activity;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.json.ActivityInfoResponse;
import com.netease.caipiao.common.widget.AlertDialogBuilder;

import java.util.ArrayList;

/** The recharge promotion (activity/info): its state for the signed-in user, and its dialogs. */
public class LotteryActivityManager {

    private static LotteryActivityManager instance;

    /** The promotion to pop up over the main screen (it has a pop image). */
    public ActivityInfoResponse popActivityInfo;
    private ActivityInfoResponse activityInfo;
    private boolean loading;
    private final ArrayList<Activity> hosts = new ArrayList<Activity>();

    public static synchronized LotteryActivityManager getInstance() {
        if (instance == null) {
            instance = new LotteryActivityManager();
        }
        return instance;
    }

    public ActivityInfoResponse getActivityInfo() {
        return activityInfo;
    }

    public boolean isActivityOpen() {
        return activityInfo != null && activityInfo.isSuccessful();
    }

    public boolean hasActivity() {
        return isActivityOpen();
    }

    public boolean isLoading() {
        return loading;
    }

    /** The main screens that are up, so the promotion is only fetched while one is. */
    public void addActivity(Activity activity) {
        hosts.add(activity);
    }

    public void removeActivity(Activity activity) {
        hosts.remove(activity);
    }

    /** Forgets the promotion state (signed out). */
    public void clear() {
        activityInfo = null;
        popActivityInfo = null;
    }

    /** Fetches the promotion state for the current user. */
    public void refresh() {
        if (hosts.isEmpty() || loading) {
            return;
        }
        loading = true;
        LotteryRequest request = new ActivityInfoRequest();
        request.setShowProgress(false);
        request.setSilent(true);
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                loading = false;
                activityInfo = (ActivityInfoResponse) response;
                String pop = activityInfo.getPopImgUrl();
                popActivityInfo = activityInfo.isSuccessful() && pop != null && pop.length() > 0 ? activityInfo : null;
            }
        });
        request.send();
    }

    /** Error 1: the user has taken part already. */
    public void showErrorDialog(Activity activity, int code) {
        showMessageDialog(activity, "提示", code == 1 ? "您已参加过此活动，不能重复领取" : "活动暂不可参加");
    }

    public void showMessageDialog(Activity activity, String title, String message) {
        new AlertDialogBuilder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null).create().show();
    }

    static class ActivityInfoRequest extends LotteryRequest {
        ActivityInfoRequest() {
            super("activity/info", 71, ActivityInfoResponse.class);
        }
    }
}
