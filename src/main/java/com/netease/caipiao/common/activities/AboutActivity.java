/*
 * Shows the about screen: the app version, an underlined link that opens in the browser, and a
 * hotline row that opens the dialer. In debug mode it also loads gestures from a raw resource,
 * shows a gesture overlay, expands the version text with the build number and screen metrics, and
 * enables the overlay 200 ms later. A drawn gesture that the library recognizes with a top score
 * above 1.0 then opens OpenWebViewActivity.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.common.appinfo.AppBuildInfo;
import com.netease.caipiao.common.context.AppContext2;

import java.util.ArrayList;

/**
 * 关于我们Activity
 */
public class AboutActivity extends BaseActivity implements
        OnGesturePerformedListener {

    private GestureOverlayView gestureOverlay;
    private GestureLibrary gestureLibrary;
    /**
     * Set by loadGesture to a stored gesture named secretName; while it stays null,
     * onGesturePerformed ignores every gesture.
     */
    private Gesture gesture;
    private String secretName = "secret";
    int delayMillis = 500;
    int openCount;
    long startTime;

    /**
     * Walks every named entry in the library and keeps the gesture stored under secretName; if
     * that name holds several gestures, the last one wins. When load() fails, nothing is kept.
     */
    private void loadGesture() {
        if (gestureLibrary.load()) {
            for (String name : gestureLibrary.getGestureEntries()) {
                for (Gesture gesture : gestureLibrary.getGestures(name)) {
                    if (secretName.equals(name)) {
                        this.gesture = gesture;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitleBar();
        final TextView version = (TextView) findViewById(R.id.about_version);
        version.setText(AppBuildInfo.getVersionName());
        final TextView link = (TextView) findViewById(R.id.about_link);
        // OR-ing in the underline flag keeps the paint flags the TextView already has.
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.about_link_layout).setOnClickListener(
                new AboutLinkListener(AboutActivity.this));
        findViewById(R.id.about_tel_layout).setOnClickListener(
                new AboutCallListener(AboutActivity.this));
        // Outside debug mode the gesture library and overlay are never set up, so this activity is
        // never registered as a gesture listener.
        if (AppContext2.getInstance().getAppConfig().isDebugMode()) {
            gestureLibrary = GestureLibraries.fromRawResource(this,
                    R.raw.gestures);
            loadGesture();
            gestureOverlay = (GestureOverlayView) findViewById(R.id.gestures);
            gestureOverlay.setVisibility(View.VISIBLE);
            gestureOverlay.setGestureVisible(true);
            gestureOverlay.addOnGesturePerformedListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Replaces the plain version with four lines: the version followed by " build_" and
            // the build number, then the screen size such as "1080*1920", then "dpi=480" and
            // "sp=3.0" for such a screen.
            version.setText(new StringBuilder().append(AppBuildInfo.getVersionName())
                    .append(" build_")
                    .append(AppContext2.getInstance().getAppConfig().getBuildNumber()).append('\n').append(dm.widthPixels).append("*").append(dm.heightPixels).append('\n')
                    .append("dpi=").append(dm.densityDpi).append('\n').append("sp=").append(dm.scaledDensity).toString());
            // GestureEnableTask turns the overlay on 200 ms later, on the UI thread.
            gestureOverlay.postDelayed(new GestureEnableTask(this), 200L);
        }
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture g) {
        if (this.gesture != null) {
            // Recognition runs against every gesture in the library, not only the secretName one;
            // the first prediction is the best match.
            ArrayList<Prediction> predictions = gestureLibrary.recognize(g);
            // A match needs a score strictly above 1.0; an empty prediction list or a top score of
            // 0.8 opens nothing.
            if (predictions.size() > 0
                    && predictions.get(0).score > 1.0) {
                startActivity(new Intent(this, OpenWebViewActivity.class));
            }
        }
    }

    /** Opens the site in the browser. */
    private static class AboutLinkListener implements View.OnClickListener {
        private final AboutActivity activity;

        AboutLinkListener(AboutActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // The URL is whatever text the link view shows, so that text must parse as a URI a
            // browser can handle.
            TextView link = (TextView) activity.findViewById(R.id.about_link);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getText().toString())));
        }
    }

    /** Dials the hotline. */
    private static class AboutCallListener implements View.OnClickListener {
        private final AboutActivity activity;

        AboutCallListener(AboutActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // ACTION_DIAL with a tel: URI only fills the dialer with the hotline number; the user
            // still places the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.about_hotline))));
        }
    }

    /** The overlay starts taking gestures once the screen has settled. */
    private static class GestureEnableTask implements Runnable {
        private final AboutActivity activity;

        GestureEnableTask(AboutActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.gestureOverlay.setEnabled(true);
        }
    }
}
