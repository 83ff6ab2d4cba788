/*
 * Checks the socket push client against a PushServer attached to the ServerRule's server. A login
 * broadcast makes the client link and authenticate, a heartbeat arrives after one interval, only
 * the user's topic reaches EventBus subscribers, and logout drops the link. The second test shows
 * a subscription with an unknown session being refused and one with the real session being linked.
 * Before each test the singleton is reset and an Inbox is registered on the default EventBus, and
 * after each test it is unregistered. runUntil waits for progress by moving the main looper's
 * clock in 100 ms steps while polling a condition.
 */
package com.netease.ntespm.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.pay.Steps;
import com.netease.caipiao.publicservice.nettypush.NettyPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.PushServer;
import stubserver.ServerRule;

/** The socket push connects where the stand-in says, authenticates, beats and hands on the user's messages. */
@RunWith(RobolectricTestRunner.class)
public class SocketPushManagerTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Hears what the push hands on, as a plugin on the EventBus does. */
    public static class Inbox {
        public final List<NettyPushMessage> messages = new ArrayList<NettyPushMessage>();

        /**
         * EventBus finds this handler by its onEvent name and its NettyPushMessage parameter, so
         * both must stay as they are.
         */
        public void onEvent(NettyPushMessage message) {
            messages.add(message);
        }
    }

    private final Inbox inbox = new Inbox();

    @Before
    public void listen() {
        // a client of its own each test: Robolectric empties the task queue's looper between tests
        ReflectionHelpers.setStaticField(SocketPushManager.class, "instance", null);
        EventBus.getDefault().register(inbox);
    }

    @After
    public void stopListening() {
        // The default EventBus lives for the whole process, so this keeps one test's inbox from
        // hearing the next test's messages.
        EventBus.getDefault().unregister(inbox);
    }

    /** Lets the app's clock run (the task queue polls every 100 ms) until done, for at most 10 s of real time. */
    private static void runUntil(Callable<Boolean> done) throws Exception {
        // The 10 ms real sleep gives the server threads time to work. After 10 s the loop simply
        // stops, and the next assertion decides the result.
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private Callable<Boolean> linked(final PushServer push, final int links) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // A link counts only once it has an account, meaning it has authenticated. For
                // zero links, only an empty list matters.
                return push.links().size() == links && (links == 0 || push.links().get(0).account != null);
            }
        };
    }

    @Test
    public void theUsersTopicIsPushedFromLoginToLogoutOverAnAuthenticatedLinkWithAHeartbeat() throws Exception {
        Steps.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The login broadcast, limited to the app's package, carries the session as JSON and the
        // success flag.
        app.sendBroadcast(new Intent(ActionConstants.ACTION_LOGIN).setPackage(app.getPackageName()).putExtra("userSession",
                JsonParser.getInstance().toJson(AppContext2.getInstance().getSession())).putExtra("isLoginSuccess", true));
        final PushServer push = PushServer.of(server.server());
        runUntil(linked(push, 1));
        assertEquals(Steps.ACCOUNT, push.links().get(0).account);

        // Moving the clock forward exactly one interval should lead to exactly one heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SocketPushManager.HEART_BEAT_INTERVAL));
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return push.links().get(0).heartBeats > 0;
            }
        });
        assertEquals(1, push.links().get(0).heartBeats);

        // Each publish reaches the single link and returns 1, yet only the message on the user's
        // topic is handed on to the inbox.
        assertEquals(1, push.publish(null, "lottery", "{\"msgId\":\"g1\",\"msgType\":2,\"content\":\"群发\"}"));
        assertEquals(1, push.publish(Steps.ACCOUNT, Steps.ACCOUNT, "{\"msgId\":\"m1\",\"msgType\":1,\"content\":\"中奖了\"}"));
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !inbox.messages.isEmpty();
            }
        });
        // Another 500 ms gives any second message time to arrive before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // only the subscribed topic comes through
        assertEquals(1, inbox.messages.size());
        assertEquals("m1", inbox.messages.get(0).getMsgId());
        assertEquals("中奖了", inbox.messages.get(0).getContent());

        app.sendBroadcast(new Intent(ActionConstants.ACTION_LOGGED_OUT).setPackage(app.getPackageName()));
        runUntil(linked(push, 0));
        assertTrue(push.links().isEmpty());
    }

    @Test
    public void anUnknownSessionIsRefusedAndASubscriptionWithTheUsersSessionLinksAgain() throws Exception {
        Steps.signIn();
        final PushServer push = PushServer.of(server.server());
        SpecialTopic mine = new SpecialTopic(Steps.ACCOUNT);
        // An unknown session still gets its connection accepted, but no link remains after it.
        SocketPushManager.getInstance().subscribe(mine, "no-such-session");
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return push.accepted() > 0 && push.links().isEmpty();
            }
        });
        // Exactly one connection was accepted.
        assertEquals(1, push.accepted());
        assertTrue(push.links().isEmpty());

        // The same topic with the signed-in session's id links and authenticates.
        SocketPushManager.getInstance().subscribe(mine, AppContext2.getInstance().getSession().getId());
        runUntil(linked(push, 1));
        assertEquals(Steps.ACCOUNT, push.links().get(0).account);
        // Unsubscribing drops the link.
        SocketPushManager.getInstance().unsubscribe(mine);
        runUntil(linked(push, 0));
    }
}
