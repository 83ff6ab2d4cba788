/*
 * Tests RecentAwardAcivity, which shows a game's recent draws in a dialog opened from the ssq
 * betting page. The cached ssq trend data is cleared before the test, so the dialog has to fetch
 * the draws. An empty server address makes the first fetch fail, and the dialog shows its empty
 * view. Restoring the ServerRule address and pressing the retry button then loads five draws into
 * the list, and the close button finishes the activity.
 */
package com.netease.caipiao.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.RecentAwardAdapter;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.RecentAwardType;
import com.netease.caipiao.szc.activities.BettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recent draws of a game from the stand-in, and a retry when they could not be had. */
@RunWith(RobolectricTestRunner.class)
public class RecentAwardAcivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void forgetDraws() {
        // Clears the cached ssq trend data so the dialog cannot show draws it already holds.
        AppContext2.getInstance().setTrendData("ssq", null);
    }

    @Test
    public void listsTheDrawsNewestFirstAndRetriesWithoutThem() throws Exception {
        Context app = AppContext2.getInstance().getContext();
        // An empty server address makes the first request fail, so the dialog ends in its empty
        // state.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", "").commit();
        RecentAwardAcivity activity = open();
        // Polls for up to 10 seconds, running the main looper and sleeping 10 ms each round so
        // that work finishing off the main thread can post its result back.
        for (long end = System.currentTimeMillis() + 10000; activity.dialog.findViewById(R.id.dialog_empty).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, activity.dialog.findViewById(R.id.dialog_empty).getVisibility());

        // The address has to be restored before the retry click, which sends a new request
        // straight away.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", server.server().getAddress()).commit();
        activity.dialog.findViewById(R.id.dialog_confirmation_button).performClick();
        // The retry button switches the dialog to its loading view during the click itself, before
        // any answer arrives.
        assertEquals(View.VISIBLE, activity.dialog.findViewById(R.id.dialog_loading).getVisibility());
        // getRecentAwards stays null until the answer is in, so non-null marks the load as
        // finished.
        for (long end = System.currentTimeMillis() + 10000; activity.dialog.getRecentAwards() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<RecentAwardType> awards = activity.dialog.getRecentAwards();
        assertEquals(5, awards.size());
        // The newest period also comes from the trend data the fetch filled in, and the first row
        // shows it followed by "期".
        String newest = AppContext2.getInstance().getTrendData("ssq").get(0).getPeriod();
        assertEquals(newest + "期", awards.get(0).getPeriodTv());
        assertTrue(awards.get(0).getNumberTv(), awards.get(0).getNumberTv().contains("03 08 12 19 25 31"));
        ListView list = (ListView) activity.dialog.findViewById(R.id.dialog_content_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter() instanceof RecentAwardAdapter);

        activity.dialog.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Opened from the ssq betting page by a tap on its draw panel. */
    private static RecentAwardAcivity open() {
        // The page is reached the way a user reaches it: BettingActivity is built and its draw
        // panel tapped, and the started intent is reused.
        Intent intent = new Intent(AppContext2.getInstance().getContext(), BettingActivity.class);
        intent.putExtra("gameEn", "ssq");
        BettingActivity betting = Robolectric.buildActivity(BettingActivity.class, intent).setup().get();
        betting.findViewById(R.id.betting_info_panel).performClick();
        intent = shadowOf(betting).getNextStartedActivity();
        RecentAwardAcivity activity = Robolectric.buildActivity(RecentAwardAcivity.class, intent).setup().get();
        // Runs the work that setup posted to the main looper, so the dialog's first request has
        // been sent when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
