package com.netease.caipiao.common.util;

import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.List;

/** Sports pass types ("M串N" = the tickets of some sizes over M matches) and the award range; a ticket pays 2 yuan x odds. */
public class BetCalculator {
    /** Composite pass types: matches, tickets, then the ticket sizes they are made of. */
    private static final int[][] COMPOSITES = {
            { 3, 3, 2 }, { 3, 4, 2, 3 },
            { 4, 4, 3 }, { 4, 5, 3, 4 }, { 4, 6, 2 }, { 4, 11, 2, 3, 4 },
            { 5, 5, 4 }, { 5, 6, 4, 5 }, { 5, 10, 2 }, { 5, 16, 3, 4, 5 }, { 5, 20, 2, 3 }, { 5, 26, 2, 3, 4, 5 },
            { 6, 6, 5 }, { 6, 7, 5, 6 }, { 6, 15, 2 }, { 6, 20, 3 }, { 6, 22, 4, 5, 6 }, { 6, 35, 2, 3 },
            { 6, 42, 3, 4, 5, 6 }, { 6, 50, 2, 3, 4 }, { 6, 57, 2, 3, 4, 5, 6 },
            { 7, 7, 6 }, { 7, 8, 6, 7 }, { 7, 21, 5 }, { 7, 35, 4 }, { 7, 120, 2, 3, 4, 5, 6, 7 },
            { 8, 8, 7 }, { 8, 9, 7, 8 }, { 8, 28, 6 }, { 8, 56, 5 }, { 8, 70, 4 }, { 8, 247, 2, 3, 4, 5, 6, 7, 8 } };

    /** The single-match game (football_dcspf) also has composites that include single tickets. */
    private static final int[][] DC_COMPOSITES = {
            { 2, 3, 1, 2 }, { 3, 4, 2, 3 }, { 3, 7, 1, 2, 3 }, { 4, 5, 3, 4 }, { 4, 11, 2, 3, 4 },
            { 4, 15, 1, 2, 3, 4 }, { 5, 6, 4, 5 }, { 5, 16, 3, 4, 5 }, { 5, 26, 2, 3, 4, 5 },
            { 5, 31, 1, 2, 3, 4, 5 }, { 6, 7, 5, 6 }, { 6, 22, 4, 5, 6 }, { 6, 42, 3, 4, 5, 6 },
            { 6, 57, 2, 3, 4, 5, 6 }, { 6, 63, 1, 2, 3, 4, 5, 6 } };

    private float maxAward;
    private float minAward;

    private static int[][] composites(String gameEn) {
        return "football_dcspf".equals(gameEn) ? DC_COMPOSITES : COMPOSITES;
    }

    /**
     * Unchecked composite pass types over start matches and more, up to the chosen match count
     * and the bet's own pass limit.
     */
    public static List<Clearance> createCompositeClearances(SportsBetItem item, int start) {
        List<Clearance> list = new ArrayList<Clearance>();
        int max = Math.min(item.chosenCount(), item.maxClearance());
        for (int[] c : composites(item.getGameEn())) {
            if (c[0] >= start && c[0] <= max) {
                Clearance clearance = new Clearance();
                clearance.setMatch(c[0]);
                clearance.setJoin(c[1]);
                clearance.setChecked(false);
                list.add(clearance);
            }
        }
        return list;
    }

    /** The checked simple pass types (N串1) a composite is made of; none for an unknown one. */
    public static List<Clearance> splitClearance(Clearance composite, String gameEn, SportsBetItem item) {
        List<Clearance> list = new ArrayList<Clearance>();
        for (int[] c : composites(gameEn)) {
            if (c[0] == composite.getMatch() && c[1] == composite.getJoin()) {
                for (int i = 2; i < c.length; i++) {
                    Clearance clearance = new Clearance();
                    clearance.setMatch(c[i]);
                    clearance.setJoin(1);
                    clearance.setChecked(true);
                    list.add(clearance);
                }
            }
        }
        return list;
    }

    public float getMaxAward() {
        return maxAward;
    }

    public float getMinAward() {
        return minAward;
    }

    /** The award range before any match is decided. */
    public void calculate(SportsBetItem item) {
        calculateWithAwards(item, null);
    }

    /**
     * The award range of one unit of the bet. awards, when given, holds per chosen match the odds
     * it won at (above 0), 0 when it lost, or -1 while it is undecided. The maximum adds up every
     * ticket that can still win at its best odds; the minimum is the smallest such ticket at its
     * lowest odds, 0 when none can win.
     */
    public void calculateWithAwards(SportsBetItem item, List<Float> awards) {
        List<MatchInfo> matches = item.getChosenMatches();
        int n = matches.size();
        double[] low = new double[n];
        double[] high = new double[n];
        List<Integer> dans = new ArrayList<Integer>();
        List<Integer> others = new ArrayList<Integer>();
        for (int i = 0; i < n; i++) {
            MatchInfo match = matches.get(i);
            float known = awards != null && i < awards.size() ? awards.get(i) : -1f;
            if (known >= 0) {
                low[i] = high[i] = known;
            } else {
                low[i] = Double.MAX_VALUE;
                for (int option : item.getChosen(match)) {
                    double odds = StringUtils.parseDouble(
                            match.getOddsNoMatterWhat(item.getGameEn(), item.getRuleCode(), option), 0);
                    low[i] = Math.min(low[i], odds);
                    high[i] = Math.max(high[i], odds);
                }
                if (low[i] == Double.MAX_VALUE) {
                    low[i] = 0;
                }
            }
            (item.isDan(match) ? dans : others).add(i);
        }
        double max = 0;
        double min = Double.MAX_VALUE;
        for (Clearance clearance : item.getAllSplitClearances()) {
            int free = clearance.getMatch() - dans.size();
            if (!clearance.isChecked() || free < 0 || free > others.size()) {
                continue;
            }
            for (int[] picked : new CombinationIterable(free, others.size())) {
                double best = 2;
                double worst = 2;
                for (int d : dans) {
                    best *= high[d];
                    worst *= low[d];
                }
                for (int p : picked) {
                    best *= high[others.get(p)];
                    worst *= low[others.get(p)];
                }
                if (best > 0) {
                    max += best;
                    min = Math.min(min, worst);
                }
            }
        }
        maxAward = (float) max;
        minAward = min == Double.MAX_VALUE ? 0f : (float) min;
    }
}
