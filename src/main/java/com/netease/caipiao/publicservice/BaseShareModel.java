/*
 * Holds the data one share action needs for each channel: SMS text, Weibo text, a default text and
 * a nested WeChat model, plus a game code and a circle category and content type. Every field is
 * set and read through plain accessors with no checks. Unset string and model fields stay null,
 * while the two int fields start at 0 and 1.
 */
package com.netease.caipiao.publicservice;

/**
 * 可分享父类
 */
public class BaseShareModel {

    private String gameEn;//彩种

    private String shareStrSMS;//短信分享数据

    private String defaultContent;//默认分享内容
    
    private int circleCategory;//圈子栏目Id

    private String shareStrWeibo;//微博分享数据

    /**
     * Starts at 1, not 0, so an object whose type is never set still reports content type 1.
     */
    private int circleContentType=1;//圈子类型

    /**
     * Stored by reference, so the getter hands back the same object and changes made through it
     * are seen by this model too.
     */
    private WXShareModel wxShareModel;//微信分享数据模型对象
    /**
     * 获取圈子类型
     * @return
     */
    public int getCircleContentType() {
        return circleContentType;
    }


    public int getCircleCategory() {
        return circleCategory;
    }

    public WXShareModel getWxShareModel() {
        return wxShareModel;
    }

    public void setWxShareModel(WXShareModel wxShareModel) {
        this.wxShareModel = wxShareModel;
    }

    public String getGameEn() {
        return gameEn;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public String getShareStrSMS() {
        return shareStrSMS;
    }

    public void setShareStrSMS(String shareStrSMS) {
        this.shareStrSMS = shareStrSMS;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public String getShareStrWeibo() {
        return shareStrWeibo;
    }

    public void setShareStrWeibo(String shareStrWeibo) {
        this.shareStrWeibo = shareStrWeibo;
    }

    /**
     * 设置圈子类型
     * @param circleContentType
     */
    public void setCircleContentType(int circleContentType) {
        this.circleContentType = circleContentType;
    }

    public void setCircleCategory(int circleCategory) {
        this.circleCategory=circleCategory;
    }
}
