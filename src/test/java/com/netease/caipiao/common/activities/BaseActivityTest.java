package com.netease.caipiao.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class TitledActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new View(this));
            initTitleBar();
            setTitle("开奖公告");
            showLeftButton();
        }
    }

    @Test
    public void theTitleBarShowsTheTitleAndItsBackButtonFinishesTheScreen() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertEquals("开奖公告", ((TextView) activity.findViewById(R.id.common_activity_title_text)).getText().toString());
        activity.getBackButton().performClick();
        assertTrue(activity.isFinishing());
    }
}
