package com.netease.caipiao.common.util;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.types.UserSession;

/** Logs the user out locally when the login service holds no session. */
public class LoginStateCleaner {
    private static LoginStateCleaner instance;

    public static synchronized LoginStateCleaner getInstance() {
        if (instance == null) {
            instance = new LoginStateCleaner();
        }
        return instance;
    }

    /** The current session becomes logged out (state 0, no id) and the stored one is removed. */
    public void clear() {
        UserSession session = AppContext2.getInstance().getUserSession();
        if (session != null) {
            session.setState(0);
            session.setId(null);
        }
        ((Lottery) AppContext2.getInstance().getContext()).clearSession();
    }
}
