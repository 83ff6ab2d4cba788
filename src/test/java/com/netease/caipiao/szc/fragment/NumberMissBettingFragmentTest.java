/*
 * Drives the d11 miss-statistics betting page under Robolectric, with the miss data fetched from
 * the ServerRule's server. Each test clears the cached miss data, then builds the miss page in one
 * of two ways: through the betting page's miss button, or straight from an intent via start or
 * open. awaitData then waits until the cached miss map fills. Rows are found by their displayed
 * bet number, and each pick is made by clicking that row's check button. The order is always to
 * load games, start the activity, wait for data, and then interact, because the intents and the
 * data both depend on the steps before them.
 */
package com.netease.caipiao.szc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.activities.MissBettingNewActivity;
import com.netease.caipiao.szc.types.MissNumberType;
import com.netease.caipiao.pay.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Betting on 11-from-5 by the stand-in's miss statistics. */
@RunWith(RobolectricTestRunner.class)
public class NumberMissBettingFragmentTest {

    /**
     * A new server rule for each test serves the game list and the miss data that the pages
     * request.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Miss data kept from an earlier test would spare the page its request. */
    @Before
    public void forgetMissData() {
        // Without this, awaitData could return at once on cached data instead of waiting for this
        // test's own request.
        AppContext2.getInstance().setMissData("d11", null);
    }

    @Test
    public void showsTheMissValuesAndSendsThePicksToConfirmation() throws Exception {
        // The betting page on front-one (rule 7) with ball 04 picked; its miss button opens the
        // miss page. The stand-in's last first numbers are 03, 01, 02, 01, 04 (newest first).
        Steps.loadGames();
        // Ball indexes are zero-based. The index 3 set below shows up as the checked row "04" and
        // comes back as "3" from getSelectedNumbers.
        BetItem bet = BetItemFactory.getInstance().create("d11", 7);
        ArrayList<ArrayList<Integer>> balls = new ArrayList<ArrayList<Integer>>();
        balls.add(new ArrayList<Integer>(Arrays.asList(3)));
        bet.setBalls(balls);
        Intent intent = new Intent(AppContext2.getInstance().getContext(), BettingActivity.class);
        intent.putExtra("gameEn", "d11");
        // The period is read from the game info that Steps.loadGames fetched, so that call must
        // come first.
        intent.putExtra("period", AppContext.getInstance().getGameInfos().getGameInfoByGameEn("d11").getCurPeriodName());
        intent.putExtra("bet", JsonParser.getInstance().toJson(bet));
        BettingActivity betting = Robolectric.buildActivity(BettingActivity.class, intent).setup().visible().get();
        // Runs the tasks the betting page posted during setup, so the miss button is ready before
        // it is clicked.
        idle();
        betting.findViewById(R.id.search_miss_button).performClick();
        // The click only records the intent on the shadow, so the miss activity is built by hand
        // from it.
        Intent miss = shadowOf(betting).getNextStartedActivity();
        assertEquals(MissBettingNewActivity.class.getName(), miss.getComponent().getClassName());
        MissBettingNewActivity activity = Robolectric.buildActivity(MissBettingNewActivity.class, miss).setup().visible().get();
        awaitData();
        NumberMissBettingFragment fragment = fragment(activity);
        MissNumberType three = row(fragment, 0, "03");
        // With the newest-first draws 03, 01, 02, 01, 04: ball 03 was just drawn (miss 0), ball 04
        // is four draws back (miss 4), ball 11 is in none of the five draws (max miss 5), and ball
        // 01 appears twice (hot/cold 2).
        assertEquals(0, three.getCurrentMiss());
        assertEquals(4, row(fragment, 0, "04").getCurrentMiss());
        assertEquals(5, row(fragment, 0, "11").getMaxMiss());
        assertEquals(2, row(fragment, 0, "01").getMissNumberHotCold());
        // Most missed first.
        assertEquals("05", fragment.pageAdapters[0].getData().get(0).getBetNumber());
        assertTrue(row(fragment, 0, "04").isChecked());

        // The hot/cold footer is a row of the list too: a tap on it picks nothing.
        ListView list = fragment.pageLists[fragment.currentPage];
        // The footer is the last adapter position. The click goes through the list's item-click
        // path, not through a row's check button.
        int footer = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, list.getItemIdAtPosition(footer));
        assertEquals(Arrays.asList("3"), fragment.getSelectedNumbers());

