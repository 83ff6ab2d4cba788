/*
 * Enumerates k-subsets of 0..n-1. Each iterator starts from {0..k-1} and advances its own array in
 * place after handing out a clone. A null next marks the end, so k below 0 or above n yields
 * nothing, and k 0 yields one empty array. For n 4 and k 2 the order is
 * {0,1},{0,2},{0,3},{1,2},{1,3},{2,3}.
 */
package com.netease.caipiao.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Every k of the indices 0..n-1 as a rising int[], in lexicographic order; none when k is above n. */
public class CombinationIterable implements Iterable<int[]> {
    private final int k;
    private final int n;

    public CombinationIterable(int k, int n) {
        this.k = k;
        this.n = n;
    }

    @Override
    public Iterator<int[]> iterator() {
        return new Iterator<int[]>() {
            // Each iterator() call gets fresh state, so iterations are independent.
            private int[] next = first();

            private int[] first() {
                if (k < 0 || k > n) {
                    return null;
                }
                int[] c = new int[k];
                for (int i = 0; i < k; i++) {
                    c[i] = i;
                }
                return c;
            }

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public int[] next() {
                if (next == null) {
                    throw new NoSuchElementException();
                }
                // The clone is returned because next is mutated below.
                int[] current = next.clone();
                // Moves the rightmost index that can still rise, and resets the ones after it.
                int i = k - 1;
                // Position i can hold at most n-k+i. For n 4 and k 2, {1,3} stops at i 0, which
                // gives {2,3}.
                while (i >= 0 && next[i] == n - k + i) {
                    i--;
                }
                if (i < 0) {
                    next = null;
                } else {
                    next[i]++;
                    for (int j = i + 1; j < k; j++) {
                        next[j] = next[j - 1] + 1;
                    }
                }
                return current;
            }

            @Override
            public void remove() {
                // Combinations are computed, not stored, so removal is refused.
                throw new UnsupportedOperationException();
            }
        };
    }
}
