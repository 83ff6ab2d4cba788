/*
 * Keeps one push connection for the app. Its state changes as Task messages run in order on its
 * HandlerThread: subscribe, unsubscribe, the server's node answer and a dropped link each arrive
 * as a task. The first topic triggers a node request, and connect opens the socket, starts a
 * daemon Reader and authenticates. A heartbeat every 30 seconds pings the link or, with no link
 * and topics left, asks for a node again. The Reader thread parses frames, posts subscribed
 * messages to the EventBus on the main thread, and queues a close for its own socket when the
 * stream ends.
 */
package com.netease.ntespm.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.protobuf.MessageLite;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.publicservice.nettypush.NettyPushMessage;
import com.netease.ntespm.socket.http.SocketPushAddressRequest;
import com.netease.ntespm.socket.http.SocketPushAddressResponse;
import com.netease.ntespm.socket.protobuf.SocketMessage$AuthBackend;
import com.netease.ntespm.socket.protobuf.SocketMessage$HeartBeat;
import com.netease.ntespm.socket.protobuf.SocketMessage$Publish;
import com.netease.ntespm.socket.protobuf.SocketMessage$PushType;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The socket push client: asks the lottery server for the push node, connects, authenticates,
 * keeps a heartbeat (connecting again when the link broke) and posts the messages of the
 * subscribed topics on the EventBus as NettyPushMessage. A frame is a type byte (1 AuthBackend,
 * 2 HeartBeat, 3 Publish) and the length-delimited message.
 */
public class SocketPushManager {
    static final int FRAME_AUTH = 1;
    static final int FRAME_HEART_BEAT = 2;
    static final int FRAME_PUBLISH = 3;
    static final int PRODUCT_CODE = 1;
    static final long HEART_BEAT_INTERVAL = 30 * 1000L;

    private static SocketPushManager instance;

    private final TaskHandler taskHandler;
    /**
     * Synchronized because the Reader thread reads it in deliver while tasks change it on the
     * handler thread.
     */
    private final Set<Topic> topics = Collections.synchronizedSet(new HashSet<Topic>());
    /**
     * Token of the latest subscribe; each subscribe overwrites it and re-authenticates an open
     * link.
     */
    private String authToken;
    private int requestId;
    /**
     * Set from the node request until its answer reaches connect, so heartbeats and subscribes in
     * the meantime send no second request.
     */
    private boolean opening;
    private Socket socket;
    private OutputStream out;

