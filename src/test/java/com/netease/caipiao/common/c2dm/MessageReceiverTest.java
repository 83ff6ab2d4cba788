/*
 * Sends PushCenter's message broadcast to the app's own package and checks which notices
 * AppDataManager has saved. push idles the main looper so the receiver has run before anything is
 * checked. The second test first turns the setting_push_system_notice preference off.
 */
package com.netease.caipiao.common.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.netease.caipiao.common.context.AppDataManager;
import com.netease.caipiao.common.types.Notice;
import com.netease.pushcenter.host.service.BaseMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The notices PushCenter hands the app (its message broadcast) are kept while system notices are on. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String... messages) {
        // The varargs arrive as a String array extra, and setPackage limits delivery to this app.
        app.sendBroadcast(new Intent(BaseMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(BaseMessageReceiver.EXTRA_MESSAGES, messages));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedNoticesAreKeptOnceEachAndBrokenOnesLeftOut() {
        // Of these four messages only n1 is kept: the empty string, the text that is not JSON, and
        // n2, which has no message, are all left out.
        push("{\"id\":\"n1\",\"message\":\"双色球今晚开奖\"}", "", "not json", "{\"id\":\"n2\"}");
        // n1 arrives again but is stored once, so two notices remain, in the order n1 then n3.
        push("{\"id\":\"n1\",\"message\":\"双色球今晚开奖\"}", "{\"id\":\"n3\",\"message\":\"加奖开始\"}");

        List<Notice> kept = AppDataManager.loadNotices(app);
        assertEquals(2, kept.size());
        assertEquals("双色球今晚开奖", kept.get(0).getMessage());
        assertEquals("n3", kept.get(1).getId());
    }

    @Test
    public void withSystemNoticesOffNothingIsKept() {
        // commit() writes synchronously, so the receiver already reads the setting as off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("setting_push_system_notice", false).commit();
        push("{\"id\":\"n1\",\"message\":\"双色球今晚开奖\"}");
        assertTrue(AppDataManager.loadNotices(app).isEmpty());
    }
}
