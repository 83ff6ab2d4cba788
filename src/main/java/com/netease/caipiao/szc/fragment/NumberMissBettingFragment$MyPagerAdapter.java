/*
 * Hands the fragment's prebuilt page views to its ViewPager by position. Each page's key object is
 * the View itself: it is added to the pager when instantiated and removed when destroyed. No state
 * is saved or restored.
 */
package com.netease.caipiao.szc.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class NumberMissBettingFragment$MyPagerAdapter extends PagerAdapter {
    final NumberMissBettingFragment owner;
    public List<View> pages;

    public NumberMissBettingFragment$MyPagerAdapter(NumberMissBettingFragment fragment, List pages) {
        super();
        owner = fragment;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // The page count follows whatever list setupPager built, which holds one, two or three
        // views.
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This works because instantiateItem returns the page view itself as its key.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(pages.get(arg1));
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(pages.get(arg1), 0);
        // The same view object is returned, so isViewFromObject can match it by identity.
        return pages.get(arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to read back.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }
}
