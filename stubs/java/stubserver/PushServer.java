package stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.netease.ntespm.socket.protobuf.SocketMessage$AuthBackend;
import com.netease.ntespm.socket.protobuf.SocketMessage$HeartBeat;
import com.netease.ntespm.socket.protobuf.SocketMessage$Publish;
import com.netease.ntespm.socket.protobuf.SocketMessage$PushType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the socket push server that the app's push client
 * (com.netease.ntespm.socket.SocketPushManager) reaches at the node socket/address names: plain
 * TCP on 127.0.0.1, any free port. A frame is a type byte (1 AuthBackend, 2 HeartBeat, 3 Publish)
 * and the length-delimited protobuf message. A link authenticates with a session id of the lottery
 * server (an unknown one is closed); each heartbeat is answered with the same heartbeat and pushes
 * the account's wins drawn since the link authenticated (once each). publish(..) sends a message.
 */
public class PushServer {
    private static final Map<LotteryServer, PushServer> servers = new WeakHashMap<LotteryServer, PushServer>();

    private final LotteryServer server;
    private final ServerSocket listener;
    private final List<Link> links = new CopyOnWriteArrayList<Link>();
    private final Map<String, Set<String>> pushed = new HashMap<String, Set<String>>();
    private int requestId;
    private volatile int accepted;

    /** The push server beside this lottery server, started on first use. */
    public static synchronized PushServer of(LotteryServer server) throws IOException {
        PushServer push = servers.get(server);
        if (push == null) {
            push = new PushServer(server);
            servers.put(server, push);
        }
        return push;
    }

    private PushServer(LotteryServer server) throws IOException {
        this.server = server;
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Link link = new Link(listener.accept());
                        accepted++;
                        links.add(link);
                        daemon(link);
                    }
                } catch (IOException e) {
                    // the listener was closed
                }
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "PushServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** "ip:port", as socket/address answers it. */
    public String node() {
        return "127.0.0.1:" + listener.getLocalPort();
    }

    /** The links open now (an unknown session's is closed at once). */
    public List<Link> links() {
        return links;
    }

    /** How many connections were accepted so far. */
    public int accepted() {
        return accepted;
    }

    /**
     * Sends body (the app's push JSON {msgId, msgType, content}) to the authenticated links: to
     * account's links on the special topic account when account is given, else on the group
     * topic to every link. Returns how many links it went to.
     */
    public int publish(String account, String topic, String body) {
        int sent = 0;
        for (Link link : links)
            if (link.account != null && (account == null || account.equals(link.account)))
                sent += link.publish(account == null ? SocketMessage$PushType.GROUP : SocketMessage$PushType.SPECIAL,
                        topic, body) ? 1 : 0;
        return sent;
    }

    /** One app connection: its account once authenticated and the heartbeats it sent. */
    public class Link implements Runnable {
        public volatile String account;
        public volatile int heartBeats;
        private final Socket socket;
        private final OutputStream out;
        private long since;
        private int productCode;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        public void run() {
            try {
                InputStream in = socket.getInputStream();
                for (int type; (type = in.read()) >= 0; ) {
                    if (type == 1) {
                        SocketMessage$AuthBackend auth = SocketMessage$AuthBackend.parseDelimitedFrom(in);
                        LotteryServer.Session session = auth == null ? null : server.session(auth.getAuthToken());
                        if (session == null)
                            break;
                        productCode = auth.getProductCode();
                        since = System.currentTimeMillis();
                        account = session.user.account;
                    } else if (type == 2) {
                        SocketMessage$HeartBeat beat = SocketMessage$HeartBeat.parseDelimitedFrom(in);
                        if (beat == null)
                            break;
                        heartBeats++;
                        write(2, beat);
                        if (account != null)
                            pushWins();
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
                // the app went away
            }
            links.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }

        private void pushWins() {
            for (Order order : BackgroundRoutes.wins(server, account, since)) {
                Set<String> done;
                synchronized (pushed) {
                    done = pushed.get(account);
                    if (done == null)
                        pushed.put(account, done = new HashSet<String>());
                    if (!done.add(order.id))
                        continue;
                }
                publish(SocketMessage$PushType.SPECIAL, account, "{\"msgId\":\"win" + order.id
                        + "\",\"msgType\":1,\"content\":\"" + BackgroundRoutes.awardName(order) + "\"}");
            }
        }

        boolean publish(SocketMessage$PushType type, String topic, String body) {
            return write(3, SocketMessage$Publish.newBuilder().setRequestId(++requestId).setProductCode(productCode)
                    .setTopic(topic).setPushType(type).setBody(ByteString.copyFromUtf8(body))
                    .setAccountId(account).build());
        }

        private synchronized boolean write(int type, MessageLite message) {
            try {
                out.write(type);
                message.writeDelimitedTo(out);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
