/*
 * Holds the content of one WeChat share: title, text, a network thumbnail URL, a picture file,
 * chat, native and web page URLs, a circle description, a transaction id and a local icon id. It
 * is a plain mutable bean, and BaseShareModel holds one instance through its wxShareModel field.
 * Each accessor stores or returns the value as given, with no checks.
 */
package com.netease.caipiao.publicservice;

/**
 * 分享第三方：微信，微信朋友圈的model
 */
public class WXShareModel {

    private String  title;//标题

    private String content;//内容

    /**
     * 缩略图网络地址
     */
    private String logoUrl;

    /**
     * 销售用缩略图
     */
    private String picFile;

    /**
     * 聊天窗口分享的URL地址
     */
    private String url;
    
    /**
     * Like url and wapUrl it is a plain string, read and written only through getNativeUrl and
     * setNativeUrl.
     */
    private String nativeUrl;

    /**
     * 网页分享的URL地址
     */
    private String wapUrl;
    
    private String  circleShareDesc;//圈子描述
    
    private String  transaction;//唯一标识
    
    /**
     * Stays -1 until setLocalIconId is called, so callers can test for -1 to see whether a local
     * icon was given.
     */
    private int localIconId = -1;

    public String getCircleShareDesc() {
		return circleShareDesc;
	}

	public int getLocalIconId() {
		return localIconId;
	}

	public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPicFile() {
        return picFile;
    }

    public void setPicFile(String picFile) {
        this.picFile = picFile;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

	public String getNativeUrl() {
		return nativeUrl;
	}

	public void setNativeUrl(String nativeUrl) {
		this.nativeUrl = nativeUrl;
	}

	public void setCircleShareDesc(String circleShareDesc) {
		this.circleShareDesc = circleShareDesc;
	}

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}
	public void setLocalIconId(int localIconId) {
		this.localIconId = localIconId;
	}
}
