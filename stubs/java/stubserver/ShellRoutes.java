package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: the answers to the main screen's start-up requests (tab logos, the
 * popup notice, promotions), the app's event counts and the lucky-buy coupon a user receives.
 * Seed data "shell": logoVersion, tabLogos, notices, promotions, luckyBuyCoupons.
 */
public class ShellRoutes {

    public static void register(final LotteryServer server) {
        final Map<String, Integer> eventCounts = new HashMap<String, Integer>();
        server.route("app/serverInfo", new Route() {
            public void answer(Call call) throws Exception {
                // The logos in their time window; none when the app already has this version.
                Map<String, Object> shell = shell(server);
                List<Map<String, Object>> logos = new ArrayList<Map<String, Object>>();
                if (!String.valueOf(shell.get("logoVersion")).equals(call.param("logoVersion")))
                    logos = running(list(shell, "tabLogos"));
                call.ok("logoVersion", shell.get("logoVersion"), "tabLogos", logos);
            }
        });
        server.route("app/popupNotice", new Route() {
            public void answer(Call call) {
                // The newest notice for the app's channel (a notice without one is for all) newer
                // than the last one the app showed.
                long lastId = call.param("lastId") == null ? 0 : Long.parseLong(call.param("lastId"));
                Map<String, Object> newest = null;
                for (Map<String, Object> notice : list(shell(server), "notices")) {
                    long id = Long.parseLong(String.valueOf(notice.get("id")));
                    Object channel = notice.get("channel");
                    if (id > lastId && (channel == null || channel.equals(call.param("channel")))
                            && (newest == null || id > Long.parseLong(String.valueOf(newest.get("id")))))
                        newest = notice;
                }
                if (newest == null)
                    call.ok();
                else
                    call.ok("notice", newest);
            }
        });
        server.route("app/promotion", new Route() {
            public void answer(Call call) throws Exception {
                call.ok("promotions", running(list(shell(server), "promotions")));
            }
        });
        server.route("app/statistics", new Route() {
            public void answer(Call call) {
                String event = call.param("event");
                if (event == null) {
                    call.fail(-1, "缺少事件");
                    return;
                }
                Integer count = eventCounts.get(event);
                eventCounts.put(event, count == null ? 1 : count + 1);
                call.ok("count", eventCounts.get(event));
            }
        });
        server.route("luckybuy/receiveCoupon", new Route() {
            public void answer(Call call) {
                // A lucky-buy offer goes into the session user's coupons once, as coupon "lb" + id.
                User user = call.user();
                if (user == null)
                    return;
                if (!user.account.equals(call.param("accountId"))) {
                    call.fail(-1, "领取账号与登录账号不符");
                    return;
                }
                Map<String, Object> offer = null;
                for (Map<String, Object> item : list(shell(server), "luckyBuyCoupons"))
                    if (String.valueOf(item.get("id")).equals(call.param("couponId")))
                        offer = item;
                if (offer == null) {
                    call.fail(-1, "没有这张彩金券");
                    return;
                }
                String id = "lb" + offer.get("id");
                for (Map<String, Object> coupon : user.coupons)
                    if (id.equals(String.valueOf(coupon.get("id")))) {
                        call.fail(-1, "已领取过这张彩金券");
                        return;
                    }
                Map<String, Object> coupon = new LinkedHashMap<String, Object>(offer);
                coupon.put("id", id);
                user.coupons.add(coupon);
                call.ok("coupon", coupon);
            }
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> shell(LotteryServer server) {
        return (Map<String, Object>) server.data("shell");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> shell, String key) {
        Object value = shell.get(key);
        return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
    }

    /** The items whose begin..end window (either may be absent) holds the server's clock now. */
    static List<Map<String, Object>> running(List<Map<String, Object>> items) throws Exception {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : items)
            if ((item.get("begin") == null || Order.parseTime((String) item.get("begin")) <= now)
                    && (item.get("end") == null || now <= Order.parseTime((String) item.get("end"))))
                result.add(item);
        return result;
    }
}
