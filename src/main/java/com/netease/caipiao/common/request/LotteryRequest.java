/*
 * Sends one form-encoded POST to the lottery server and hands the parsed reply to a listener on
 * the main thread. send() posts to the main looper, where it skips if cancelled, tells the
 * listener a request begins, and copies params plus session and build fields into a form. It then
 * either fails at once for a missing login or submits call() to a shared cached pool. call()
 * builds the URL, posts, and parses the body as XML through createXmlHandler() or as JSON into
 * responseClass, turning every failure into a response from failure(). The result is posted back
 * to the main thread, where deliver() runs onParsed(), hides the loading dialog, may toast, and
 * calls the listener.
 */
package com.netease.caipiao.common.request;

import android.os.Handler;
import android.os.Looper;

import com.netease.caipiao.R;
import com.netease.caipiao.common.config.AppBuildInfo;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.responses.GroupBuyResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.LoadingManager;
import com.netease.caipiao.common.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One call to the lottery server (POST {server_address}/{op}, see notes/protocol.md): sent off the
 * main thread, delivered on it to the listener set at delivery time. Used as is, it is the credits
 * list request.
 */
public class LotteryRequest {

    /**
     * Shared by all requests; a cached pool starts a new thread when none is idle, so concurrent
     * calls do not wait in a queue.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** Path after the server address, or an absolute URL. */
    protected String op;
    /**
     * Stamped on every delivered response, success or failure; subclasses may change it together
     * with op before sending.
     */
    protected int responseType;
    /**
     * Target class for JSON parsing, and for failure responses when there is no XML handler;
     * failure() builds it by reflection and falls back to a plain LotteryResponse if that throws.
     */
    protected Class<? extends LotteryResponse> responseClass;
    /**
     * Insertion order is kept in the posted body. Each send copies these values into a fresh form,
     * so changes made after the copy do not reach a call already started.
     */
    protected final Map<String, String> params = new LinkedHashMap<String, String>();
    /**
     * Not read in this class; StakePageRequest copies it onto its response.
     */
    protected boolean append;

    private LotteryRequestListener listener;
    /**
     * A toast needs this true and silent false, so either flag alone can suppress it.
     */
    private boolean showError = true;
    private boolean silent;
    private boolean showProgress = true;
    /**
     * Passed to HttpURLConnection.setUseCaches on each call.
     */
    private boolean cacheEnabled = true;
    private boolean needLogin;
    /**
     * Volatile because cancel() may run on a thread other than the main thread, where send's
     * runnable and deliver() read it.
     */
    private volatile boolean cancelled;
    /**
     * Assigned on the main thread when the call is submitted; null until then, and it holds only
     * the latest submission if send() runs more than once.
     */
    private Future<?> future;

    /**
     * The default request is the credits list: op credits/list, type 39, parsed into
     * GroupBuyResponse.
     */
    public LotteryRequest() {
        this("credits/list", 39, GroupBuyResponse.class);
    }

    protected LotteryRequest(String op, int responseType, Class<? extends LotteryResponse> responseClass) {
        this.op = op;
        this.responseType = responseType;
        this.responseClass = responseClass;
    }

    /** An XML reply is read by the handler returned here; null means JSON onto responseClass. */
    protected BaseXmlHandler createXmlHandler() {
        return null;
    }

    /** Runs on the main thread before the listener sees the response. */
    protected void onParsed(LotteryResponse response) {
    }

    public void setListener(LotteryRequestListener listener) {
        this.listener = listener;
    }

    /**
     * This alias, setRequestListener and setFetchListener all replace the one listener; whichever
     * is set last before delivery receives the response.
     */
    public void setCallback(LotteryRequestListener listener) {
        setListener(listener);
    }

    public void setRequestListener(LotteryRequestListener listener) {
        setListener(listener);
    }

    public void setFetchListener(LotteryRequestListener listener) {
        setListener(listener);
    }

    public void setShowProgress(boolean show) {
        showProgress = show;
    }

    public void setShowLoading(boolean show) {
        setShowProgress(show);
    }

    public void setShowDialog(boolean show) {
        setShowProgress(show);
    }

    /** With errors shown (the default) and not silent, a network or server failure is toasted. */
    public void setShowError(boolean show) {
        showError = show;
    }

    public void setShowErrorTip(boolean show) {
        setShowError(show);
    }

    public void setShowErrorToast(boolean show) {
        setShowError(show);
    }

