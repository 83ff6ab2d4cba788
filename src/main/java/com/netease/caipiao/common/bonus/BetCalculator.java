package com.netease.caipiao.common.bonus;

import com.netease.caipiao.common.types.FollowPeriod;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.szc.types.SmartFollowPlan;
import com.netease.caipiao.szc.types.SmartFollowPlanItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Smart-follow plan maths: the bets' prize range and cost, and the times per period that meet a plan's profit target. */
public class BetCalculator {

    /**
     * {most, least} one winning draw pays the bets at one time. ssc and jxssc go by BonusCalculator
     * a rule at a time; other games by each bet's range. The most adds up every part, the least is
     * the smallest part's.
     */
    public static float[] calculate(ArrayList<BetItem> bets, String gameEn) {
        float[] range = new float[2];
        if (bets == null) {
            return range;
        }
        if ("ssc".equals(gameEn) || "jxssc".equals(gameEn)) {
            LinkedHashMap<Integer, List<BetItem>> byRule = new LinkedHashMap<Integer, List<BetItem>>();
            for (BetItem item : bets) {
                if (!byRule.containsKey(item.getRuleCode())) {
                    byRule.put(item.getRuleCode(), new ArrayList<BetItem>());
                }
                byRule.get(item.getRuleCode()).add(item);
            }
            for (Integer rule : byRule.keySet()) {
                float[] part = BonusCalculator.computeBonusRange(byRule.get(rule), rule, gameEn);
                add(range, part[0], part[1]);
            }
        } else {
            for (BetItem item : bets) {
                float[] part = BetTextFormatter.getBonusRange(item);
                add(range, part[1], part[0]);
            }
        }
        return range;
    }

    private static void add(float[] range, float most, float least) {
        range[0] += most;
        if (least > 0 && (range[1] <= 0 || least < range[1])) {
            range[1] = least;
        }
    }

    /** Cost of the bets for one period at one time, e.g. 3 stakes at 2 yuan gives 6. */
    public static long calcBetAmount(ArrayList<BetItem> bets) {
        long amount = 0;
        for (BetItem item : bets) {
            amount += item.getBetCount() * item.unitPrice();
        }
        return amount;
    }

    /** Fills each item's pay, what was paid before it, its profits and rates (percent) from its times, in order. */
    public static List<SmartFollowPlanItem> recalcItems(List<SmartFollowPlanItem> items) {
        int paid = 0;
        for (SmartFollowPlanItem item : items) {
            item.setPaid(paid);
            item.setPay(item.getPerPay() * item.getTimes());
            int cost = paid + item.getPay();
            BigDecimal max = new BigDecimal(Float.toString(item.getMaxPerIncome()))
                    .multiply(new BigDecimal(item.getTimes())).subtract(new BigDecimal(cost));
            BigDecimal min = new BigDecimal(Float.toString(item.getMinPerIncome()))
                    .multiply(new BigDecimal(item.getTimes())).subtract(new BigDecimal(cost));
            item.setMaxProfit(max);
            item.setMinProfit(min);
            item.setMaxPrecent(cost > 0 ? max.floatValue() * 100f / cost : 0);
            item.setMinPrecent(cost > 0 ? min.floatValue() * 100f / cost : 0);
            paid = cost;
        }
        return items;
    }

    /** True when some times make a winning period meet the plan's target: the least prize must beat the cost by the rate(s), or by anything for a bonus target. */
    public static boolean canReachTarget(ArrayList<BetItem> bets, String gameEn, SmartFollowPlan plan,
            float[] profitRange) {
        float least = range(bets, gameEn, profitRange)[1];
        long perPay = calcBetAmount(bets);
        if (perPay <= 0 || least <= 0) {
            return false;
        }
        if (plan.getType() == SmartFollowPlan.PLAN_PROFIT_BONUS) {
            return least > perPay;
        }
        float rate = plan.getTargetRate();
        if (plan.getType() == SmartFollowPlan.PLAN_PROFIT_RATE_PERIOD) {
            rate = Math.max(rate, plan.getSecondTargetRate());
        }
        return least > perPay * (1 + rate);
    }

    /**
     * One item a period (at most the plan's count), each with the fewest times from the plan's
     * start times that meet the target in it. The plan stops at the first item over the follow's
     * most times or amount, which it still holds last.
     */
    public static List<SmartFollowPlanItem> buildPlan(SmartFollowPlan plan, ArrayList<BetItem> bets, String gameEn,
            FollowPeriod followPeriod, float[] profitRange) {
        float[] range = range(bets, gameEn, profitRange);
        int perPay = (int) calcBetAmount(bets);
        List<SmartFollowPlanItem> items = new ArrayList<SmartFollowPlanItem>();
        int count = Math.min(plan.getPeriodCount(), followPeriod.getPeriods().length);
        int paid = 0;
        for (int i = 0; i < count; i++) {
            SmartFollowPlanItem item = newItem(followPeriod.getPeriods()[i], perPay, range);
            int times = Math.max(plan.getStartTimes(), 1);
            while (!meetsTarget(plan, i, range[1] * times, paid + perPay * times)
                    && times <= followPeriod.getMaxTimes()) {
                times++;
            }
            item.setTimes(times);
            items.add(item);
            paid += perPay * times;
            if (times > followPeriod.getMaxTimes() || perPay * times > followPeriod.getMaxAmount()) {
                break;
            }
        }
        return recalcItems(items);
    }

    /** The plan when the target can't be met: every period at the start times, showing what they reach. */
    public static List<SmartFollowPlanItem> buildLimitedPlan(SmartFollowPlan plan, ArrayList<BetItem> bets,
            String gameEn, FollowPeriod followPeriod, float[] profitRange) {
        float[] range = range(bets, gameEn, profitRange);
        int perPay = (int) calcBetAmount(bets);
        List<SmartFollowPlanItem> items = new ArrayList<SmartFollowPlanItem>();
        int count = Math.min(plan.getPeriodCount(), followPeriod.getPeriods().length);
        for (int i = 0; i < count; i++) {
            SmartFollowPlanItem item = newItem(followPeriod.getPeriods()[i], perPay, range);
            item.setTimes(Math.max(plan.getStartTimes(), 1));
            items.add(item);
        }
        return recalcItems(items);
    }

    private static float[] range(ArrayList<BetItem> bets, String gameEn, float[] profitRange) {
        return profitRange != null ? profitRange : calculate(bets, gameEn);
    }

    private static SmartFollowPlanItem newItem(String period, int perPay, float[] range) {
        SmartFollowPlanItem item = new SmartFollowPlanItem();
        item.setPeriod(period);
        item.setPerPay(perPay);
        item.setMaxPerIncome(range[0]);
        item.setMinPerIncome(range[1]);
        return item;
    }

    /** Period index's target: a fixed bonus, or a rate (the second one after the plan's second period for type 1). */
    private static boolean meetsTarget(SmartFollowPlan plan, int index, float prize, int cost) {
        if (plan.getType() == SmartFollowPlan.PLAN_PROFIT_BONUS) {
            return prize - cost >= plan.getTargetBonus();
        }
        float rate = plan.getTargetRate();
        if (plan.getType() == SmartFollowPlan.PLAN_PROFIT_RATE_PERIOD && index >= plan.getSecondPeriod()) {
            rate = plan.getSecondTargetRate();
        }
        return prize - cost >= cost * rate - 0.0001f;
    }
}
