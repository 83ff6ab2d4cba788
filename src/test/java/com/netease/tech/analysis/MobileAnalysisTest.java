/*
 * Checks under Robolectric that MobileAnalysis uploads the events it records over HTTP to the
 * address stored under server_address in the default preferences. The test starts a JDK HttpServer
 * on a free local port. Its handler queues each request's path and body and answers "[]". The test
 * then sets the app's meta-data and phone-state permission, records an event and calls start.
 * nextEvents reads the first block of the next post to /analysis/events. A second record-and-start
 * checks that the next upload begins with the newly recorded event. The server field is shared
 * with the @After method, which stops it.
 */
package com.netease.tech.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileAnalysisTest {
    /**
     * Created in the test method and stopped after it by stopServer.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void theCollectedEventsAreSentToTheConfiguredAddress() throws Exception {
        // The handler runs on the server's own thread, so a blocking queue hands each post to the
        // test thread; each entry is {request path, body}.
        final LinkedBlockingQueue<String[]> posts = new LinkedBlockingQueue<String[]>();
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort();
        // backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A context matches every path that starts with it, so any upload under /analysis/ lands
        // here; nextEvents filters for /analysis/events.
        server.createContext("/analysis/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the request body one byte at a time until end of stream.
                for (int b; (b = in.read()) != -1;) {
                    body.write(b);
                }
                // Decoding as UTF-8 keeps the Chinese page names intact for the assertions below.
                posts.add(new String[] { exchange.getRequestURI().getPath(), body.toString("UTF-8") });
                // sendResponseHeaders must come before writing the body, and it is given the exact
                // byte length of the empty JSON array.
                byte[] answer = "[]".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                // Closing the exchange completes the client's request.
                exchange.close();
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the local address is stored before MobileAnalysis is
        // touched.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_address", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        Bundle meta = new Bundle();
        meta.putString("APPKEY", "caipiao");
        meta.putString("VERSION", "3.2.0");
        meta.putString("Channel", "test");
        // Meta-data set on the shadow package info is what the app reads as its application info;
        // APPKEY comes back below as the id in the "i" object.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // Granted on the shadow application, so a check of READ_PHONE_STATE sees it allowed.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);

        MobileAnalysis analysis = MobileAnalysis.getInstance();
        synchronized (analysis) {
            analysis.pendingEvents.clear(); // what screens of earlier tests in this JVM recorded
        }
        // As Lottery, MyLotteryActivity and MainActivity do.
        analysis.init(app, "device-0123456789", null, null, null);
        analysis.recordEvent("my_page", "我的彩票tab");
        // start returns without the test waiting on the upload; nextEvents polls for it.
        analysis.start(app);
        JSONObject block = nextEvents(posts);
        // The "i" object carries the APPKEY meta-data set above.
        assertEquals("caipiao", block.getJSONObject("i").getString("id"));
        // Each entry of "e" holds the event name under "n" and the page under "p".
        JSONObject event = block.getJSONArray("e").getJSONObject(0);
        assertEquals("my_page", event.getString("n"));
        assertEquals("我的彩票tab", event.getString("p"));

        // Once sent, the events leave the cache: the next start sends only what came after.
        analysis.recordEvent("my_page", "我的欢乐购tab");
        analysis.start(app);
        // Index 0 of the second upload is the new page, so the first page did not stay queued
        // ahead of it.
        assertEquals("我的欢乐购tab", nextEvents(posts).getJSONArray("e").getJSONObject(0).getString("p"));
    }

    /** The first block of the next upload to analysis/events. */
    private static JSONObject nextEvents(LinkedBlockingQueue<String[]> posts) throws Exception {
        // Each poll waits up to 10 s, and posts to other paths are skipped. For example, a post to
        // another path at 3 s and one to /analysis/events at 5 s return the second. When no post
        // comes within 10 s, the method gives null, and the caller's getJSONArray then throws.
        for (String[] post; (post = posts.poll(10, TimeUnit.SECONDS)) != null;) {
            if (post[0].equals("/analysis/events")) {
                // The body is a JSON array of blocks; only the first is returned.
                return new JSONArray(post[1]).getJSONObject(0);
            }
        }
        return null;
    }
}
