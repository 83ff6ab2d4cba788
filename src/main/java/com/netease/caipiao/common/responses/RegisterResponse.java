package com.netease.caipiao.common.responses;

/** The session of a newly registered account. */
public class RegisterResponse extends LotteryResponse {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
