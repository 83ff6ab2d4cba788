/*
 * Sale control over the sale-state map that AppContext returns, read on every call. Any key
 * present means controlled. An Integer value of 2 or 3 means not open. Most methods are aliases of
 * isControlled or isOpen. canShow combines the two, and a package-manager lookup answers the
 * WeChat check.
 */
package com.netease.caipiao.common.util;

import android.content.pm.PackageManager;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;

/** Sale control: a game in the server's sale states is controlled, and open unless stopped (2, 3). */
public class ControlUtils {

    public static boolean isControlled(String gameEn) {
        // A null game name never counts as controlled.
        return gameEn != null && AppContext.getInstance().getSaleStates().get(gameEn) != null;
    }

    public static boolean isOpen(String gameEn) {
        Object state = AppContext.getInstance().getSaleStates().get(gameEn);
        // A missing or non-Integer state counts as open. State 1 is open, and 3 is closed.
        return !(state instanceof Integer) || (((Integer) state).intValue() != 2 && ((Integer) state).intValue() != 3);
    }

    public static boolean isRestricted(String gameEn) {
        return isControlled(gameEn);
    }

    public static boolean isNeedControl(String gameEn) {
        return isControlled(gameEn);
    }

    public static boolean isGameCode(String key) {
        return isControlled(key);
    }

    public static boolean isUnlocked(String gameEn) {
        return isOpen(gameEn);
    }

    public static boolean isEnabled(String gameEn) {
        return isOpen(gameEn);
    }

    public static boolean isAllowed(String gameEn) {
        return isOpen(gameEn);
    }

    public static boolean isGameEnabled(String gameEn) {
        return isOpen(gameEn);
    }

    public static boolean canShow(String gameEn) {
        // An uncontrolled game shows without its state being consulted. A controlled one shows
        // only while open.
        return !isControlled(gameEn) || isOpen(gameEn);
    }

    /** True when the WeChat app is installed. */
    public static boolean isWechatSupported() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. Flags 0 ask
            // for no extra details.
            AppContext2.getInstance().getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
