/*
 * Robolectric test that NumbersListActivity shows a sports leg's pick without odds when the match
 * has none. The row helper packs one stake and one match into the activity's intent as JSON,
 * builds the activity, and returns the first row's stake text. Two game types are checked against
 * the same settled match.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.jjc.types.MatchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An order's sports stakes, each leg with its pick, its odds and whether it won. */
@RunWith(RobolectricTestRunner.class)
public class NumbersListActivityTest {

    @Test
    public void aWonLegWithoutOddsIsShownWithoutThem() {
        // A settled 80:70 match whose odds never came.
        MatchInfo match = new MatchInfo();
        // The match code is the part before the colon in each leg string below.
        match.setMatchCode("20241101301");
        match.setScores("80:70");
        match.setHomeScore(80);
        match.setRoadScore(70);
        match.setTp(160.5f);

        // A leg is the match code, a colon, then the pick; no odds were set, so no parenthesised
        // odds may appear.
        String big = row("jclq_dxfc_p", match, "20241101301:2");
        assertTrue(big, big.contains("大分") && !big.contains("("));
        String home = row("jczq_spf_p", match, "20241101301:3");
        assertTrue(home, home.contains("3") && !home.contains("("));
    }

    /**
     * Builds the intent with gameEn, a bets JSON holding one stake and a matches JSON list, then
     * reads the text of row 0's stake view.
     */
    private static String row(String gameEn, MatchInfo match, String legs) {
        StakeNumber stake = new StakeNumber();
        stake.setNumber(legs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumbersListActivity.class);
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("bets", JsonParser.getInstance().toJson(Arrays.asList(stake)));
        intent.putExtra("matches", JsonParser.getInstance().toJson(new ArrayList<MatchInfo>(Arrays.asList(match))));
        NumbersListActivity list = Robolectric.buildActivity(NumbersListActivity.class, intent).setup().get();
        ListView view = (ListView) list.findViewById(R.id.number_list);
        return ((TextView) view.getAdapter().getView(0, null, view).findViewById(R.id.stakeNumberItemView)).getText().toString();
    }
}
