/*
 * Registers five route handlers on the given server, and each one computes its answer from the
 * server's lists, draws and orders when a request arrives. The time captured at registration goes
 * to SportsRoutes.matches from both jjc/periods and award/football, so both reckon match states
 * from the same start. award/info runs OrdersRoutes.settle on every order before reading its
 * bonus. award/detail counts only orders for the requested game and period whose status is neither
 * 0 nor 4. Draws come from SharedRoutes.draws and prize tables from OrdersRoutes.prizes, and
 * app/discoverConfig prefixes logo and promotion paths with the server's address.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: the draw-results and discover answers. award/info (each game's latest
 * draw and the bonus paid on the server's orders), jjc/periods (the sports games' latest settled
 * results and the single-match games' periods), award/detail (a drawn period's prize levels by
 * its game's prize table, with the winners among the orders placed for it), award/football (a
 * 14-match period's matches once all are played) and app/discoverConfig (the seed's "discover"
 * tiles in their time window).
 */
public class AwardRoutes {

    public static void register(final LotteryServer server) {
        final long started = System.currentTimeMillis();
        server.route("award/info", new Route() {
            public void answer(Call call) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> game : server.list("games")) {
                    List<Map<String, Object>> draws = SharedRoutes.draws(server, (String) game.get("gameEn"));
                    if (!draws.isEmpty())
                        list.add(Call.map("gameEn", game.get("gameEn"), "periods", draws.subList(0, 1)));
                }
                // The bonus the server's drawn orders have paid; absent while none has won.
                BigDecimal bonus = BigDecimal.ZERO;
                for (Order order : server.orders()) {
                    OrdersRoutes.settle(server, order);
                    bonus = order.bonus == null ? bonus : bonus.add(order.bonus);
                }
                call.ok("awardData", Call.map("totalBonus", bonus.signum() > 0 ? bonus.toPlainString() : null, "list", list));
            }
        });
        server.route("jjc/periods", new Route() {
            public void answer(Call call) {
                List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
                List<List<String>> periods = new ArrayList<List<String>>();
                for (String gameEn : new String[] { "jczq", "jclq", "football_dcspf", "football_dcsfgg" }) {
                    Map<String, Object> latest = null;
                    List<String> names = new ArrayList<String>();
                    for (Map<String, Object> m : SportsRoutes.matches(server, gameEn, started)) {
                        if (m.get("period") != null && !names.contains(m.get("period")))
                            names.add((String) m.get("period"));
                        if (m.get("scores") != null && Boolean.TRUE.equals(m.get("closed"))
                                && (latest == null || ((String) m.get("matchTime")).compareTo((String) latest.get("matchTime")) > 0))
                            latest = m;
                    }
                    Collections.sort(names, Collections.reverseOrder());
                    periods.add(names);
                    if (latest != null)
                        infos.add(Call.map("gameEn", gameEn, "peroidName", gameEn.startsWith("jc") ? latest.get("matchDay")
                                : latest.get("period"), "awardNo", latest.get("teamA") + " " + latest.get("scores") + " "
                                + latest.get("teamB"), "awardTime", latest.get("matchTime")));
                }
                call.ok("infos", infos, "dcspfPeriods", periods.get(2), "dcsfggPeriods", periods.get(3));
            }
        });
        server.route("award/detail", new Route() {
            public void answer(Call call) {
                String gameEn = call.param("gameEn");
                String period = call.param("period");
                Map<String, Object> draw = null;
                for (Map<String, Object> d : SharedRoutes.draws(server, gameEn))
                    draw = period != null && period.equals(d.get("peroidName")) ? d : draw;
                Map<String, Object> game = server.find("games", "gameEn", gameEn);
                List<List<?>> prizes = OrdersRoutes.prizes(game);
                if (draw == null || prizes.isEmpty()) {
                    call.fail(-1, "该期暂无奖级信息");
                    return;
                }
                // Winners a tier among the stakes of the orders placed for the period.
                long[] winners = new long[prizes.size()];
                BigDecimal sales = BigDecimal.ZERO;
                for (Order order : server.orders()) {
                    if (!gameEn.equals(order.gameEn) || !period.equals(order.period) || order.status == 0 || order.status == 4)
                        continue;
                    sales = sales.add(order.amount);
                    for (String[] stake : order.stakes)
                        for (int t = 0; t < winners.length; t++)
                            winners[t] += OrdersRoutes.winners(game, stake[0], (String) draw.get("awardNo"), prizes.get(t))
                                    * Long.parseLong(stake[1]);
                }
                List<Map<String, Object>> levels = new ArrayList<Map<String, Object>>();
                for (int t = 0; t < winners.length; t++) {
                    Map<String, Object> last = levels.isEmpty() ? null : levels.get(levels.size() - 1);
                    if (last != null && last.get("levelName").equals(prizes.get(t).get(0))) {
                        last.put("count", String.valueOf(Long.parseLong((String) last.get("count")) + winners[t]));
                    } else {
                        levels.add(Call.map("levelName", prizes.get(t).get(0), "count", String.valueOf(winners[t]), "bonus",
                                prizes.get(t).get(2)));
                    }
                }
                call.ok("awardLevels", levels, "totalPrize", game.get("awardPool"), "totalSales", sales.toPlainString());
            }
        });
        server.route("award/football", new Route() {
            public void answer(Call call) {
                List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : SportsRoutes.matches(server, "football_sfc", started)) {
                    if (!m.get("period").equals(call.param("period")))
                        continue;
                    if (m.get("scores") == null) {
                        call.fail(-1, "该期尚未开奖");
                        return;
                    }
                    matches.add(m);
                }
                if (matches.isEmpty())
                    call.fail(-1, "没有这一期");
                else
                    call.ok("matches", matches);
            }
        });
        server.route("app/discoverConfig", new Route() {
            public void answer(Call call) throws Exception {
                long now = System.currentTimeMillis();
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> tile : server.list("discover")) {
                    if (tile.get("begin") != null && (now < Order.parseTime((String) tile.get("begin"))
                            || now > Order.parseTime((String) tile.get("end"))))
                        continue;
                    Map<String, Object> item = Call.map("title", tile.get("title"), "description", tile.get("description"),
                            "jumpUrl", tile.get("jumpUrl"), "logoUrl", server.getAddress() + "/" + tile.get("logoUrl"),
                            "groupFlag", tile.get("groupFlag"), "showAlert", tile.get("showAlert"));
                    if (tile.get("promotionUrl") != null) {
                        item.put("promotionUrl", server.getAddress() + "/" + tile.get("promotionUrl"));
                        item.put("promotionImgTime", tile.get("promotionImgTime"));
                    }
                    // A tile fed by a seed list shows its dot again once that list has a newer item.
                    if (tile.get("alertFrom") != null) {
                        String newest = "";
                        for (Map<String, Object> entry : server.list((String) tile.get("alertFrom")))
                            newest = String.valueOf(entry.get("updateTime")).compareTo(newest) > 0 ? String.valueOf(entry.get("updateTime")) : newest;
                        item.put("showAlertTime", newest);
                    }
                    items.add(item);
                }
                call.ok("items", items);
            }
        });
    }
}
