/*
 * Holds one banner entry, with two picture fields and a click target, all stored and returned
 * unchanged as strings.
 */
package com.netease.caipiao.common.types;

public class HallBannerData {
    private String picture;
    private String newPicture;
    private String clickHref;
    public String getClickHref() {
        return clickHref;
    }
    public String getNewPicture() {
        return newPicture;
    }
    public String getPicture() {
        return picture;
    }
    public void setClickHref(String clickHref) {
        this.clickHref = clickHref;
    }
    public void setNewPicture(String newPicture) {
        this.newPicture = newPicture;
    }
    public void setPicture(String picture) {
        this.picture = picture;
    }
}
