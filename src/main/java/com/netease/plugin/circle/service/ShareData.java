/*
 * Carries one share request's content as a serializable bean: title, link, logo and path, the
 * share type, the owning game, a category that starts at 4 unless set, and three text fields.
 * Every field is set and read through plain accessors with no checks, so callers decide which
 * fields matter for the chosen type.
 */
package com.netease.plugin.circle.service;

import java.io.Serializable;

public class ShareData implements Serializable {
    /**
     * Type code for sharing a picture; together with TYPE_LINK these are the two values meant for
     * type.
     */
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_LINK = 0;
    private String title;
    private String linkUrl;
    private String logoUrl;
    private String path;
    // 分享类型：TYPE_LINK 或 TYPE_PICTURE
    private int type;
    // 所属游戏id
    private String gameEn;
    // 分享类别，默认为4
    private int category = 4;
    // 分享描述
    private String linkDesc;
    // 分享文本
    private String content;
    // 默认转发出来的文本
    private String defaultContent;

    public int getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public String getGameEn() {
        return gameEn;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores any int as given; nothing limits it to TYPE_LINK or TYPE_PICTURE, and a type never
     * set reads as 0, which equals TYPE_LINK.
     */
    public void setType(int type) {
        this.type = type;
    }

}
