/*
 * Holds the user's lucky-buy account as bare properties: two ids, a nickname and photo URL, a coin
 * count, two coupon counts and a whitelist string. Nothing is validated or derived, so counts stay
 * 0 and strings null until set.
 */
package com.netease.caipiao.common.types;

/** The signed-in user's lucky-buy (duobao) account. */
public class DuobaoInfo {
    /**
     * duobaoUid and dbUserId are separate fields, and no link between them is enforced here.
     */
    private String duobaoUid;
    private int dbCoinCount;
    /**
     * Usable and not-yet-activated coupons are counted separately; their sum is not stored.
     */
    private int dbUsableCouponCount;
    private int dbUnActivateCouponCount;
    private String dbNickname;
    private String dbPhotoUrl;
    private String dbUserId;
    /**
     * Kept as a single string and not split here; its format is left to callers.
     */
    private String dbWhiteList;

    public String getDuobaoUid() {
        return duobaoUid;
    }

    public void setDuobaoUid(String duobaoUid) {
        this.duobaoUid = duobaoUid;
    }

    public int getDbCoinCount() {
        return dbCoinCount;
    }

    public void setDbCoinCount(int dbCoinCount) {
        this.dbCoinCount = dbCoinCount;
    }

    public int getDbUsableCouponCount() {
        return dbUsableCouponCount;
    }

    public void setDbUsableCouponCount(int dbUsableCouponCount) {
        this.dbUsableCouponCount = dbUsableCouponCount;
    }

    public int getDbUnActivateCouponCount() {
        return dbUnActivateCouponCount;
    }

    public void setDbUnActivateCouponCount(int dbUnActivateCouponCount) {
        this.dbUnActivateCouponCount = dbUnActivateCouponCount;
    }

    public String getDbNickname() {
        return dbNickname;
    }

    public void setDbNickname(String dbNickname) {
        this.dbNickname = dbNickname;
    }

    public String getDbPhotoUrl() {
        return dbPhotoUrl;
    }

    public void setDbPhotoUrl(String dbPhotoUrl) {
        this.dbPhotoUrl = dbPhotoUrl;
    }

    public String getDbUserId() {
        return dbUserId;
    }

    public void setDbUserId(String dbUserId) {
        this.dbUserId = dbUserId;
    }

    public String getDbWhiteList() {
        return dbWhiteList;
    }

    public void setDbWhiteList(String dbWhiteList) {
        this.dbWhiteList = dbWhiteList;
    }
}
