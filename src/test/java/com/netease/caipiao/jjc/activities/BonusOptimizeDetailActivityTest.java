/*
 * Pays a two-match sports order through the server run by ServerRule and opens
 * BonusOptimizeDetailActivity for it with the order id. It waits until the list holds a real row,
 * lays the list out so that rows exist as children, and then reads the first combination's picks
 * and prize text. Sign-in must come before the payment.
 */
package com.netease.caipiao.jjc.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.OrderDetailActivityTest;
import com.netease.caipiao.pay.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;

/** The prize-optimization page: each combination of a sports order with its times and prize, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BonusOptimizeDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsEachCombinationWithItsPrize() throws Exception {
        // Payment needs a signed-in user, so this comes before the order is made.
        Steps.signIn();
        // The returned order's id is the key the detail page uses to load its combinations from
        // the server.
        String orderId = OrderDetailActivityTest.pay("jczq", "201:3 202:1", "2", null, "1").getLotteryOrderId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BonusOptimizeDetailActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("gameEn", "jczq");
        intent.putExtra("prizeOptimize", "1");
        final BonusOptimizeDetailActivity page = Robolectric.buildActivity(BonusOptimizeDetailActivity.class, intent).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.listview);
        // The adapter counts header and footer views too, so data has arrived only once its count
        // passes their sum.
        Steps.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // Zero specs are UNSPECIFIED; measure and layout are what create the child views that
        // getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Both text views are read from the same child, index 1, so the picks and the prize belong
        // to one combination.
        TextView picks = (TextView) list.getChildAt(1).findViewById(android.R.id.text1);
        TextView detail = (TextView) list.getChildAt(1).findViewById(android.R.id.text2);
        assertEquals("曼城 3 × 皇家马德里 1", picks.getText().toString());
        // 2 yuan x 1 time x 1.95 x 3.40
        assertEquals("1倍  奖金13.26元", detail.getText().toString());
    }
}
