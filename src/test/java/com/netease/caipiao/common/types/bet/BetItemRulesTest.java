/*
 * Checks stake counts and prices of number-lottery bet items, and their round trip through the
 * written stake string. Items are built directly or by BetItemFactory from a game code and rule,
 * and chosen balls go in by group index. A second test repeats random picks to check each group's
 * size, uniqueness and range.
 */
package com.netease.caipiao.common.types.bet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.caipiao.common.types.StakeNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BetItemRulesTest {

    /**
     * Returns a mutable ArrayList copy, because setChosenBalls takes an ArrayList.
     */
    private static ArrayList<Integer> balls(Integer... values) {
        return new ArrayList<Integer>(Arrays.asList(values));
    }

    @Test
    public void stakesAndAmountsFollowTheRules() {
        // ssq multiple: 7 reds and 2 blues make C(7,6) * C(2,1) = 14 stakes of 2 yuan.
        SSQBetItem ssq = new SSQBetItem();
        ssq.setChosenBalls(balls(0, 1, 2, 3, 4, 5, 6), 0);
        ssq.setChosenBalls(balls(0, 1), 1);
        assertEquals(14, ssq.getBetCount());
        // The unit price is 2: 28 / 14.
        assertEquals(28, ssq.getBetCount() * ssq.unitPrice());

        // dlt: 6 front and 3 back make C(6,5) * C(3,2) = 18 stakes; appended they cost 3 yuan each.
        DLTBetItem dlt = new DLTBetItem();
        dlt.setChosenBalls(balls(0, 1, 2, 3, 4, 5), 0);
        dlt.setChosenBalls(balls(0, 1, 2), 1);
        assertEquals(18, dlt.getBetCount());
        // Appending raises the unit price from 2 to 3, since 18 stakes now cost 54.
        dlt.setAppendingBet(true);
        assertEquals(54, dlt.getBetCount() * dlt.unitPrice());

        // k3 sum: one stake per sum chosen.
        BetItem k3 = BetItemFactory.getInstance().create("kuai3", K3BetItem.K3_RULE_SUM);
        k3.setChosenBalls(balls(1, 4, 7), 0);
        assertEquals(3, k3.getBetCount());

        // a one-star stake and single 组三 stakes, written for an order, read back as the same balls
        BetItem star1 = BetItemFactory.getInstance().create("jxssc", JXSSCBetItem.JXSSC_RULE_STAR1);
        star1.setChosenBalls(balls(5), 0);
        BetItem zusan = BetItemFactory.getInstance().create("jxssc", JXSSCBetItem.JXSSC_RULE_STAR3_ZUSAN_SINGLE);
        BetItem sscZusan = BetItemFactory.getInstance().create("ssc", SSCBetItem.SSC_RULE_STAR3_ZUSAN_SINGLE);
        for (BetItem item : new BetItem[] {zusan, sscZusan}) {
            item.setChosenBalls(balls(5), 0);
            item.setChosenBalls(balls(3), 1);
        }
        for (BetItem item : new BetItem[] {star1, zusan, sscZusan}) {
            // The written form is split on "#" into number, extra and bet way, which are the three
            // StakeNumber fields set below.
            String written = item.getStakeNumber(true, ",");
            String[] parts = written.split("#");
            StakeNumber stake = new StakeNumber();
            stake.setNumber(parts[0]);
            stake.setExtra(parts[1]);
            stake.setBetway(parts[2]);
            // The read-back item is created with rule 0, so fromStakeNumber has to get the rule
            // from the stake itself.
            BetItem read = BetItemFactory.getInstance().create(item.getGameEn(), 0);
            assertTrue(written, read.fromStakeNumber(stake));
            // The written string is the failure message, so a mismatch shows which item broke.
            assertEquals(written, item.getBalls(), read.getBalls());
        }
    }

    @Test
    public void randomPicksKeepTheRuleLimits() {
        // The picks are random, so the checks are repeated 20 times to catch a bad draw.
        for (int i = 0; i < 20; i++) {
            SSQBetItem ssq = new SSQBetItem();
            ssq.randomBet(null);
            // Balls are zero-based indexes: six distinct reds in 0..32 and one blue in 0..15.
            assertPick(ssq.getChosenBalls(0), 6, 33);
            assertPick(ssq.getChosenBalls(1), 1, 16);
            assertEquals(1, ssq.getBetCount());

            DLTBetItem dlt = new DLTBetItem();
            dlt.randomBet(null);
            assertPick(dlt.getChosenBalls(0), 5, 35);
            assertPick(dlt.getChosenBalls(1), 2, 12);
            assertEquals(1, dlt.getBetCount());
        }
    }

    /**
     * The HashSet size catches repeated balls, and the loop checks each index lies in [0, range).
     */
    private static void assertPick(ArrayList<Integer> picked, int count, int range) {
        assertEquals(count, picked.size());
        assertEquals(count, new HashSet<Integer>(picked).size());
        for (int ball : picked) {
            assertTrue(ball >= 0 && ball < range);
        }
    }
}
