/*
 * Downloads an APK from a URL on a background thread into the app cache, then posts a notification
 * whose tap opens the package installer, and also opens the installer at once unless silent.
 * start() runs download() and then onDownloaded() on one worker thread. done turns true only after
 * both finish, so isDone() stays false after a failed download. message is read on that thread
 * when the notification is built, so setMessage belongs before start().
 */
package com.netease.caipiao.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a new app version in the background, then offers (or, unless silent, opens) its install. */
public class APKDownloader {
    private static final String CHANNEL = "update";

    private final Context context;
    private final String url;
    private final boolean silent;
    private String message;
    /**
     * Volatile because the worker thread writes it while other threads poll isDone.
     */
    private volatile boolean done;

    public APKDownloader(Context context, String url, boolean silent) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.silent = silent;
    }

    /** Sets the update's description shown with the finished download. */
    public void setMessage(String message) {
        this.message = message;
    }

    /** Starts the download on its own thread. */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = download();
                if (apk != null) {
                    onDownloaded(apk);
                    done = true;
                }
            }
        }).start();
    }

    /** True once the download has finished. */
    public boolean isDone() {
        return done;
    }

    private File download() {
        // A fixed file name, so each download overwrites the last one.
        File target = new File(context.getCacheDir(), "update.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // read blocks until at least one byte is available or returns -1 at end of stream,
                // so the loop ends only at the end of the body.
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            }
            return target;
        } catch (Exception e) {
            // Drops a partly written file after a network or write error.
            target.delete();
            return null;
        }
    }

    private void onDownloaded(File apk) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared in the manifest. The content URI plus
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read a file in the app's private
        // cache.
        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle("新版本已下载完成，点击安装")
                .setContentText(message == null ? "" : message).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_IMMUTABLE));
        // A fixed id, so a later finished download replaces this notification instead of adding a
        // second one.
        nm.notify(CHANNEL.hashCode(), builder.build());
        if (!silent) {
            context.startActivity(install);
        }
    }
}