        // With 04 and 01 picked on front-one, each ball is one stake: 2 stakes at 2 each gives
        // "共2注" and "4元".
        tap(fragment, 0, "01");
        assertEquals("共2注", fragment.countText.getText().toString());
        assertEquals("4元", fragment.amountText.getText().toString());
        fragment.betButton.performClick();

        // The bet button starts the confirmation page and finishes the miss page.
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(BetConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("d11", confirm.getStringExtra("gameEn"));
        assertEquals("from_number_bet", confirm.getStringExtra("from_miss_bet"));
        // Indexes 0 and 3 stand for balls 01 and 04, in one position list. The whole bets JSON is
        // the assertion message, so a failure shows it.
        assertTrue(confirm.getStringExtra("bets"), confirm.getStringExtra("bets").contains("\"balls\":[[0,3]]"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoPositionsPartialAndEmptyPicks() throws Exception {
        // Front-two direct (rule 8): a page a position, slots 0..10 and 11..21.
        MissBettingNewActivity activity = open(8, null);
        NumberMissBettingFragment fragment = fragment(activity);
        // Rule 8 has two pages, so the tab bar is visible.
        assertEquals(View.VISIBLE, fragment.tabBar.getVisibility());
        tap(fragment, 0, "01");
        fragment.betButton.performClick();
        // With only the first position filled, the bet is refused: no activity starts, and the
        // toast asks for at least one distinct number in each position.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("每位至少选1个不同号码", ShadowToast.getTextOfLatestToast());

        // The current page moves to the second position before its rows are tapped, as a tab
        // switch would.
        fragment.currentPage = 1;
        tap(fragment, 1, "02");
        tap(fragment, 1, "03");
        // The positions are labelled 万 and 千, and each number is followed by a space. Front-two
        // direct multiplies the counts per position: 1 × 2 = 2 stakes.
        assertEquals("万:01 千:02 03 ", fragment.selectedText.getText().toString());
        assertEquals("共2注", fragment.countText.getText().toString());

        // Nothing picked: one random stake is filled in, one ball a position, and the page stays.
        fragment.clearButton.performClick();
        fragment.betButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, fragment.getSelectedNumbers().size());
        // Indexes below 11 are first-position slots, and 11 or above are second-position slots.
        assertTrue(Integer.parseInt(fragment.getSelectedNumbers().get(0)) < 11);
        assertTrue(Integer.parseInt(fragment.getSelectedNumbers().get(1)) >= 11);

        // Every number in both places: 110 stakes, too many for the intent, reach the confirmation.
        fragment.clearButton.performClick();
        // currentPage itself is the loop variable, so each tap lands while its own page is
        // current.
        for (fragment.currentPage = 0; fragment.currentPage < 2; fragment.currentPage++) {
            for (int ball = 1; ball <= 11; ball++) {
                tap(fragment, fragment.currentPage, String.format("%02d", ball));
            }
        }
        // 11 × 11 pairs minus the 11 pairs with the same number in both places leaves 110 stakes.
        fragment.betButton.performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        // The bets extra is absent, yet the confirmation page still counts 110 stakes, so the
        // stakes reach it without the intent.
        assertNull(confirm.getStringExtra("bets"));
        assertEquals(110, Robolectric.buildActivity(BetConfirmActivity.class, confirm).setup().get().getStakeCount());
    }

    @Test
    public void withoutTheServerThePageOffersARetry() throws Exception {
        Steps.loadGames();
        Context app = AppContext2.getInstance().getContext();
        // An empty server address makes the request fail, so loading ends in the empty state.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", "").commit();
        MissBettingNewActivity activity = start(8, null);
        NumberMissBettingFragment fragment = fragment(activity);
        // This waits on the fragment's loading flag rather than using awaitData, because no miss
        // data will ever arrive.
        for (long end = System.currentTimeMillis() + 10000; fragment.loading && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        // The page root is two parents above the list, and both layout_none and refresh_btn live
        // inside it.
        View page = (View) fragment.pageLists[0].getParent().getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_none).getVisibility());

        // The real address is restored before the retry, so the refresh request can succeed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", server.server().getAddress()).commit();
        page.findViewById(R.id.refresh_btn).performClick();
        // The retry shows the loading layout at once, before any data comes back.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_loading).getVisibility());
        awaitData();
        assertEquals(View.GONE, page.findViewById(R.id.layout_none).getVisibility());
        // Page 1 holds one row for each ball, 01 to 11.
        assertEquals(11, fragment.pageAdapters[1].getCount());
    }

    /** Opens the page the way the betting page's miss button does, and waits for the miss data. */
    private MissBettingNewActivity open(int rule, String searched) throws Exception {
        // start reads the d11 game info, so the games must be loaded before it.
        Steps.loadGames();
        MissBettingNewActivity activity = start(rule, searched);
        awaitData();
        return activity;
    }

    /**
     * combineperiod comes from AppContext2's miss period for d11, and searched_number is added
     * only when one is given.
     */
    private static MissBettingNewActivity start(int rule, String searched) {
        Intent intent = new Intent(AppContext2.getInstance().getContext(), MissBettingNewActivity.class);
        intent.putExtra("gameEn", "d11");
        intent.putExtra("rule", rule);
        intent.putExtra("from_number_list", false);
        intent.putExtra("from_search_number", true);
        intent.putExtra("combineperiod", AppContext2.getInstance().getMissPeriod("d11"));
        intent.putExtra("period", AppContext.getInstance().getGameInfos().getGameInfoByGameEn("d11").getCurPeriodName());
        if (searched != null) {
            intent.putExtra("searched_number", searched);
        }
        return Robolectric.buildActivity(MissBettingNewActivity.class, intent).setup().visible().get();
    }

    private static NumberMissBettingFragment fragment(MissBettingNewActivity activity) {
        // The cast fails if the container holds any other kind of fragment.
        return (NumberMissBettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.miss_fragment_container);
    }

    /**
     * A linear search by displayed number. The AssertionError names the missing number so the test
     * fails clearly.
     */
    private static MissNumberType row(NumberMissBettingFragment fragment, int page, String number) {
        for (MissNumberType row : fragment.pageAdapters[page].getData()) {
            if (row.getBetNumber().equals(number)) {
                return row;
            }
        }
        throw new AssertionError("no row " + number);
    }

    /** Taps the number's check button in its row of the page's list. */
    private static void tap(NumberMissBettingFragment fragment, int page, String number) {
        // The position is looked up on every call because rows are ordered by miss, not by number.
        int position = fragment.pageAdapters[page].getData().indexOf(row(fragment, page, number));
        // A fresh row view from the adapter carries the adapter's own click listener, so no list
        // layout is needed.
        View rowView = fragment.pageAdapters[page].getView(position, null, fragment.pageLists[page]);
        rowView.findViewById(R.id.opt_btn).performClick();
    }

    /**
     * The 10 s limit ends the wait without failing; if no data came, the later assertions fail
     * instead.
     */
    private static void awaitData() throws Exception {
        for (long end = System.currentTimeMillis() + 10000;
                (AppContext2.getInstance().getMissData("d11") == null || AppContext2.getInstance().getMissData("d11").missMap.isEmpty())
                        && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        // A last idle lets the UI apply the data after the cache has filled.
        idle();
    }

    private static void idle() {
        // Runs only the tasks already due on the paused main looper; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
