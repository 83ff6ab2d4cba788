package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: the answers to the trend area's requests, computed from a game's draws
 * in the seed data (SharedRoutes.draws): award/trend (the draws as trend rows with the hot/cold
 * counts) and award/periodMiss (the miss statistics of an 11-from-5 game after its latest draw).
 */
public class TrendRoutes {

    /** Play keys of the miss statistics: the positions of a draw each counts, and the rows. */
    private static final Object[][] MISS_KEYS = {
            {"renxuan", "general", new int[][]{{0, 1, 2, 3, 4}}},
            {"qian1", "danshi", new int[][]{{0}}},
            {"qian2", "zhixuan", new int[][]{{0}, {1}}},
            {"qian2", "zuxuan", new int[][]{{0, 1}}},
            {"qian3", "zhixuan", new int[][]{{0}, {1}, {2}}},
            {"qian3", "zuxuan", new int[][]{{0, 1, 2}}}};

    public static void register(final LotteryServer server) {
        server.route("award/trend", new Route() {
            public void answer(Call call) {
                // The draws newest last: period, winnerNumber (the numbers drawn, in order).
                String gameEn = call.param("gameEn");
                List<int[]> draws = numbers(server, gameEn);
                List<Map<String, Object>> periods = SharedRoutes.draws(server, gameEn);
                List<Map<String, Object>> trends = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < periods.size(); i++)
                    trends.add(Call.map("period", periods.get(i).get("peroidName"), "winnerNumber", draws.get(i)));
                Collections.reverse(trends);
                call.ok("gameEn", gameEn, "trends", trends, "hotCold", hotCold(server, gameEn, draws));
            }
        });
        server.route("award/periodMiss", new Route() {
            public void answer(Call call) {
                // After the latest draw, per play key and number 01..11: the draws since it last
                // came (key), the longest such run (keyMax), how often it came in the game's
                // maxPeriods draws (keyHotCold). Only 11-from-5 games have them.
                String gameEn = call.param("gameEn");
                Map<String, Object> game = server.find("games", "gameEn", gameEn);
                List<Map<String, Object>> periods = SharedRoutes.draws(server, gameEn);
                if (game == null || !"d11".equals(game.get("category")) || periods.isEmpty()) {
                    call.fail(-1, "没有遗漏数据");
                    return;
                }
                List<int[]> draws = numbers(server, gameEn);
                Number maxPeriods = (Number) game.get("maxPeriods");
                Map<String, Object> missMap = new LinkedHashMap<String, Object>();
                for (Object[] key : MISS_KEYS) {
                    int[][] rows = (int[][]) key[2];
                    int[][] miss = new int[rows.length][], max = new int[rows.length][], hot = new int[rows.length][];
                    for (int r = 0; r < rows.length; r++) {
                        miss[r] = new int[11];
                        max[r] = new int[11];
                        hot[r] = new int[11];
                        for (int n = 1; n <= 11; n++) {
                            int run = 0;
                            boolean seen = false;
                            for (int d = 0; d < draws.size(); d++) {
                                if (has(draws.get(d), rows[r], n)) {
                                    if (!seen)
                                        miss[r][n - 1] = run;
                                    seen = true;
                                    run = 0;
                                    if (d < maxPeriods.intValue())
                                        hot[r][n - 1]++;
                                } else {
                                    max[r][n - 1] = Math.max(max[r][n - 1], ++run);
                                }
                            }
                            if (!seen)
                                miss[r][n - 1] = run;
                        }
                    }
                    missMap.put(key[0] + "_" + key[1], miss);
                    missMap.put(key[0] + "Max_" + key[1], max);
                    missMap.put(key[0] + "HotCold_" + key[1], hot);
                }
                call.ok("period", periods.get(0).get("peroidName"), "missMap", missMap);
            }
        });
    }

    /** The game's draws newest first, each as its numbers ("03 08 12:09" gives 3, 8, 12, 9). */
    @SuppressWarnings("unchecked")
    static List<int[]> numbers(LotteryServer server, String gameEn) {
        List<int[]> draws = new ArrayList<int[]>();
        for (Map<String, Object> draw : SharedRoutes.draws(server, gameEn)) {
            String[] parts = draw.get("awardNo").toString().trim().split("[ :]+");
            int[] numbers = new int[parts.length];
            for (int i = 0; i < parts.length; i++)
                numbers[i] = Integer.parseInt(parts[i]);
            draws.add(numbers);
        }
        return draws;
    }

    private static boolean has(int[] draw, int[] positions, int number) {
        for (int p : positions)
            if (p < draw.length && draw[p] == number)
                return true;
        return false;
    }

    /**
     * How often each number came in the last 30, 50 and 100 draws, per play of the game's kind:
     * red/blue (ssq, dlt), renxuan_general/qian1_danshi (11-from-5), sum/butong (kuai3),
     * yixing_zhixuan (ssc: the last digit).
     */
    private static Map<String, Object> hotCold(LotteryServer server, String gameEn, List<int[]> draws) {
        Map<String, Object> game = server.find("games", "gameEn", gameEn);
        String category = game == null ? "" : String.valueOf(game.get("category"));
        Map<String, Object> beans = new LinkedHashMap<String, Object>();
        if ("ssq".equals(gameEn) || "dlt".equals(gameEn)) {
            boolean ssq = "ssq".equals(gameEn);
            beans.put("red", bean(draws, 0, ssq ? 6 : 5, 1, ssq ? 33 : 35, false));
            beans.put("blue", bean(draws, ssq ? 6 : 5, 7, 1, ssq ? 16 : 12, false));
        } else if ("d11".equals(category)) {
            beans.put("renxuan_general", bean(draws, 0, 5, 1, 11, false));
            beans.put("qian1_danshi", bean(draws, 0, 1, 1, 11, false));
        } else if ("kuai3".equals(category)) {
            beans.put("sum", bean(draws, 0, 3, 3, 16, true));
            beans.put("butong", bean(draws, 0, 3, 1, 6, false));
        } else if ("ssc".equals(category)) {
            beans.put("yixing_zhixuan", bean(draws, 4, 5, 0, 10, false));
        }
        return beans;
    }

    /**
     * {hotCold30, hotCold50, hotCold100}: counts of the numbers first..first+count-1 among the
     * draws' positions from..to-1 (sum: of the sum of those positions).
     */
    private static Map<String, Object> bean(List<int[]> draws, int from, int to, int first, int count, boolean sum) {
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        for (int periods : new int[]{30, 50, 100}) {
            int[] counts = new int[count];
            for (int d = 0; d < draws.size() && d < periods; d++) {
                int total = 0;
                for (int p = from; p < to && p < draws.get(d).length; p++) {
                    total += draws.get(d)[p];
                    if (!sum && draws.get(d)[p] - first >= 0 && draws.get(d)[p] - first < count)
                        counts[draws.get(d)[p] - first]++;
                }
                if (sum && total - first >= 0 && total - first < count)
                    counts[total - first]++;
            }
            bean.put("hotCold" + periods, counts);
        }
        return bean;
    }
}
