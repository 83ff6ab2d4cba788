package com.netease.caipiao.common.activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.widget.GridTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.Periods;
import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;

/** J24's prize table: a high-frequency game's fixed table needs no server; a drawn period shows the stand-in's table, another the load error. */
@RunWith(RobolectricTestRunner.class)
public class AwardDetailPeriodActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFixedTableShowsAtOnceADrawnPeriodItsPrizesAndAnotherTheError() throws Exception {
        AwardDetailPeriodActivity fixed = open("jxssc", "20250101-001", "1 2 3 4 5");
        View[][] cells = ((GridTable) ((ViewGroup) fixed.findViewById(R.id.award_table_container)).getChildAt(0)).getCellViews();
        assertEquals("五星奖", ((TextView) cells[1][0]).getText().toString());
        assertEquals("116000", ((TextView) cells[1][1]).getText().toString());

        // dlt's latest draw: its prize levels.
        String period = (String) Periods.drawn(server.server().find("games", "gameEn", "dlt"), System.currentTimeMillis(), 1)
                .get(0).get("peroidName");
        final ViewGroup drawn = (ViewGroup) open("dlt", period, "02 11 19 28 33:04 09").findViewById(R.id.award_table_container);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return drawn.getChildAt(0) instanceof GridTable;
            }
        });
        cells = ((GridTable) drawn.getChildAt(0)).getCellViews();
        assertEquals(7, cells.length);
        assertEquals("一等奖", ((TextView) cells[1][0]).getText().toString());

        AwardDetailPeriodActivity dlt = open("dlt", "2025001", "02 11 19 28 33:04 09");
        final ViewGroup tables = (ViewGroup) dlt.findViewById(R.id.award_table_container);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tables.findViewById(R.id.load_error_text) != null;
            }
        });
        assertEquals(app.getString(R.string.award_load_failed),
                ((TextView) tables.findViewById(R.id.load_error_text)).getText().toString());
    }

    private AwardDetailPeriodActivity open(String gameEn, String period, String awardNo) {
        PeriodInfo info = new PeriodInfo();
        info.setGameEn(gameEn);
        info.setPeroidName(period);
        info.setAwardNo(awardNo);
        info.setAwardTime("2025-01-01 20:30:00");
        Intent intent = new Intent(app, AwardDetailPeriodActivity.class).putExtra("period", JsonParser.getInstance().toJson(info));
        return Robolectric.buildActivity(AwardDetailPeriodActivity.class, intent).setup().get();
    }
}
