package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in lottery server: what the order screens ask beyond the list and the detail
 * (SharedRoutes): cancelling, deleting, a follow order's periods, buying again, stakes and tickets
 * page by page, draw notices, share records and a sports order's optimized combinations; and
 * settling an order once its period is drawn (by its game's prize table, "prizes" in the seed).
 */
public class OrdersRoutes {

    public static void register(final LotteryServer server) {
        final Map<String, Set<String>> notices = new HashMap<String, Set<String>>();
        final Map<String, Integer> shares = new HashMap<String, Integer>();
        server.route("order/cancel", new Route() {
            public void answer(Call call) {
                // An unpaid order is closed: an ordinary one as cancelled (4), a follow as 6.
                Order order = own(call);
                if (order == null)
                    return;
                if (order.status != 0) {
                    call.fail(-1, "订单已付款，不能取消");
                    return;
                }
                order.status = order.type == 2 ? 6 : 4;
                call.ok();
            }
        });
        server.route("order/cancelFollow", new Route() {
            public void answer(Call call) {
                // The periods of a running follow not yet on sale are cancelled and their part of
                // the amount goes back to the balance; an unpaid follow is closed (6) with all its
                // periods, nothing to refund.
                Order follow = own(call);
                if (follow == null)
                    return;
                if (follow.type == 2 && follow.status == 0) {
                    follow.cancelledFrom = 0;
                    follow.status = 6;
                    call.ok();
                    return;
                }
                if (follow.type != 2 || follow.status != 2) {
                    call.fail(-1, "该追号不能取消");
                    return;
                }
                List<Order> periods = periods(server, follow);
                int bet = 0;
                while (bet < periods.size() && periods.get(bet).status != 0)
                    bet++;
                if (bet == periods.size()) {
                    call.fail(-1, "追号已全部完成");
                    return;
                }
                follow.cancelledFrom = bet;
                server.refund(call.user(), periodAmount(follow).multiply(new BigDecimal(periods.size() - bet)));
                follow.status = bet > 0 ? 4 : 6;
                call.ok("availableMoney", call.user().balance);
            }
        });
        server.route("order/delete", new Route() {
            public void answer(Call call) {
                // Comma-joined ids: each must be the user's and not paid; all or none go.
                User user = call.user();
                if (user == null)
                    return;
                List<Order> gone = new ArrayList<Order>();
                for (String id : call.params.get("id").split(",")) {
                    Order order = server.order(id);
                    if (order == null || !order.account.equals(user.account) || order.isPaid()) {
                        call.fail(-1, "订单不能删除");
                        return;
                    }
                    gone.add(order);
                }
                server.orders().removeAll(gone);
                call.ok();
            }
        });
        server.route("order/followDetail", new Route() {
            public void answer(Call call) {
                Order follow = own(call);
                if (follow == null)
                    return;
                List<Order> periods = periods(server, follow);
                Xml xml = call.xml().open("followOrder");
                // The follow's first period goes as followName, which the app's follow parser reads for it.
                xml.leaf("followId", follow.id).leaf("gameEn", follow.gameEn).leaf("followName", follow.period)
                        .leaf("followMode", 0).leaf("followType", 1).leaf("totalPeriod", follow.totalPeriod)
                        .leaf("periodDone", follow.periodDone).leaf("periodCancel", Math.max(0, follow.totalPeriod - follow.cancelledFrom))
                        .leaf("amount", follow.amount.toPlainString()).leaf("createTime", Order.time(follow.createTime))
                        .leaf("status", follow.status).leaf("isDeletable", !follow.isPaid());
                BigDecimal bonus = BigDecimal.ZERO;
                for (Order period : periods) {
                    bonus = period.bonus == null ? bonus : bonus.add(period.bonus);
                    xml.open("subfollow").leaf("orderId", period.id).leaf("type", 1).leaf("period", period.period)
                            .leaf("amount", period.amount.toPlainString()).leaf("status", period.status)
                            .leaf("prizeStatus", period.prizeStatus)
                            .leaf("bonus", period.bonus == null ? null : period.bonus.toPlainString())
                            .leaf("createTime", Order.time(period.createTime)).end();
                }
                xml.leaf("bonus", bonus.toPlainString());
                call.send(xml);
            }
        });
        server.route("order/followContinue", new Route() {
            public void answer(Call call) {
                // The stakes to buy again, the times of each period and how many periods.
                Order order = own(call);
                if (order == null)
                    return;
                List<Map<String, Object>> stakes = new ArrayList<Map<String, Object>>();
                for (String[] stake : order.stakes)
                    stakes.add(stake(stake));
                int[] times = new int[order.type == 2 ? order.totalPeriod : 1];
                for (int i = 0; i < times.length; i++)
                    times[i] = order.stakes.isEmpty() ? 1 : Integer.parseInt(order.stakes.get(0)[1]);
                call.ok("continueBuy", Call.map("stakeNumbers", stakes, "times", times, "periods",
                        order.type == 2 ? order.totalPeriod : 0, "followMode", 0));
            }
        });
        server.route("order/stakes", new Route() {
            public void answer(Call call) {
                // A page of 100 stakes, pages from 1.
                Order order = own(call, call.param("orderId"));
                if (order == null)
                    return;
                call.ok("stakeNumbers", page(order.stakes, call.intParam("page", 1), 100));
            }
        });
        server.route("order/tickets", new Route() {
            public void answer(Call call) {
                // The tickets of a paid order: one a stake, 20 a page, pages from 1.
                Order order = own(call, call.param("orderId"));
                if (order == null)
                    return;
                if (!order.isPaid()) {
                    call.fail(-111, "订单尚未出票");
                    return;
                }
                call.ok("tickets", page(order.stakes, call.intParam("page", 1), 20), "pageCount",
                        (order.stakes.size() + 19) / 20);
            }
        });
        server.route("notice/draw", new Route() {
            public void answer(Call call) {
                // State 0 turns the user's draw notice for the game on, any other state off.
                User user = call.user();
                if (user == null)
                    return;
                Set<String> games = notices.get(user.account);
                if (games == null)
                    notices.put(user.account, games = new HashSet<String>());
                if (call.intParam("state", 0) == 0)
                    games.add(call.param("gameEn"));
                else
                    games.remove(call.param("gameEn"));
                call.ok("games", games);
            }
        });
        server.route("order/shareRecord", new Route() {
            public void answer(Call call) {
                Order order = own(call, call.param("orderId"));
                if (order == null)
                    return;
                Integer count = shares.get(order.id);
                shares.put(order.id, count = count == null ? 1 : count + 1);
                call.ok("count", count);
            }
        });
        server.route("jjc/bonusOptimize", new Route() {
            public void answer(Call call) {
                // An optimized sports order: each stake "matchCode:option ..." is a combination;
                // its prize is 2 x times x the product of the options' odds (3, 1, 0 of spSpf).
                Order order = own(call, call.param("orderId"));
                if (order == null)
                    return;
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (String[] stake : order.stakes) {
                    List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
                    BigDecimal prize = new BigDecimal(2 * Integer.parseInt(stake[1]));
                    for (String pick : stake[0].trim().split(" +")) {
                        String[] parts = pick.split(":");
                        Map<String, Object> match = server.find("matches", "matchCode", parts[0]);
                        matches.add(Call.map("hostTeam", match == null ? parts[0] : match.get("teamA"), "stakeNumber",
                                parts.length > 1 ? parts[1] : ""));
                        if (match != null && match.get("spSpf") != null && parts.length > 1 && parts[1].length() == 1 && "310".contains(parts[1]))
                            prize = prize.multiply(new BigDecimal(((String) match.get("spSpf")).split(" ")["310".indexOf(parts[1])]));
                    }
                    data.add(Call.map("matches", matches, "times", Integer.parseInt(stake[1]), "bonus",
                            prize.setScale(2, RoundingMode.HALF_UP).toPlainString()));
                }
                call.ok("resultData", Call.map("data", data));
            }
        });
    }

    /** The user's order named by the id param; answers the call itself (and gives null) when there is none. */
    static Order own(Call call) {
        return own(call, call.param("id"));
    }

    static Order own(Call call, String id) {
        User user = call.user();
        if (user == null)
            return null;
        Order order = find(call.server, id);
        if (order == null || !order.account.equals(user.account)) {
            call.fail(-1, "订单不存在");
            return null;
        }
        return order;
    }

    /** An order by id, or one period of a follow order ("followId-n", n from 1). */
    static Order find(LotteryServer server, String id) {
        Order order = server.order(id);
        if (order != null || id == null || !id.contains("-"))
            return order;
        Order follow = server.order(id.substring(0, id.lastIndexOf('-')));
        int n = Integer.parseInt(id.substring(id.lastIndexOf('-') + 1));
        if (follow == null || follow.type != 2 || n < 1 || n > follow.totalPeriod)
            return null;
        return periods(server, follow).get(n - 1);
    }

    /**
     * The periods of a follow order, as ordinary orders "followId-n": the first is bet when the
     * follow is paid, each later one once the period before it is drawn (status 2), until then
     * waiting (0); from cancelledFrom on they are cancelled (4). Sets the follow's periodDone.
     */
    static List<Order> periods(LotteryServer server, Order follow) {
        List<Order> periods = new ArrayList<Order>();
        Map<String, Object> game = server.find("games", "gameEn", follow.gameEn);
        long now = System.currentTimeMillis();
        long draw = follow.createTime;
        try {
            draw = follow.openAwardTime != null ? Order.parseTime(follow.openAwardTime) : draw;
        } catch (java.text.ParseException e) {
            // keep the order's time
        }
        // a follow partly refunded (4) was paid
        boolean paid = follow.isPaid() || follow.status == 4;
        follow.periodDone = 0;
        for (int i = 0; i < follow.totalPeriod; i++) {
            Order period = new Order(follow.id + "-" + (i + 1), follow.account);
            period.gameEn = follow.gameEn;
            period.gameCn = follow.gameCn;
            period.amount = periodAmount(follow);
            period.stakes.addAll(follow.stakes);
            boolean onSale = i == 0 || draw <= now;
            if (i == 0 || game == null || game.get("drawDays") == null && game.get("firstDraw") == null) {
                period.period = i == 0 ? follow.period : follow.period + "+" + i;
            } else {
                Calendar next = Periods.next(game, draw);
                period.period = Periods.name(game, next);
                draw = next.getTimeInMillis();
            }
            period.openAwardTime = Order.time(draw);
            period.status = i >= follow.cancelledFrom ? 4 : paid && onSale ? 2 : 0;
            if (period.status == 2)
                follow.periodDone++;
            settle(server, period);
            periods.add(period);
        }
        return periods;
    }

    static BigDecimal periodAmount(Order follow) {
        return follow.amount.divide(new BigDecimal(follow.totalPeriod), 2, RoundingMode.HALF_UP);
    }

    /**
     * A paid ordinary order whose period has a draw in the data: the draw is put on it and, for a
     * game with a prize table, the prize of its stakes (status 6, prize status 2 won or 1 not).
     */
    static void settle(LotteryServer server, Order order) {
        if (order.type != 1 || !order.isPaid() || order.period == null)
            return;
        Map<String, Object> game = server.find("games", "gameEn", order.gameEn);
        for (Map<String, Object> draw : SharedRoutes.draws(server, order.gameEn)) {
            if (!order.period.equals(draw.get("peroidName")))
                continue;
            order.awardNumber = (String) draw.get("awardNo");
            if (prizes(game).isEmpty())
                return;
            BigDecimal bonus = BigDecimal.ZERO;
            for (String[] stake : order.stakes)
                bonus = bonus.add(new BigDecimal(prize(game, stake[0], order.awardNumber) * Long.parseLong(stake[1])));
            order.status = 6;
            order.bonus = bonus;
            order.prizeStatus = bonus.signum() > 0 ? 2 : 1;
            return;
        }
    }

    /** The game's prize table: [level, hits, bonus] a tier; empty for a game without one. */
    @SuppressWarnings("unchecked")
    static List<List<?>> prizes(Map<String, Object> game) {
        return game == null || game.get("prizes") == null ? new ArrayList<List<?>>() : (List<List<?>>) game.get("prizes");
    }

    /** The prize of a stake against a draw by its game's prize table. */
    static long prize(Map<String, Object> game, String stake, String draw) {
        long prize = 0;
        for (List<?> tier : prizes(game))
            prize += winners(game, stake, draw, tier) * ((Number) tier.get(2)).longValue();
        return prize;
    }

    /**
     * The single stakes of stake that win tier. A number game's stake "a b:c" (more numbers in a
     * zone than the game picks make a multiple stake) wins with the tier's hits a zone of the draw
     * ("6:1"); a draw zone past the stake's last counts against that zone, as qlc's special
     * number. A digit game's ticket "371[组六]" wins the level it names when its digits are the
     * draw's, in order for 直选.
     */
    static long winners(Map<String, Object> game, String stake, String draw, List<?> tier) {
        if (stake.contains("("))
            return 0;
        if (stake.contains("[")) {
            String digits = stake.substring(0, stake.indexOf('[')), drawn = draw.replace(" ", "");
            return stake.contains("[" + tier.get(0) + "]")
                    && ("直选".equals(tier.get(0)) ? digits.equals(drawn) : sorted(digits).equals(sorted(drawn))) ? 1 : 0;
        }
        if (game.get("pick") == null) {
            // A game of places (pl5, qxc): a stake "1 2 34 5 6" holds each place's digits; a ticket
            // wins the tier whose hits are its longest run of places matching the draw.
            String[] places = stake.trim().split(" "), digits = draw.split(" ");
            long[][] ways = new long[places.length + 1][places.length + 1]; // [run][longest run]
            ways[0][0] = 1;
            for (int p = 0; p < places.length && p < digits.length; p++) {
                long[][] next = new long[places.length + 1][places.length + 1];
                int hit = places[p].contains(digits[p]) ? 1 : 0;
                for (int run = 0; run < p + 1; run++)
                    for (int best = run; best < p + 1; best++) {
                        next[run + 1][Math.max(best, run + 1)] += ways[run][best] * hit;
                        next[0][best] += ways[run][best] * (places[p].length() - hit);
                    }
                ways = next;
            }
            long count = 0;
            for (long[] run : ways)
                count += run[Integer.parseInt((String) tier.get(1))];
            return count;
        }
        String[] zones = stake.split(":"), drawn = draw.split(":"), hits = ((String) tier.get(1)).split(":");
        long count = 1;
        for (int k = 0; k < zones.length; k++) {
            List<String> numbers = words(zones[k]);
            int rest = numbers.size(), wanted = ((Number) ((List<?>) game.get("pick")).get(k)).intValue();
            for (int z = k; z < drawn.length && (z == k || k == zones.length - 1); z++) {
                int hit = 0;
                for (String number : words(drawn[z]))
                    hit += numbers.contains(number) ? 1 : 0;
                count *= choose(hit, Integer.parseInt(hits[z]));
                rest -= hit;
                wanted -= Integer.parseInt(hits[z]);
            }
            count *= choose(rest, wanted);
        }
        return count;
    }

    static String sorted(String digits) {
        char[] chars = digits.toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }

    static long choose(int n, int k) {
        if (k < 0 || k > n)
            return 0;
        long c = 1;
        for (int i = 0; i < k; i++)
            c = c * (n - i) / (i + 1);
        return c;
    }

    static List<String> words(String text) {
        List<String> list = new ArrayList<String>();
        for (String word : text.trim().split(" +"))
            list.add(word);
        return list;
    }

    private static Map<String, Object> stake(String[] stake) {
        return Call.map("number", stake[0], "times", stake[1], "betway", stake[2], "extra", stake[3]);
    }

    private static List<Map<String, Object>> page(List<String[]> stakes, int page, int size) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * size; i >= 0 && i < stakes.size() && i < page * size; i++)
            list.add(stake(stakes.get(i)));
        return list;
    }
}
