/*
 * Checks that the klpk betting page's draw panel fills its three card views and its period label
 * from the newest cached trend record. The test clears the cached klpk data, loads games and opens
 * the betting page. It then moves the main looper's clock forward one second at a time until the
 * first card has text or 10 s of real time have passed.
 */
package com.netease.caipiao.trend.award;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The happy poker betting page's draw panel shows the stand-in's newest draw as cards. */
@RunWith(RobolectricTestRunner.class)
public class KlpkDrawCountdownPanelTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsTheNewestDrawAsCards() throws Exception {
        // Clearing the cache forces the page to fetch the draws itself.
        AppContext2.getInstance().setTrendData("klpk", null);
        Steps.loadGames();
        Intent intent = new Intent(AppContext2.getInstance().getContext(), BettingActivity.class);
        intent.putExtra("gameEn", "klpk");
        intent.putExtra("period", AppContext.getInstance().getGameInfos().getGameInfoByGameEn("klpk").getCurPeriodName());
        BettingActivity betting = Robolectric.buildActivity(BettingActivity.class, intent).setup().visible().get();
        TextView first = (TextView) betting.findViewById(R.id.first_ball);
        for (long end = System.currentTimeMillis() + 10000; first.getText().toString().trim().isEmpty() && System.currentTimeMillis() < end; ) {
            // idleFor moves the paused clock forward, so delayed tasks run that a plain idle would
            // leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        // The newest draw "113 201 305": the king of spades, the ace of hearts and the five of clubs.
        HashSet<String> cards = new HashSet<String>(Arrays.asList(first.getText().toString(),
                ((TextView) betting.findViewById(R.id.second_ball)).getText().toString(),
                ((TextView) betting.findViewById(R.id.third_ball)).getText().toString()));
        // The cards are compared as a set, so the order on screen does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("K", "A", "5")), cards);
        String period = AppContext2.getInstance().getTrendData("klpk").get(0).getPeriod();
        // The label starts with the last two digits of the newest period, followed by "期开奖".
        assertTrue(((TextView) betting.findViewById(R.id.klpk_period_text)).getText().toString()
                .startsWith(period.substring(period.length() - 2) + "期开奖"));
    }
}
