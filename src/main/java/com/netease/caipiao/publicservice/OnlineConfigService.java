package com.netease.caipiao.publicservice;

/** Online config values for plugins. */
public interface OnlineConfigService {
    int getCurrencyMode();

    String getOnlineConfigByKey(String key);
}
