/*
 * Gives one lazily made holder that reads everything fresh on each call: the config from
 * AppContext2, the account from its session, and the token from UrsAccountManager. The config
 * getters and getPushInfo return the same objects under other names, so nothing is stored here.
 */
package com.netease.caipiao.common.config;

import com.netease.caipiao.common.context.AppConfig;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.UserSession;
import com.netease.urs.account.UrsAccountManager;

/** The app's config and the push registration data of the signed-in user. */
public class UserInfoHolder {

    private static UserInfoHolder instance;

    public static synchronized UserInfoHolder getInstance() {
        if (instance == null) {
            instance = new UserInfoHolder();
        }
        return instance;
    }

    public AppConfig getConfig() {
        return AppContext2.getInstance().getConfig();
    }

    public AppConfig getUserInfo() {
        return getConfig();
    }

    public AppConfig getSwitches() {
        return getConfig();
    }

    public UserInfoHolder getPushInfo() {
        return this;
    }

    public String getProductId() {
        return getConfig().getPushAppId();
    }

    public String getAccount() {
        UserSession session = AppContext2.getInstance().getSession();
        // A null session gives a null account rather than failing.
        return session == null ? null : session.getUser();
    }

    public String getToken() {
        return UrsAccountManager.getInstance().getToken();
    }
}
