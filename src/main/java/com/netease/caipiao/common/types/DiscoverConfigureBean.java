/*
 * Carries one discover tile's display data as bare properties, with no logic. Choosing between the
 * logo URL and the drawable id is left to whoever renders the tile; this class only stores both.
 * Every field defaults to Java's zero, false or null until set.
 */
package com.netease.caipiao.common.types;

/** A tile of the discover page: its texts, logo (a URL, else the bundled drawable), jump URI, promotion picture and alert dot. */
public class DiscoverConfigureBean {
    private String title;
    private String description;
    private String logoUrl;
    /**
     * A resource id; 0 when none was set.
     */
    private int drawableId;
    private String jumpUrl;
    private String promotionUrl;
    /**
     * The promotion picture's time and the alert time stay unparsed strings, and comparing them
     * with a clock is up to the reader.
     */
    private String promotionImgTime;
    private String showAlertTime;
    /**
     * groupFlag and showAlert start false, and nothing here derives showAlert from showAlertTime.
     */
    private boolean groupFlag;
    private boolean showAlert;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }

    public String getPromotionImgTime() {
        return promotionImgTime;
    }

    public void setPromotionImgTime(String promotionImgTime) {
        this.promotionImgTime = promotionImgTime;
    }

    public String getShowAlertTime() {
        return showAlertTime;
    }

    public void setShowAlertTime(String showAlertTime) {
        this.showAlertTime = showAlertTime;
    }

    public boolean isGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(boolean groupFlag) {
        this.groupFlag = groupFlag;
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }
}
