package com.netease.caipiao.common.util;

import java.util.HashMap;
import java.util.Map;

/** Maps from match code to a count, as the paired-match bets fill them. */
public class MatchMapUtil {

    public static Map<String, Integer> newMap() {
        return new HashMap<String, Integer>();
    }
}
