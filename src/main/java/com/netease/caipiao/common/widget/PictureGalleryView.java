/*
 * Shows a looping, swipeable banner of pictures with a row of page dots, and opens a banner's link
 * when it is tapped. setGroup stores the infos and, only if an adapter is already set, starts one
 * image load per picture, so setAdapter must come first. Each loaded bitmap is stored on its info
 * and triggers refreshView. refreshView rebuilds the dots, sizes the pager to a picture's aspect
 * ratio at screen width, rebinds the adapter and jumps to position length*100. Page changes map
 * the pager position back to an info index to light the matching dot.
 */
package com.netease.caipiao.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.caipiao.common.adapter.PictureGalleryAdapter;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.PictureHrefInfo;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.UrlEncoder;
import com.netease.image.loader.ImageLoadTask;
import com.netease.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PictureGalleryView extends FrameLayout {
    /**
     * click listener.
     */
    private class PagerListener implements ClickListener {

        @Override
        public void onClicked(View v) {
            // The tag holds the page's info. Only a non-empty link whose login flag is "0" is
            // opened; a pending message under its key has its node set to 1 first, and the tap is
            // then logged with the info's 1-based position.
            PictureHrefInfo info = (PictureHrefInfo) v.getTag();
            if (!StringUtils.isEmpty(info.getValue())
                && "0".equals(info.getIsLoginRequired())) {
                if (AppContext2.getInstance().getMessageCenter().hasMessage(info.getMessageKey())) {
                    AppContext2.getInstance().getMessageCenter().getMessage(info.getMessageKey()).setNode(1);
                }

                new PictureHrefHandler().handle(getContext(), info, extraParams);

                logEvent(info.getPosition());
            }
        }
    }

    /** Opens a banner's link; a web page gets the extra params (version, device) appended. */
    private static class PictureHrefHandler {

        void handle(Context context, PictureHrefInfo info, HashMap<String, String> extraParams) {
            String url = info.getValue();
            if (url.startsWith("http") && extraParams != null) {
                url = UrlEncoder.appendParams(url, extraParams);
            }
            AppContext2.getInstance().getUIRouter().openUri(url, null);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only a settled page, at offset 0, updates the dots, so intermediate scroll frames
            // are ignored.
            if (positionOffset == 0) {
                onChange(getRealPos(position));
            }
        }

        // The pager loops, so its position is mapped back onto hrefInfos.
        private int getRealPos(int position) {
            // With 3 pictures, the start position 300 maps to 0 and 301 maps to 1.
            return hrefInfos.length == 0 ? 0 : position % hrefInfos.length;
        }

        private void onChange(int position) {
            // Lights the dot at position and resets the others. With one picture there are no
            // dots, so nothing changes.
            currentIndex = position;
            for (int i = 0; i < dotContainer.getChildCount(); i++) {
                dotContainer.getChildAt(i).setBackgroundResource(
                    position == i ? 2130838453
                        : 2130838455);
            }

        }

        @Override
        public void onPageSelected(final int position) {
            onChange(getRealPos(position));

        }
    }

    public void setAdapter(PictureGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    private class ImageLoadTarget extends ImageLoadTask {

        PictureHrefInfo info;

        public ImageLoadTarget(String url, PictureHrefInfo info) {
            super(url);
            this.info = info;
        }

        @Override
        protected void onProcessBitmap(Bitmap b) {
            // A failed load is ignored. Each successful one stores the bitmap and reruns the whole
            // refreshView.
            if (b == null) {
                return;
            }
            info.setBitmap(b);
            refreshView();
        }

    }

    PictureHrefInfo[] hrefInfos;
    ScrollContentViewPagerEx pager;
    LinearLayout dotContainer;
    ArrayList<ImageLoadTask> imageTargets = new ArrayList<ImageLoadTask>();
    PictureGalleryAdapter adapter;
    int currentIndex = 0;
    private ClickListener pageListener = new PagerListener();
    HashMap<String, String> extraParams;
    private int fromFlag;

    public PictureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        pager = new ScrollContentViewPagerEx(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        addView(pager, params);

        dotContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params2.setMargins(0, 0, 0, 4);
        addView(dotContainer, params2);
    }

    private void logEvent(int position) {
        // Only a fromFlag of 2 logs an event, named by a resource string followed by the position.
        if (fromFlag == 2) {
            AppContext2.getInstance().getAnalytics().addEvent(
                "hall_v4", getContext().getString(
                    2131494721)
                    + position);
        }
    }

    /**
     * Targets are kept in imageTargets, so this view holds a reference to every task it starts.
     * Each call replaces the previous tasks with a new task per picture.
     */
    private void loadImages() {
        imageTargets.clear();
        for (PictureHrefInfo info : hrefInfos) {
            ImageLoadTarget target = new ImageLoadTarget(info.getImgUrl(), info);
            imageTargets.add(target);
            // RGB_565 halves the bytes per pixel compared with ARGB_8888 and drops alpha.
            ImageLoader.load(getContext(), info.getImgUrl(), 0, true).config(Bitmap.Config.RGB_565).into(target);
        }
    }

    final void refreshView() {
        // Without infos the view stays as it is, with no dots, sizing or adapter.
        if (hrefInfos == null || hrefInfos.length == 0) {
            return;
        }
        setVisibility(VISIBLE);

        dotContainer.removeAllViews();
        // Dots are rebuilt on every refresh and shown only for more than one picture; dot 0 starts
        // lit.
        if (hrefInfos.length > 1) {
            int dotSize = StringUtils.dipToPx(getContext(), 4);
            for (int i = 0; i < hrefInfos.length; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.rightMargin = dotSize;
                dot.setBackgroundResource(i == 0 ? 2130838453
                    : 2130838455);
                dotContainer.addView(dot, params);
            }
        }
        // The context must be an Activity, or this cast fails.
        int screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay()
            .getWidth();
        boolean sizeSet = false;
        // The first info with a bitmap sets the pager height to keep its aspect ratio at screen
        // width; for example, 750x300 on a 1080 px screen gives 300*1080/750 = 432 px. Each info
        // before it without a bitmap sizes the pager from the adapter's default image, which the
        // real bitmap then overrides.
        for (int i = 0; i < hrefInfos.length; i++) {

            // The 1-based position is what logEvent reports.
            hrefInfos[i].setPosition(i + 1);// 记录position

            if (hrefInfos[i].getBitmap() != null && !sizeSet) {
                int picHeight = hrefInfos[i].getBitmap().getHeight();
                int picWidth = hrefInfos[i].getBitmap().getWidth();
                pager.setLayoutParams(new FrameLayout.LayoutParams(
                    screenWidth, picHeight * screenWidth / picWidth));
                sizeSet = true;
            } else if (hrefInfos[i].getBitmap() == null && !sizeSet) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), adapter.getDefaultImageResId());
                int picHeight = bitmap.getHeight();
                int picWidth = bitmap.getWidth();
                pager.setLayoutParams(new FrameLayout.LayoutParams(
                    screenWidth, picHeight * screenWidth / picWidth));
                bitmap.recycle();
            }
        }

        adapter.setInfos(hrefInfos);
        pager.setAdapter(adapter);
        pager.setClickListener(pageListener);
        pager.setOnPageChangeListener(new PageChangeListener());
        setAnimation(AnimationUtils.loadAnimation(getContext(), 2130968616));

        // length*100 is a multiple of length, so getRealPos maps it to 0 and the first picture is
        // shown.
        pager.setCurrentItem(hrefInfos.length * 100);

        invalidate();
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    public void setFromFlag(int fromFlag) {
        this.fromFlag = fromFlag;
    }

    /**
     * Without an adapter nothing loads and nothing is shown. currentIndex is reset only when
     * loading starts.
     */
    public void setGroup(PictureHrefInfo[] hrefInfos) {
        this.hrefInfos = hrefInfos;
        if (adapter != null) {
            currentIndex = 0;
            loadImages();
        }

    }

}
