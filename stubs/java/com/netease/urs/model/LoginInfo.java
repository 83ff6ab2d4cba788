package com.netease.urs.model;

/** Stands in for the URS login SDK's record of a sign-in. */
public class LoginInfo {
    public String userId;
    public String userName;
    public String password;
    public String token;
    public String sessionId;
    public String cookie;
    /** The avatar URL a third-party (open or partner) sign-in gives; null for URS accounts. */
    public String avatar;
}
