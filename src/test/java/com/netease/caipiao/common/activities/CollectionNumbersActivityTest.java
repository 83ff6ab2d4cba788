/*
 * Builds an ssq collection with two valid stakes and one too short, passes it as JSON to the
 * collection screen, and follows the commit button to the confirmation. It checks that the list
 * drops the short stake and that the confirmation intent carries the current period from the game
 * cache. It also checks that the confirmation counts 1 + 7 = 8 stakes.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.widget.ListView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.Collection;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A saved collection of numbers goes to the bet confirmation for the period on sale. */
@RunWith(RobolectricTestRunner.class)
public class CollectionNumbersActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theCollectionsBetsAreConfirmedForTheCurrentPeriod() throws Exception {
        // loadGames fills the game cache, and the commit must take its current ssq period from it.
        Steps.loadGames();
        Collection collection = new Collection();
        collection.setGameEn("ssq");
        // A single stake and a 7+1 multiple (7 stakes); too few numbers make no bet and are left out.
        collection.getStakeNumbers().add(stake("03 08 12 19 25 31:09", "SINGLE"));
        // Seven reds give 7 ways to choose six; with one blue this row is 7 stakes.
        collection.getStakeNumbers().add(stake("01 02 03 04 05 06 07:10", "MULTIPLE"));
        collection.getStakeNumbers().add(stake("01 02:10", "SINGLE"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionNumbersActivity.class);
        intent.putExtra("gameEn", "ssq");
        intent.putExtra("collection", JsonParser.getInstance().toJson(collection));
        CollectionNumbersActivity page = Robolectric.buildActivity(CollectionNumbersActivity.class, intent).setup().get();
        // Only the two valid stakes become rows.
        assertEquals(2, ((ListView) page.findViewById(R.id.bet_numbers_list)).getAdapter().getCount());

        page.findViewById(R.id.bet_btn_commit).performClick();
        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertEquals(BetConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(AppContext.getInstance().getGameCache().getGameInfoByGameEn("ssq").getCurPeriodName(),
                confirm.getStringExtra("period"));
        // Committing also closes the collection screen.
        assertTrue(page.isFinishing());
        BetConfirmActivity confirmation = Robolectric.buildActivity(BetConfirmActivity.class, confirm).setup().get();
        // 1 single + 7 from the multiple = 8; the short stake adds nothing.
        assertEquals(8, confirmation.getStakeCount());
    }

    /**
     * The number string puts the reds before the colon and the blue after it.
     */
    private static StakeNumber stake(String number, String betway) {
        StakeNumber stake = new StakeNumber();
        stake.setNumber(number);
        stake.setBetway(betway);
        return stake;
    }
}
