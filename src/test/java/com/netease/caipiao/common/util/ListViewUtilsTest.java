package com.netease.caipiao.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListViewUtilsTest {

    private static ListView listOf(int rows) {
        String[] items = new String[rows];
        for (int i = 0; i < rows; i++) {
            items[i] = "row " + i;
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, items));
        layout(list);
        return list;
    }

    private static void layout(ListView list) {
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void theNextPageIsDueOnlyWhenTheLastRowIsFullyShown() {
        assertTrue(ListViewUtils.isScrolledToBottom(listOf(3)));
        assertFalse(ListViewUtils.isScrolledToBottom(listOf(0)));

        ListView list = listOf(100);
        assertFalse(ListViewUtils.isAtBottom(list));
        assertTrue(ListViewUtils.isAtTop(list));

        list.setSelection(99);
        layout(list);
        assertTrue(ListViewUtils.isAtBottom(list));
        assertFalse(ListViewUtils.isAtTop(list));
    }
}
