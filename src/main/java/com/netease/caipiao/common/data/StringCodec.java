package com.netease.caipiao.common.data;

import com.netease.caipiao.common.types.TrendGraphInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The omission (miss) data of a game for one period, keyed by play key ("qian1_danshi"), and the
 * variants of a key: encode gives the maximum-omission key ("qian1Max_danshi"), encodeAlt the
 * hot/cold key ("qian1HotCold_danshi"), encodeAlt2 the average-omission key ("qian1Avg_danshi").
 */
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
        return i < 0 ? ruleKey + kind : ruleKey.substring(0, i) + kind + ruleKey.substring(i);
    }
}
