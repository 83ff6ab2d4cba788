package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in lottery server: the answers to the plans area's requests. follow/periods lists the
 * periods a follow of the game may run over, from the one on sale, computed from the game's
 * schedule (its maxPeriods of them), with the most times (maxBetTimes) and amount a period
 * (followMaxAmount); newUser/aide gives the new-user assistant's suggestions from the games on
 * sale. randomStakes makes the random stakes of a multi-period random bet (pay/betFromPCNew_follow
 * with followType 2 and no stakeNumber), which SharedRoutes.bet then places.
 */
public class PlansRoutes {

    private static final Random RANDOM = new Random();

    public static void register(final LotteryServer server) {
        server.route("follow/periods", new Route() {
            public void answer(Call call) {
                Map<String, Object> game = server.find("games", "gameEn", call.param("gameEn"));
                Map<String, Object> current = game == null ? null : Periods.current(game, System.currentTimeMillis());
                if (current == null) {
                    call.fail(-1, "该彩种暂无可追期次");
                    return;
                }
                List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
                periods.add(current);
                Calendar draw = Periods.next(game, System.currentTimeMillis());
                int count = game.get("maxPeriods") == null ? 1 : ((Number) game.get("maxPeriods")).intValue();
                while (periods.size() < count) {
                    draw = Periods.next(game, draw.getTimeInMillis());
                    periods.add(Call.map("gameEn", game.get("gameEn"), "peroidName", Periods.name(game, draw),
                            "awardTime", Order.time(draw.getTimeInMillis())));
                }
                call.ok("periods", periods, "maxTimes", game.get("maxBetTimes"), "maxAmount",
                        server.data("followMaxAmount"));
            }
        });
        server.route("newUser/aide", new Route() {
            public void answer(Call call) {
                // One group a tab: the ssq games, then the dlt games, each a suggestion to try.
                List<Map<String, Object>> ssq = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> dlt = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> game : server.list("games")) {
                    if (!Integer.valueOf(0).equals(game.get("status")))
                        continue;
                    Map<String, Object> item = Call.map("gameEn", game.get("gameEn"), "gameDesc", game.get("betDesc"),
                            "gameRecom", game.get("gameHallDesc"), "pool", game.get("awardPool") == null ? 0
                                    : Long.valueOf((String) game.get("awardPool")) / 10000, "rule", "");
                    if ("ssq".equals(game.get("category")))
                        ssq.add(item);
                    else if ("dlt".equals(game.get("category")))
                        dlt.add(item);
                }
                String title = ssq.isEmpty() ? "" : "新手推荐：" + server.find("games", "gameEn", ssq.get(0).get("gameEn")).get("cardDesc");
                call.ok("gameInfo", Call.map("homeGuideRecom", title, "highBonus", ssq, "highPopularity", dlt));
            }
        });
    }

    /** betNumber random stakes of the game's ball groups ("01 05 09 14 22 30:06"), joined by ",", as the stakeNumber. */
    static void randomStakes(Call call) {
        Map<String, Object> game = call.server.find("games", "gameEn", call.param("gameEn"));
        Object[] balls = BettingRoutes.balls(call.server, call.param("gameEn"));
        if (game == null || balls == null || game.get("pick") == null)
            return;
        List<?> pick = (List<?>) game.get("pick");
        int[] counts = (int[]) balls[1];
        StringBuilder stakes = new StringBuilder();
        for (int n = 0; n < call.intParam("betNumber", 1); n++) {
            if (n > 0)
                stakes.append(",");
            for (int g = 0; g < pick.size(); g++) {
                List<Integer> all = new ArrayList<Integer>();
                for (int b = 0; b < counts[g]; b++)
                    all.add(b + (Integer) balls[2]);
                Collections.shuffle(all, RANDOM);
                List<Integer> chosen = new ArrayList<Integer>(all.subList(0, ((Number) pick.get(g)).intValue()));
                Collections.sort(chosen);
                if (g > 0)
                    stakes.append(":");
                for (int i = 0; i < chosen.size(); i++)
                    stakes.append(i > 0 ? " " : "").append(String.format("%02d", chosen.get(i)));
            }
        }
        call.params.put("stakeNumber", stakes.toString());
    }
}
