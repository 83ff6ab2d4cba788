package com.netease.plugin.luckybuy.service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** The lucky-buy plugin's pages as fragments the host shows in its own screens. */
public interface LuckyBuyFragmentService {
    Fragment getFragment(FragmentActivity activity, int page);
}
