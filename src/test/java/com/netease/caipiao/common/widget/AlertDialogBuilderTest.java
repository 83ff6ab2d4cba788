package com.netease.caipiao.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.netease.caipiao.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {

    @Test
    public void eachButtonCallsItsOwnListenerAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener record = (dialog, which) -> clicks.add(which);
        for (int id : new int[] {R.id.positiveButton, R.id.negativeButton, R.id.neutralButton}) {
            CustomAlertDialog dialog = new AlertDialogBuilder(activity).setTitle("标题").setMessage("内容")
                    .setPositiveButton("确定", record).setNegativeButton("取消", record)
                    .setNeutralButton("稍后", record).create();
            dialog.show();
            assertTrue(dialog.isShowing());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL), clicks);
    }

    @Test
    public void anItemTapReportsItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        CustomAlertDialog dialog = new AlertDialogBuilder(activity)
                .setItems(new String[] {"@163.com", "@126.com"}, (d, which) -> picked.add(which)).create();
        dialog.show();
        ListView list = dialog.listView;
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }
}
