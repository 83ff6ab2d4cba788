/*
 * Opens prize tables the way a user reaches them. open builds a game's period list, waits for a
 * period row, clicks the newest and builds the activity it started. The fixed d11 table is read
 * straight after setup, while drawn tables are awaited until a GridTable is the container's first
 * child. The qxc case seeds a settled order on the latest draw so the winner counts come from the
 * server. The last case points the server address at port 1 on the loopback address and reopens
 * dlt's period with the same intent.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.widget.GridTable;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Order;
import stubserver.Periods;
import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The prize table: a high-frequency game's fixed table needs no server; a drawn period shows the stand-in's table, or the load error without an answer. */
@RunWith(RobolectricTestRunner.class)
public class AwardDetailPeriodActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFixedTableShowsAtOnceADrawnPeriodItsPrizesAndAnotherTheError() throws Exception {
        Steps.loadGames();
        AwardDetailPeriodActivity fixed = open("d11");
        // Row 0 of the cell grid is the header, so row 1 is the first prize level; d11's table is
        // read without waiting, as it needs no answer.
        View[][] cells = ((GridTable) ((ViewGroup) fixed.findViewById(R.id.award_table_container)).getChildAt(0)).getCellViews();
        assertEquals("前一(任选一)", ((TextView) cells[1][0]).getText().toString());
        assertEquals("13", ((TextView) cells[1][1]).getText().toString());

        // dlt's latest draw: its prize levels.
        AwardDetailPeriodActivity dlt = open("dlt");
        final ViewGroup drawn = (ViewGroup) dlt.findViewById(R.id.award_table_container);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return drawn.getChildAt(0) instanceof GridTable;
            }
        });
        cells = ((GridTable) drawn.getChildAt(0)).getCellViews();
        // Seven rows: the header plus six prize levels, the first of them in row 1.
        assertEquals(7, cells.length);
        assertEquals("一等奖", ((TextView) cells[1][0]).getText().toString());

        // qxc's places: a ticket wins by its longest run of places matching the draw 3 7 1 9 4 0 6.
        Map<String, Object> qxc = server.server().find("games", "gameEn", "qxc");
        Order order = server.server().newOrder(server.server().user(Steps.ACCOUNT));
        order.gameEn = "qxc";
        // The order must be on the period that open() will click, the newest drawn one.
        order.period = (String) Periods.drawn(qxc, System.currentTimeMillis(), 1).get(0).get("peroidName");
        order.status = 2;
        // A last place of 56 names two digits, which makes the stake two tickets.
        order.stakes.add(new String[] { "3 7 1 9 4 0 56", "1", "1", null });
        server.server().orders().add(order);
        final ViewGroup places = (ViewGroup) open("qxc").findViewById(R.id.award_table_container);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return places.getChildAt(0) instanceof GridTable;
            }
        });
        cells = ((GridTable) places.getChildAt(0)).getCellViews();
        // the ticket ending 6 matches all seven places, the one ending 5 six
        assertEquals("1", ((TextView) cells[1][1]).getText().toString());
        assertEquals("1", ((TextView) cells[2][1]).getText().toString());
        // Row 3, one place fewer than six, has no ticket.
        assertEquals("0", ((TextView) cells[3][1]).getText().toString());

        // Without an answer the same period shows the load error.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", "http://127.0.0.1:1").commit();
        // dlt's intent reopens the same period directly, skipping open(), whose list could not
        // load without the server.
        final ViewGroup tables = (ViewGroup) Robolectric.buildActivity(AwardDetailPeriodActivity.class, dlt.getIntent())
                .setup().get().findViewById(R.id.award_table_container);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tables.findViewById(R.id.load_error_text) != null;
            }
        });
        assertEquals(app.getString(R.string.award_load_failed),
                ((TextView) tables.findViewById(R.id.load_error_text)).getText().toString());
    }

    /** Opens the game's periods as the draw-results tab does, and the newest period from there. */
    private AwardDetailPeriodActivity open(String gameEn) throws Exception {
        AwardDetailListActivity periods = Robolectric.buildActivity(AwardDetailListActivity.class,
                new Intent(app, AwardDetailListActivity.class).putExtra("gameEn", gameEn)).setup().get();
        final ListView list = (ListView) periods.findViewById(R.id.list_view);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // More items than headers and footers means at least one period row has loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount() + list.getHeaderViewsCount();
            }
        });
        // Adapter positions count header rows, so the first period sits at the header count.
        int newest = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(newest, null, list), newest, newest);
        // The list activity's own shadow records the start of the period screen.
        Intent intent = shadowOf(periods).getNextStartedActivity();
        return Robolectric.buildActivity(AwardDetailPeriodActivity.class, intent).setup().get();
    }
}
