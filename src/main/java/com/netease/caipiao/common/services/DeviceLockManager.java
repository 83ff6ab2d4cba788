package com.netease.caipiao.common.services;

/** The gesture lock as the account screen offers it: it can be set on any device, so its row shows before a first pattern too. */
public class DeviceLockManager {

    private static final DeviceLockManager instance = new DeviceLockManager();

    public static DeviceLockManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return true;
    }
}
