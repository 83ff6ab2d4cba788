/*
 * Robolectric tests of the new-user assistant, opened through its URI route with a signed-in user
 * and loaded games. Before each test, openAssistant builds the routed activity and waits until its
 * page adapter has data. The tests pick a page by tag, lay it out so its rows exist, and follow a
 * suggestion through PayUnitedActivity into an order on the ServerRule server. The first test
 * checks that order's fields; the second checks the pay parameters handed to the pay sheet.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.pay.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import stubserver.Order;
import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-user assistant's tabs of suggestions from the stand-in, a suggestion paid. */
@RunWith(RobolectricTestRunner.class)
public class NewUserAideActivityTest {

    /**
     * The rule's server supplies the suggestions and records the order that paying creates.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Both fields are set in openAssistant, before each test runs.
     */
    private Application app;
    private NewUserAideActivity aide;

    @Before
    public void openAssistant() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Steps.signIn();
        // The game cache must be loaded, since the paid order's period is later checked against
        // its current ssq period.
        Steps.loadGames();
        // The assistant is reached by its link.
        AppContext2.getInstance().getUriRouter().openUri("ntescaipiao://userAide", null);
        // The route must start NewUserAideActivity; the same intent is then used to build it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewUserAideActivity.class.getName(), intent.getComponent().getClassName());
        aide = Robolectric.buildActivity(NewUserAideActivity.class, intent).setup().get();
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return aide.pageAdapter.hasData();
            }
        });
    }

    @Test
    public void aSuggestedSsqBetIsPaid() throws Exception {
        ListView ssq = page(0);
        View row = ssq.getChildAt(0);
        assertEquals("双色球", text(row, R.id.aide_game_name));
        String numbers = text(row, R.id.aide_numbers);
        // Five space-separated two-digit numbers, a colon, then one more two-digit number, for
        // example "01 05 12 20 28 33:07".
        assertTrue(numbers, numbers.matches("(\\d\\d ){5}\\d\\d:\\d\\d"));
        row.findViewById(R.id.aide_bet).performClick();

        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayUnitedActivity.class.getName(), pay.getComponent().getClassName());
        final PayUnitedActivity sheet = Robolectric.buildActivity(PayUnitedActivity.class, pay).setup().get();
        // Waits for either the pay button to appear or the order to be created, since the sheet
        // may pay at once.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.findViewById(R.id.payButton) != null || !server.server().orders().isEmpty();
            }
        });
        // The button is only clicked when the sheet has not already paid.
        if (server.server().orders().isEmpty())
            sheet.findViewById(R.id.payButton).performClick();
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !server.server().orders().isEmpty();
            }
        });
        Order order = server.server().orders().get(0);
        assertEquals("ssq", order.gameEn);
        // compareTo ignores scale, so 2 and 2.00 both count as equal.
        assertEquals(0, new BigDecimal("2").compareTo(order.amount));
        // The order's first stake must hold exactly the numbers the row showed.
        assertEquals(numbers, order.stakes.get(0)[0]);
        // The order carries source 8 among its parameters.
        assertEquals("8", order.params.get("source"));
        assertEquals(AppContext.getInstance().getGameCache().getGameInfoByGameEn("ssq").getCurPeriodName(), order.period);
    }

    @Test
    public void theTabsShowDltAndTheMatchesWhoseResultIsPaid() {
        aide.tabButtons[1].performClick();
        assertEquals("大乐透", text(page(1).getChildAt(0), R.id.aide_game_name));

        aide.tabButtons[2].performClick();
        assertEquals(2, aide.viewPager.getCurrentItem());
        ListView matches = page(2);
        // Picking a result is needed before paying.
        matches.getChildAt(matches.getChildCount() - 1).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        matches.getChildAt(0).findViewById(R.id.aide_match_win).performClick();
        matches.getChildAt(matches.getChildCount() - 1).performClick();
        Intent pay = shadowOf(app).getNextStartedActivity();
        // The pay parameters travel as a JSON string, so the fields are checked by substring.
        String bean = pay.getStringExtra("payParamsBean");
        assertTrue(bean, bean.contains("\"gameEn\":\"jczq_spf_p\""));
        assertTrue(bean, bean.contains("\"amount\":\"2\""));
    }

    /**
     * Measures the page at exactly 480 by 2000 and lays it out, so the ListView creates its child
     * rows; without a layout, getChildAt would have none to return.
     */
    private ListView page(int position) {
        ListView list = (ListView) aide.viewPager.findViewWithTag(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
