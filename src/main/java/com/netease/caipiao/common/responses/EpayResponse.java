/*
 * Holds a single token string; it is null until setToken runs.
 */
package com.netease.caipiao.common.responses;

/** The wallet binding token (type 5). */
public class EpayResponse extends LotteryResponse {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
