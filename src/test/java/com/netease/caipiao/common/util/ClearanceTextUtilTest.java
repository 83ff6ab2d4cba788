/*
 * Checks the sports-order helpers: mapping a game code to its rule code, reading pass types as
 * text, and splitting a combined pass type into its parts. It also covers score labels, hit
 * counting, and which results of two plays can happen together.
 */
package com.netease.caipiao.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.caipiao.jjc.types.Clearance;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearanceTextUtilTest {

    @Test
    public void sportsOrdersMapToTheirBetRule() {
        // The game name "竞彩足球" does not change the result; the code alone gives rule 0.
        assertEquals(Integer.valueOf(0), ClearanceTextUtil.getRuleType("jczq_spf_p", "竞彩足球", 0));
        assertEquals(Integer.valueOf(1), ClearanceTextUtil.getRuleCode("jczq_rqspf_s", "", 0));
        assertEquals(Integer.valueOf(5), ClearanceTextUtil.getClearanceType("jczq_mix_p", "", 0));
        // For the same mixed code, the third argument changes the result: 43 gives -1 and 39 gives
        // 6.
        assertEquals(Integer.valueOf(-1), ClearanceTextUtil.getRuleType("jczq_mix_p", "", 43));
        assertEquals(Integer.valueOf(6), ClearanceTextUtil.getRuleType("jczq_mix_p", "", 39));
        assertEquals(Integer.valueOf(14), ClearanceTextUtil.resolveTypeCode("jclq_mix_p", "", 0));
        // A number lottery code gives null, not a rule code.
        assertNull(ClearanceTextUtil.getRuleType("ssq", "双色球", 0));
    }

    @Test
    public void passTypesReadAsTextAndSplitIntoTickets() {
        Context context = RuntimeEnvironment.getApplication();
        // "1" reads as a single-match bet, and "3_4" as three matches making four tickets.
        assertEquals("单关", ClearanceTextUtil.getClearanceText(context, Clearance.parse("1")));
        assertEquals("3串4", ClearanceTextUtil.getClearanceText(context, Clearance.parse("3_4")));

        // 4_11 is C(4,2) + C(4,3) + C(4,4) = 6 + 4 + 1 = 11. It splits into the 2-, 3- and 4-match
        // types, in that order, each marked checked.
        List<Clearance> parts = BetCalculator.splitClearance(Clearance.parse("4_11"), "jczq", null);
        assertEquals(3, parts.size());
        assertEquals(2, parts.get(0).getMatch());
        assertEquals(4, parts.get(2).getMatch());
        assertTrue(parts.get(0).isChecked());
        // 11 is the largest such total for 4 matches, so 4_12 splits into nothing.
        assertEquals(0, BetCalculator.splitClearance(Clearance.parse("4_12"), "jczq", null).size());
    }

    @Test
    public void scoresAndResultsSettleOptions() {
        // A score outside the listed ones falls into the home "other" label, while a listed score
        // stays as it is.
        assertEquals("胜其他", ClearanceTextUtil.formatScore("6:0"));
        // "1:1" is one of the listed scores, so it comes back unchanged.
        assertEquals("1:1", ClearanceTextUtil.formatScore("1:1"));
        assertEquals("平其他", ClearanceTextUtil.optionToScore("99"));
        // Banker "(3)" hit, "31" missed by 0, the third match not played yet.
        assertArrayEquals(new int[] { 2, 1, 0 }, ClearanceTextUtil.countHits("(3) 31 0", "3 0 *", null));

        // A 2:0 home win settles both the plain win and the win giving one goal.
        assertTrue(ClearanceTextUtil.isCompatibleResult(0, 3, 1f));
        // A home loss never has a 1:0 score.
        assertFalse(ClearanceTextUtil.isCompatibleResult(2, 6, 0f));
        // Basketball: a home win never has a road-win margin; big total fits any margin.
        assertFalse(ClearanceTextUtil.isCompatibleMixedResult(0, 10, 0f));
        assertTrue(ClearanceTextUtil.isCompatibleMixedResult(4, 16, 0f));
        // These two options cannot both be the result of one game.
        assertFalse(ClearanceTextUtil.isCompatibleMixedResult(16, 17, 0f));
    }
}
