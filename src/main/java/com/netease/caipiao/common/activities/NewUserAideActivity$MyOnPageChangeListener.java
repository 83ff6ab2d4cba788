/*
 * Keeps the aide screen's tab buttons in step with swipes. On a page selection it records the
 * index, unchecks and re-enables every tab, then checks and disables the selected one so it cannot
 * be tapped again. Checking it also fires the activity's checked-change listener.
 */
package com.netease.caipiao.common.activities;

import android.support.v4.view.ViewPager;
import android.widget.ToggleButton;

public class NewUserAideActivity$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    final NewUserAideActivity activity;

    public NewUserAideActivity$MyOnPageChangeListener(NewUserAideActivity aideActivity) {
        this.activity = aideActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        ToggleButton[] toggleButtonArr = activity.tabButtons;
        int tabButtonsLen = toggleButtonArr.length;
        int i = 0;
        while(i < tabButtonsLen) {
            ToggleButton toggleButton = toggleButtonArr[i];
            toggleButton.setChecked(false);
            toggleButton.setEnabled(true);
            i += 1;
        }
        // The position must be a valid index into tabButtons, which has one button per page.
        activity.tabButtons[activity.currentPage].setChecked(true);
        activity.tabButtons[activity.currentPage].setEnabled(false);
        activity.viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
