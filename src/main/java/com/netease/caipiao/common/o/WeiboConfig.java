package com.netease.caipiao.common.o;

/** The Weibo platforms' settings: the page the authorization returns to, and the bound tokens. */
public class WeiboConfig {
    /** The authorization page sends the browser here with the code (or oauth_verifier) in the query. */
    public static final String REDIRECT_URI = "ntescaipiao://weibo/callback";

    public static String getAccessToken(int weiboType) {
        return WeiboAccountManager.getInstance().getAccessToken(weiboType);
    }
}
