/*
 * Holds one message text and its URL, stored and returned unchanged.
 */
package com.netease.caipiao.common.types;

public class LiveMessage {
    String message;
    String url;

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
