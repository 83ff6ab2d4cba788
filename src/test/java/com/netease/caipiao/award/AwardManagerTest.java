package com.netease.caipiao.award;

import android.content.Intent;

import com.netease.caipiao.common.activities.LuckyBuyAwardShareActivity;
import com.netease.caipiao.common.request.LotteryRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The award-point reply opens the win screen for a new win, once while that screen is up, again after it closed. */
@RunWith(RobolectricTestRunner.class)
public class AwardManagerTest {

    @Test
    public void newWinOpensWinScreenOnceUntilItCloses() {
        AwardManager.getInstance().setStatus(1); // no win screen up (a sign-in in another test may have opened one)
        LotteryRequestListener listener = AwardManager.getListener();
        listener.onLotteryRequestCompleted(win(null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        listener.onLotteryRequestCompleted(win("二等奖"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LuckyBuyAwardShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("二等奖", intent.getStringExtra("awardName"));
        listener.onLotteryRequestCompleted(win("三等奖"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the win screen stops: status 1, and the next win shows
        Robolectric.buildActivity(LuckyBuyAwardShareActivity.class, intent).setup().pause().stop();
        listener.onLotteryRequestCompleted(win("三等奖"));
        assertEquals("三等奖", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("awardName"));
    }

    private static AwardManager.AwardPointResponse win(String awardName) {
        AwardManager.AwardPointResponse response = new AwardManager.AwardPointResponse();
        response.setPeriod("1210");
        response.setAwardName(awardName);
        return response;
    }
}
