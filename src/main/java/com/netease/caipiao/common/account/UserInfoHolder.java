package com.netease.caipiao.common.account;

/** The user info holder under this package's name. */
public class UserInfoHolder extends com.netease.caipiao.common.config.UserInfoHolder {
}
