/*
 * Carries one banner's data as plain properties for JSON binding and display. The annotated bitmap
 * accessors keep the in-memory image out of Jackson's JSON, so a serialized banner holds only its
 * image URL. The decoded Bitmap has to be set again after reading.
 */
package com.netease.caipiao.common.types;

import android.graphics.Bitmap;

import org.codehaus.jackson.annotate.JsonIgnore;

/** A hall banner: its image, the link (value) it opens, whether login is needed, its message key and position. */
public class PictureHrefInfo {
    private String imgUrl;
    private String value;
    /**
     * Kept as text, not a boolean, so its value is whatever string the source sent.
     */
    private String isLoginRequired;
    private String messageKey;
    private int position;
    private Bitmap bitmap;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIsLoginRequired() {
        return isLoginRequired;
    }

    public void setIsLoginRequired(String isLoginRequired) {
        this.isLoginRequired = isLoginRequired;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @JsonIgnore
    public Bitmap getBitmap() {
        return bitmap;
    }

    @JsonIgnore
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
