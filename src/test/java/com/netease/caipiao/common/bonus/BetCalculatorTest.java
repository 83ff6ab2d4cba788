package com.netease.caipiao.common.bonus;

import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.types.FollowPeriod;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.szc.types.SmartFollowPlan;
import com.netease.caipiao.szc.types.SmartFollowPlanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The smart-follow plan maths: times a period that meet a target, the limits, and a target out of reach. */
@RunWith(RobolectricTestRunner.class)
public class BetCalculatorTest {

    /** One 2-yuan stake (pick 2 of 11) that a win pays 6 yuan. */
    private static final float[] PRIZE = {6, 6};

    @Test
    public void eachPeriodTakesTheFewestTimesThatMeetItsTarget() {
        ArrayList<BetItem> bets = bets();
        SmartFollowPlan rate = plan(SmartFollowPlan.PLAN_PROFIT_RATE, 8);
        rate.setTargetRate(0.3f);
        assertTrue(BetCalculator.canReachTarget(bets, "d11", rate, PRIZE));
        List<SmartFollowPlanItem> items = BetCalculator.buildPlan(rate, bets, "d11", periods(10, 99, 20000), PRIZE);
        // A win in period n must pay back everything paid so far and 30% more.
        assertArrayEquals(new int[] {1, 1, 2, 4, 7, 12, 21, 37}, times(items));
        SmartFollowPlanItem fourth = items.get(3);
        assertEquals(8, fourth.getPaid());
        assertEquals(8, fourth.getPay());
        assertEquals(8f, fourth.getMinProfit().floatValue(), 0.001f);
        assertEquals(50f, fourth.getMinPrecent(), 0.001f);

        // Two rates: 50% for the first 2 periods, then 10%.
        SmartFollowPlan twoRates = plan(SmartFollowPlan.PLAN_PROFIT_RATE_PERIOD, 5);
        twoRates.setTargetRate(0.5f);
        twoRates.setSecondPeriod(2);
        twoRates.setSecondTargetRate(0.1f);
        assertArrayEquals(new int[] {1, 1, 2, 3, 5},
                times(BetCalculator.buildPlan(twoRates, bets, "d11", periods(10, 99, 20000), PRIZE)));

        // A fixed profit of 10 yuan whichever period wins.
        SmartFollowPlan bonus = plan(SmartFollowPlan.PLAN_PROFIT_BONUS, 4);
        bonus.setTargetBonus(10);
        assertArrayEquals(new int[] {3, 4, 6, 9},
                times(BetCalculator.buildPlan(bonus, bets, "d11", periods(10, 99, 20000), PRIZE)));
    }

    @Test
    public void thePlanEndsAtTheFirstPeriodOverTheFollowsLimits() {
        SmartFollowPlan rate = plan(SmartFollowPlan.PLAN_PROFIT_RATE, 10);
        rate.setTargetRate(0.3f);
        // At most 10 times: the 6th period would need 12, and is held last for the page to drop.
        assertArrayEquals(new int[] {1, 1, 2, 4, 7, 11},
                times(BetCalculator.buildPlan(rate, bets(), "d11", periods(10, 10, 20000), PRIZE)));
        // At most 10 yuan a period: the 4th would pay 8, the 5th 14.
        assertArrayEquals(new int[] {1, 1, 2, 4, 7},
                times(BetCalculator.buildPlan(rate, bets(), "d11", periods(10, 99, 10), PRIZE)));
    }

    @Test
    public void aTargetOutOfReachKeepsTheStartTimes() {
        ArrayList<BetItem> bets = bets();
        SmartFollowPlan rate = plan(SmartFollowPlan.PLAN_PROFIT_RATE, 3);
        rate.setTargetRate(2.5f);
        rate.setStartTimes(2);
        // 6 yuan won on a 2-yuan stake is 200% at best.
        assertFalse(BetCalculator.canReachTarget(bets, "d11", rate, PRIZE));
        List<SmartFollowPlanItem> items = BetCalculator.buildLimitedPlan(rate, bets, "d11", periods(10, 99, 20000), PRIZE);
        assertArrayEquals(new int[] {2, 2, 2}, times(items));
        assertEquals(200f, items.get(0).getMinPrecent(), 0.001f);
        assertEquals(0f, items.get(2).getMinProfit().floatValue(), 0.001f);
        // A bonus target needs a win worth more than the stake.
        SmartFollowPlan bonus = plan(SmartFollowPlan.PLAN_PROFIT_BONUS, 3);
        assertFalse(BetCalculator.canReachTarget(bets, "d11", bonus, new float[] {2, 2}));
    }

    @Test
    public void theBetsPrizeAndCostComeFromThePrizeTable() {
        // The game list's summary makes d11 an 11-from-5 game.
        GameSummary d11 = new GameSummary();
        d11.setGameEn("d11");
        d11.setCategory("d11");
        GameSummaryService.getInstance().setSummaries(Arrays.asList(d11));
        ArrayList<BetItem> bets = bets();
        assertEquals(2, BetCalculator.calcBetAmount(bets));
        assertArrayEquals(PRIZE, BetCalculator.calculate(bets, "d11"), 0.001f);
        // A second bet (pick 3 of 11, 3 numbers: 19 yuan) can win in the same draw.
        BetItem three = BetItemFactory.getInstance().create("d11", 1);
        three.setChosenBalls(new ArrayList<Integer>(Arrays.asList(4, 5, 6)), 0);
        bets.add(three);
        assertEquals(4, BetCalculator.calcBetAmount(bets));
        assertArrayEquals(new float[] {25, 6}, BetCalculator.calculate(bets, "d11"), 0.001f);
    }

    private static ArrayList<BetItem> bets() {
        BetItem two = BetItemFactory.getInstance().create("d11", 0);
        two.setChosenBalls(new ArrayList<Integer>(Arrays.asList(0, 1)), 0);
        return new ArrayList<BetItem>(Arrays.asList(two));
    }

    private static SmartFollowPlan plan(int type, int periods) {
        SmartFollowPlan plan = new SmartFollowPlan();
        plan.setType(type);
        plan.setPeriodCount(periods);
        return plan;
    }

    private static FollowPeriod periods(int count, int maxTimes, int maxAmount) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = "241215" + String.format("%02d", i + 1);
        }
        FollowPeriod period = new FollowPeriod();
        period.setPeriods(names);
        period.setMaxTimes(maxTimes);
        period.setMaxAmount(maxAmount);
        return period;
    }

    private static int[] times(List<SmartFollowPlanItem> items) {
        int[] times = new int[items.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = items.get(i).getTimes();
        }
        return times;
    }
}
