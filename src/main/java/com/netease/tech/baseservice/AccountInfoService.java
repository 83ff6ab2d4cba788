package com.netease.tech.baseservice;

/** The signed-in account, as the host gives it to plugins. */
public interface AccountInfoService {
    AccountInfo getAccountInfo();
}
