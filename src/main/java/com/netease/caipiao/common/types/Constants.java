/*
 * Each path is built once when the class loads, from the external storage root plus a lottery
 * folder, so all three files share one directory.
 */
package com.netease.caipiao.common.types;

import android.os.Environment;

/** Files on external storage that sharing writes and reads. */
public class Constants {
    private static final String DIR = Environment.getExternalStorageDirectory().getPath() + "/lottery/";
    public static final String SCREENSHOT_FILE = DIR + "screenshot.jpg";
    public static final String SCREENSHOT_FILE_LUCKYBUY = DIR + "luckybuy_screenshot.jpg";
    public static final String SHARE_DEFAULT_ICON_FILE = DIR + "share_icon.png";
}
