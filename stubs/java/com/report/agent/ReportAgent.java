package com.report.agent;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for the crash report SDK: keeps the user id and the values a crash report would carry. */
public class ReportAgent {
    static String userId;
    static final Map<String, String> values = new LinkedHashMap<String, String>();

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putValue(String key, String value) {
        values.put(key, value);
    }
}
