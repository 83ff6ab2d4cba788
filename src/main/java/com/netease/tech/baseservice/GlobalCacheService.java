package com.netease.tech.baseservice;

import java.util.Set;

/** A key-value cache shared by the host and its plugins. */
public interface GlobalCacheService {
    Object get(String key);

    void put(String key, Object value);

    Object getAndClean(String key);

    Set<String> keySet();
}
