/*
 * Tests the quick-bet cards in the hall's "guess you like" block, opening the hall through
 * HallNewActivityTest.openHall. quickBet() searches that block depth-first for the view whose
 * TypeQuickBet tag names the game, then tests tap its buttons. Match cards need a login and pay
 * through the pay sheet (Steps.paySheet), which is checked on the stub's order and the user's
 * balance. Number cards hand their balls to BetConfirmActivity, and off-sale games, games with no
 * current period or unknown rules start nothing. The hall's text and picture items open news and
 * football betting.
 */
package com.netease.caipiao.quickbet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BetConfirmActivity;
import com.netease.caipiao.common.activities.HallNewActivity;
import com.netease.caipiao.common.activities.HallNewActivityTest;
import com.netease.caipiao.common.activities.LoginActivity;
import com.netease.caipiao.common.activities.NewsContentActivity;
import com.netease.caipiao.common.types.NewsContentJS;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeQuickBet;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import stubserver.Order;
import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hall's quick-bet cards bet with one tap; its text item opens as news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class QuickBetTest {

    /**
     * A new stub server per test, from which the hall and its cards are loaded.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Signed out at first, so the first tap goes to LoginActivity and makes no order; betting
     * works after Steps.signIn.
     */
    @Test
    public void aMatchCardBetsWithOneTapAfterTheLogin() throws Exception {
        HallNewActivity hall = HallNewActivityTest.openHall();
        View card = quickBet(hall, "jczq_spf_s");
        // 曼城 at 1.95 has the lowest odds, so the home win is chosen: 10 times 2 yuan win 39.
        assertEquals("奖金:39元", text(card, R.id.quick_bet_bonus));
        // The tap is expected to start LoginActivity with the action login_from_pay and place no
        // order.
        card.findViewById(R.id.quick_bet_go_button).performClick();
        Intent login = shadowOf(hall).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login_from_pay", login.getAction());
        assertTrue(server.server().orders().isEmpty());

        Steps.signIn();
        card.findViewById(R.id.quick_bet_draw_button).performClick();
        // Choosing the draw changes the shown win: 20 yuan staked at odds of 3.5 gives 70.
        assertEquals("奖金:70元", text(card, R.id.quick_bet_bonus));
        card.findViewById(R.id.quick_bet_go_button).performClick();
        // The pay intent is started from the application, not the hall, so it is popped from the
        // application.
        Steps.paySheet(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The draw, 10 times on match 201, paid from the balance.
        Order order = server.server().orders().get(0);
        assertEquals("jczq_spf_s", order.gameEn);
        // The stake encodes match 201 with the draw chosen, in the form 201:1:0.
        assertEquals("201:1:0", order.params.get("stakeNumber"));
        assertEquals(0, new BigDecimal("20").compareTo(order.amount));
        assertEquals(2, order.status);
        // The balance falls only by the cash part of the order: 200 − order.cash().
        assertEquals(0, new BigDecimal("200").subtract(order.cash()).compareTo(server.server().user(Steps.ACCOUNT).balance));
    }

    @Test
    public void numberCardsConfirmTheNumbersTheyShow() throws Exception {
        HallNewActivity hall = HallNewActivityTest.openHall();
        // Each card's rule (ssq plain, 11-from-5 pick five, kuai3 sum, klpk pick two): one stake.
        String[][] cards = { { "ssq", "单式" }, { "d11", "任选五" }, { "kuai3", "和值" }, { "klpk", "任选二" } };
        for (String[] game : cards) {
            // For number games, the tagged view is the button; its card, two parents up, holds
            // ball_tab_container, whose first child shows the balls.
            View button = quickBet(hall, game[0]);
            ViewGroup balls = (ViewGroup) ((ViewGroup) ((View) button.getParent().getParent())
                    .findViewById(R.id.ball_tab_container)).getChildAt(0);
            button.performClick();
            Intent intent = shadowOf(hall).getNextStartedActivity();
            assertEquals(BetConfirmActivity.class.getName(), intent.getComponent().getClassName());
            // The confirm screen is built from the intent the card started, so what it shows comes
            // from that card.
            BetConfirmActivity confirm = Robolectric.buildActivity(BetConfirmActivity.class, intent).setup().get();
            String shown = HallNewActivityTest.texts(confirm.getWindow().getDecorView());
            // The text must hold the rule name with one stake at 2 yuan, bounded by "|" on both
            // sides.
            assertTrue(shown, shown.contains("|" + game[1] + " 1注 2元|"));
            for (int i = 0; i < balls.getChildCount(); i++) {
                // Every ball shown on the card must appear again on the confirm screen.
                assertTrue(shown, shown.contains(((TextView) balls.getChildAt(i)).getText()));
            }
        }
    }

    @Test
    public void aGameOffSaleOrWithoutAPeriodIsNotBet() throws Exception {
        HallNewActivity hall = HallNewActivityTest.openHall();
        View ssq = quickBet(hall, "ssq");
        View d11 = quickBet(hall, "d11");
        // Status 2 for ssq and 10 for d11 are written into the stub's game rows; loadGames then
        // reloads them into the app's cache.
        server.server().find("games", "gameEn", "ssq").put("status", 2);
        server.server().find("games", "gameEn", "d11").put("status", 10);
        Steps.loadGames();

        ssq.performClick();
        // A null next activity shows the tap opened nothing; the toast tells which check stopped
        // it.
        assertNull(shadowOf(hall).getNextStartedActivity());
        assertEquals("该彩种暂停销售", ShadowToast.getTextOfLatestToast());
        d11.performClick();
        assertNull(shadowOf(hall).getNextStartedActivity());
        assertEquals("当前没有可投注的期次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKlpkCardOfAnUnknownRuleShowsNoBallsAndBetsNothing() throws Exception {
        HallNewActivity hall = HallNewActivityTest.openHall();
        TypeQuickBet bet = new TypeQuickBet();
        bet.setGameEn("klpk");
        bet.setRuleCode("猜大小");
        // The card is built straight from QuickBetItemFactory for a rule it has no balls for,
        // instead of from the hall's data.
        View card = new QuickBetItemFactory(hall).getView(new LinearLayout(hall), bet);
        assertEquals(0, ((ViewGroup) card.findViewById(R.id.ball_tab_container)).getChildCount());
        card.findViewById(R.id.quick_bet_button).performClick();
        assertNull(shadowOf(hall).getNextStartedActivity());
    }

    @Test
    public void textAndPictureItemsOpenTheirLinks() throws Exception {
        final HallNewActivity hall = HallNewActivityTest.openHall();
        hall.findViewById(R.id.text_button).performClick();
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), news.getComponent().getClassName());
        // The text item opens news item 501 in NewsContentActivity.
        assertEquals("501", news.getStringExtra("index"));
        NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, news).setup().get();
        // The title is read through the news JavaScript interface that the content screen puts on
        // its web view.
        assertEquals("双色球头奖开出7注 奖池继续攀升", ((NewsContentJS) shadowOf((WebView) content.findViewById(R.id.web_view)).getJavascriptInterface("news")).getTitle());

        // The row of pictures shows once both have loaded; the second links to football betting.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // HallNewActivityTest.idle runs inside the wait, so picture_2 gets its tag only
                // once the pictures have loaded.
                HallNewActivityTest.idle();
                return hall.findViewById(R.id.picture_2).getTag() != null;
            }
        });
        hall.findViewById(R.id.picture_2).performClick();
        Intent match = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MatchBetActivity.class.getName(), match.getComponent().getClassName());
        // The second picture links to MatchBetActivity for jczq.
        assertEquals("jczq", match.getStringExtra("gameEn"));
    }

    /** The view of the hall's "guess you like" block tagged with the quick bet of gameEn. */
    private static View quickBet(HallNewActivity hall, String gameEn) {
        // Fails with the game name as message when no card in the block carries its tag.
        View found = find(hall.findViewById(R.id.hall_card_bottom), gameEn);
        assertTrue(gameEn, found != null);
        return found;
    }

    /**
     * Depth-first: returns the view itself if its tag matches, otherwise the first match among its
     * children in order, or null.
     */
    private static View find(View view, String gameEn) {
        if (view.getTag() instanceof TypeQuickBet && gameEn.equals(((TypeQuickBet) view.getTag()).getGameEn())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), gameEn);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
