package com.netease.caipiao.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreFooterTest {

    private static String text(LoadMoreFooter footer) {
        return ((TextView) footer.getChildAt(1)).getText().toString();
    }

    private static int hint(LoadMoreFooter footer) {
        return footer.getChildAt(2).getVisibility();
    }

    @Test
    public void theFooterOffersARetryOnlyInTheFailedState() {
        LoadMoreFooter footer = new LoadMoreFooter(RuntimeEnvironment.getApplication());
        assertEquals("加载失败", text(footer));
        assertEquals(View.VISIBLE, hint(footer));

        footer.setIconAndText(R.drawable.loadmore_empty, "没有更多了");
        assertEquals(View.GONE, hint(footer));
        footer.setLoadMoreEnabled(true);
        assertEquals("点击加载更多", text(footer));
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
        footer.setEmpty(true);
        assertEquals("暂无数据", text(footer));
        footer.setFailed(true);
        assertEquals(View.VISIBLE, hint(footer));
    }
}
