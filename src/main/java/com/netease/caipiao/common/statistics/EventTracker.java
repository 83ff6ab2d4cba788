package com.netease.caipiao.common.statistics;

/** The event tracker under this package's name. */
public class EventTracker extends com.netease.caipiao.common.stat.EventTracker {
}
