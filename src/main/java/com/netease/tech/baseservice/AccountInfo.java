/*
 * Holds one account's fields as a plain mutable bean: each setter stores its argument as given and
 * each getter returns it, with no checks, so unset strings and the Bundle read as null and state
 * reads as 0.
 */
package com.netease.tech.baseservice;

import android.os.Bundle;

/** The account facts a plugin reads from AccountInfoService. */
public class AccountInfo {
    /**
     * Stored by reference, so later edits to the Bundle passed in are seen through getExtraPamas.
     */
    private Bundle extraPamas;
    /**
     * No range is enforced; any int the host sets is returned as is.
     */
    private int state;
    private String id;
    private String token;
    private String userName;
    private String session;
    private String nickName;
    private String avatar;

    public Bundle getExtraPamas() {
        return extraPamas;
    }

    public void setExtraPamas(Bundle extraPamas) {
        this.extraPamas = extraPamas;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
