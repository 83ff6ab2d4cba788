/*
 * Congratulation animation: a light image rotating without end behind a cup image, with four star
 * images that blink one after another. init creates the images and starts the rotation, onMeasure
 * sizes each child exactly to its bitmap, and onLayout places the children. starBlink fades one
 * star in, and BlinkAnimationListener calls starBlink again when that fade ends, so the blinking
 * keeps going. The last field carries the previous star index from one call to the next.
 */
package com.netease.caipiao.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.caipiao.R;

import java.util.Random;

public class CongratulateView extends FrameLayout 
{
    ImageView[] starImage = new ImageView[4];
    private Bitmap lightBitmap;
    private Bitmap cupBitmap;
    /**
     * Index 0 holds the small star, 2 the big one, and 1 and 3 share the middle one.
     */
    private Bitmap[] starBitmap = new Bitmap[4];
    private ImageView lightImg;
    private ImageView cupImg;
    /**
     * Index of the star that blinked last; it starts at 0.
     */
    private int last;
    /**
     * A single AlphaAnimation is reused for every blink, and its listener is replaced each time.
     */
    private AlphaAnimation alphaStart;

    public CongratulateView(final Context context,final AttributeSet attrs,final int defStyle) 
    {
        super(context,attrs,defStyle);
        init();
        starBlink();
    }
	
    public CongratulateView(final Context context,final AttributeSet attrs) 
    {
        super(context,attrs);
        init();
        starBlink();
    }

    public CongratulateView(final Context context) 
    {
        super(context);
        init();
        starBlink();
    }

    final void starBlink() 
    {
        final Random r = new Random();
        // nextInt may be negative, so the remainder lies in -3 to 3, and abs brings it to 0 to 3.
        int i = Math.abs(r.nextInt() % 4);
        // A repeat of the last star maps to 3 - i, which always differs from i (0 to 3, 1 to 2, 2
        // to 1, 3 to 0); since last starts at 0, the first blink is never star 0.
        if (last == i)
            i = Math.abs(3 - i);
        last = i;
        if (alphaStart == null)
            alphaStart = new AlphaAnimation(0.1f,1.0f);
        // Each star fades from 10% to full opacity over 400 ms.
        alphaStart.setDuration(400);
        alphaStart.setAnimationListener(new BlinkAnimationListener(this,i));
        starImage[i].startAnimation(alphaStart);
    }

