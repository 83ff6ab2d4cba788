package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the lottery server that the app talks to over HTTP (its address is the app's
 * "server_address" setting). It listens on 127.0.0.1, keeps its state in memory and is seeded from
 * stubs/data/lottery.json (read from the working directory): games and their draw schedules,
 * recent draws, matches, news, one user with a balance and coupons. Requests are POST /{op} with
 * form params (sessionId among them); answers are a JSON object {"result", "resultDesc", payload
 * fields} or, for orders, the XML that the app's common.order.parse reads.
 *
 * Start: new LotteryServer(port).start() (port 0 = any free port; getAddress() gives the base URL),
 * stop(); or from the command line: java -cp ... stubserver.LotteryServer [port] (default 8123).
 *
 * Adding answers: write stubs/java/stubserver/AreaRoutes.java (Area = your area) with
 *     public static void register(LotteryServer server)
 * that calls server.route("some/op", new Route() { public void answer(Call call) {...} }), one
 * route a path (a later registration of a path replaces the earlier), and add its register call
 * to registerRoutes(). In an answer:
 * call.param(..)/intParam(..) read the request, call.user() gives the logged-in user (or answers
 * "session expired" itself and returns null), call.ok(name, value, ...) / call.fail(code, text)
 * write the JSON envelope, call.xml() starts an XML answer and call.send(xml) sends it.
 * server.list("games"), find(..), data(..) read the seed data; orders(), newOrder(..), pay(..),
 * refund(..) keep the orders and the balance.
 */
public class LotteryServer {

    public static final int OK = 0;
    public static final int SESSION_EXPIRED = -2;
    public static final int WRONG_PASSWORD = -18;
    public static final int NOT_ENOUGH_MONEY = -4;

    static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Object> data;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final List<Order> orders = new ArrayList<Order>();
    private int lastOrderId = 100000;
    /** When the server was made: the seed's matches kick off counted from it. */
    final long started = System.currentTimeMillis();

    @SuppressWarnings("unchecked")
    public LotteryServer(int port) throws Exception {
        data = JSON.readValue(new File("stubs/data/lottery.json"), Map.class);
        for (Map<String, Object> u : list("users"))
            users.put((String) u.get("account"), new User(u));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        registerRoutes();
    }

    public LotteryServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's server_address setting takes, e.g. http://127.0.0.1:8123. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The seed data's top-level value under key. */
    public Object data(String key) {
        return data.get(key);
    }

    /** The seed data's list under key, empty if there is none. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String key) {
        Object value = data.get(key);
        return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
    }

    /** The first item of the seed list under key whose field equals value, or null. */
    public Map<String, Object> find(String key, String field, Object value) {
        for (Map<String, Object> item : list(key))
            if (value != null && value.toString().equals(String.valueOf(item.get(field))))
                return item;
        return null;
    }

    public User user(String account) {
        return account == null ? null : users.get(account);
    }

    public void addUser(User user) {
        users.put(user.account, user);
    }

    public Session login(User user) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), user);
        sessions.put(session.id, session);
        return session;
    }

    public void logout(String sessionId) {
        sessions.remove(sessionId);
    }

    /**
     * The live session with this id, or null when it is unknown or has been idle longer than the
     * data's sessionMinutes (then it is dropped).
     */
    public Session session(String id) {
        Session session = id == null ? null : sessions.get(id);
        if (session == null)
            return null;
        long now = System.currentTimeMillis();
        Number minutes = (Number) data.get("sessionMinutes");
        if (now - session.lastUsed > minutes.longValue() * 60000L) {
            sessions.remove(id);
            return null;
        }
        session.lastUsed = now;
        return session;
    }

    public List<Order> orders() {
        return orders;
    }

    public Order order(String id) {
        for (Order order : orders)
            if (order.id.equals(id))
                return order;
        return null;
    }

    /** A new order of user with the next id; it shows in orders() once added there (newest first). */
    public Order newOrder(User user) {
        return new Order(String.valueOf(++lastOrderId), user.account);
    }

    /** Takes amount from the user's balance; false (and nothing taken) when it does not cover it. */
    public boolean pay(User user, BigDecimal amount) {
        if (user.balance.compareTo(amount) < 0)
            return false;
        user.balance = user.balance.subtract(amount);
        return true;
    }

    public void refund(User user, BigDecimal amount) {
        user.balance = user.balance.add(amount);
    }

    void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(this, exchange);
        Route route = routes.get(call.path);
        try {
            if (route == null)
                call.fail(-404, "no such request: " + call.path);
            else
                route.answer(call);
        } catch (Exception e) {
            e.printStackTrace();
            call.fail(-500, String.valueOf(e));
        }
        exchange.close();
    }

    private void registerRoutes() {
        AwardRoutes.register(this);
        BackgroundRoutes.register(this);
        BettingRoutes.register(this);
        CouponsRoutes.register(this);
        GroupBuyRoutes.register(this);
        HallRoutes.register(this);
        LoginRoutes.register(this);
        MoneyRoutes.register(this);
        NewsRoutes.register(this);
        OrdersRoutes.register(this);
        PlansRoutes.register(this);
        ServicesRoutes.register(this);
        SettingsRoutes.register(this);
        SharedRoutes.register(this);
        ShellRoutes.register(this);
        SportsRoutes.register(this);
        TrendRoutes.register(this);
        TypesRoutes.register(this);
    }

    /** A login: the user it belongs to, touched by every request that carries it. */
    public static class Session {
        public final String id;
        public final User user;
        long lastUsed = System.currentTimeMillis();

        Session(String id, User user) {
            this.id = id;
            this.user = user;
        }
    }

    public static void main(String[] args) throws Exception {
        LotteryServer server = new LotteryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123).start();
        System.out.println("lottery stand-in server at " + server.getAddress());
    }
}
