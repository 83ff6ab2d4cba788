/*
 * Runs GuessChampionActivity against the server from ServerRule through a complete champion bet.
 * It waits for the team list and checks a team's odds, then checks that the first-run overlay
 * opens and closes by itself. It then checks the toast for paying with no picks, checks the
 * summary as picks and the multiple change, and pays. The placed order is read back from the
 * server to check its game, status, amount and stake string.
 */
package com.netease.caipiao.jjc.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.TranslucentActivity;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Order;
import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The champion guess against the stand-in: odds, the first-run overlay, picks, multiple and pay. */
@RunWith(RobolectricTestRunner.class)
public class GuessChampionActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context is where the pay sheet started from the title button is recorded,
     * which the payment step at the end reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void picksTeamsSetsTheMultipleAndPays() throws Exception {
        Steps.signIn();
        final GuessChampionActivity guess = Robolectric.buildActivity(GuessChampionActivity.class).setup().get();
        final ListView list = (ListView) guess.findViewById(R.id.list_view);
        // The list counts its header as well, so a count above 1 means the teams have loaded.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        // Unwrapping the header adapter makes index 0 the first team instead of the header.
        ListAdapter teams = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(6, teams.getCount());
        assertEquals("5.5", text(teams.getView(0, null, list), R.id.cgj_team_sp));

        // The first visit shows the overlay once; it closes by itself after 4 seconds.
        Intent overlay = shadowOf(guess).getNextStartedActivity();
        assertEquals(TranslucentActivity.class.getName(), overlay.getComponent().getClassName());
        TranslucentActivity guide = Robolectric.buildActivity(TranslucentActivity.class, overlay).setup().get();
        // Four seconds of main-looper time is the overlay's own delay before it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(guide.isFinishing());

        // Paying with no team picked must stop at a toast and start no payment.
        guess.findViewById(R.id.title_button).performClick();
        assertEquals("请至少选择1个球队再付款", ShadowToast.getTextOfLatestToast());

        // Each getView call builds a new row, so a click acts on the adapter's state, not on a row
        // kept on screen.
        teams.getView(0, null, list).performClick();
        teams.getView(2, null, list).performClick();
        ((EditText) guess.findViewById(R.id.times_edit_text)).setText("0");
        assertEquals("已选2个球队，2注，4元", text(guess, R.id.selection_count));
        ((EditText) guess.findViewById(R.id.times_edit_text)).setText("2");
        assertEquals("已选2个球队，4注，8元", text(guess, R.id.selection_count));
        assertEquals("奖金范围： 22.00 - 26.00 元", text(guess, R.id.prize_range));
        assertEquals("巴西，阿根廷", text(guess, R.id.selected_info));

        // With picks in place, the same title button now starts the pay sheet, which
        // Steps.paySheet completes.
        guess.findViewById(R.id.title_button).performClick();
        Steps.paySheet(shadowOf(app).getNextStartedActivity());
        Order order = server.server().orders().get(0);
        assertEquals("jcgj", order.gameEn);
        assertEquals(2, order.status);
        assertEquals(0, new BigDecimal("8").compareTo(order.amount));
        // Teams 0 and 2 show up as 01 and 03, in the order they were picked.
        assertEquals("01*01,01*03", order.params.get("stakeNumber"));
    }

    /**
     * Takes either a row view or the activity and finds the TextView with the given id in it.
     */
    private static String text(Object parent, int id) {
        return ((TextView) (parent instanceof android.view.View ? ((android.view.View) parent).findViewById(id)
                : ((GuessChampionActivity) parent).findViewById(id))).getText().toString();
    }
}
