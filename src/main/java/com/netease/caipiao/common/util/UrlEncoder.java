package com.netease.caipiao.common.util;

import android.net.Uri;
import android.provider.Settings;

import com.netease.caipiao.common.config.AppBuildInfo;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.UserSession;

import java.util.LinkedHashMap;
import java.util.Map;

/** Makes web addresses safe to open and adds query parameters to them. */
public class UrlEncoder {
    /** URL syntax characters that encode keeps as they are. */
    private static final String URL_CHARS = ":/?#[]@!$&'()*+,;=%~";

    /** Percent-encodes what may not stand in a URL (spaces, Chinese text), keeping its syntax. */
    public static String encode(String url) {
        return url == null ? null : Uri.encode(url, URL_CHARS);
    }

    /** Appends each parameter with its value encoded, after "?" or "&" as the URL needs. */
    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
                    .append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }

    public static String addParams(String url, Map<String, String> params) {
        return appendParams(url, params);
    }

    /** Adds the session id of a logged-in user and/or the app version and device id. */
    public static String appendParams(String url, boolean withSession, boolean withCommon) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        UserSession session = AppContext2.getInstance().getSession();
        if (withSession && session != null && !StringUtils.isEmpty(session.getId())) {
            params.put("sessionId", session.getId());
        }
        if (withCommon) {
            params.put("ver", AppBuildInfo.getVersion());
            String udid = Settings.Secure.getString(AppContext2.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!StringUtils.isEmpty(udid)) {
                params.put("udid", udid);
            }
        }
        return appendParams(url, params);
    }

    public static String addCommonParams(String url) {
        return appendParams(url, false, true);
    }
}
