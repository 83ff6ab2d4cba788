package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: the answers to the betting page's requests, computed from a game's
 * draws in the seed data (SharedRoutes.draws): award/lastPeriod (the latest draws and each ball's
 * omission a ball group) and award/missNumbers (the miss statistics of each number of the first
 * group, most missed first).
 */
public class BettingRoutes {

    /** Balls of each group and the first ball's number, by game category. */
    private static final Object[][] BALLS = {
            {"ssq", new int[]{33, 16}, 1},
            {"dlt", new int[]{35, 12}, 1},
            {"qlc", new int[]{30}, 1},
            {"x3d", new int[]{10, 10, 10}, 0},
            {"d11", new int[]{11}, 1},
            {"kuai3", new int[]{6}, 1},
            {"ssc", new int[]{10, 10, 10, 10, 10}, 0},
            {"jxssc", new int[]{10, 10, 10, 10, 10}, 0},
            {"pl5", new int[]{10, 10, 10, 10, 10}, 0},
            {"qxc", new int[]{10, 10, 10, 10, 10, 10, 10}, 0},
            {"kl10", new int[]{20}, 1},
            {"klc", new int[]{12}, 1},
            {"feiyu", new int[]{8}, 1}};

    public static void register(final LotteryServer server) {
        server.route("award/lastPeriod", new Route() {
            public void answer(Call call) {
                String gameEn = call.param("gameEn");
                List<Map<String, Object>> periods = SharedRoutes.draws(server, gameEn);
                if (periods.isEmpty()) {
                    call.fail(-1, "暂无开奖数据");
                    return;
                }
                List<int[]> draws = TrendRoutes.numbers(server, gameEn);
                List<Map<String, Object>> trends = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < periods.size(); i++)
                    trends.add(Call.map("period", periods.get(i).get("peroidName"), "winnerNumber", draws.get(i)));
                int[][][] misses = misses(server, gameEn, draws);
                call.ok("period", periods.get(0).get("peroidName"), "trends", trends,
                        "misses", misses == null ? null : misses[0], "maxMisses", misses == null ? null : misses[1],
                        "avgMisses", misses == null ? null : misses[2], "lastMisses", misses == null ? null : misses[3]);
            }
        });
        server.route("award/missNumbers", new Route() {
            public void answer(Call call) {
                String gameEn = call.param("gameEn");
                List<Map<String, Object>> periods = SharedRoutes.draws(server, gameEn);
                int[][][] misses = misses(server, gameEn, TrendRoutes.numbers(server, gameEn));
                if (periods.isEmpty() || misses == null) {
                    call.fail(-1, "没有遗漏数据");
                    return;
                }
                int first = (Integer) balls(server, gameEn)[2];
                List<Map<String, Object>> numbers = new ArrayList<Map<String, Object>>();
                for (int b = 0; b < misses[0][0].length; b++)
                    numbers.add(Call.map("number", String.format("%02d", b + first), "curMiss", misses[0][0][b],
                            "maxMiss", misses[1][0][b], "avgMiss", misses[2][0][b]));
                Collections.sort(numbers, new Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return (Integer) b.get("curMiss") - (Integer) a.get("curMiss");
                    }
                });
                call.ok("period", periods.get(0).get("peroidName"), "missNumbers", numbers);
            }
        });
    }

    static Object[] balls(LotteryServer server, String gameEn) {
        Map<String, Object> game = server.find("games", "gameEn", gameEn);
        for (Object[] balls : BALLS)
            if (game != null && balls[0].equals(game.get("category")))
                return balls;
        return null;
    }

    /**
     * For each group and ball, over the draws (newest first): {current omission (draws since it
     * last came), the longest omission, the average omission (draws without it over its
     * appearances + 1), the omission before its latest appearance}; null for a game without a
     * ball table. A group takes as many numbers of a draw as the game's pick says; without one, a
     * group of a game of places takes its place, the one group of a game all the numbers.
     */
    @SuppressWarnings("unchecked")
    static int[][][] misses(LotteryServer server, String gameEn, List<int[]> draws) {
        Object[] balls = balls(server, gameEn);
        if (balls == null)
            return null;
        int[] sizes = (int[]) balls[1];
        int first = (Integer) balls[2];
        List<Number> pick = (List<Number>) server.find("games", "gameEn", gameEn).get("pick");
        int[][][] result = new int[4][sizes.length][];
        int start = 0;
        for (int g = 0; g < sizes.length; g++) {
            int count = pick != null ? pick.get(g).intValue() : sizes.length > 1 ? 1 : Integer.MAX_VALUE;
            for (int k = 0; k < 4; k++)
                result[k][g] = new int[sizes[g]];
            for (int b = 0; b < sizes[g]; b++) {
                int run = 0, seen = 0, absent = 0;
                for (int[] draw : draws) {
                    boolean has = false;
                    for (int p = start; p < draw.length && p - start < count; p++)
                        has |= draw[p] == b + first;
                    if (has) {
                        if (seen == 0)
                            result[0][g][b] = run;
                        else if (seen == 1)
                            result[3][g][b] = run;
                        seen++;
                        run = 0;
                    } else {
                        absent++;
                        result[1][g][b] = Math.max(result[1][g][b], ++run);
                    }
                }
                if (seen == 0)
                    result[0][g][b] = run;
                else if (seen == 1)
                    result[3][g][b] = run;
                result[2][g][b] = absent / (seen + 1);
            }
            start += count;
        }
        return result;
    }
}