    // 初始化视图并启动动画
    public void init() 
    {
        final Context context = getContext();
        // 获取绘图
        lightBitmap = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.congratulate_congratulates_light)).getBitmap();
        cupBitmap = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.congratulate_congratulates_cup)).getBitmap();
        // 获取星星
        BitmapDrawable bm = (BitmapDrawable) getResources().getDrawable(
                R.drawable.congratulate_star_small);
        starBitmap[0] = bm.getBitmap();
        bm = (BitmapDrawable) getResources().getDrawable(
                R.drawable.congratulate_star_middle);
        starBitmap[1] = bm.getBitmap();
        starBitmap[3] = bm.getBitmap();
        bm = (BitmapDrawable) getResources().getDrawable(
                R.drawable.congratulate_star_big);
        starBitmap[2] = bm.getBitmap();
        // 设置灯光和奖杯
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                -2,-2);
        // lightImg and cupImg share one centred params object, while onLayout sets their bounds
        // directly.
        params.gravity = Gravity.CENTER;
        lightImg = new ImageView(context);
        lightImg.setImageBitmap(lightBitmap);
        lightImg.setLayoutParams(params);
        addView(lightImg);
        cupImg = new ImageView(context);
        cupImg.setImageBitmap(cupBitmap);
        cupImg.setLayoutParams(params);
        addView(cupImg);
        // 设置星星
        for (int i = 0; i < 4; i++) 
        {
            starImage[i] = new ImageView(context);
            starImage[i].setImageBitmap(starBitmap[i]);
            addView(starImage[i]);
        }
        // 旋转动画
        final RotateAnimation ra = new RotateAnimation(0.0f,360.0f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,
                0.5f);
        // -1 is Animation.INFINITE; one full turn takes 5 s at constant speed.
        ra.setRepeatCount(-1);
        ra.setDuration(5000);
        final LinearInterpolator liInterpolator = new LinearInterpolator();
        ra.setInterpolator(liInterpolator);
        lightImg.startAnimation(ra);
    }

    @Override
    protected void onLayout(final boolean changed,final int l,final int t,
            final int r,final int b) 
    {
        // Children are placed by bitmap size: light and cup centred, star 0 at top centre, stars 1
        // to 3 at fixed fractions of the frame. For example, a 700 x 400 frame puts star 1 at
        // (100, 100), star 2 at (233, 200) and star 3 at (400, 228).
        final int height = getHeight();
        final int width = getWidth();
        lightImg.layout((width - lightBitmap.getWidth()) / 2,
                (height - lightBitmap.getHeight()) / 2,
                (width + lightBitmap.getWidth()) / 2,
                (height + lightBitmap.getHeight()) / 2);
        cupImg.layout((width - cupBitmap.getWidth()) / 2,
                (height - cupBitmap.getHeight()) / 2,
                (width + cupBitmap.getWidth()) / 2,
                (height + cupBitmap.getHeight()) / 2);
        starImage[0].layout((width - starBitmap[0].getWidth()) / 2,0,
                (width + starBitmap[0].getWidth()) / 2,starBitmap[0]
                        .getHeight());
        starImage[1].layout(width / 7,height / 4,width / 7
                + starBitmap[1].getWidth(),height / 4
                + starBitmap[1].getHeight());
        starImage[2].layout(width / 3,height / 2,width / 3
                + starBitmap[2].getWidth(),height / 2
                + starBitmap[2].getHeight());
        starImage[3]
                .layout(width * 4 / 7,height * 4 / 7,width * 4 / 7
                        + starBitmap[3].getWidth(),height * 4 / 7
                        + starBitmap[3].getHeight());
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) 
    {
        // The frame measures normally; each child is then forced to exactly its bitmap's pixel
        // size, matching the bounds used in onLayout.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // 按图片大小测量子view
        int size_w = MeasureSpec.makeMeasureSpec(lightBitmap.getWidth(),
                MeasureSpec.EXACTLY);
        int size_h = MeasureSpec.makeMeasureSpec(lightBitmap.getHeight(),
                MeasureSpec.EXACTLY);
        lightImg.measure(size_w,size_h);
        size_w = MeasureSpec.makeMeasureSpec(cupBitmap.getWidth(),
                MeasureSpec.EXACTLY);
        size_h = MeasureSpec.makeMeasureSpec(cupBitmap.getHeight(),
                MeasureSpec.EXACTLY);
        cupImg.measure(size_w,size_h);
        for (int i = 0; i < 4; i++) 
        {
            size_w = MeasureSpec.makeMeasureSpec(starBitmap[i].getWidth(),
                    MeasureSpec.EXACTLY);
            size_h = MeasureSpec.makeMeasureSpec(starBitmap[i].getHeight(),
                    MeasureSpec.EXACTLY);
            starImage[i].measure(size_w,size_h);
        }
    }

    /** When a star's blink ends, the next star blinks. */
    private static class BlinkAnimationListener implements Animation.AnimationListener
    {
        private final CongratulateView view;

        BlinkAnimationListener(final CongratulateView view,final int index)
        {
            this.view = view;
        }

        public void onAnimationStart(final Animation animation)
        {
        }

        public void onAnimationEnd(final Animation animation)
        {
            // Chains the next blink, so one star animates at a time.
            view.starBlink();
        }

        public void onAnimationRepeat(final Animation animation)
        {
        }
    }
}
