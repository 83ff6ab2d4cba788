package com.netease.caipiao.common.bonus;

import static org.junit.Assert.assertArrayEquals;

import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.JXSSCBetItem;
import com.netease.caipiao.common.types.bet.SSCBetItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The prize range {best draw, worst winning draw} of a whole bet, from the prize tables (ssc 1-star 10, jxssc ren2 116, ...). */
@RunWith(RobolectricTestRunner.class)
public class BonusCalculatorTest {

    /** A ticket of the game and rule with the given ball indices per group (null: none). */
    private static BetItem ticket(BetItem item, int rule, int[]... groups) {
        item.setRuleCode(rule);
        for (int i = 0; i < groups.length; i++) {
            if (groups[i] != null) {
                for (int ball : groups[i]) {
                    item.getChosenBalls(i).add(ball);
                }
            }
        }
        return item;
    }

    private static float[] range(String game, int rule, BetItem... tickets) {
        List<BetItem> bet = new ArrayList<BetItem>(Arrays.asList(tickets));
        return BonusCalculator.computeBonusRange(bet, rule, game);
    }

    @Test
    public void winningAndLosingBetsOfSscAndJxssc() {
        // ssc 1-star: 3 or 5, and 3 again; a draw ending in 3 wins twice, one ending in 5 once.
        assertArrayEquals(new float[] {20, 10}, range("ssc", 0,
                ticket(new SSCBetItem(), 0, new int[] {3, 5}), ticket(new SSCBetItem(), 0, new int[] {3})), 0f);
        // jxssc any-2: 1 first with 2 second, 1 first with 3 third; one draw can win both.
        assertArrayEquals(new float[] {232, 116}, range("jxssc", 12,
                ticket(new JXSSCBetItem(), 12, new int[] {1}, new int[] {2}),
                ticket(new JXSSCBetItem(), 12, new int[] {1}, null, new int[] {3})), 0f);

        // Group plays with fewer numbers than a stake takes make no stake: nothing to win.
        assertArrayEquals(new float[] {0, 0}, range("ssc", 2, ticket(new SSCBetItem(), 2, new int[] {4})), 0f);
        assertArrayEquals(new float[] {0, 0}, range("jxssc", 6, ticket(new JXSSCBetItem(), 6, new int[] {4, 7})), 0f);
    }

    @Test
    public void tongxuanWeightsDuplicateTicketsAndTheRen2SearchCap() {
        // 5-star tongxuan 1 2 3 4 5, bought twice: the top prize plus two of each lower level, per copy.
        BetItem first = ticket(new SSCBetItem(), 8, new int[] {1}, new int[] {2}, new int[] {3}, new int[] {4}, new int[] {5});
        BetItem second = ticket(new SSCBetItem(), 8, new int[] {1}, new int[] {2}, new int[] {3}, new int[] {4}, new int[] {5});
        assertArrayEquals(new float[] {2 * (20440 + 2 * 220 + 2 * 20), 2 * 20}, range("ssc", 8, first, second), 0f);

        // any-2 over four full positions: 10^4 candidate draws exceed the 5000 searched, so no range.
        int[] all = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        assertArrayEquals(new float[] {0, 0}, range("jxssc", 12,
                ticket(new JXSSCBetItem(), 12, all, all), ticket(new JXSSCBetItem(), 12, null, null, all, all)), 0f);
    }
}
