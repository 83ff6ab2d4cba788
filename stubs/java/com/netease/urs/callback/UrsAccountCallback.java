package com.netease.urs.callback;

/** Stands in for the URS login SDK's answer to an account query. */
public interface UrsAccountCallback {
    void onAccountInfo(String userName);

    void onAccountError(int code, String message);
}
