/*
 * Keeps the owning fragment's tab row in step with its ViewPager. When a page settles, the new
 * page's tab gets the selected drawable and white text, and the tab being left loses its
 * background and takes the navigation colour. The new index is then stored in the fragment's
 * currentPage. The fragment reads that field to find which 11-flag slice of its selections a tap
 * belongs to and which page's loading views to toggle.
 */
package com.netease.caipiao.szc.fragment;

import android.support.v4.view.ViewPager.OnPageChangeListener;

public class NumberMissBettingFragment$MyOnPageChangeListener implements OnPageChangeListener {
    /**
     * The fragment whose tabs and currentPage this listener reads and writes.
     */
    final NumberMissBettingFragment owner;

    public NumberMissBettingFragment$MyOnPageChangeListener(NumberMissBettingFragment fragment) {
        owner = fragment;
    }

    /**
     * Only the settled page matters, so scroll state and progress are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Each case compares the new page with owner.currentPage, which still holds the page being
        // left. Selecting the page already shown matches no branch, so nothing is restyled.
        switch (arg0) {
            case 0:
                // Leaving page 1 for page 0: the first tab is highlighted and the second is
                // cleared. The third tab is untouched because it was not the active one.
                if (owner.currentPage == 1) {
                    owner.tabFirst.setBackgroundResource(R.drawable.tab_selected_left);
                    owner.tabSecond.setBackgroundDrawable(null);
                    owner.tabFirst.setTextColor(owner.getResources().getColor(R.color.white));
                    owner.tabSecond.setTextColor(owner.getResources().getColor(R.color.detail_nav_color));
                } else if (owner.currentPage == 2) {
                    owner.tabFirst.setBackgroundResource(R.drawable.tab_selected_left);
                    owner.tabFirst.setTextColor(owner.getResources().getColor(R.color.white));
                    owner.tabThird.setBackgroundDrawable(null);
                    owner.tabThird.setTextColor(owner.getResources().getColor(R.color.detail_nav_color));
                }

                break;
            // Here the second tab is the one highlighted, with the same tab_selected_left drawable
            // the first tab uses.
            case 1:
                if (owner.currentPage == 0) {
                    owner.tabFirst.setBackgroundDrawable(null);
                    owner.tabSecond.setBackgroundResource(R.drawable.tab_selected_left);
                    owner.tabFirst.setTextColor(owner.getResources().getColor(R.color.detail_nav_color));
                    owner.tabSecond.setTextColor(owner.getResources().getColor(R.color.white));
                } else if (owner.currentPage == 2) {
                    owner.tabSecond.setBackgroundResource(R.drawable.tab_selected_left);
                    owner.tabThird.setBackgroundDrawable(null);
                    owner.tabSecond.setTextColor(owner.getResources().getColor(R.color.white));
                    owner.tabThird.setTextColor(owner.getResources().getColor(R.color.detail_nav_color));
                }

                break;
            // Going straight from page 0 to page 2, which a tab click can do, clears tab one
            // rather than tab two.
            case 2:
                if (owner.currentPage == 1) {
                    owner.tabThird.setBackgroundResource(R.drawable.tab_selected_left);
                    owner.tabSecond.setBackgroundDrawable(null);
                    owner.tabThird.setTextColor(owner.getResources().getColor(R.color.white));
                    owner.tabSecond.setTextColor(owner.getResources().getColor(R.color.detail_nav_color));
                } else if (owner.currentPage == 0) {
                    owner.tabFirst.setBackgroundDrawable(null);
                    owner.tabFirst.setTextColor(owner.getResources().getColor(R.color.detail_nav_color));
                    owner.tabThird.setBackgroundResource(R.drawable.tab_selected_left);
                    owner.tabThird.setTextColor(owner.getResources().getColor(R.color.white));
                }
                break;
            // An index above 2 restyles nothing, but it is still recorded below.
            default:
                break;
        }
        // This must come after the switch, because every branch tests the previous page.
        owner.currentPage = arg0;
    }
}
