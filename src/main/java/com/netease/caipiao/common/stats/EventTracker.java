package com.netease.caipiao.common.stats;

/** The event tracker under this package's name. */
public class EventTracker extends com.netease.caipiao.common.analysis.EventTracker {
}
