package com.netease.caipiao.common.o;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.netease.caipiao.common.context.AppContext2;

/** The Weibo accounts bound per platform (0 Tencent, 1 Sina): their tokens, kept in the preferences. */
public class WeiboAccountManager {
    private static WeiboAccountManager instance;

    public static synchronized WeiboAccountManager getInstance() {
        if (instance == null) {
            instance = new WeiboAccountManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext2.getInstance().getContext());
    }

    public boolean isAuthorized(int weiboType) {
        return getAccessToken(weiboType) != null;
    }

    public String getAccessToken(int weiboType) {
        return prefs().getString("weibo_token_" + weiboType, null);
    }

    public String getTokenSecret(int weiboType) {
        return prefs().getString("weibo_secret_" + weiboType, null);
    }

    /** A null token unbinds the platform. */
    public void setAccessToken(int weiboType, String token, String secret) {
        prefs().edit().putString("weibo_token_" + weiboType, token).putString("weibo_secret_" + weiboType, secret)
                .commit();
    }

    /**
     * An OAuth 2 platform's authorization page is known beforehand; an OAuth 1 one ("") needs the
     * server's request first.
     */
    public String getAuthUrl(int weiboType) {
        if (getOAuthVersion(weiboType) == 1) {
            return "";
        }
        return AppContext2.getInstance().getServerAddress() + "/weibo/authorize?weiboType=" + weiboType
                + "&redirectUri=" + Uri.encode(WeiboConfig.REDIRECT_URI);
    }

    /** Tencent Weibo returns an OAuth 1 verifier, Sina an OAuth 2 code. */
    public int getOAuthVersion(int weiboType) {
        return weiboType == 0 ? 1 : 2;
    }
}
