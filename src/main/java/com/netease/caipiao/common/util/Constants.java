package com.netease.caipiao.common.util;

/** The broadcast actions under this name. */
public class Constants extends ActionConstants {
}
