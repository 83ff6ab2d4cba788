/*
 * Base of the reply classes: it carries the response type number, the numeric result and its
 * description. The is... checks compare result against fixed codes.
 */
package com.netease.caipiao.common.responses;

/** A server reply: result 0 is success; -1000/-1001 are made on this side for network/server failures. */
public class LotteryResponse {

    public static final int SESSION_EXPIRED = -2;
    public static final int NETWORK_ERROR = -1000;
    public static final int SERVER_ERROR = -1001;

    /**
     * 0 unless given to the constructor or to setResponseType.
     */
    private int responseType;
    /**
     * Defaults to 0, so a reply whose result was never set counts as successful.
     */
    private int result;
    private String resultDesc;

    public LotteryResponse() {
    }

    public LotteryResponse(int responseType) {
        this.responseType = responseType;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    /**
     * Only exactly 0 succeeds; any other code, negative or positive, is a failure here.
     */
    public boolean isSuccessful() {
        return result == 0;
    }

    public boolean isNetworkError() {
        return result == NETWORK_ERROR;
    }

    public boolean isServerError() {
        return result == SERVER_ERROR;
    }

    public boolean isSessionExpired() {
        return result == SESSION_EXPIRED;
    }
}
