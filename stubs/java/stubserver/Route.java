package stubserver;

/**
 * Stand-in lottery server: the answer to one request path (see LotteryServer for how routes are
 * registered).
 */
public interface Route {
    void answer(Call call) throws Exception;
}
