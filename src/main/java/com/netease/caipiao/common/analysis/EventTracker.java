package com.netease.caipiao.common.analysis;

/** The event tracker under this package's name. */
public class EventTracker extends com.netease.caipiao.common.tracking.EventTracker {
}
