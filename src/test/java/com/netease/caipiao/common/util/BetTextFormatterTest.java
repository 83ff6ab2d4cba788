/*
 * Checks BetTextFormatter both ways: marking a stake's numbers as HTML against a draw, and parsing
 * a bet-code string into BetItems. In the marking case, hit numbers are wrapped in bold coloured
 * font tags and misses in the plain grey tag. The red and blue parts are split at the colon.
 */
package com.netease.caipiao.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.bet.BetItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BetTextFormatterTest {

    /**
     * Builds a stake with no extra field, which is all these two games need.
     */
    private static StakeNumber stake(String number, String betway) {
        StakeNumber sn = new StakeNumber();
        sn.setNumber(number);
        sn.setBetway(betway);
        return sn;
    }

    @Test
    public void stakeNumbersAreMarkedAgainstTheDraw() {
        Context context = RuntimeEnvironment.getApplication();
        // The stake and the draw share 01, 02 and blue 07, so exactly those three numbers should
        // be marked.
        String ssq = BetTextFormatter.formatStakeNumber(context, "ssq",
                stake("01 02 03 04 05 06:07", "SINGLE"), "01 02 09 10 11 12:07");
        assertTrue(ssq, ssq.contains("<font color='#c4110c'><b>01</b>"));
        assertTrue(ssq, ssq.contains("<font color='#c4110c'><b>02</b>"));
        assertTrue(ssq, ssq.contains("<font color='#959183'>03</font>"));
        // The blue ball follows the colon separator, which closes the grey span just before it.
        assertTrue(ssq, ssq.contains(": </font><font color='#0e57c4'><b>07</b>"));

        // 3D group-three: a drawn digit is used up by its first hit, so the second 5 stays grey.
        String x3d = BetTextFormatter.formatStakeNumber(context, "x3d", stake("5 5 9", "ZUSAN"), "1 5 8");
        // Here only the first 5 matches. The text opens with an empty grey span, and each digit is
        // followed by its own grey space span, including after the last one.
        assertEquals("<font color='#959183'></font><font color='#c4110c'><b>5</b></font><font color='#959183'> "
                + "</font><font color='#959183'>5</font><font color='#959183'> </font><font color='#959183'>9"
                + "</font><font color='#959183'> </font>", x3d);
    }

    @Test
    public void betCodesParseAndMalformedEntriesAreDropped() {
        // The second entry has no bet way and the third repeats a red ball: both are left out.
        List<BetItem> items = BetTextFormatter.parseBetItems("ssq",
                "01 02 03 04 05 06:07,SINGLE;01 02 03:07;01 01 02 03 04 05:07,SINGLE;01 02 03 04 05 06 07:08 09,MULTIPLE");
        assertEquals(2, items.size());
        assertEquals(1, items.get(0).getBetCount());
        // The kept multiple entry has 7 reds and 2 blues: C(7,6) * C(2,1) = 7 * 2 = 14 stakes.
        assertEquals(14, items.get(1).getBetCount());
        // With false, the stake text holds only the numbers, without a bet way.
        assertEquals("01 02 03 04 05 06 07:08 09", items.get(1).getStakeNumber(false, ","));
    }
}
