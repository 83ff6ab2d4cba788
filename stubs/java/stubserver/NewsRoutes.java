package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: the news and expert lists (news/list), one article (news/content) and
 * the live-score list (jjc/scores). Seed data "news" (lottery news) and "experts" (expert
 * recommendations), each item {id, category, title, digest, content, source, updateTime}; a
 * content may name this server as ${server}. Live scores come from the seed "matches".
 */
public class NewsRoutes {

    public static void register(final LotteryServer server) {
        final long started = System.currentTimeMillis();
        server.route("news/list", new Route() {
            public void answer(Call call) {
                String category = call.param("category");
                if (category == null) {
                    // The tools screen's summary: the newest two of the experts, then of the news.
                    List<Map<String, Object>> summary = new ArrayList<Map<String, Object>>();
                    summary.addAll(newest(server, "experts", "expertRecommend"));
                    summary.addAll(newest(server, "news", "lotteryNews"));
                    call.ok("news", summary, "totalCount", summary.size());
                    return;
                }
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (String list : new String[] { "news", "experts" })
                    for (Map<String, Object> item : server.list(list))
                        if (category.equals(item.get("category")))
                            items.add(item(server, item, (String) item.get("type")));
                sort(items);
                int pageNo = call.intParam("pageNo", 1);
                int pageSize = call.intParam("pageSize", 20);
                List<Map<String, Object>> page = items.subList(Math.min(items.size(), (pageNo - 1) * pageSize),
                        Math.min(items.size(), pageNo * pageSize));
                call.ok("news", page, "pageNo", pageNo, "totalCount", items.size());
            }
        });
        server.route("news/content", new Route() {
            public void answer(Call call) {
                for (String list : new String[] { "news", "experts" })
                    for (Map<String, Object> item : server.list(list))
                        if (String.valueOf(item.get("id")).equals(call.param("id"))) {
                            call.ok("content", String.valueOf(item.get("content")).replace("${server}",
                                    server.getAddress()));
                            return;
                        }
                call.fail(-1, "文章不存在");
            }
        });
        server.route("jjc/scores", new Route() {
            public void answer(Call call) {
                // Live (kicked off less than two hours ago) first, then those to come by kick-off,
                // then the finished ones.
                final long now = System.currentTimeMillis();
                List<Map<String, Object>> scores = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> seed : server.list("matches")) {
                    if (!String.valueOf(seed.get("gameEn")).startsWith("jc"))
                        continue;
                    long kick = started + ((Number) seed.get("startsInHours")).longValue() * 3600000L;
                    int status = now < kick ? 0 : now < kick + 2 * 3600000L ? 1 : 2;
                    scores.add(Call.map("matchStatus", String.valueOf(status), "teamA", seed.get("teamA"), "teamB",
                            seed.get("teamB"), "kick", kick));
                }
                Collections.sort(scores, new Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        int ra = rank(a), rb = rank(b);
                        return ra != rb ? ra - rb : Long.compare((Long) a.get("kick"), (Long) b.get("kick"));
                    }

                    private int rank(Map<String, Object> m) {
                        return "1".equals(m.get("matchStatus")) ? 0 : "0".equals(m.get("matchStatus")) ? 1 : 2;
                    }
                });
                for (Map<String, Object> m : scores)
                    m.remove("kick");
                call.ok("scores", scores);
            }
        });
    }

    /** The two newest items of a seed list, typed for the tools screen's sections. */
    static List<Map<String, Object>> newest(LotteryServer server, String list, String type) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : server.list(list))
            items.add(item(server, item, type));
        sort(items);
        return items.subList(0, Math.min(2, items.size()));
    }

    /** What the app's News reads: the seed fields less the article, with the article's address as url. */
    static Map<String, Object> item(LotteryServer server, Map<String, Object> seed, String type) {
        Map<String, Object> item = new LinkedHashMap<String, Object>(seed);
        item.remove("id");
        item.remove("category");
        item.remove("content");
        item.put("type", type);
        item.put("url", server.getAddress() + "/news/content?id=" + seed.get("id"));
        return item;
    }

    /** Newest first. */
    static void sort(List<Map<String, Object>> items) {
        Collections.sort(items, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("updateTime")).compareTo(String.valueOf(a.get("updateTime")));
            }
        });
    }
}
