package com.netease.caipiao.common.share;

/** The Weibo share helper under the name the share screens import. */
public class ShareUtils extends com.netease.caipiao.common.o.ShareUtils {
}
