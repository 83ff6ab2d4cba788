package com.netease.caipiao.common.types;

/** The splash ad: its image, whether a tap opens its link, and the time it may be shown in. */
public class SpotAdView {
    private String imgUrl;
    private String url;
    private boolean clickable;
    private long beginTime;
    private long endTime;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean clickAble() {
        return clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** True inside its time window (an end of 0 means open-ended). */
    public boolean ifAvalid() {
        long now = System.currentTimeMillis();
        return now >= beginTime && (endTime == 0 || now <= endTime);
    }
}
