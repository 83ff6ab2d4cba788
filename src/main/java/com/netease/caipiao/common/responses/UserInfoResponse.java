/*
 * Adds one UserInfo to the shared LotteryResponse envelope; this getter and setter are the only
 * way to read or replace it.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.UserInfo;

/** The user's identity details, type 8. */
public class UserInfoResponse extends LotteryResponse {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
