package com.netease.urs.session;

import com.netease.urs.account.UrsAccountManager;

/** Stands in for the URS login SDK's session: the signed-in account and its password. */
public class UrsSession {
    private static final UrsSession instance = new UrsSession();

    public static UrsSession getInstance() {
        return instance;
    }

    public String getUsername() {
        return UrsAccountManager.getInstance().getLoginInfo().userName;
    }

    public String getPassword() {
        return UrsAccountManager.getInstance().getLoginInfo().password;
    }
}
