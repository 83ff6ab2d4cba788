/*
 * Builds one intent for either the Weibo editor or the authorization screen and starts it from the
 * given activity. share and shareToWeibo make the same call under other names.
 */
package com.netease.caipiao.common.o;

import android.app.Activity;
import android.content.Intent;

import com.netease.caipiao.common.activities.WeiboAuthorizeActivity;
import com.netease.caipiao.common.activities.WeiboContentEditActivity;

/** Shares to Weibo: straight to the editor when the platform is bound and there is something to share, else through its authorization. */
public class ShareUtils {

    public static void startWeibo(Activity activity, int weiboType, int shareType, String content, String picUri) {
        Intent intent;
        // A shareType of 0 always goes to authorization, even for a bound platform. The bound
        // check reads the stored token through WeiboAccountManager.
        if (shareType != 0 && WeiboAccountManager.getInstance().isAuthorized(weiboType)) {
            intent = new Intent(activity, WeiboContentEditActivity.class);
        } else {
            intent = new Intent(activity, WeiboAuthorizeActivity.class);
        }
        // Both screens get the same four extras, whichever one was chosen.
        intent.putExtra("weibo_type", weiboType);
        intent.putExtra("share_type", shareType);
        intent.putExtra("share_content", content);
        intent.putExtra("pic_uri", picUri);
        activity.startActivity(intent);
    }

    public static void share(Activity activity, int weiboType, int shareType, String content, String picUri) {
        startWeibo(activity, weiboType, shareType, content, picUri);
    }

    public static void shareToWeibo(Activity activity, int weiboType, int shareType, String content, String picUri) {
        startWeibo(activity, weiboType, shareType, content, picUri);
    }
}
