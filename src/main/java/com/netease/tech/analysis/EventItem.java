package com.netease.tech.analysis;

/** One tracked event: its name, parameters, data and the times it began and ended. */
public class EventItem {
    public String name;
    public String params;
    public String data;
    public long startTime;
    public long endTime;
}
