/*
 * Keeps values and their expiry times in two maps guarded by one lock. put sets each entry's
 * lifetime in seconds, and get removes an expired entry when it finds one.
 */
package com.netease.caipiao.common.context;

import java.util.HashMap;

/** In-memory cache of detail replies, each kept for the seconds the server allows. */
public class ResponseCache {

    private static ResponseCache instance;

    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private final HashMap<String, Long> expiries = new HashMap<String, Long>();

    public static synchronized ResponseCache getInstance() {
        if (instance == null) {
            instance = new ResponseCache();
        }
        return instance;
    }

    public synchronized Object get(String key) {
        Long expiry = expiries.get(key);
        // A key that was never put has no expiry, so it also returns null. Example: put with 60
        // seconds at time t serves the value until t + 60000 ms.
        if (expiry == null || expiry < System.currentTimeMillis()) {
            values.remove(key);
            expiries.remove(key);
            return null;
        }
        return values.get(key);
    }

    public synchronized void put(String key, Object value, long seconds) {
        values.put(key, value);
        expiries.put(key, System.currentTimeMillis() + seconds * 1000);
    }
}
