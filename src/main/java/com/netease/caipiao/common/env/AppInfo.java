package com.netease.caipiao.common.env;

import com.netease.caipiao.common.config.AppBuildInfo;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.types.Version;

/** This build's version, and whether it differs from the one that ran last. */
public class AppInfo {

    public static Version getAppVersion() {
        return AppBuildInfo.getCurrentVersion();
    }

    /** True when an earlier version ran before this one (MainActivity records each run's version). */
    public static boolean isUpgraded() {
        Version last = new AppPreferences(AppContext2.getInstance().getContext()).getCurrentVersion();
        return last != null && Version.compareVersion(getAppVersion(), last) > 0;
    }
}
