/*
 * Adds Weibo authorization fields to the shared response envelope through plain getters and
 * setters that check nothing. Nothing in the class ties authUrl or the token fields to
 * requestType, so a reader checks requestType before trusting either.
 */
package com.netease.caipiao.common.responses;

/** A Weibo authorization answer: requestType 0 the authorization page (authUrl), 2 the token. */
public class WeiboAuthResponse extends LotteryResponse {
    /**
     * Stays 0 until set, because an int field defaults to 0, and 0 reads the same as the
     * authorization-page case.
     */
    private int requestType;
    private String authUrl;
    /**
     * accessToken and tokenSecret are two separate strings; setting one never clears or changes
     * the other.
     */
    private String accessToken;
    private String tokenSecret;
    private String screenName;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
