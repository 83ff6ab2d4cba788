/*
 * Checks StringUtils money formatting, lenient number parsing, density scaling, and counting
 * k-of-n combinations. A companion check covers CombinationUtil's listing.
 */
package com.netease.caipiao.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void amountsInYuanShowTwoDecimalsOrTheirTextGrouped() {
        assertEquals("1234.50", StringUtils.formatMoney(1234.5));
        assertEquals("0.10", StringUtils.formatMoney(0.1f));
        // The floating error of 1.85 * 20 is rounded away, and a whole amount drops its decimals.
        assertEquals("37", StringUtils.formatAmount(1.85 * 20));
        assertEquals("12.35", StringUtils.formatAmount(12.345));
        // String input is grouped in thousands, and no decimals are added if the text had none.
        assertEquals("12,345,678", StringUtils.formatMoney("12345678"));
        assertEquals("-0.50", StringUtils.formatMoney("-0.50"));
        assertEquals("1,234.50", StringUtils.formatAmount("1234.50"));
        // Non-numeric text comes back unchanged, and null gives null.
        assertEquals("奖金计算中", StringUtils.formatAmount("奖金计算中"));
        assertNull(StringUtils.formatMoney((String) null));
        assertArrayEquals(new int[] { 123, 4567 }, StringUtils.splitBonus("1234567.89"));
    }

    @Test
    public void badNumbersGiveTheDefault() {
        assertEquals(-1, StringUtils.parseInt("12a", -1));
        assertEquals(0, StringUtils.toInt(null));
        // Grouping commas are removed before parsing.
        assertEquals(1234.5f, StringUtils.parseFloat("1,234.5"), 0f);
        assertEquals(0f, StringUtils.toFloat(""), 0f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dipIsScaledByTheScreenDensity() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(20, StringUtils.dipToPx(context, 10));
        assertEquals(3, StringUtils.dip2px(context, 1.5f));
        assertEquals(-4, StringUtils.dpToPx(context, -2));
    }

    @Test
    public void combinationsCountAndListKOfN() {
        // The arguments are k then n: C(5,2) = 10 and C(33,6) = 1107568.
        assertEquals(10, StringUtils.combination(2, 5));
        assertEquals(1107568, StringUtils.combination(6, 33));
        assertEquals(1, StringUtils.combinations(0, 3));
        // k greater than n, or a negative k, gives 0.
        assertEquals(0, StringUtils.combination(4, 3));
        assertEquals(0, StringUtils.combination(-1, 3));

        List<String> spreads = new ArrayList<String>();
        // Each result is turned into text, so the check below covers both the values and their
        // order.
        for (int[] x : CombinationUtil.combinations(new int[] { 2, 1 }, 2)) {
            spreads.add(Arrays.toString(x));
        }
        assertEquals("[[1, 1], [2, 0]]", spreads.toString());
    }
}
