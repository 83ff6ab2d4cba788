package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in lottery server: one request being answered. Reads the params (query string and a form
 * body; other bodies are not read), the session they carry, and writes the answer: the JSON envelope {"result", "resultDesc",
 * payload fields...} or an XML document.
 */
public class Call {
    public final LotteryServer server;
    /** The request path without its leading "/", e.g. "user/login". */
    public final String path;
    public final Map<String, String> params = new HashMap<String, String>();
    private final HttpExchange exchange;

    Call(LotteryServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        path = exchange.getRequestURI().getPath().substring(1);
        read(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded"))
            return;
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            body.write(buffer, 0, n);
        read(body.toString("UTF-8"));
    }

    private void read(String form) throws IOException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The param's value, or null when it is absent or empty. */
    public String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    public int intParam(String name, int otherwise) {
        String value = param(name);
        return value == null ? otherwise : Integer.parseInt(value.trim());
    }

    /** The live session the request carries (param sessionId), or null. */
    public LotteryServer.Session session() {
        return server.session(param("sessionId"));
    }

    /**
     * The logged-in user. Without a live session this answers the request with SESSION_EXPIRED
     * and returns null, so a route just returns then.
     */
    public User user() {
        LotteryServer.Session session = session();
        if (session != null)
            return session.user;
        fail(LotteryServer.SESSION_EXPIRED, "登录已过期，请重新登录");
        return null;
    }

    /** Answers result 0 with the payload given as name, value pairs. */
    public void ok(Object... payload) {
        ok(map(payload));
    }

    /** Answers result 0 with payload's fields. */
    public void ok(Map<String, Object> payload) {
        Map<String, Object> map = new LinkedHashMap<String, Object>(payload);
        map.put("result", LotteryServer.OK);
        if (!map.containsKey("resultDesc"))
            map.put("resultDesc", "");
        json(map);
    }

    public void fail(int result, String resultDesc) {
        json(map("result", result, "resultDesc", resultDesc));
    }

    /** Writes value (a map, list, ...) as the whole JSON answer. */
    public void json(Object value) {
        try {
            send("application/json; charset=UTF-8", LotteryServer.JSON.writeValueAsString(value));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts an XML answer: the root element with result 0 and an empty resultDesc. */
    public Xml xml() {
        return new Xml().open("response").leaf("result", LotteryServer.OK).leaf("resultDesc", "");
    }

    public void send(Xml xml) {
        send("text/xml; charset=UTF-8", xml.toString());
    }

    private void send(String type, String text) {
        try {
            send(type, text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes bytes of the given content type as the whole answer (e.g. a picture). */
    public void send(String type, byte[] bytes) {
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A map of the given name, value pairs, in order. */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2)
            map.put(String.valueOf(pairs[i]), pairs[i + 1]);
        return map;
    }
}
