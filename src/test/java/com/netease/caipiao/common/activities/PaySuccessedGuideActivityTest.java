/*
 * Tests PaySuccessedGuideActivity, which after a payment offers other games to bet on. Each test
 * loads the game list first, then builds the guide directly from an intent with the paid gameEn
 * and a URL-encoded time. After a slow game like ssq, a stored preference picks the first game
 * offered, and tapping an item starts BettingActivity with that game's current period and closes
 * the guide. After a fast game, the other games of its kind are shown, soonest closing first, each
 * with a countdown built from the game cache's seconds remaining.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.pay.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After paying, other games to bet on, with countdowns for the fast games, open the betting page. */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessedGuideActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void loadGames() throws Exception {
        // The game cache must be loaded before any test reads or changes a game's current period.
        Steps.loadGames();
    }

    @Test
    public void afterAnSsqBetTheGuideOpensAnotherGamesBettingPage() {
        // The server's setting names the first game offered after a slow game.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("paySuccessGuideGame", "kuai3").commit();
        // The time extra arrives URL-encoded: %20 and %3A decode to a space and a colon, giving
        // the text pay_time is expected to show.
        PaySuccessedGuideActivity guide = open("ssq", "2024-12-15%2021%3A15");
        assertEquals("去试试其他彩种", text(guide, R.id.guide_title));
        assertEquals("2024-12-15 21:15", text(guide, R.id.pay_time));
        assertEquals("快3", text(guide, R.id.guide_name_1));
        assertEquals("快乐扑克", text(guide, R.id.guide_name_2));
        // After a slow game only two suggestions appear and they show no countdown.
        assertEquals(View.GONE, guide.findViewById(R.id.guide_item_3).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.guide_countdown_1).getVisibility());

        guide.findViewById(R.id.guide_item_1).performClick();
        Intent betting = shadowOf(guide).getNextStartedActivity();
        assertEquals(BettingActivity.class.getName(), betting.getComponent().getClassName());
        assertEquals("kuai3", betting.getStringExtra("gameEn"));
        assertEquals(AppContext.getInstance().getGameCache().getGameInfoByGameEn("kuai3").getCurPeriodName(),
                betting.getStringExtra("period"));
        // Opening the betting page also finishes the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void afterAFastGameTheOthersOfItsKindCountDown() {
        // The other 11-from-5 games of the stand-in's list, closing in 3725, 1800 and 125 seconds.
        secsRemaining("jxd11", 3725);
        secsRemaining("hljd11", 1800);
        secsRemaining("gdd11", 125);
        PaySuccessedGuideActivity guide = open("d11", null);
        assertEquals("这些快开彩种即将开奖", text(guide, R.id.guide_title));
        // With no time extra, the pay-time row is hidden.
        assertEquals(View.GONE, guide.findViewById(R.id.time_layout).getVisibility());
        // The countdown ticks each second once shown.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The game closing soonest comes first; the paid one is not offered.
        assertEquals("gdd11", guide.findViewById(R.id.guide_item_1).getTag());
        assertEquals("广东11选5", text(guide, R.id.guide_name_1));
        assertTrue(text(guide, R.id.guide_countdown_1), text(guide, R.id.guide_countdown_1).matches("02:0[45]"));
        // The two other slots must hold 11-from-5 games other than the one just paid, in either
        // order.
        for (int id : new int[] {R.id.guide_item_2, R.id.guide_item_3}) {
            String game = (String) guide.findViewById(id).getTag();
            assertTrue(game, game.endsWith("d11") && !"d11".equals(game));
        }
    }

    /**
     * Changes the shared cached period object in place, so the guide reads the changed value when
     * it is built.
     */
    private static void secsRemaining(String gameEn, int secs) {
        AppContext.getInstance().getGameCache().getGameInfoByGameEn(gameEn).getCurPeriod().setSecsRemaining(secs);
    }

    /**
     * A null time leaves the extra null, which is the fast-game case above.
     */
    private static PaySuccessedGuideActivity open(String gameEn, String time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessedGuideActivity.class);
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("time", time);
        return Robolectric.buildActivity(PaySuccessedGuideActivity.class, intent).setup().get();
    }

    private static String text(PaySuccessedGuideActivity guide, int id) {
        return ((TextView) guide.findViewById(id)).getText().toString();
    }
}
