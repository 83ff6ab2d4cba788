/*
 * Keeps one shared subscriber whose topic is taken from the user of AppContext2's session.
 * unsubscribe only acts on the topic a previous subscribe stored.
 */
package com.netease.caipiao.common.context;

import com.netease.caipiao.common.types.UserSession;
import com.netease.ntespm.socket.SocketPushManager;
import com.netease.ntespm.socket.SpecialTopic;

/** The socket-push topic of the signed-in user: subscribed after login, dropped after logout. */
public class PushSubscriber {

    private static PushSubscriber instance;

    private String topic;

    public static synchronized PushSubscriber getInstance() {
        if (instance == null) {
            instance = new PushSubscriber();
        }
        return instance;
    }

    public void subscribe() {
        UserSession session = AppContext2.getInstance().getSession();
        // Only a session in state 1 yields a topic; no session or any other state leaves the topic
        // null, so nothing is subscribed.
        topic = session == null || session.getState() != 1 ? null : session.getUser();
        if (topic != null) {
            SocketPushManager.getInstance().subscribe(new SpecialTopic(topic), session.getId());
        }
    }

    public void unsubscribe() {
        if (topic != null) {
            SocketPushManager.getInstance().unsubscribe(new SpecialTopic(topic));
        }
        // Cleared even when it is already null, so calling this twice does nothing more.
        topic = null;
    }

    public String getTopic() {
        return topic;
    }
}
