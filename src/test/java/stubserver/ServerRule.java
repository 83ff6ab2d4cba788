package stubserver;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.netease.caipiao.award.AwardManager;
import com.netease.caipiao.common.cs50.LotteryActivityManager;
import com.netease.caipiao.common.request.LotteryRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * For Robolectric tests: starts the stand-in lottery server on a free port before each test,
 * points the app's server_address setting (the default preferences) at it, and stops it after.
 * Use: {@code @Rule public ServerRule server = new ServerRule();}
 */
public class ServerRule extends ExternalResource {

    private LotteryServer server;

    public LotteryServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        // As in a fresh process: no promotion fetch or win screen that an earlier test's sign-in left waiting.
        ReflectionHelpers.setStaticField(LotteryActivityManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AwardManager.class, "instance", null);
        server = new LotteryServer(0).start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_address", server.getAddress()).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until box is filled (a request's listener fills it on delivery), for
     * at most 10 seconds; returns what it holds (null when nothing came).
     */
    public static <T> T await(AtomicReference<T> box) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; box.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return box.get();
    }

    /** Waits (at most 10 s) until every request sent so far has come back, and delivers the answers. */
    public static void awaitRequests() throws InterruptedException {
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(LotteryRequest.class, "POOL");
        for (int i = 0; i < 1000 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
