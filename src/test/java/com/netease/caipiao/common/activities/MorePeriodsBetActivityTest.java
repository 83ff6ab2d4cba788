/*
 * Tests the multi-period random bet screen, reached as a user would reach it. `open` builds the
 * game's `BettingActivity`, opens its options menu and fires the item with the matching title,
 * then builds `MorePeriodsBetActivity` from the intent that started. Before each test the user is
 * signed in and the game list loaded, so the games' current periods are known. Each edit is
 * followed by a read of the total text. Payment goes through `Steps.paySheet`, and the order it
 * creates is read back from the stub server.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.szc.activities.BettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.Order;
import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The multi-period random bet, its total and its payment through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MorePeriodsBetActivityTest {

    /**
     * The server records the orders that payment creates, which the tests inspect.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void loadGames() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sign-in and the loaded games must come first; the screen prices stakes and names the
        // period from them.
        Steps.signIn();
        Steps.loadGames();
    }

    @Test
    public void picksTwentyPeriodsWithStopOnWinAndPays() throws Exception {
        final MorePeriodsBetActivity page = open("ssq");
        // Defaults are 10 periods of one 2-yuan stake: 10 × 2 = 20.
        assertEquals("共10期 20元", text(page, R.id.total_text));
        page.findViewById(R.id.twenty_period_toggle).performClick();
        ((EditText) page.findViewById(R.id.bet_count_text)).setText("2");
        // 20 periods × 2 stakes × 2 yuan = 80.
        assertEquals("共20期 80元", text(page, R.id.total_text));
        // Stop-on-win with 3000 is sent as `followMode` 2 and `stopAwardAmount` 3000.
        page.findViewById(R.id.stop_award_check).performClick();
        ((EditText) page.findViewById(R.id.stop_award_edit)).setText("3000");

        page.findViewById(R.id.complete).performClick();
        // The payment page must be the next screen started.
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayUnitedActivity.class.getName(), pay.getComponent().getClassName());
        Steps.paySheet(pay);
        // The stand-in made a 20-period follow of two random ssq stakes, paid from the balance.
        Order order = server.server().orders().get(0);
        // Type 2 is the follow-order type, the same value `MyAccountActivityTest` names
        // `followOrder`.
        assertEquals(2, order.type);
        assertEquals(20, order.totalPeriod);
        // `compareTo` ignores scale, so 80 matches 80.00.
        assertEquals(0, new BigDecimal("80").compareTo(order.amount));
        assertEquals(2, order.stakes.size());
        // Each random stake is five space-separated two-digit numbers, a colon, then one more; the
        // stake itself is the failure message.
        assertTrue(order.stakes.get(0)[0], order.stakes.get(0)[0].matches("(\\d\\d ){5}\\d\\d:\\d\\d"));
        assertEquals("2", order.params.get("followMode"));
        assertEquals("3000", order.params.get("stopAwardAmount"));
        // The pay-success broadcast closes the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void clearedPeriodsCountOnePeriodAndPayForIt() throws Exception {
        MorePeriodsBetActivity page = open("ssq");
        ((EditText) page.findViewById(R.id.bet_count_text)).setText("2");
        page.findViewById(R.id.edit_period_button).performClick();
        EditText periods = (EditText) page.findViewById(R.id.period_edit);
        // Zero periods counts as one: 1 × 2 stakes × 2 yuan = 4.
        periods.setText("0");
        assertEquals("共1期 4元", text(page, R.id.total_text));
        // An empty field also counts as one period, with the same total.
        periods.setText("");
        assertEquals("共1期 4元", text(page, R.id.total_text));

        page.findViewById(R.id.complete).performClick();
        Steps.paySheet(shadowOf(app).getNextStartedActivity());
        Order order = server.server().orders().get(0);
        // The single period is what is paid for and sent as `followTimes`.
        assertEquals("1", order.params.get("followTimes"));
        assertEquals(0, new BigDecimal("4").compareTo(order.amount));
    }

    @Test
    public void totalCountsAppendAndCapsEachValue() {
        MorePeriodsBetActivity page = open("dlt");
        ((EditText) page.findViewById(R.id.bet_count_text)).setText("2");
        ((EditText) page.findViewById(R.id.multiple_text)).setText("3");
        // dlt with 2 stakes × 3 times × 10 periods × 2 yuan = 120.
        assertEquals("共10期 120元", text(page, R.id.total_text));
        // An appended dlt stake costs 3 yuan: 2 x 3 x 10 x 3.
        page.findViewById(R.id.dlt_zhuijia_check).performClick();
        assertEquals("共10期 180元", text(page, R.id.total_text));
        // More times than the game allows (99) are cut to the most.
        ((EditText) page.findViewById(R.id.multiple_text)).setText("500");
        // The field is rewritten to the cap of 99.
        assertEquals("99", text(page, R.id.multiple_text));
        // 2 × 99 × 10 × 3 = 5940.
        assertEquals("共10期 5940元", text(page, R.id.total_text));
    }

    @Test
    public void payingWaitsForALoginAndForAPeriodOnSale() {
        MorePeriodsBetActivity page = open("ssq");
        // Signed out: the login page first, the sheet once the login is told.
        AppContext2.getInstance().getSession().setState(0);
        // With the session signed out, the click opens the login page instead of paying.
        page.findViewById(R.id.complete).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Sends the broadcast a successful login would send, carrying the session as JSON.
        Intent login = new Intent(ActionConstants.ACTION_LOGIN);
        login.putExtra("isLoginSuccess", true);
        login.putExtra("userSession", JsonParser.getInstance().toJson(AppContext2.getInstance().getSession()));
        app.sendBroadcast(login);
        // Idling delivers the broadcast, after which the pending payment goes ahead.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayUnitedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With no current period name, paying is refused with a retry toast.
        AppContext.getInstance().getGameCache().getGameInfoByGameEn("ssq").getCurPeriod().setPeroidName(null);
        page.findViewById(R.id.complete).performClick();
        assertEquals(page.getString(R.string.game_error_retry), ShadowToast.getTextOfLatestToast());
        // No payment page may be started after that refusal.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opened from the game's betting page by its menu item 多期机选. */
    private static MorePeriodsBetActivity open(String gameEn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BettingActivity.class);
        intent.putExtra("gameEn", gameEn);
        BettingActivity betting = Robolectric.buildActivity(BettingActivity.class, intent).setup().visible().get();
        betting.openOptionsMenu();
        Menu menu = shadowOf(betting).getOptionsMenu();
        // Looks the menu item up by its title, since its id isn't known here.
        for (int i = 0; i < menu.size(); i++) {
            if ("多期机选".equals(menu.getItem(i).getTitle().toString())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        // The bet screen is built from the intent the menu action started.
        return Robolectric.buildActivity(MorePeriodsBetActivity.class, shadowOf(betting).getNextStartedActivity()).setup().get();
    }

    private static String text(MorePeriodsBetActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
