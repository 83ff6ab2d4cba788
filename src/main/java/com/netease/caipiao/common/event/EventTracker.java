package com.netease.caipiao.common.event;

/** The event tracker as the contexts hand it out: a subtype of every package's name for it. */
public class EventTracker extends com.netease.caipiao.common.stats.EventTracker {
}
