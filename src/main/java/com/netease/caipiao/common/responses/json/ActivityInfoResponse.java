/*
 * Maps this endpoint's own envelope names onto the shared response: setRetcode and setRetdesc
 * write the inherited result and resultDesc. Code that reads the base class therefore sees the
 * activity's outcome unchanged. The remaining fields are plain state with getters and setters and
 * no checks between them.
 */
package com.netease.caipiao.common.responses.json;

import com.netease.caipiao.common.responses.LotteryResponse;

/** The promotion activity state; its envelope is retcode/retdesc instead of result/resultDesc. */
public class ActivityInfoResponse extends LotteryResponse {

    /**
     * A boolean field defaults to false when nothing sets it, so an answer without wapMode reads
     * as not in wap mode.
     */
    private boolean wapMode;
    private String couponImgUrl;
    private String rechargeImgUrl;
    private String popImgUrl;
    /**
     * bindStatus and userStatus default to 0 when the answer leaves them out.
     */
    private int bindStatus;
    private int userStatus;
    private boolean needIndentifyId;

    /**
     * Only a setter exists for retcode; once set, the value lives solely in the inherited result.
     */
    public void setRetcode(int retcode) {
        setResult(retcode);
    }

    /**
     * Reads back resultDesc, so a description set through setResultDesc elsewhere shows here too.
     */
    public String getRetdesc() {
        return getResultDesc();
    }

    public void setRetdesc(String retdesc) {
        setResultDesc(retdesc);
    }

    public boolean isWapMode() {
        return wapMode;
    }

    public void setWapMode(boolean wapMode) {
        this.wapMode = wapMode;
    }

    public String getCouponImgUrl() {
        return couponImgUrl;
    }

    public void setCouponImgUrl(String couponImgUrl) {
        this.couponImgUrl = couponImgUrl;
    }

    public String getRechargeImgUrl() {
        return rechargeImgUrl;
    }

    public void setRechargeImgUrl(String rechargeImgUrl) {
        this.rechargeImgUrl = rechargeImgUrl;
    }

    public String getPopImgUrl() {
        return popImgUrl;
    }

    public void setPopImgUrl(String popImgUrl) {
        this.popImgUrl = popImgUrl;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public boolean isNeedIndentifyId() {
        return needIndentifyId;
    }

    public void setNeedIndentifyId(boolean needIndentifyId) {
        this.needIndentifyId = needIndentifyId;
    }
}
