/*
 * Event object that carries whether an account refresh succeeded; the no-argument constructor
 * means success, because the field starts as true.
 */
package com.netease.caipiao.publicservice.EventBusMessage;

public class AccountRefreshMessage {
    boolean refreshSuccess = true;

    public AccountRefreshMessage() {
    }

    public AccountRefreshMessage(boolean refreshSuccess) {
        this.refreshSuccess = refreshSuccess;
    }

    public boolean isRefreshSuccess() {
        return refreshSuccess;
    }

    public void setRefreshSuccess(boolean refreshSuccess) {
        this.refreshSuccess = refreshSuccess;
    }
}
