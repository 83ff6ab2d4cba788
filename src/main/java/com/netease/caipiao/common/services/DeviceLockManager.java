package com.netease.caipiao.common.services;

/** The gesture lock under the name RechargeActivity uses. */
public class DeviceLockManager extends GestureManager {
}
