/*
 * Runs real request tasks against a local HTTP server under Robolectric and checks what reaches
 * their listeners. Before each test a JDK HttpServer is bound to a free loopback port, and its
 * address is stored under "server_address" in the default shared preferences so that requests go
 * to it. Its handler records the path and form of each request and answers with whatever status
 * and body the test set beforehand. Recorder takes the listener callback, and its await() keeps
 * running the main looper until a response arrives, which is how callbacks posted to the main
 * thread get delivered in these tests.
 */
package com.netease.caipiao.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.netease.caipiao.common.responses.GroupOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.types.order.LotteryOrder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class LotteryRequestTest {

    /**
     * A new server is created for every test in startServer and stopped in stopServer, so no state
     * carries over between tests.
     */
    private HttpServer server;
    /** What the server answers next: HTTP status and body. */
    private volatile int status = 200;
    /**
     * Starts empty, so a test that sets no body gets a zero-length reply.
     */
    private volatile String body = "";
    /**
     * Volatile because the handler writes these fields on the server's own threads while the test
     * thread reads them.
     */
    private volatile String lastPath;
    private volatile String lastForm;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the operating system pick a free port, and a backlog of 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // These are recorded before the reply is sent, so by the time the listener has a
                // response the test can read them.
                lastPath = exchange.getRequestURI().getPath();
                lastForm = new String(readAll(exchange.getRequestBody()), "UTF-8");
                byte[] bytes = body.getBytes("UTF-8");
                // The byte length is used, not the string length, because the Chinese text in some
                // bodies takes several bytes per character. A length of 0 makes HttpServer send a
                // chunked reply, which ends when the stream is closed.
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // The real bound port is read back here, since the port was requested as 0.
        setServerAddress("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void deliversParsedResponseOnMainThreadToListenerSetAfterSending() {
        body = "{\"result\":0,\"resultDesc\":\"\",\"userInfo\":{\"mobile\":\"13800000000\"},\"extra\":1}";
        PayIdentifyTask task = new PayIdentifyTask();
        task.execute();
        Recorder recorder = new Recorder();
        // The listener is attached only after execute(), and the result still reaches it.
        task.setListener(recorder);

        LotteryResponse response = recorder.await();
        // The callback must run on the main looper's thread, not on the thread that did the
        // network call.
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
        assertEquals("/account/userInfo", lastPath);
        // The form is passed as the failure message, so a miss shows the whole form.
        assertTrue(lastForm, lastForm.contains("mobileType=android") && lastForm.contains("sessionId="));
        assertTrue(response.isSuccessful());
        // This task's response type is 8. The unknown "extra" field in the body does not stop
        // parsing.
        assertEquals(8, response.getResponseType());
        assertEquals("13800000000", ((UserInfoResponse) response).getUserInfo().getMobile());
    }

    @Test
    public void failuresReachListenerAsCallersTestThem() {
        // A 500 still yields a UserInfoResponse, marked as a server error.
        status = 500;
        LotteryResponse response = send(new PayIdentifyTask());
        assertTrue(response.isServerError() && !response.isSuccessful());
        assertTrue(response instanceof UserInfoResponse);

        status = 200;
        // A 200 reply whose body is not JSON also counts as a server error.
        body = "<html>not json</html>";
        assertTrue(send(new PayIdentifyTask()).isServerError());

        // Result -2 is reported as an expired session, and its description is passed through
        // unchanged.
        body = "{\"result\":-2,\"resultDesc\":\"请重新登录\"}";
        response = send(new PayIdentifyTask());
        assertTrue(response.isSessionExpired() && !response.isSuccessful());
        assertEquals("请重新登录", response.getResultDesc());

        // No server address: a network error, seen by the older getGame* listener shape too.
        setServerAddress("");
        // This is a one-element array because the anonymous Recorder can only capture effectively
        // final locals.
        final boolean[] networkError = new boolean[1];
        Recorder recorder = new Recorder() {
            @Override
            public void getGameNetworkErrorWithResultSet() {
                networkError[0] = true;
            }
        };
        PayIdentifyTask task = new PayIdentifyTask();
        task.execute(recorder);
        // Even with no server address, a response object is still delivered, carrying
        // NETWORK_ERROR as its result.
        assertEquals(LotteryResponse.NETWORK_ERROR, recorder.await().getResult());
        assertTrue(networkError[0]);
    }

    @Test
    public void cancelledRequestDeliversNothing() throws InterruptedException {
        body = "{\"result\":0}";
        Recorder recorder = new Recorder();
        PayIdentifyTask task = new PayIdentifyTask();
        task.execute(recorder);
        // The task is cancelled right after starting. The sleep gives any reply time to arrive,
        // and idle() runs anything already posted to the main thread, so a null response means
        // nothing was delivered at all.
        task.cancel();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder.response);
    }

    @Test
    public void orderXmlOfPlacedOrderParsesIntoLotteryOrderWithStakes() {
        // The order detail reply is XML, not JSON. Each stakeNumber element becomes one stake of
        // the order.
        body = "<response><result>0</result><resultDesc></resultDesc><order>"
                + "<orderId>1001</orderId><gameEn>ssq</gameEn><period>2024001</period><amount>6</amount>"
                + "<status>1</status><createTime>2024-01-01 10:00:00</createTime>"
                + "<stakeNumber><number>01 02 03 04 05 06:07</number><times>2</times><betway>1</betway></stakeNumber>"
                + "<stakeNumber><number>08 09 10 11 12 13:14</number><times>1</times><betway>1</betway></stakeNumber>"
                + "</order></response>";
        OrderDetailRequest request = new OrderDetailRequest();
        Recorder recorder = new Recorder();
        request.setListener(recorder);
        request.request(1, "1001");

        // The cast holds because this request's response is a GroupOrderResponse of type 61.
        GroupOrderResponse response = (GroupOrderResponse) recorder.await();
        assertEquals("/order/detail", lastPath);
        assertTrue(response.isSuccessful());
        assertEquals(61, response.getResponseType());
        LotteryOrder order = response.order;
        assertEquals("1001", order.getId());
        assertEquals("ssq", order.getGameEn());
        // The amount is parsed as a float, so it is compared with a tolerance.
        assertEquals(6f, order.getAmount(), 0.001f);
        assertEquals(2, order.getStakeNumbers().size());
        assertEquals("01 02 03 04 05 06:07", order.getStakeNumbers().get(0).getNumber());
        // Times stays a string rather than a number.
        assertEquals("2", order.getStakeNumbers().get(0).getTimes());
    }

    /**
     * Passes the listener straight to execute() and blocks until the response arrives or await()
     * gives up.
     */
    private LotteryResponse send(LotteryRequest request) {
        Recorder recorder = new Recorder();
        request.execute(recorder);
        return recorder.await();
    }

    private static void setServerAddress(String address) {
        // commit() writes synchronously, so the new address is in place before the next request
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_address", address).commit();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads until read() returns -1 at end of stream (or 0). The request bodies here are small
        // form posts.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Records the only callback these tests check, plus the thread it ran on.
     */
    static class Recorder implements LotteryRequestListener {
        volatile LotteryResponse response;
        volatile Thread thread;

        @Override
        public void onLotteryRequestCompleted(LotteryResponse response) {
            this.thread = Thread.currentThread();
            this.response = response;
            // Calling the interface default keeps whatever it does after completion. The
            // network-error test depends on it reaching getGameNetworkErrorWithResultSet.
            LotteryRequestListener.super.onLotteryRequestCompleted(response);
        }

        /**
         * Polls every 10 ms for up to 10 seconds, running the main looper each time so that posted
         * callbacks can fire. It returns null on timeout or interrupt, and the caller's assertions
         * then fail.
         */
        LotteryResponse await() {
            long end = System.currentTimeMillis() + 10000;
            while (response == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return response;
        }
    }
}
