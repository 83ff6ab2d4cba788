/*
 * Supplies ImageView pages to a ViewPager from an array of PictureHrefInfo. With two or more
 * pictures the page count is Integer.MAX_VALUE, and positions wrap round the array, so the pages
 * loop. Each page is tagged with its info, and setPrimaryItem copies the shown page's tag onto the
 * pager, so code holding the pager can read which picture is current.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.caipiao.common.types.PictureHrefInfo;

/** Looping banner pages; the pager is tagged with the PictureHrefInfo of the page shown. */
public class PictureGalleryAdapter extends PagerAdapter {

    private final Context context;
    private final int defaultImageResId;
    /**
     * Starts as an empty array, so getCount is 0 before setInfos and no page is created.
     */
    private PictureHrefInfo[] infos = new PictureHrefInfo[0];

    public PictureGalleryAdapter(Context context, int defaultImageResId) {
        this.context = context;
        this.defaultImageResId = defaultImageResId;
    }

    public int getDefaultImageResId() {
        return defaultImageResId;
    }

    /**
     * Notifies the pager so it reads getCount again for the new array.
     */
    public void setInfos(PictureHrefInfo[] infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One picture or none gives the exact count, with no looping; two or more give a count
        // large enough to scroll as if endless.
        return infos.length > 1 ? Integer.MAX_VALUE : infos.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position wraps into the array: with 3 pictures, position 7 shows picture 7 % 3 = 1.
        PictureHrefInfo info = infos[position % infos.length];
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        // Until a bitmap is present, the page shows the default image resource given to the
        // constructor.
        if (info.getBitmap() != null) {
            page.setImageBitmap(info.getBitmap());
        } else {
            page.setImageResource(defaultImageResId);
        }
        // The tag carries the info to setPrimaryItem.
        page.setTag(info);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager's tag becomes the info of the page now shown.
        container.setTag(((View) object).getTag());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }
}