    public void setShowToast(boolean show) {
        setShowError(show);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public void setCacheable(boolean enabled) {
        setCacheEnabled(enabled);
    }

    /** A request that needs a login ends as session expired, without a call, when there is no session. */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    /**
     * Later calls overwrite earlier page values; for example (2, 20) sends pageNo=2 and
     * pageSize=20.
     */
    public void setPage(int pageNo, int pageSize) {
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
    }

    /**
     * execute, start, request, load and fetch, with or without a listener, all end in send().
     */
    public void execute() {
        send();
    }

    public void start() {
        send();
    }

    public void request() {
        send();
    }

    public void load() {
        send();
    }

    public void fetch() {
        send();
    }

    public void execute(LotteryRequestListener listener) {
        setListener(listener);
        send();
    }

    public void send(LotteryRequestListener listener) {
        setListener(listener);
        send();
    }

    public void request(LotteryRequestListener listener) {
        setListener(listener);
        send();
    }

    public void start(LotteryRequestListener listener) {
        setListener(listener);
        send();
    }

    /** Work starts in a later turn of the main loop, so listeners and flags set after this call count. */
    public void send() {
        // Each call posts its own runnable, so calling send() twice makes two server calls.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancel() that lands before the main loop reaches this runnable stops
                // everything, getGameBeforeRequest included.
                if (cancelled) {
                    return;
                }
                if (listener != null) {
                    // Fires before the login check, so the listener sees it even when the request
                    // then ends as session expired.
                    listener.getGameBeforeRequest();
                }
                final String address = AppContext2.getInstance().getServerAddress();
                // Copying keeps the shared fields out of params; a subclass key such as sessionId
                // is overwritten below but keeps its earlier position in the LinkedHashMap.
                final Map<String, String> form = new LinkedHashMap<String, String>(params);
                UserSession session = AppContext2.getInstance().getSession();
                String sessionId = session == null ? null : session.getId();
                // Missing values go as empty strings; with no session, sessionId= and userName=
                // are sent.
                form.put("sessionId", valueOf(sessionId));
                form.put("userName", valueOf(session == null ? null : session.getUser()));
                form.put("ver", valueOf(AppBuildInfo.getVersionName()));
                form.put("channel", valueOf(AppBuildInfo.getChannel()));
                form.put("deviceId", valueOf(AppBuildInfo.getDeviceId()));
                form.put("mobileType", "android");
                // An empty session id counts as none. The failure is delivered in this same turn,
                // with no network call.
                if (needLogin && (sessionId == null || sessionId.length() == 0)) {
                    deliver(failure(LotteryResponse.SESSION_EXPIRED));
                    return;
                }
                future = POOL.submit(new Runnable() {
                    @Override
                    public void run() {
                        final LotteryResponse response = call(address, form);
                        // Returning to the main looper makes deliver(), onParsed() and the
                        // listener run on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(response);
                            }
                        });
                    }
                });
            }
        });
    }

    public void cancel() {
        // The flag is set first because it alone stops a runnable not yet run and any later
        // deliver(), even while future is still null.
        cancelled = true;
        if (future != null) {
            // true interrupts the pool thread if call() is running. The flag is never reset, so a
            // cancelled request stays silent for good.
            future.cancel(true);
        }
    }

    final void deliver(LotteryResponse response) {
        // A reply that arrives after cancel() is dropped: no onParsed, no dialog hide, no toast,
        // no listener call.
        if (cancelled) {
            return;
        }
        // Runs for failure responses too, so subclasses see every response before the listener
        // does.
        onParsed(response);
        // Screens show the loading dialog before sending and leave its end to the reply.
        LoadingManager.getInstance().hide();
        if (showError && !silent && (response.isNetworkError() || response.isServerError())) {
            android.content.Context context = AppContext2.getInstance().getContext();
            ToastUtil.show(context, context.getString(response.isNetworkError() ? R.string.net_error : R.string.server_error));
        }
        // Read once into a local, so the listener called is the one set when delivery happens.
        LotteryRequestListener l = listener;
        if (l != null) {
            l.onLotteryRequestCompleted(response);
        }
    }

    final LotteryResponse call(String address, Map<String, String> form) {
        String url = op;
        if (!op.startsWith("http://") && !op.startsWith("https://")) {
            // A relative op cannot be sent without a server address, so this case fails as a
            // network error.
            if (address == null || address.length() == 0) {
                return failure(LotteryResponse.NETWORK_ERROR);
            }
            // Exactly one slash joins the parts: address A or A/ with op credits/list both give
            // A/credits/list.
            url = (address.endsWith("/") ? address : address + "/") + op;
        }
        byte[] body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setUseCaches(cacheEnabled);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(encode(form).getBytes("UTF-8"));
            out.close();
            // Any status other than 200, other 2xx codes included, is a server error and the body
            // is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return failure(LotteryResponse.SERVER_ERROR);
            }
            body = readAll(connection.getInputStream());
        } catch (IOException e) {
            // Timeouts, connection failures and malformed URLs (MalformedURLException is an
            // IOException) all end here.
            return failure(LotteryResponse.NETWORK_ERROR);
        } finally {
            // Runs on every path, including the early returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }
        LotteryResponse response;
        try {
            // Parsing happens after the connection is closed, on the full body held in memory.
            BaseXmlHandler handler = createXmlHandler();
            if (handler != null) {
                response = handler.parse(new ByteArrayInputStream(body));
            } else {
                response = JsonParser.getInstance().fromJson(new String(body, "UTF-8"), responseClass);
            }
        } catch (Exception e) {
            response = null;
        }
        if (response == null) {
            return failure(LotteryResponse.SERVER_ERROR);
        }
        // Set here and in failure(), so every delivered response carries this request's type.
        response.setResponseType(responseType);
        return response;
    }

    /** A failure comes as the request's own response class, so callers' casts hold. */
    final LotteryResponse failure(int result) {
        LotteryResponse response;
        // Same choice as in call(), so an XML request fails with its handler's response type.
        BaseXmlHandler handler = createXmlHandler();
        if (handler != null) {
            response = handler.newResponse();
        } else {
            try {
                response = responseClass.newInstance();
            } catch (Exception e) {
                response = new LotteryResponse();
            }
        }
        response.setResult(result);
        response.setResponseType(responseType);
        return response;
    }

    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with &; for example a="1 2" and b=null
     * give a=1+2&b=.
     */
    private static String encode(Map<String, String> form) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read() reports the end of the stream with -1.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
