package com.netease.caipiao.common.types;

/** A main tab's logo from the server: images for the normal and the selected state; tabIndex 0 hall .. 4 mine. */
public class ClientTabLogo {
    private int tabIndex;
    private String normalUrl;
    private String activeUrl;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public void setNormalUrl(String normalUrl) {
        this.normalUrl = normalUrl;
    }

    public String getActiveUrl() {
        return activeUrl;
    }

    public void setActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }
}