    private final Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            // With a link it pings; without one it reconnects only while topics remain. It reposts
            // itself every time, so the chain runs until close removes it.
            if (socket != null) {
                send(FRAME_HEART_BEAT, SocketMessage$HeartBeat.newBuilder().setRequestId(++requestId).build());
            } else if (!topics.isEmpty()) {
                open();
            }
            taskHandler.postDelayed(this, HEART_BEAT_INTERVAL);
        }
    };

    public static synchronized SocketPushManager getInstance() {
        if (instance == null) {
            instance = new SocketPushManager();
        }
        return instance;
    }

    private SocketPushManager() {
        HandlerThread thread = new HandlerThread("SocketPushManager");
        thread.start();
        taskHandler = new TaskHandler(thread.getLooper());
        taskHandler.sendEmptyMessage(TaskHandler.MESSAGE_POP);
    }

    /** Takes the topic's messages from now on; the link authenticates with authToken (the session id). */
    public void subscribe(Topic topic, String authToken) {
        addTask(new Task(TaskHandler.ACTION_SUBSCRIBER, topic, authToken));
    }

    /** Drops the topic; the link closes when no topic is left. */
    public void unsubscribe(Topic topic) {
        addTask(new Task(TaskHandler.ACTION_UNSUBSCRIBER, topic, null));
    }

    private void addTask(Runnable task) {
        taskHandler.obtainMessage(TaskHandler.MESSAGE_NEW_TASK, task).sendToTarget();
    }

    /** Asks the lottery server for the node; its answer comes back as an ACTION_OPEN task. */
    private void open() {
        if (opening) {
            return;
        }
        opening = true;
        SocketPushAddressRequest request = new SocketPushAddressRequest();
        request.setShowProgress(false);
        request.setSilent(true);
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                // A failed request queues a null node; connect then fails inside its try and
                // closes, and the heartbeat retries later.
                String node = response.isSuccessful() ? ((SocketPushAddressResponse) response).getNode() : null;
                addTask(new Task(TaskHandler.ACTION_OPEN, null, node));
            }
        });
        request.send();
    }

    private void connect(String node) {
        opening = false;
        // An answer that comes after a link was made, or after every topic was dropped, is
        // ignored; opening is cleared first either way.
        if (socket != null || topics.isEmpty()) {
            return;
        }
        try {
            // The node is host:port split at the last colon, e.g. "h:8080" gives host h and port
            // 8080.
            int colon = node.lastIndexOf(':');
            socket = new Socket(node.substring(0, colon), Integer.parseInt(node.substring(colon + 1)));
            out = socket.getOutputStream();
            // The Reader is handed this socket so that its later close request cannot drop a newer
            // link.
            Thread reader = new Thread(new Reader(socket), "SocketPushReader");
            reader.setDaemon(true);
            reader.start();
            authenticate();
        } catch (Exception e) {
            // No node, a bad one or none reachable: the heartbeat tries again.
            close(null);
        }
        // Removing first leaves a single heartbeat chain, due 30 seconds from now, whether the
        // connect succeeded or failed.
        taskHandler.removeCallbacks(heartBeat);
        taskHandler.postDelayed(heartBeat, HEART_BEAT_INTERVAL);
    }

    private void authenticate() {
        send(FRAME_AUTH, SocketMessage$AuthBackend.newBuilder().setRequestId(++requestId)
                .setProductCode(PRODUCT_CODE).setAuthToken(authToken == null ? "" : authToken).build());
    }

    /**
     * Each frame is the type byte, then the message with its varint length in front; any write
     * failure drops the link for the heartbeat to reopen.
     */
    private void send(int type, MessageLite message) {
        try {
            out.write(type);
            message.writeDelimitedTo(out);
            out.flush();
        } catch (IOException e) {
            close(null);
        }
    }

    /** Drops the link (only when it is still s, unless s is null); the heartbeat stops once no topic is left. */
    private void close(Socket s) {
        // A Reader's close names its socket and does nothing once that socket was replaced;
        // close(null) drops whatever link is current.
        if (socket != null && (s == null || s == socket)) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
            out = null;
        }
        // With topics left the heartbeat stays scheduled, which is how a dropped link gets
        // reopened.
        if (topics.isEmpty()) {
            taskHandler.removeCallbacks(heartBeat);
        }
    }

    /** Hands on a published message whose topic is subscribed. */
    private void deliver(SocketMessage$Publish publish) {
        // A SPECIAL push type is looked up as a SpecialTopic, any other as a plain Topic.
        Topic topic = publish.getPushType() == SocketMessage$PushType.SPECIAL
                ? new SpecialTopic(publish.getTopic()) : new Topic(publish.getTopic());
        if (!topics.contains(topic)) {
            return;
        }
        final NettyPushMessage message = NettyPushMessage.parse(publish.getBody().toStringUtf8());
        if (message != null) {
            // deliver runs on the Reader thread, so the post is moved to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(message);
                }
            });
        }
    }

    /** One queued piece of work, run in turn on the task handler's thread. */
    private class Task implements Runnable {
        private final String action;
        private final Topic topic;
        private final Object value;

        Task(String action, Topic topic, Object value) {
            this.action = action;
            this.topic = topic;
            this.value = value;
        }

        @Override
        public void run() {
            try {
                if (TaskHandler.ACTION_SUBSCRIBER.equals(action)) {
                    topics.add(topic);
                    authToken = (String) value;
                    // Without a link a node is requested; with one, the new token is sent at once.
                    if (socket == null) {
                        open();
                    } else {
                        authenticate();
                    }
                } else if (TaskHandler.ACTION_UNSUBSCRIBER.equals(action)) {
                    topics.remove(topic);
                    if (topics.isEmpty()) {
                        close(null);
                    }
                } else if (TaskHandler.ACTION_OPEN.equals(action)) {
                    connect((String) value);
                } else if (TaskHandler.ACTION_CLOSE.equals(action)) {
                    close((Socket) value);
                }
            } finally {
                // Runs in finally, so notifyPop is reached even when the action throws.
                taskHandler.notifyPop();
            }
        }
    }

    /** Reads the frames of one link until it ends, then has it closed. */
    private class Reader implements Runnable {
        private final Socket socket;

        Reader(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                // One type byte starts each frame; -1 at the end of the stream ends the loop.
                for (int type; (type = in.read()) >= 0; ) {
                    if (type == FRAME_PUBLISH) {
                        SocketMessage$Publish publish = SocketMessage$Publish.parseDelimitedFrom(in);
                        // parseDelimitedFrom returns null when the stream ends before a message.
                        if (publish == null) {
                            break;
                        }
                        deliver(publish);
                    } else if (type != FRAME_HEART_BEAT || SocketMessage$HeartBeat.parseDelimitedFrom(in) == null) {
                        break;
                    }
                }
            } catch (IOException e) {
            }
            // The close is queued rather than done here, so the socket state is changed on the
            // handler thread; passing this socket keeps it from dropping a newer link.
            addTask(new Task(TaskHandler.ACTION_CLOSE, null, socket));
        }
    }
}
