package com.netease.tech.analysis;

/** One online parameter from the report answer; refresh is its refresh period in hours. */
public class ConfigItem {
    public String name;
    public String value;
    public int refresh;
}
