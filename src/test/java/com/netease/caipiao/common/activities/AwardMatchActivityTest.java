/*
 * Drives the results screen against the rule's server in two passes. The first pass opens a
 * period-based game (football_dcspf) with a list of periods. Choosing the second entry in the
 * selector dialog replaces its empty list with a header and two match rows. The second pass opens
 * jczq, which shows a date window and empties once a day three days back is confirmed in the date
 * picker. Each step waits with idleUntil, because results arrive asynchronously. rows() and text()
 * read the list only through its adapter.
 */
package com.netease.caipiao.common.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.common.widget.ClassifiedListView;
import com.netease.caipiao.common.widget.DatePicker;
import com.netease.caipiao.common.widget.SelectorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.ServerRule;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sports results: a period picked in the period dialog, a day picked in the date dialog with the two days before it. */
@RunWith(RobolectricTestRunner.class)
public class AwardMatchActivityTest {

    /**
     * JUnit builds a new ServerRule for each test method, since the field is set up again on each
     * test instance.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPickedPeriodShowsItsResultsAndAPickedDayCoversTheTwoDaysBeforeIt() throws Exception {
        // The open period 25012 has no results yet; 25011, picked in the dialog, has two.
        Intent intent = new Intent(app, AwardMatchActivity.class).putExtra("gameEn", "football_dcspf")
                .putExtra("periods", "[\"25012\",\"25011\"]");
        // setup() runs create, start and resume before the views are looked up.
        AwardMatchActivity dc = Robolectric.buildActivity(AwardMatchActivity.class, intent).setup().get();
        final ListView list = ((ClassifiedListView) dc.findViewById(R.id.match_list_view)).getListView();
        final View loading = dc.findViewById(R.id.empty_request_linear_layout);
        // The loading layout hides once the first response is handled, so the empty-list assert
        // below only counts after that point.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        });
        assertEquals(0, rows(list));
        dc.findViewById(R.id.select_date_button).performClick();
        // getLatestDialog returns the dialog shown most recently, here the period selector opened
        // by the click. Selection 1 is the second period in the extra, 25011.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SelectorView) dialog.findViewById(R.id.selector_view)).setSelection(1);
        dialog.findViewById(R.id.confirm_button).performClick();
        // Three rows are one section header plus the two matches of 25011. Waiting on the exact
        // count keeps the asserts from reading a half-filled adapter.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 3;
            }
        });
        // Row 0 is the section header, a plain TextView, so text() reads it directly.
        assertEquals("第25011期  共2场", text(list, 0));
        // The order of the two matches is not pinned, so both lines are joined and searched, and
        // the failure message shows them both.
        assertTrue(text(list, 1) + text(list, 2), (text(list, 1) + text(list, 2)).contains("狼队  1:1  伯恩茅斯"));

        // jczq starts on today's window; three days back the window holds no settled match.
        intent = new Intent(app, AwardMatchActivity.class).putExtra("gameEn", "jczq");
        AwardMatchActivity jc = Robolectric.buildActivity(AwardMatchActivity.class, intent).setup().get();
        final ListView days = ((ClassifiedListView) jc.findViewById(R.id.match_list_view)).getListView();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(days) > 0;
            }
        });
        jc.findViewById(R.id.select_date_button).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Calendar.getInstance gives the current moment in the JVM's default zone. add with -3
        // rolls over month and year, so March 2 becomes February 27 in a common year.
        Calendar day = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1 when the month is handed to the picker.
        day.add(Calendar.DAY_OF_MONTH, -3);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.confirm_button).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The first wait made this list non-empty, so reaching zero shows the confirmed
                // date was reloaded and is not the starting state.
                return rows(days) == 0;
            }
        });
        assertEquals(0, rows(days));
    }

    /** The list's rows: section headers and matches. */
    private static int rows(ListView list) {
        // A ListView with footers wraps its adapter, so getCount includes them; subtracting the
        // footers leaves only headers and matches.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The text of a row of the list (a section header, or a match's second line). */
    private static String text(ListView list, int position) {
        // getView gets no convertView, so each call builds a fresh row instead of reading one on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        // A row that is neither a TextView nor holds text2 ends in an exception, which fails the
        // test.
        TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(android.R.id.text2);
        return text.getText().toString();
    }
}
