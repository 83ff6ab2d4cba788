package com.netease.caipiao.login;

/** The account kinds under the name GestureActivity uses. */
public class LoginAccountUtil extends LoginUtils {
}
