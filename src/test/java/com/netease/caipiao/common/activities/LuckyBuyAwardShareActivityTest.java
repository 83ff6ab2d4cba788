/*
 * Opens the hyg_awardAnimation URI through the app's router with a query, and builds the activity
 * that was started, made visible. play gives the window focus and then runs the main looper for
 * 1.2 s of looper time, which lets the award and the texts appear. The first test checks that the
 * award is hidden before play, shows the query's values after it, and starts nothing by itself. It
 * then checks that sharing to friends saves a screenshot and starts ShareCommonActivity with a
 * share model that points to the screenshot. The second test checks that autoShare=1 starts
 * sharing by itself, and that shareCircle=0 turns the circle option off.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.publicservice.BaseShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The win link plays the win screen, and sharing saves a screenshot and hands it to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class LuckyBuyAwardShareActivityTest {

    @Test
    public void playsWinScreenAndSharesScreenshot() throws Exception {
        // The award name holds a space, so it is URI-encoded into the query.
        ActivityController<LuckyBuyAwardShareActivity> controller = open("period=1208&awardName=" + Uri.encode("iPhone 16"));
        LuckyBuyAwardShareActivity page = controller.get();
        TextView award = (TextView) page.findViewById(R.id.award);
        assertEquals(View.INVISIBLE, award.getVisibility());

        play(controller);
        assertEquals(View.VISIBLE, page.findViewById(R.id.award_image).getVisibility());
        assertEquals(View.VISIBLE, award.getVisibility());
        assertEquals("iPhone 16", award.getText().toString());
        // The period number from the query appears inside the period text.
        assertEquals("第1208期夺宝中奖", ((TextView) page.findViewById(R.id.period)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caipiao).getVisibility());
        // Without autoShare, playing the animation starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.share_wechat_friends).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareCommonActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(11, share.getIntExtra("share_type", 0));
        assertTrue(share.getBooleanExtra("isShowCircle", false));
        // The share model travels as JSON and is decoded with the same JsonParser to reach the
        // screenshot's path.
        BaseShareModel model = JsonParser.getInstance().fromJson(share.getStringExtra("share_model"), BaseShareModel.class);
        File shot = new File(model.getWxShareModel().getPicFile());
        // A non-zero length shows that the screenshot was written; the path is given as the
        // message.
        assertTrue(shot.getPath(), shot.length() > 0);
        // Once sharing has started, global_layout is gone and share_btn is shown.
        assertEquals(View.GONE, page.findViewById(R.id.global_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_btn).getVisibility());
    }

    @Test
    public void autoShareStartsSharingWithoutCircle() throws Exception {
        ActivityController<LuckyBuyAwardShareActivity> controller = open("period=1209&awardName=abc&autoShare=1&shareCircle=0");
        play(controller);
        Intent share = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ShareCommonActivity.class.getName(), share.getComponent().getClassName());
        // The default passed here is true, so false can only have come from the intent.
        assertFalse(share.getBooleanExtra("isShowCircle", true));
    }

    /** Opens the link through the app's router, as a push or page would, and starts what it opens. */
    private static ActivityController<LuckyBuyAwardShareActivity> open(String query) {
        AppContext2.getInstance().getUriRouter().openUri("ntescaipiao://hyg_awardAnimation?" + query, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LuckyBuyAwardShareActivity.class.getName(), intent.getComponent().getClassName());
        // visible() shows the activity's views before play starts.
        return Robolectric.buildActivity(LuckyBuyAwardShareActivity.class, intent).setup().visible();
    }

    /** The window gains focus: the award slides in, then the texts come in turn. */
    private static void play(ActivityController<LuckyBuyAwardShareActivity> controller) {
        controller.windowFocusChanged(true);
        // 60 steps of 20 ms give 1200 ms of looper time in all.
        for (int i = 0; i < 60; i++)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
}
