package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.jjc.types.Clearance;
import com.netease.caipiao.jjc.types.MatchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The sports bet item: stakes and prize range of a pass type, and the pass types a set of matches allows. */
@RunWith(RobolectricTestRunner.class)
public class SportsBetItemTest {

    private static MatchInfo match(String order, String spf) {
        MatchInfo m = new MatchInfo();
        m.setMatchOrder(order);
        m.setMatchDay("2024-12-16");
        m.setMatchCode("20241216" + order);
        m.setSpSPF(new ArrayList<String>(Arrays.asList(spf.split(" "))));
        return m;
    }

    private static List<MatchInfo> matches(int n) {
        String[] odds = { "1.95 3.50 3.40", "2.10 3.40 3.05", "1.45 4.40 5.60", "2.50 3.20 2.70" };
        List<MatchInfo> list = new ArrayList<MatchInfo>();
        for (int i = 0; i < n; i++) {
            list.add(match("00" + (i + 1), odds[i]));
        }
        AppContext.getInstance().setMatches(list);
        return list;
    }

    private static String names(List<Clearance> clearances) {
        StringBuilder sb = new StringBuilder();
        for (Clearance c : clearances) {
            sb.append(c.getMatch()).append('_').append(c.getJoin()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void mixedPassTypeGivesItsStakesAndPrizeRange() {
        List<MatchInfo> m = matches(3);
        SportsBetItem item = (SportsBetItem) BetItemFactory.getInstance().create("jczq", 0);
        item.setChosen(m.get(0), 0, true); // home win 1.95
        item.setChosen(m.get(0), 2, true); // road win 3.40
        item.setChosen(m.get(1), 0, true); // 2.10
        item.setChosen(m.get(2), 1, true); // draw 4.40
        for (int i = 0; i < item.getClearances().size(); i++) {
            item.checkClearance(i, false, false);
        }
        // 3串4 = the three pairs (2 + 2 + 1 stakes) and the triple (2 stakes).
        item.checkClearance(1, true, true);
        assertEquals("3_4", names(item.getCompositeClearances().subList(1, 2)));
        assertEquals(7, item.getBetCount());
        item.calculateAdward();
        // Best: 2 x (3.40*2.10 + 3.40*4.40 + 2.10*4.40 + 3.40*2.10*4.40); worst: the cheapest pair 2 x 1.95*2.10.
        assertEquals(125.51, item.getMaxAdward(), 0.01);
        assertEquals(8.19, item.getMinAdward(), 0.01);
        assertEquals("20241216001:3.0:0 20241216002:3:0 20241216003:1:0", item.getStakeNumber(true, ","));

        // A banker match must be in every ticket: the pairs without it go, 2 + 2 + 2 stakes stay.
        item.setDan(m.get(0), true);
        assertEquals(6, item.getBetCount());
    }

    @Test
    public void passTypesFollowTheMatchesAndThePlay() {
        List<MatchInfo> m = matches(4);
        SportsBetItem spf = (SportsBetItem) BetItemFactory.getInstance().create("jczq", 0);
        spf.setChosen(m.get(0), 0, true);
        // One match is not enough for a pass bet: no pass types, no stakes.
        assertEquals("", names(spf.getAllClearances()));
        assertEquals(0, spf.getBetCount());
        for (int i = 1; i < 4; i++) {
            spf.setChosen(m.get(i), 0, true);
        }
        assertEquals("2_1 3_1 4_1", names(spf.getClearances()));
        assertEquals("3_3 3_4 4_4 4_5 4_6 4_11", names(spf.getCompositeClearances()));

        // The single-match game passes from one match, with composites from two.
        List<MatchInfo> dc = matches(2);
        SportsBetItem bjdc = (SportsBetItem) BetItemFactory.getInstance().create("football_dcspf", 24);
        bjdc.setChosen(dc.get(0), 0, true);
        bjdc.setChosen(dc.get(1), 2, true);
        assertEquals("1_1 2_1", names(bjdc.getClearances()));
        assertEquals("2_3", names(bjdc.getCompositeClearances()));
    }
}
