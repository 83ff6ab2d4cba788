/*
 * Shares to QQ or QZone with plain ACTION_SEND intents pinned to the chosen app's package.
 * shareWebPage and shareImage build the intent; send starts it and reports the outcome to the
 * listener. Api.isAvailable checks only whether the QQ package is installed.
 */
package com.netease.caipiao.qqapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

/** Shares web pages and pictures to QQ or QZone through their apps' share screens. */
public class QQShareHelper {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String QZONE_PACKAGE = "com.qzone";
    /**
     * The error code passed to the listener when starting the share screen throws.
     */
    static final int ERROR_NOT_INSTALLED = -6;

    private final Api api;

    public QQShareHelper(Context context) {
        api = new Api();
    }

    public Api getApi() {
        return api;
    }

    public class Api {
        public boolean isAvailable(Context context) {
            try {
                context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public void shareWebPage(Activity activity, String title, String url, String imagePath, String summary,
            boolean toQZone, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the url alone, or the summary, a space, then the url; for example, summary
        // "Today's draw" gives "Today's draw " followed by the url.
        intent.putExtra(Intent.EXTRA_TEXT, summary == null ? url : summary + " " + url);
        if (imagePath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        send(activity, intent, toQZone, listener);
    }

    public void shareImage(Activity activity, String imagePath, boolean toQZone, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        send(activity, intent, toQZone, listener);
    }

    private void send(Activity activity, Intent intent, boolean toQZone, IUiListener listener) {
        // Pinning the package means no chooser appears. If that app has no matching activity,
        // startActivity throws ActivityNotFoundException, a RuntimeException, which becomes
        // onError.
        intent.setPackage(toQZone ? QZONE_PACKAGE : QQ_PACKAGE);
        try {
            activity.startActivity(intent);
            // Completion is reported right after the screen starts, with a null response, because
            // the intent returns no result.
            listener.onComplete(null);
        } catch (RuntimeException e) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, e.getMessage(), null));
        }
    }
}
