/*
 * Caches fetched match lists per game and day in one map, and both methods lock the cache object.
 */
package com.netease.caipiao.common.cache;

import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.HashMap;

/** Match results already fetched, by game and day. */
public class ResultCache {

    private final HashMap<String, ArrayList<MatchInfo>> matches = new HashMap<String, ArrayList<MatchInfo>>();

    public synchronized ArrayList<MatchInfo> get(String gameEn, String day) {
        // The key joins both parts with "_", so "ssq" and "d1" give "ssq_d1"; a pair never stored
        // gives null.
        return matches.get(gameEn + "_" + day);
    }

    public synchronized void put(String gameEn, String day, ArrayList<MatchInfo> list) {
        matches.put(gameEn + "_" + day, list);
    }
}
