/*
 * Opens the settings page the way the confirmation does, by clicking its settings row, then checks
 * both ways out. Saving finishes with RESULT_OK and starts the confirmation again with the chosen
 * times, periods and follow mode. Cancelling hands nothing back. The @Before method loads the game
 * list and builds a one-stake ssq confirmation, so each test starts from 2 yuan. openSettings
 * checks the started intent before building the page from it.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.SSQBetItem;
import com.netease.caipiao.common.widget.CustomToggleButton;
import com.netease.caipiao.common.widget.SelectorView;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.pay.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bet settings page, opened from the confirmation, hands its choices back to it. */
@RunWith(RobolectricTestRunner.class)
public class BetSettingActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Kept alive for the whole test so the settings page's intent can be delivered to it with
     * newIntent.
     */
    private ActivityController<BetConfirmActivity> confirm;

    @Before
    public void openConfirmation() throws Exception {
        // The game list gives ssq's limits: 99 times, 50 periods.
        Steps.loadGames();
        SSQBetItem bet = new SSQBetItem();
        // One random ssq stake gives the 2-yuan base that the amounts below are checked against.
        bet.randomBet(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BetConfirmActivity.class);
        intent.putExtra("gameEn", "ssq");
        intent.putExtra("period", "2024100");
        intent.putExtra("bets", JsonParser.getInstance().toJson(new ArrayList<BetItem>(Arrays.asList(bet))));
        confirm = Robolectric.buildActivity(BetConfirmActivity.class, intent).setup();
    }

    @Test
    public void savedSettingsReachTheConfirmation() {
        // Selector positions count from 0: 4 picks 5 times and 2 picks 3 periods, as the settings
        // text asserted below shows.
        BetSettingActivity settings = openSettings();
        ((SelectorView) settings.findViewById(R.id.times_selector)).setSelection(4);
        ((SelectorView) settings.findViewById(R.id.follows_selector)).setSelection(2);
        CustomToggleButton toggle = (CustomToggleButton) settings.findViewById(R.id.char_toggle_btn);
        // With this toggle on, the follow layout checked below is shown.
        toggle.setChecked(true);
        // The track is drawn first, under the two labels and the thumb.
        assertEquals(toggle.getMeasuredWidth(), toggle.getChildAt(0).getMeasuredWidth());
        assertTrue(settings.findViewById(R.id.layout_follow).isShown());

        // Back with changes asks first; saving hands them on.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With unsaved changes, back shows a dialog instead of finishing the page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The neutral button saves: the page finishes with RESULT_OK and starts the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Intent handed = shadowOf(settings).getNextStartedActivity();
        assertEquals(BetConfirmActivity.class.getName(), handed.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is absent, so 1 proves the follow mode
        // was set.
        assertEquals(1, handed.getIntExtra("follow_mode", 0));

        confirm.newIntent(handed);
        assertEquals("投5倍 追3期", ((TextView) confirm.get().findViewById(R.id.bet_confirm_settings)).getText().toString());
        // 2 yuan × 5 times × 3 periods = 30.
        assertEquals(2 * 5 * 3, confirm.get().getTotalAmount());
    }

    @Test
    public void cancellingKeepsTheConfirmationsSettings() {
        BetSettingActivity settings = openSettings();
        // Nothing changed: back asks nothing.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No dialog has been shown in this test, and Robolectric resets the latest dialog between
        // tests.
        assertNull(ShadowDialog.getLatestDialog());
        ((SelectorView) settings.findViewById(R.id.times_selector)).setSelection(9);
        // The left title button cancels without asking, even after the times selector was moved to
        // position 9.
        settings.findViewById(R.id.common_activity_left).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // No intent reached the confirmation, so it still charges the 2-yuan base.
        assertEquals(2, confirm.get().getTotalAmount());
    }

    private BetSettingActivity openSettings() {
        confirm.get().findViewById(R.id.bet_confirm_settings).performClick();
        Intent intent = shadowOf(confirm.get()).getNextStartedActivity();
        // Checking the component first makes a wrong click fail here instead of inside
        // buildActivity.
        assertEquals(BetSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BetSettingActivity.class, intent).setup().get();
    }
}
