package com.jalvatia.glsurfaceView.utils;

import java.util.Arrays;
import java.util.Random;

/** Draws the wheel's random results. */
public class Generator {
    private static final Random random = new Random();

    /** Sorts the first count results in ascending order. */
    public static void order(int count, int[] results) {
        Arrays.sort(results, 0, count);
    }

    /** Fills the first count results with different numbers below range. */
    public static void genNoSame(int count, int range, int[] results) {
        for (int i = 0; i < count; i++) {
            boolean taken;
            do {
                results[i] = random.nextInt(range);
                taken = false;
                for (int j = 0; j < i; j++) {
                    taken |= results[j] == results[i];
                }
            } while (taken);
        }
    }
}
