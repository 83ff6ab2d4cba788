package com.netease.caipiao.common.util;

import java.util.ArrayList;

/** Ways to spread a total over groups of limited size. */
public class CombinationUtil {

    /**
     * Every int[] x with 0 <= x[j] <= limits[j] whose entries add up to total, the first group
     * varying slowest: ({2, 1}, 2) gives {1, 1} and {2, 0}. Empty when the total cannot be reached.
     */
    public static ArrayList<int[]> combinations(int[] limits, int total) {
        ArrayList<int[]> result = new ArrayList<int[]>();
        fill(limits, 0, total, new int[limits.length], result);
        return result;
    }

    private static void fill(int[] limits, int group, int left, int[] current, ArrayList<int[]> result) {
        if (group == limits.length) {
            if (left == 0) {
                result.add(current.clone());
            }
            return;
        }
        for (int x = 0; x <= Math.min(limits[group], left); x++) {
            current[group] = x;
            fill(limits, group + 1, left - x, current, result);
        }
    }
}
