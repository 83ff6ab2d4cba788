/*
 * Shows a win card and shares it. The period, count and award name come from the intent extras,
 * and the award name's text size is fitted to the screen width. On the first window focus the
 * award image slides down; when that ends, the logo, period, award and brand views appear 200 ms
 * apart, each with an endless pulse. With autoShare, the share button is briefly disabled and the
 * WeChat share runs at once. That share hides the buttons, captures the screen to a file and hands
 * a JSON share model to ShareCommonActivity. The award status is set to 1 on every stop.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.award.AwardManager;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.Constants;
import com.netease.caipiao.common.util.BitmapUtils;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.WXShareModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * 晒票相关页面
 *
 */
public class LuckyBuyAwardShareActivity extends EventBaseActivity implements OnClickListener {

    /**
     * Bounds in pixels for the award name's text size, set from 20 dp and 28 dp in initViews.
     */
    private float minTextSize, maxTextSize;

    private ImageView awardImage;
    private WXShareModel wxShareModel;
    private RelativeLayout captureLayout;
    private String periodInfo, countInfo, awardName;

    private String shareText;
    private boolean animationStarted = false;
    /**
     * The views revealed one after another once the slide ends, in list order.
     */
    List<View> animatedViews = null;
    TranslateAnimation slideAnimation;

    /**
     * Both flags are read from the extras in onCreate; these initial values are the defaults when
     * an extra is missing.
     */
    boolean autoShare = false;//是否自动分享
    private boolean shareCircle = true;//是否显示朋友圈

    /**
     * Estimates the text width in units of the font size: each char below 128 counts as 0.6 and
     * any other char counts as 1. The sum is rounded up, and the size is the shorter screen side
     * minus the paddings, divided by the width and by scaleX, then floored and clamped. Example:
     * with a 1080 px side, no padding, scale 1 and 15 non-ASCII chars, 1080 / 15 gives 72. Bounds
     * of 60 and 84 px would keep 72, while 20 chars would give 54 and be raised to 60.
     */
    private float fitTextSize(TextView textView, float minSize, float maxSize, String text) {
        int parent = Math.min(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay()
                .getHeight());
        float scale = textView == null ? 0 : textView.getTextScaleX();

        // A null view gives a scale of 0, so it returns here before the paddings are read.
        if (parent <= 0 || TextUtils.isEmpty(text) || scale <= 0)
            return maxSize;

        char[] chars = text.toCharArray();
        float width = 0;
        for (int i = 0; i < chars.length; i++) {
            width = chars[i] < 128 ? width + 0.6f : width + 1;
        }
        width = (float) Math.ceil(width);
        if (width <= 0)
            return maxSize;

        float size = (float) Math.floor((parent - textView.getPaddingLeft() - textView.getPaddingRight()) / width / scale);
        if (size > maxSize) {
            size = maxSize;
        } else if (size < minSize) {
            size = minSize;
        }
        return size;
    }

