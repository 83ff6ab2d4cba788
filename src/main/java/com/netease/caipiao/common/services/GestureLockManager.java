package com.netease.caipiao.common.services;

/** The gesture lock under the name MainActivity uses. */
public class GestureLockManager extends GestureManager {

    public static GestureLockManager getInstance() {
        return (GestureLockManager) GestureManager.getInstance();
    }
}
