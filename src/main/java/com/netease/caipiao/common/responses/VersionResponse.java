package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.LotteryVersion;

/** The latest app version, type 0; apkUrl and downloadUrl are one address. */
public class VersionResponse extends LotteryResponse {

    public LotteryVersion versionInfo;
    public String apkUrl;
    public String downloadUrl;
    public String message;

    public void setApkUrl(String url) {
        apkUrl = downloadUrl = url;
    }

    public void setDownloadUrl(String url) {
        setApkUrl(url);
    }
}
