/*
 * Holds one period's trend and omission data in public fields. Its static helpers build a variant
 * of a play key by inserting a suffix before the key's first underscore.
 */
package com.netease.caipiao.common.data;

import com.netease.caipiao.common.types.TrendGraphInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A game's omission data of one period by play key, and the key variants: Max, HotCold, Avg ("qian1_danshi" -> "qian1Max_danshi"). */
public class StringCodec {
    public String key;
    public String period;
    public String periodName;
    public ArrayList<TrendGraphInfo> data = new ArrayList<TrendGraphInfo>();
    public Map<String, int[][]> omitMap = new HashMap<String, int[][]>();
    public Map<String, int[][]> missMap = new HashMap<String, int[][]>();

    public static String encode(String ruleKey) {
        return variant(ruleKey, "Max");
    }

    public static String encodeAlt(String ruleKey) {
        return variant(ruleKey, "HotCold");
    }

    public static String encodeAlt2(String ruleKey) {
        return variant(ruleKey, "Avg");
    }

    private static String variant(String ruleKey, String kind) {
        int i = ruleKey.indexOf('_');
        // Without an underscore, the suffix goes on the end: "renxuan" with Avg gives
        // "renxuanAvg". Only the first underscore counts, so "a_b_c" with Max gives "aMax_b_c".
        return i < 0 ? ruleKey + kind : ruleKey.substring(0, i) + kind + ruleKey.substring(i);
    }
}
