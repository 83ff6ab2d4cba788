/*
 * Holds the profile fields, and its completeness check decides whether name, id and mobile all
 * carry non-blank text. The nickname and the identify flag play no part in that check.
 */
package com.netease.caipiao.common.types;

/** The user's profile: real name, id card number, mobile, nickname, wallet identity state. */
public class UserInfo {
    private String id;
    private String name;
    private String mobile;
    private String nickName;
    /**
     * A raw int flag that is 0 until set; no value of it is interpreted here.
     */
    private int isWybIdentify;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIsWybIdentify() {
        return isWybIdentify;
    }

    public void setIsWybIdentify(int isWybIdentify) {
        this.isWybIdentify = isWybIdentify;
    }

    /** Name, id card number and mobile are all filled in. */
    public boolean isUserInfoComplete() {
        return !isEmpty(name) && !isEmpty(id) && !isEmpty(mobile);
    }

    private static boolean isEmpty(String s) {
        // Trims first, so whitespace-only text such as "  " counts as missing, just as null does.
        return s == null || s.trim().length() == 0;
    }
}
