package com.netease.caipiao.common.stat;

/** The event tracker under this package's name. */
public class EventTracker extends com.netease.caipiao.common.analytics.EventTracker {
}
