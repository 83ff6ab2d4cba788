package stubserver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: the answers to the requests every area shares: login and session,
 * user info and balance, the game list with current periods, draw results, paying for a bet and
 * the order lists and details.
 */
public class SharedRoutes {

    public static void register(final LotteryServer server) {
        server.route("account/login", new Route() {
            public void answer(Call call) throws Exception {
                login(call);
            }
        });
        server.route("account/logout", new Route() {
            public void answer(Call call) {
                server.logout(call.param("sessionId"));
                call.ok();
            }
        });
        server.route("account/userInfo", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user != null)
                    call.ok("userInfo", userInfo(user));
            }
        });
        server.route("account/balance", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user != null)
                    call.ok(account(user, Call.map()));
            }
        });
        server.route("game/list", new Route() {
            @SuppressWarnings("unchecked")
            public void answer(Call call) {
                // The games with their current periods; the same entries as the catalogue
                // (summaries) and the hall's cards, laid out as the data's hall says.
                List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> game : server.list("games")) {
                    games.add(game(game));
                    cards.add(Call.map("id", game.get("gameEn"), "type", "1", "attribute", game));
                }
                Map<String, Object> hall = (Map<String, Object>) server.data("hall");
                for (Map<String, Object> category : (List<Map<String, Object>>) hall.get("categories"))
                    cards.add(Call.map("id", category.get("id"), "type", "2", "attribute", category.get("attribute")));
                call.ok("games", games, "summaries", server.list("games"), "cards", cards, "layout",
                        hall.get("layout"), "showlines", hall.get("showlines"));
            }
        });
        server.route("game/info", new Route() {
            @SuppressWarnings("unchecked")
            public void answer(Call call) throws Exception {
                // One game; sale periods with a saleStart/saleEnd get their status (0 on sale, 2
                // closed, 4 not started) and the seconds left from the clock.
                Map<String, Object> game = server.find("games", "gameEn", call.param("gameEn"));
                if (game == null) {
                    call.fail(-1, "没有这个彩种");
                    return;
                }
                game = game(game);
                long now = System.currentTimeMillis();
                if (game.get("periods") != null) {
                    List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> period : (List<Map<String, Object>>) game.get("periods")) {
                        period = new LinkedHashMap<String, Object>(period);
                        long start = Order.parseTime((String) period.get("saleStart"));
                        long end = Order.parseTime((String) period.get("saleEnd"));
                        period.put("status", now < start ? 4 : now < end ? 0 : 2);
                        period.put("remaining", Math.max(0, (end - now) / 1000));
                        periods.add(period);
                    }
                    game.put("periods", periods);
                }
                call.ok("game", game);
            }
        });
        server.route("app/onlineConfig", new Route() {
            public void answer(Call call) {
                call.ok("config", server.data("config"));
            }
        });
        server.route("app/version", new Route() {
            @SuppressWarnings("unchecked")
            public void answer(Call call) {
                Map<String, Object> version = new LinkedHashMap<String, Object>((Map<String, Object>) server.data("version"));
                version.put("downloadUrl", version.get("apkUrl"));
                call.ok(version);
            }
        });
        Route analysis = new Route() {
            public void answer(Call call) {
                // The app's analytics uploads (raw JSON bodies): received; the report asks for no
                // settings.
                call.json(call.path.endsWith("report") ? new ArrayList<Object>() : Call.map("result", LotteryServer.OK));
            }
        };
        server.route("analysis/report", analysis);
        server.route("analysis/events", analysis);
        server.route("analysis/errors", analysis);
        server.route("period/info", new Route() {
            public void answer(Call call) {
                // The latest draw of each game.
                List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> game : server.list("games")) {
                    List<Map<String, Object>> draws = draws(server, (String) game.get("gameEn"));
                    if (!draws.isEmpty())
                        periods.add(draws.get(0));
                }
                call.ok("periods", periods);
            }
        });
        server.route("award/currentPeriods", new Route() {
            public void answer(Call call) {
                // The draws of each game newer than the period the app has (all when it has none).
                String[] games = call.params.get("gameEn").split(",", -1);
                String[] known = call.params.containsKey("periods") ? call.params.get("periods").split(",", -1) : new String[0];
                List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < games.length; i++) {
                    for (Map<String, Object> draw : draws(server, games[i])) {
                        if (i < known.length && draw.get("peroidName").equals(known[i]))
                            break;
                        periods.add(draw);
                    }
                }
                call.ok("periods", periods);
            }
        });
        server.route("award/periodAwards", new Route() {
            public void answer(Call call) {
                // One page of the draws before the given period, newest first.
                String period = call.param("period");
                int size = call.intParam("pageSize", 10);
                List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> draw : draws(server, call.param("gameEn")))
                    if (periods.size() < size && (period == null || draw.get("peroidName").toString().compareTo(period) < 0))
                        periods.add(draw);
                call.ok("periods", periods);
            }
        });
        Route bet = new Route() {
            public void answer(Call call) {
                bet(call);
            }
        };
        server.route("pay/betFromPCNew.html", bet);
        server.route("pay/betFromPCNew_follow.html", bet);
        server.route("pay/betFromPCNew_continuePay.html", bet);
        server.route("pay/betFromPCNew_continuePayFollow.html", bet);
        server.route("order/list", new Route() {
            public void answer(Call call) {
                orderList(call);
            }
        });
        server.route("order/detail", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                Order order = OrdersRoutes.find(call.server, call.param("id"));
                if (order == null || !order.account.equals(user.account)) {
                    call.send(new Xml().open("response").leaf("result", -1).leaf("resultDesc", "订单不存在"));
                    return;
                }
                OrdersRoutes.settle(call.server, order);
                Xml xml = call.xml();
                order.detail(xml, SportsRoutes.leagues(call.server, order), SportsRoutes.teams(call.server, order));
                call.send(xml);
            }
        });
    }

    /**
     * The URS stand-in's token is md5(account + ":" + md5(password)) for the account: a
     * session when it matches the account's password, WRONG_PASSWORD when not.
     */
    static void login(Call call) throws Exception {
        User user = call.server.user(call.param("account"));
        if (user == null || !md5(user.account + ":" + md5(user.password)).equals(call.param("token"))) {
            call.fail(LotteryServer.WRONG_PASSWORD, "用户名或密码错误");
            return;
        }
        LotteryServer.Session session = call.server.login(user);
        // A coupon the user's data gives at login (loginCoupon) is added once; the session tells it as "id|amount".
        @SuppressWarnings("unchecked")
        Map<String, Object> gift = (Map<String, Object>) user.info.remove("loginCoupon");
        if (gift != null)
            user.coupons.add(gift);
        Map<String, Object> map = account(user, Call.map("id", session.id, "user", user.account, "account",
                user.account, "state", 1, "userInfo", userInfo(user)));
        if (gift != null)
            map.put("dispatchCoupon", gift.get("id") + "|" + gift.get("amount"));
        call.ok("session", map, "hasCoupon", usableCoupons(user) > 0);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The app's UserInfo: id card number, real name, mobile, nickname, wallet identity state. */
    static Map<String, Object> userInfo(User user) {
        return Call.map("id", user.info.get("idCard"), "name", user.info.get("realName"), "mobile",
                user.info.get("mobile"), "nickName", user.info.get("nickName"), "isWybIdentify",
                user.info.get("isWybIdentify"));
    }

    /** Adds the account's money and coupon counts to map. */
    static Map<String, Object> account(User user, Map<String, Object> map) {
        map.put("availableMoney", user.balance);
        map.put("delayAmount", user.balance);
        map.put("redEnv", user.info.get("redEnv"));
        map.put("credits", String.valueOf(user.info.get("credits")));
        map.put("coupon", usableCoupons(user));
        int waiting = 0;
        for (Map<String, Object> coupon : user.coupons)
            if (CouponsRoutes.status(coupon) == CouponsRoutes.WAITING)
                waiting++;
        map.put("waitingCouponNum", waiting);
        map.put("epayActive", Boolean.TRUE.equals(user.info.get("epayActive")));
        map.put("epayServerDown", false);
        return map;
    }

    static int usableCoupons(User user) {
        int count = 0;
        for (Map<String, Object> coupon : user.coupons)
            if (CouponsRoutes.status(coupon) == CouponsRoutes.USABLE)
                count++;
        return count;
    }

    /** A game as the app's LotteryGame reads it, with its current period. */
    static Map<String, Object> game(Map<String, Object> game) {
        Map<String, Object> map = new LinkedHashMap<String, Object>(game);
        // The app's LotteryGame reads the most periods a follow may take as totalFollows.
        if (game.get("maxPeriods") != null)
            map.put("totalFollows", game.get("maxPeriods"));
        Map<String, Object> period = Periods.current(game, System.currentTimeMillis());
        if (period != null)
            map.put("curPeriod", period);
        return map;
    }

    /** The game's draws from the data, put on the periods drawn last, newest first. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> draws(LotteryServer server, String gameEn) {
        Map<String, Object> game = server.find("games", "gameEn", gameEn);
        List<String> numbers = (List<String>) ((Map<String, Object>) server.data("awards")).get(gameEn);
        List<Map<String, Object>> draws = new ArrayList<Map<String, Object>>();
        if (game == null || numbers == null)
            return draws;
        draws = Periods.drawn(game, System.currentTimeMillis(), numbers.size());
        for (int i = 0; i < draws.size(); i++)
            draws.get(i).put("awardNo", numbers.get(i));
        return draws;
    }

    /**
     * Pays for a bet: the order named by lotteryOrderId (a continue-pay page names it by orderId or
     * followId, as the app's PayHelper.getOrderIdKey says) when it is the user's and still unpaid,
     * else a new order from the params (stakeNumber items joined by ","; followTimes above 1 makes
     * a follow order; a multi-period random bet, followType 2, gets its stakes from PlansRoutes).
     * A coupon (couponId, couponAmount) takes its part of the amount. payType 1 without epayType 1
     * pays the rest from the balance (refused when the balance is too small); any other way of
     * paying leaves the order waiting for payment (payStatus 0).
     */
    static void bet(Call call) {
        User user = call.user();
        if (user == null)
            return;
        LotteryServer server = call.server;
        String orderId = call.param("lotteryOrderId");
        for (String key : new String[] {"orderId", "followId"})
            orderId = orderId != null ? orderId : call.param(key);
        Order order = server.order(orderId);
        boolean isNew = order == null || !order.account.equals(user.account) || order.isPaid();
        if (isNew) {
            if (call.param("stakeNumber") == null && "2".equals(call.param("followType")))
                PlansRoutes.randomStakes(call);
            if (call.param("amount") == null || call.param("gameEn") == null || call.param("stakeNumber") == null) {
                call.fail(-1, "投注信息不完整");
                return;
            }
            order = newOrder(call, server.newOrder(user));
        }
        int payStatus = charge(call, user, order);
        if (payStatus < 0)
            return;
        if (isNew)
            server.orders().add(0, order);
        call.ok("lotteryOrderId", order.id, "payStatus", payStatus, "availableMoney", user.balance);
    }

    /**
     * Pays order: a coupon (couponId, couponAmount) takes its part, payType 1 without epayType 1
     * takes the rest from the balance; any other way leaves it unpaid. Gives the pay status (5
     * paid, 0 not), or -1 after answering a refusal.
     */
    static int charge(Call call, User user, Order order) {
        Map<String, Object> coupon = null;
        order.couponAmount = BigDecimal.ZERO;
        if (call.param("couponId") != null) {
            coupon = user.coupon(call.param("couponId"));
            if (coupon == null) {
                call.fail(-1, "优惠券不可用");
                return -1;
            }
            BigDecimal part = new BigDecimal(String.valueOf(coupon.get("remainAmount")));
            if (call.param("couponAmount") != null)
                part = part.min(new BigDecimal(call.param("couponAmount")));
            order.couponAmount = part.min(order.amount);
            order.couponId = call.param("couponId");
        }
        boolean fromBalance = "1".equals(call.param("payType")) && !"1".equals(call.param("epayType"));
        if (!fromBalance)
            return 0;
        if (!call.server.pay(user, order.cash())) {
            call.fail(LotteryServer.NOT_ENOUGH_MONEY, "账户余额不足，请先充值");
            return -1;
        }
        order.status = 2;
        if (coupon != null)
            coupon.put("used", Boolean.TRUE);
        return 5;
    }

    static Order newOrder(Call call, Order order) {
        order.params.putAll(call.params);
        order.params.remove("sessionId");
        order.gameEn = call.param("gameEn");
        Map<String, Object> game = call.server.find("games", "gameEn", order.gameEn);
        if (game == null)
            game = call.server.find("games", "gameEn", order.gameEn.startsWith("football_dc") ? "football_dcspf" : order.gameEn.split("_")[0]);
        order.gameCn = game == null ? order.gameEn : (String) game.get("gameCn");
        order.amount = new BigDecimal(call.param("amount"));
        Map<String, Object> current = game == null ? null : Periods.current(game, System.currentTimeMillis());
        order.period = call.param("period");
        if (order.period == null && current != null)
            order.period = (String) current.get("peroidName");
        if (current != null && current.get("peroidName").equals(order.period))
            order.openAwardTime = (String) current.get("awardTime");
        int followTimes = call.intParam("followTimes", 1);
        if (followTimes > 1) {
            order.type = 2;
            order.orderTypeName = "followOrder";
            order.totalPeriod = followTimes;
        }
        String times = call.param("betTimes") == null ? "1" : call.param("betTimes");
        List<?> pick = game == null ? null : (List<?>) game.get("pick");
        String stakeNumber = call.param("stakeNumber");
        for (String number : pick == null ? new String[] {stakeNumber} : stakeNumber.split(","))
            order.stakes.add(new String[] {number, times, betway(number, pick), call.param("gameExtra")});
        return order;
    }

    /** DANTUO for a stake with a "(dan)" part; SINGLE when each group holds just the balls one stake picks, MULTIPLE when more. */
    static String betway(String number, List<?> pick) {
        if (pick == null)
            return null;
        if (number.contains("("))
            return "DANTUO";
        String[] groups = number.split(":");
        for (int i = 0; i < groups.length && i < pick.size(); i++)
            if (groups[i].trim().split(" +").length > ((Number) pick.get(i)).intValue())
                return "MULTIPLE";
        return "SINGLE";
    }

    /**
     * A page of the user's orders as the order-list XML (an expired session answers -2 in XML too).
     * type: 0 all, 1 waiting for the draw, 2 won, 3 follow orders, 4 group buys.
     */
    static void orderList(Call call) {
        if (call.session() == null) {
            call.send(new Xml().open("response").leaf("result", LotteryServer.SESSION_EXPIRED)
                    .leaf("resultDesc", "登录已过期，请重新登录"));
            return;
        }
        User user = call.session().user;
        int type = call.intParam("type", 0);
        int pageNo = call.intParam("pageNo", 1);
        int pageSize = call.intParam("pageSize", 10);
        List<Order> orders = new ArrayList<Order>();
        for (Order order : call.server.orders()) {
            if (!order.account.equals(user.account))
                continue;
            OrdersRoutes.settle(call.server, order);
            if (type == 0 || type == 1 && order.isPaid() && order.prizeStatus == 0
                    || type == 2 && order.prizeStatus >= 2 || type == 3 && order.type == 2 || type == 4 && (order.type == 3 || order.type == 4))
                orders.add(order);
        }
        int totalPage = (orders.size() + pageSize - 1) / pageSize;
        Xml xml = call.xml().open("orders", "totalItems", orders.size(), "pageNo", pageNo, "totalPage", totalPage);
        for (int i = (pageNo - 1) * pageSize; i < orders.size() && i < pageNo * pageSize; i++)
            orders.get(i).summary(xml);
        call.send(xml);
    }
}
