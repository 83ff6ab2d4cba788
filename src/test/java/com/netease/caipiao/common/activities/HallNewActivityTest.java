/*
 * Drives HallNewActivity under Robolectric against the stub server that ServerRule starts for each
 * test. It checks what the hall renders and which activity each tap starts. Every test begins with
 * openHall, which registers a game-info listener and a hall-module listener, builds the activity,
 * and then pumps the main looper until both updates have arrived and the banner pager has left
 * item 0. A test can edit the server's game data through game before calling openHall, so the hall
 * loads the edited data. Each click is followed straight away by getNextStartedActivity, which
 * takes one recorded intent, so every click is paired with the intent it started.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.GameInfoListener;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.services.HallModuleService;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.jjc.activities.GuessChampionActivity;
import com.netease.caipiao.jjc.activities.MatchBetActivity;
import com.netease.caipiao.szc.activities.BettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hall shows the stand-in's banners, modules and game cards; a tap on a game opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class HallNewActivityTest {

    /**
     * A new rule is created for each test, so edits made through game last only for that test.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsTheHallAndOpensTheGameTapped() throws Exception {
        HallNewActivity hall = openHall();
        // Two banners (two page dots), the module weighing more than the cards above them.
        assertEquals(View.VISIBLE, hall.pictureGallery.getVisibility());
        // Child 1 of the gallery is taken as the row of page dots, so its child count equals the
        // number of banners, here 2.
        assertEquals(2, ((ViewGroup) hall.pictureGallery.getChildAt(1)).getChildCount());
        assertTrue(texts(hall.findViewById(R.id.hall_card_top)).contains("双色球开奖 头奖开出7注"));
        // showlines 3: six of the twelve cards until "more" is tapped.
        assertEquals(3, rows(hall));
        // Before the tap the expand button offers more games; after it, the same view shows the
        // collapse text.
        assertEquals("更多彩种", ((TextView) hall.findViewById(R.id.expand_text)).getText().toString());
        hall.findViewById(R.id.expand).performClick();
        // The list rebinds on the looper, so it is run before rows is counted again.
        idle();
        // At two cards a row, 6 rows holds all twelve cards; rows counts only the wrapped adapter,
        // so the list's header and footer views are not counted.
        assertEquals(6, rows(hall));
        assertEquals("收起彩种", ((TextView) hall.findViewById(R.id.expand_text)).getText().toString());

        // Cards are found by their gameEn tag, and each intent is read right after its click so
        // that no intent is mixed up with another.
        hall.hallListView.findViewWithTag("ssq").performClick();
        Intent betting = shadowOf(hall).getNextStartedActivity();
        assertEquals(BettingActivity.class.getName(), betting.getComponent().getClassName());
        assertEquals("ssq", betting.getStringExtra("gameEn"));
        hall.hallListView.findViewWithTag("jczq").performClick();
        Intent match = shadowOf(hall).getNextStartedActivity();
        assertEquals(MatchBetActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("jczq", match.getStringExtra("gameEn"));
        // The champion guess's card shows its text and opens the guess.
        assertEquals("猜世界杯冠军", cardText(hall, "jcgj"));
        hall.hallListView.findViewWithTag("jcgj").performClick();
        assertEquals(GuessChampionActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());

        // A tap on the first banner opens its link, the ssq betting page.
        hall.pictureGallery.setCurrentItem(200, false);
        View pager = hall.pictureGallery.getChildAt(0);
        // A DOWN and an UP at the same point, 50 ms apart, make a tap with no movement; both
        // events go straight to the pager's onTouchEvent.
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // The banner's intent is read from the application's shadow, because that is where
        // activities started through the application context are recorded.
        Intent banner = shadowOf(hall.getApplication()).getNextStartedActivity();
        assertEquals(BettingActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("ssq", banner.getStringExtra("gameEn"));

        // The high-frequency category opens its ten games under its row and closes again.
        hall.hallListView.findViewWithTag("gaopin").performClick();
        idle();
        assertEquals("快3", ((TextView) hall.hallListView.findViewWithTag("kuai3").findViewById(R.id.name)).getText().toString());
        assertEquals("快乐8", ((TextView) hall.hallListView.findViewWithTag("kl8").findViewById(R.id.name)).getText().toString());
        hall.hallListView.findViewWithTag("gaopin").performClick();
        idle();
        // findViewWithTag also finds hidden views, so null shows that the ten games were taken out
        // of the hierarchy, not just hidden.
        assertNull(hall.hallListView.findViewWithTag("kuai3"));
    }

    @Test
    public void savedBetsReopenTheConfirmScreenOnce() throws Exception {
        HallNewActivity hall = openHall();
        // A random dlt bet is cached under "dlt" before the tap, so the card finds a saved bet to
        // reopen.
        BetItem bet = BetItemFactory.getInstance().create("dlt", 0);
        bet.randomBet(null);
        ArrayList<BetItem> saved = new ArrayList<BetItem>();
        saved.add(bet);
        BetTextFormatter.cacheBetItems("dlt", saved);

        hall.hallListView.findViewWithTag("dlt").performClick();
        Intent confirm = shadowOf(hall).getNextStartedActivity();
        assertEquals(BetConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The extra must equal the saved list serialized by the same JsonParser, and the next
        // assertion shows that the tap empties the cache.
        assertEquals(JsonParser.getInstance().toJson(saved), confirm.getStringExtra("bets"));
        assertNull(BetTextFormatter.getSavedBets("dlt"));

        // With the cache empty, the same card falls back to the betting page.
        hall.hallListView.findViewWithTag("dlt").performClick();
        assertEquals(BettingActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoppedGameShowsItsStateAndOnlyADialog() throws Exception {
        // Status 2 is set in the server's data before openHall, so the game list the hall loads
        // already carries it.
        game("x3d").put("status", 2);
        game("jclq").put("status", 2);
        HallNewActivity hall = openHall();
        // The cards' texts are bound again every second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("暂停销售", cardText(hall, "x3d"));
        // A sports game's day is over instead.
        assertEquals("今日比赛已截止", cardText(hall, "jclq"));

        hall.hallListView.findViewWithTag("x3d").performClick();
        // A stopped game starts no activity, so null is expected here.
        assertNull(shadowOf(hall).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's text is collected from its decor view with texts and matched as a
        // substring.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该彩种暂停销售"));
    }

    /** The hall as the main screen's tab makes it, once this stand-in's game list and hall data are in. */
    public static HallNewActivity openHall() throws Exception {
        // The two listeners below set these flags from whatever thread delivers the updates.
        final AtomicBoolean games = new AtomicBoolean();
        final AtomicBoolean modules = new AtomicBoolean();
        AppContext.getInstance().addGameInfoListener(new GameInfoListener() {
            public void onGameInfoUpdated(String gameEn, LotteryResponse response) {
                // The flag turns true only for a successful update with a null gameEn, meaning the
                // whole list. Once it is true, compareAndSet(false, ...) fails, so a later
                // per-game or failed update cannot reset it.
                games.compareAndSet(false, gameEn == null && response.isSuccessful());
            }
        });
        HallModuleService.getInstance().addListener(new HallModuleService.Listener() {
            public void onHallModulesUpdated() {
                // Any hall-module update is enough.
                modules.set(true);
            }
        });
        // The listeners are added before the activity is built, so updates triggered during setup
        // are not missed.
        HallNewActivity hall = Robolectric.buildActivity(HallNewActivity.class).setup().get();
        // The loop waits at most 10 s of wall-clock time. Each pass runs 50 ms of looper time and
        // then sleeps 10 ms so that responses from other threads can be posted. On timeout the
        // hall is returned anyway, and the test's own assertions then fail.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !(games.get() && modules.get() && hall.pictureGallery.getCurrentItem() > 0); ) {
            idle();
            Thread.sleep(10);
        }
        // One more idle runs any work posted by the last updates.
        idle();
        return hall;
    }

    public static void idle() {
        // Advances the main looper's clock by 50 ms and runs every task due in that time, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static int rows(HallNewActivity hall) {
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter; the
        // wrapped adapter's count is the number of card rows only.
        return ((HeaderViewListAdapter) hall.hallListView.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String cardText(HallNewActivity hall, String cardId) {
        // Reads the R.id.text child of the card tagged cardId; the card must exist, or this call
        // throws.
        return ((TextView) hall.hallListView.findViewWithTag(cardId).findViewById(R.id.text)).getText().toString();
    }

    private Map<String, Object> game(String gameEn) {
        // Returns the map for the game in the server's "games" collection whose gameEn matches;
        // the tests change a game by putting values into this map.
        return server.server().find("games", "gameEn", gameEn);
    }

    /** Every text shown under view, joined by "|". */
    public static String texts(View view) {
        // A TextView ends the recursion with its own text followed by "|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // Children of a ViewGroup are visited in order, and any other view gives "". For example,
        // a group holding TextViews "a" and "b" gives "a|b|".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
