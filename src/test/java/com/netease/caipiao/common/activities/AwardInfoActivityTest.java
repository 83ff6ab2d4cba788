/*
 * Reaches the draw-results tab through MainActivity's TabHost, with the AndroidHost shadows so the
 * tab's activity runs inside the activity group, and reads what its list rows show. The first test
 * seeds a settled ssq order on the latest draw. It then follows the tab into the period list, the
 * period's prize table and the football results, checking what the server's seed data must produce
 * in each. The second test hides, pauses and empties one game each and checks which rows remain.
 * Helpers find a game's row through the adapter's items, click it by position, and flatten view
 * trees to text for assertions.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.AndroidHost;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.widget.ClassifiedListView;
import com.netease.caipiao.common.widget.GridTable;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Order;
import stubserver.Periods;
import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The draw-results tab as MainActivity holds it, a game's periods, a period's prize table and the sports results, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidHost.RealTabHost.class, AndroidHost.RealTabSpec.class, AndroidHost.NoSdkSandbox.class,
        AndroidHost.RealParent.class, AndroidHost.RealGroup.class }, qualifiers = "h1200dp")
public class AwardInfoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTabShowsEachGamesLatestDrawAndLeadsToPeriodsPrizesAndMatchResults() throws Exception {
        // A paid ssq bet on the latest draw with 5 reds and the blue: one 三等奖 winner.
        Steps.signIn();
        Map<String, Object> ssq = server.server().find("games", "gameEn", "ssq");
        // With count 1 and the current time, Periods.drawn gives the newest drawn period, which
        // the row and the period list must then show.
        String period = (String) Periods.drawn(ssq, System.currentTimeMillis(), 1).get(0).get("peroidName");
        Order order = server.server().newOrder(server.server().user(Steps.ACCOUNT));
        order.gameEn = "ssq";
        order.period = period;
        order.status = 2;
        // These 2 yuan are the sales figure the prize page later shows.
        order.amount = new BigDecimal("2");
        // Reds and blue are split by the colon; against the drawn 03 08 12 19 25 31 and blue 09,
        // only the 30 misses, giving five reds plus the blue.
        order.stakes.add(new String[] { "03 08 12 19 25 30:09", "1", "1", null });
        server.server().orders().add(order);

        final AwardInfoActivity award = openDrawTab();
        final ListView list = (ListView) award.findViewById(R.id.award_list);
        // All four must hold together; waiting on the rows alone could leave the sports results or
        // the bonus panel still pending.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "ssq") != null && row(list, "jczq") != null && !award.sportsItems.isEmpty()
                        && award.findViewById(R.id.bonus_panel).getVisibility() == View.VISIBLE;
            }
        });
        // The bet's 3000 yuan is the bonus paid so far.
        assertEquals(View.VISIBLE, award.findViewById(R.id.bonus_panel).getVisibility());
        View ssqRow = row(list, "ssq");
        assertEquals("第" + period + "期", text(ssqRow, R.id.TextView_isssue));
        // allText puts a space after each ball, so the drawn numbers in order must open the row
        // text; startsWith allows more text after them.
        assertTrue(ssqRow.toString(), allText(ssqRow.findViewById(R.id.AwardContentNo1)).startsWith("03 08 12 19 25 31 09"));
        // trim drops the space allText appends after the last text.
        assertEquals("托特纳姆 2:1 埃弗顿", allText(row(list, "jczq").findViewById(R.id.AwardContentNo1)).trim());

        // ssq opens its periods: the five seeded draws, newest first.
        click(list, "ssq");
        // The tab's start is read from the application's shadow, while later starts by standalone
        // activities are read from their own shadows.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AwardDetailListActivity.class.getName(), intent.getComponent().getClassName());
        AwardDetailListActivity periods = Robolectric.buildActivity(AwardDetailListActivity.class, intent).setup().get();
        final ListView periodList = (ListView) periods.findViewById(R.id.list_view);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // This list has no header, so count minus footers is the row count; five means all
                // seeded draws arrived.
                return periodList.getAdapter() != null && periodList.getAdapter().getCount() - periodList.getFooterViewsCount() == 5;
            }
        });
        View first = periodList.getAdapter().getView(0, null, periodList);
        assertEquals("第" + period + "期", text(first, R.id.TextView_isssue));

        // The latest period's prize table: the bet is the one 三等奖 winner, the sales its 2 yuan.
        periodList.performItemClick(first, 0, 0);
        intent = shadowOf(periods).getNextStartedActivity();
        assertEquals(AwardDetailPeriodActivity.class.getName(), intent.getComponent().getClassName());
        final AwardDetailPeriodActivity prizes = Robolectric.buildActivity(AwardDetailPeriodActivity.class, intent).setup().get();
        final ViewGroup tables = (ViewGroup) prizes.findViewById(R.id.award_table_container);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tables.getChildCount() > 0 && tables.getChildAt(0) instanceof GridTable;
            }
        });
        View[][] cells = ((GridTable) tables.getChildAt(0)).getCellViews();
        assertEquals(7, cells.length);
        // Row 3 is the third prize level and row 1 the first; only the seeded bet wins, at row 3.
        assertEquals("三等奖", ((TextView) cells[3][0]).getText().toString());
        assertEquals("1", ((TextView) cells[3][1]).getText().toString());
        assertEquals("0", ((TextView) cells[1][1]).getText().toString());
        // The whole info text is the failure message, so a mismatch shows what was there.
        assertTrue(allText(prizes.findViewById(R.id.award_info)), allText(prizes.findViewById(R.id.award_info)).contains("2"));

        // jczq opens the results of today and the two days before: both settled seed matches.
        click(list, "jczq");
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AwardMatchActivity.class.getName(), intent.getComponent().getClassName());
        AwardMatchActivity matches = Robolectric.buildActivity(AwardMatchActivity.class, intent).setup().get();
        // The results list sits inside a ClassifiedListView; its inner ListView is what allText
        // reads.
        final ListView matchList = ((ClassifiedListView) matches.findViewById(R.id.match_list_view)).getListView();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return allText(matchList).contains("埃弗顿") && allText(matchList).contains("尤文图斯");
            }
        });
        String shown = allText(matchList);
        assertTrue(shown, shown.contains("托特纳姆  2:1  埃弗顿"));
        assertTrue(shown, shown.contains("AC米兰  0:0  尤文图斯"));
        // The seeded match with this team must stay out, leaving only the two settled ones.
        assertFalse(shown, shown.contains("曼城"));
    }

    /** Rows for games hidden in the settings or paused are left out; a game without a draw shows so and does not open. */
    @Test
    @SuppressWarnings("unchecked")
    public void hiddenAndPausedGamesAreLeftOutAndAGameWithoutDrawsDoesNotOpen() throws Exception {
        // The preference set false hides dlt, server status 2 pauses pl3, and removing qlc from
        // the awards data leaves it without a draw.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dlt", false).commit();
        server.server().find("games", "gameEn", "pl3").put("status", 2);
        ((Map<String, Object>) server.server().data("awards")).remove("qlc");
        // Dropping the cached data makes the tab load the edited games rather than earlier ones.
        AppContext2.getInstance().clearCaches();
        final AwardInfoActivity award = openDrawTab();
        final ListView list = (ListView) award.findViewById(R.id.award_list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // loading is a static flag on the activity; waiting for it to clear means the dlt
                // and pl3 rows are absent for good, not merely not loaded yet.
                return row(list, "ssq") != null && row(list, "x3d") != null && !AwardInfoActivity.loading;
            }
        });
        assertNull(row(list, "dlt"));
        assertNull(row(list, "pl3"));
        assertEquals("暂无开奖信息", allText(row(list, "qlc").findViewById(R.id.AwardContentNo1)).trim());
        click(list, "qlc");
        // qlc has no draw, so its click starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private AwardInfoActivity openDrawTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth tab's inner logo view is clicked, as a user would tap it.
        main.getTabHost().getTabWidget().getChildTabViewAt(3).findViewById(R.id.tab_inner_logo).performClick();
        // A second of looper time lets the LocalActivityManager start the tab's activity before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cast holds only while tab 3 hosts AwardInfoActivity.
        return (AwardInfoActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** The list row of the game, or null when the list has none. */
    private static View row(ListView list, String gameEn) {
        // Starts after the headers; an item counts only once it has a period or noData set, so a
        // game still loading gives null and idleUntil keeps waiting.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AwardInfoActivity.AwardItem && gameEn.equals(((AwardInfoActivity.AwardItem) item).gameEn)
                    && (((AwardInfoActivity.AwardItem) item).period != null || ((AwardInfoActivity.AwardItem) item).noData)) {
                // getView with no view to recycle builds a fresh row for the item rather than
                // returning the one on screen.
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static void click(ListView list, String gameEn) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Items from the header count on are cast to AwardItem without a check.
            if (gameEn.equals(((AwardInfoActivity.AwardItem) list.getAdapter().getItem(i)).gameEn)) {
                // A null view is passed; the click is carried by the position and the id.
                list.performItemClick(null, i, i);
                return;
            }
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of a view and its children, space-joined. */
    private static String allText(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Example: texts A, empty and B give "A B "; an empty text adds no space.
            return text.length() == 0 ? "" : text + " ";
        }
        StringBuilder sb = new StringBuilder();
        // ListView is tested before ViewGroup because its children are only the rows on screen,
        // while its adapter yields every item, headers and footers included.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                sb.append(allText(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