    private void initAnimation() {
        // Slides the image from 275 dp above its place down to its layout position over 450 ms.
        slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                StringUtils.dipToPx(this, -275), Animation.ABSOLUTE, 0);
        slideAnimation.setDuration(450);
        slideAnimation.setAnimationListener(new ShareAnimationListener(this));
    }

    private void startAnimations(List<View> views) {
        // One animation object is shared by every view in the list. On API levels above 10 it
        // fades in from 0.1 alpha; on older ones it scales up from the view's centre. Either way
        // it repeats every second for as long as the view is shown.
        Animation wave;
        if (VERSION.SDK_INT > 10) {
            wave = new AlphaAnimation(0.1f, 1.0f);
        } else {
            wave = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        wave.setDuration(1000);
        wave.setRepeatCount(Animation.INFINITE);

        for (View view : views) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(wave);
        }
    }

    /**
     * The view at position i is shown after i × interval ms. With 200 ms the four card views
     * appear at 0, 200, 400 and 600 ms.
     */
    final void staggerShow(List<View> views, long interval) {
        int i = 0;
        for (View view : views) {
            view.postDelayed(new StaggerShowRunnable(this, view), i++ * interval);
        }
    }

    /**
     * The three buttons are hidden and the capture layout is shown only around the capture, then
     * put back. This keeps the buttons out of the saved image and the capture layout off the live
     * screen. The bitmap is recycled in finally whether or not saving worked. Only a false result
     * from save shows a toast; an exception is swallowed with no message.
     */
    private void captureScreenshot(String path) {
        findViewById(R.id.close_btn).setVisibility(View.GONE);
        findViewById(R.id.share_btn).setVisibility(View.GONE);
        findViewById(R.id.share_wechat_friends).setVisibility(View.GONE);
        captureLayout.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapUtils.capture(this);
        findViewById(R.id.close_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.share_wechat_friends).setVisibility(View.VISIBLE);
        captureLayout.setVisibility(View.GONE);
        try {
            if (!BitmapUtils.save(bitmap, path)) {
                ToastUtil.show(this, getString(R.string.share_failure));
            }
        } catch (Exception e) {
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private void initViews() {
        this.minTextSize = StringUtils.dipToPx(this, 20);
        this.maxTextSize = StringUtils.dipToPx(this, 28);

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);

        TextView period = (TextView) findViewById(R.id.period);
        TextView award = (TextView) findViewById(R.id.award);

        animatedViews = new ArrayList<View>();

        animatedViews.add(findViewById(R.id.logo));
        animatedViews.add(period);
        animatedViews.add(award);
        animatedViews.add(findViewById(R.id.caipiao));

        // The count is appended after a space only when it is not empty.
        period.setText(periodInfo + (TextUtils.isEmpty(countInfo) ? "" : " " + countInfo));
        // The size is set before the text and is computed from the raw name. A null name gives the
        // maximum size and an empty text.
        award.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize(award, minTextSize, maxTextSize, awardName));
        award.setText(awardName == null ? "" : awardName);

        awardImage = (ImageView) findViewById(R.id.award_image);
        captureLayout = (RelativeLayout) findViewById(R.id.global_layout);
    }

    private void startShowAnimation() {
        awardImage.setVisibility(View.VISIBLE);
        awardImage.startAnimation(slideAnimation);
    }

    /**
     * The share button ignores taps for 150 ms. The re-enabling runnable is posted on the award
     * image.
     */
    final void delayEnableClick() {
        findViewById(R.id.share_btn).setClickable(false);
        awardImage.postDelayed(new EnableClickRunnable(this), 150);
    }

    /**
     * Only the text and the WeChat model are stored; the mode argument is not kept.
     */
    public void setShareContent(int shareMode, String text, WXShareModel wxModel) {
        this.shareText = text;
        this.wxShareModel = wxModel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.share_btn:
                // Opens the user page through the app router, and this screen closes only if the
                // router handled the URI.
                Uri uri = Uri.parse("ntescaipiao://hyg_userPage?isMyPage=1&tabIndex=1");
                if (AppContext.getInstance().getRouter().openUri(uri, null)) {
                    finish();
                }
                break;
            case R.id.share_wechat_friends:
                AppContext.getInstance().getStatistics().addEvent(getString(R.string.group_share), getString(R.string.share_click_title));
                BaseShareModel shareMode = new BaseShareModel();
                shareMode.setShareStrWeibo(shareText);
                shareMode.setCircleContentType(1);
                shareMode.setCircleCategory(3);
                shareMode.setDefaultContent("中奖啦！");
                String path = Constants.SCREENSHOT_FILE_LUCKYBUY;
                // Falls back to the app's internal files dir when external storage is not mounted.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = v.getContext().getFilesDir().getPath() + File.separator + "luckybuy_screenshot.jpg";
                }
                // The capture runs before the picture path goes into the model, so the file is
                // written before the share screen reads it.
                captureScreenshot(path);

                wxShareModel.setPicFile(path);
                wxShareModel.setTitle(getString(R.string.wechat_circle_title));
                wxShareModel.setContent(getString(R.string.wechat_circle_content));
                wxShareModel.setUrl("http://lottery.example");
                shareMode.setWxShareModel(wxShareModel);
                // The share screen gets the whole model as JSON, share type 11, and whether to
                // offer the moments option.
                Intent intent = new Intent(this, ShareCommonActivity.class);
                intent.putExtra("share_model", JsonParser.getInstance().toJson(shareMode));
                intent.putExtra("share_type", 11);
                intent.putExtra("isShowCircle", shareCircle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            periodInfo = bundle.getString("awardInfoPeriod");
            countInfo = bundle.getString("awardInfoCount");
            awardName = bundle.getString("awardName");
            // Without extras, autoShare stays false and shareCircle stays true.
            autoShare = bundle.getBoolean("autoShare", false);
            shareCircle = bundle.getBoolean("shareCircle", true);
        }
        setContentView(R.layout.activity_luckybuy_award_share);
        // The share content must be set before a share can run, because the WeChat branch of
        // onClick writes into wxShareModel.
        setShareContent(5, getString(R.string.luckybuy_award_share_content), new WXShareModel());
        initViews();
        // The slide animation must exist before the first window focus, where startShowAnimation
        // uses it.
        initAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The slide waits for focus, so it starts once the window is visible. The flag keeps it to
        // one run, so coming back from the share screen does not replay it.
        if (hasFocus && !animationStarted) {
            startShowAnimation();
            animationStarted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With autoShare, the share button is made clickable again on return, even if the 150 ms
        // re-enable has not run yet.
        if (autoShare) {
            findViewById(R.id.share_btn).setClickable(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwardManager.getInstance().setStatus(1);
    }

    /** The award image has slid in: the texts come in one by one; with autoShare the WeChat share starts. */
    private static class ShareAnimationListener implements Animation.AnimationListener {
        private final LuckyBuyAwardShareActivity activity;

        ShareAnimationListener(LuckyBuyAwardShareActivity activity) {
            this.activity = activity;
        }

        public void onAnimationStart(Animation animation) {
        }

        /**
         * The WeChat share is started by calling onClick with that button's view, so it takes the
         * same path as a tap.
         */
        public void onAnimationEnd(Animation animation) {
            activity.staggerShow(activity.animatedViews, 200);
            if (activity.autoShare) {
                activity.delayEnableClick();
                activity.onClick(activity.findViewById(R.id.share_wechat_friends));
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Shows one text of the win card and starts its pulse. */
    private static class StaggerShowRunnable implements Runnable {
        private final LuckyBuyAwardShareActivity activity;
        private final View view;

        StaggerShowRunnable(LuckyBuyAwardShareActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        public void run() {
            activity.startAnimations(Collections.singletonList(view));
        }
    }

    /**
     * Posted by delayEnableClick to make the share button clickable again after the delay.
     */
    private static class EnableClickRunnable implements Runnable {
        private final LuckyBuyAwardShareActivity activity;

        EnableClickRunnable(LuckyBuyAwardShareActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.findViewById(R.id.share_btn).setClickable(true);
        }
    }
}
