/*
 * Both getters return the same channel string from the shared build info.
 */
package com.netease.caipiao.common.env;

import com.netease.caipiao.common.config.AppBuildInfo;

/** The distribution channel of this build. */
public class ChannelInfo {

    public static String getChannel() {
        return AppBuildInfo.getChannel();
    }

    public static String getChannelName() {
        return AppBuildInfo.getChannel();
    }
}
