package com.netease.tech.baseservice;

/** The host app's build facts, as plugins read them. */
public interface AppInfoService {
    String getUserAgent();

    String getVersionCode();

    String getVersion();

    String getChannel();

    String getProduct();

    boolean isTest();

    int getAPILevel();
}
