/*
 * Reads this app's identity from the Android package manager through the Context held by
 * AppContext2, so that context must be set before any method runs. getPackageInfo feeds the
 * version getters, getChannel reads the manifest meta-data, and getUserAgent combines the version
 * name with platform and device fields from Build. Each call asks the package manager again, and
 * nothing is cached here.
 */
package com.netease.caipiao.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.Version;

/** This build's identity: version, channel, product and device, read from the installed package. */
public class AppBuildInfo {

    /**
     * Flag 0 asks for no extra package data. A missing package returns null, and every version
     * getter passes that on as null.
     */
    private static PackageInfo getPackageInfo() {
        Context context = AppContext2.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : String.valueOf(info.versionCode);
    }

    public static Version getCurrentVersion() {
        String name = getVersionName();
        return name == null ? null : new Version(name);
    }

    /** The distribution channel, meta-data "Channel" of the manifest. */
    public static String getChannel() {
        Context context = AppContext2.getInstance().getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("Channel");
            return channel == null ? null : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getStatChannel() {
        return getChannel();
    }

    public static String getAppId() {
        return AppContext2.getInstance().getContext().getPackageName();
    }

    public static String getProduct() {
        return "lottery";
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getUserAgent() {
        // A null version name shows as "lottery/null", because string concatenation prints null.
        // For example, version name 5.2 with release R and model M gives "lottery/5.2 (android R;
        // M)".
        return "lottery/" + getVersionName() + " (" + getPlatform() + " " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext2.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
