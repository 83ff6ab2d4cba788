package com.netease.caipiao.common.analytics;

import android.content.Context;

import com.netease.tech.analysis.EventItem;
import com.netease.tech.analysis.MobileAnalysis;

/** Records the app's events and page views with MobileAnalysis. */
public class EventTracker {

    public void addEvent(String name, CharSequence label) {
        MobileAnalysis.getInstance().recordEvent(name, label == null ? null : label.toString());
    }

    /** Sends what is still queued; called when the main screen goes away. */
    public void release(Context context) {
        MobileAnalysis.getInstance().sendEventsAsync(context);
    }

    /** A page event ("pl", "pr", "pp", "pd") of a screen class; a null page name sends none. */
    public static EventItem createPageEvent(String action, String screen, String pageName) {
        EventItem item = new EventItem();
        item.name = action;
        item.params = screen;
        item.data = pageName;
        item.startTime = System.currentTimeMillis();
        item.endTime = item.startTime;
        return item;
    }

    public static EventItem buildEvent(String action, String screen, String pageName) {
        return createPageEvent(action, screen, pageName);
    }
}
