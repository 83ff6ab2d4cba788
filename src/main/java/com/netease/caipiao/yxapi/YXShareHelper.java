/*
 * Shares to Yixin with plain Android ACTION_SEND intents aimed at the Yixin package instead of an
 * SDK. Web pages go as text made of the description and the URL, and pictures go as a file stream
 * with the description as text. Each share returns whether the activity could be started.
 */
package com.netease.caipiao.yxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/** Shares web pages, text and pictures to Yixin through its app's share screen, which asks where to post. */
public class YXShareHelper {
    static final String YX_PACKAGE = "im.yixin";

    private final Context context;
    private final Api api = new Api();

    public YXShareHelper(Context context) {
        this.context = context;
    }

    public Api getApi() {
        return api;
    }

    public class Api {
        public boolean isSupported() {
            try {
                // Installed means the package manager knows the package; no version is checked.
                context.getPackageManager().getPackageInfo(YX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public boolean shareWebPage(String url, Bitmap thumb, String title, String description, boolean toTimeline,
            String transaction) {
        // A null description sends the URL alone; otherwise the two are joined by one space.
        return shareText(description == null ? url : description + " " + url, toTimeline, transaction);
    }

    public boolean shareText(String text, boolean toTimeline, String transaction) {
        return send(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    public boolean shareImage(String path, String title, String description, boolean toTimeline, String transaction,
            boolean withThumb) {
        return send(new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path))).putExtra(Intent.EXTRA_TEXT, description));
    }

    private boolean send(Intent intent) {
        // NEW_TASK lets a non-activity context start the screen; a missing target throws
        // ActivityNotFoundException, a RuntimeException, which becomes false.
        intent.setPackage(YX_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
