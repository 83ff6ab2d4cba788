package com.netease.caipiao.common.util;

import android.util.SparseArray;

/** Messages for the login service's error codes. */
public class ErrorMessages {
    private static final SparseArray<String> MESSAGES = new SparseArray<String>();

    static {
        MESSAGES.put(401, "登录已失效，请重新登录");
        MESSAGES.put(412, "登录失败次数过多，请稍后再试");
        MESSAGES.put(414, "登录过于频繁，请稍后再试");
        MESSAGES.put(420, "帐号不存在");
        MESSAGES.put(422, "帐号已被锁定");
        MESSAGES.put(427, "登录已失效，请重新登录");
        MESSAGES.put(460, "密码错误");
    }

    /** The message for a known code, else the service's own text (which may be empty). */
    public static String getMessage(int code, String serviceText) {
        String message = MESSAGES.get(code);
        return message != null ? message : serviceText;
    }
}
