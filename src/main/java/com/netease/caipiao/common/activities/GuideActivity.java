/*
 * Shows the first-run guide gallery and opens the main screen when it closes. The adapter's close
 * callback closes it, and so does a leftward swipe of more than 12 dp while the last page is
 * selected. If the selected page's checkbox is visible, a broadcast limited to this package
 * reports whether it was checked before the guide finishes.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.netease.caipiao.common.adapter.GuideAdapter;
import com.netease.caipiao.common.adapter.GuideCloseListener;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.requests.StatisticsReporter;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.widget.GuideGallery;

public class GuideActivity extends BaseActivity implements GuideCloseListener {

    /**
     * Both branches in initGallery hold a single page, so the first page is also the last page for
     * the swipe check.
     */
    private int[] pageIcons = {R.drawable.first_page_1};
    private GuideGallery gallery;
    private GuideAdapter guideAdapter;
    float touchStartX;
    /**
     * Set on touch-down when the last page is selected; a leftward move past 12 dp closes the
     * guide once and clears it.
     */
    boolean closeOnRelease = false;

    /**
     * The view argument is unused, and the swipe path passes null; only the gallery's selected
     * page is read. One named channel also reports a guide statistic.
     */
    @Override
    public void onClose(View view) {
        if (gallery.getSelectedView() != null) {
            CheckBox cb = (CheckBox) gallery.getSelectedView().findViewById(R.id.first_page_check);
            if (cb.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent();
                intent.setAction(ActionConstants.ACTION_GUIDE_CLOSED);
                intent.putExtra("install", cb.isChecked());
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                if ("com.netease.pris".equals(AppContext2.getInstance().getChannelConfig().getChannelName())) {
                    StatisticsReporter reporter = new StatisticsReporter();
                    reporter.report("guide");
                }
            }
        }
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleBarType = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        initGallery();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initGallery() {
        gallery = (GuideGallery) findViewById(R.id.guide_gallery);
        if (AppContext2.getInstance().getChannelConfig().isPartnerBuild()) {
            pageIcons = new int[] {R.drawable.first_page_1};
        }
        guideAdapter = new GuideAdapter(this, pageIcons);
        guideAdapter.setCloseListener(this);
        gallery.setSpacing(0);
        gallery.setAdapter(guideAdapter);
        gallery.setOnItemClickListener(guideAdapter);
    }

    /**
     * Sees every touch before the gallery does and always passes it on. Example: if 12 dp is 24 px
     * and x goes from 300 to 280, the move is -20 and nothing happens; at 270 it is -30 and the
     * guide closes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            closeOnRelease = false;
            touchStartX = ev.getX();
            if (gallery.getSelectedItemPosition() == pageIcons.length - 1) {
                closeOnRelease = true;
            }
        }
        else {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (closeOnRelease && ev.getX() - touchStartX < -StringUtils.dipToPx(this, 12)) {
                    closeOnRelease = false;
                    onClose(null);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
