/*
 * Builds LotteryToolsActivity against the stub server and waits with NewsActivityTest.idleUntil
 * until its refreshing flag is false. It then reads rows 1 and 2 of the expert, news and
 * live-score sections. It also checks that tapping the news header starts NewsActivity and tapping
 * the expert header starts ExpertRecommendActivity.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.ServerRule;

import static com.netease.caipiao.common.activities.NewsActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tools screen shows the stand-in's newest expert and news titles and its live scores, and opens the lists. */
@RunWith(RobolectricTestRunner.class)
public class LotteryToolsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsSummaryAndScores() throws Exception {
        final LotteryToolsActivity tools = Robolectric.buildActivity(LotteryToolsActivity.class).setup().get();
        // The rows are read only after loading ends, once refreshing is false.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !tools.refreshing;
            }
        });
        // Only rows 1 and 2 of each section are checked; row 0 is not.
        assertEquals("曼城对利物浦战术解析", line(tools, R.id.expert_class, 1));
        assertEquals("双色球第141期：龙头看好03", line(tools, R.id.expert_class, 2));
        assertEquals("竞彩周末赛事前瞻", line(tools, R.id.lottery_news_class, 1));
        assertEquals("双色球头奖开出7注 奖池继续攀升", line(tools, R.id.lottery_news_class, 2));
        assertEquals("[即将开赛]曼城 VS 利物浦", line(tools, R.id.live_score_class, 1));
        assertEquals("[即将开赛]皇家马德里 VS 巴塞罗那", line(tools, R.id.live_score_class, 2));

        ((View) tools.findViewById(R.id.news_center_class_text).getParent()).performClick();
        Intent intent = shadowOf(tools).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        ((View) tools.findViewById(R.id.expert_class_text).getParent()).performClick();
        intent = shadowOf(tools).getNextStartedActivity();
        assertEquals(ExpertRecommendActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static String line(LotteryToolsActivity tools, int section, int row) {
        TextView view = (TextView) ((LinearLayout) tools.findViewById(section)).getChildAt(row);
        // The row must be visible, so a hidden row that still holds text fails here instead of
        // passing.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }
}
