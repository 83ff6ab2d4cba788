package com.netease.caipiao.common.info;

/** The build info under this package's name. */
public class AppBuildInfo extends com.netease.caipiao.common.config.AppBuildInfo {
}
