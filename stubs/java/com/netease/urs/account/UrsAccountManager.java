/*
 * Keeps one in-memory sign-in record that every caller shares through the singleton. login runs on
 * the main-thread handler, so its callback never fires inside the call itself; it checks the
 * account before the password and replaces the stored record before answering. requestAccountInfo
 * later compares a token and name against whatever record is current then. The getters and clear
 * methods read or blank fields of that current record. setLoginInfo(null) swaps in an empty
 * record, so the getters then return null rather than throwing.
 */
package com.netease.urs.account;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.urs.callback.UrsAccountCallback;
import com.netease.urs.callback.UrsLoginCallback;
import com.netease.urs.model.LoginInfo;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Stands in for the URS login SDK's account manager. A non-empty account and password sign in and
 * get an id (the same for the same account), a token (the hex MD5 of "account:password", which the
 * lottery stand-in checks), a session id and a cookie, kept in memory.
 * Answers come on the main thread, as the SDK's do.
 */
public class UrsAccountManager {
    public static final int ERROR_ACCOUNT = 420;
    public static final int ERROR_PASSWORD = 460;
    public static final int ERROR_TOKEN = 401;

    private static final UrsAccountManager instance = new UrsAccountManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoginInfo info = new LoginInfo();

    protected UrsAccountManager() {
    }

    public static UrsAccountManager getInstance() {
        return instance;
    }

    public void login(final String account, final String password, final UrsLoginCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(account)) {
                    callback.onUrsError(ERROR_ACCOUNT, "account is empty");
                } else if (TextUtils.isEmpty(password)) {
                    callback.onUrsError(ERROR_PASSWORD, "password is empty");
                } else {
                    LoginInfo login = new LoginInfo();
                    login.userId = UUID.nameUUIDFromBytes(account.getBytes()).toString().replace("-", "");
                    login.userName = account;
                    login.password = password;
                    login.token = md5(account + ":" + password);
                    login.sessionId = UUID.randomUUID().toString().replace("-", "");
                    login.cookie = "URS_SESSION=" + login.sessionId;
                    info = login;
                    callback.onUrsSuccess(login.userId, login.userName, login.token);
                }
            }
        });
    }

    /** Answers with the account name when the token is the signed-in one. */
    public void requestAccountInfo(final String userName, final String token, final UrsAccountCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(token) && token.equals(info.token) && TextUtils.equals(userName, info.userName)) {
                    callback.onAccountInfo(info.userName);
                } else {
                    callback.onAccountError(ERROR_TOKEN, "token is invalid");
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public LoginInfo getLoginInfo() {
        return info;
    }

    public String getUserId() {
        return info.userId;
    }

    public String getId() {
        return getUserId();
    }

    public String getUserName() {
        return info.userName;
    }

    public String getToken() {
        return info.token;
    }

    public String getSessionId() {
        return info.sessionId;
    }

    public String getCookie() {
        return info.cookie;
    }

    public void clearToken() {
        info.token = null;
    }

    public void clearUserId() {
        info.userId = null;
    }

    public void clearSessionId() {
        info.sessionId = null;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        info = loginInfo == null ? new LoginInfo() : loginInfo;
    }

    public void clearLoginInfo() {
        setLoginInfo(null);
    }
}
