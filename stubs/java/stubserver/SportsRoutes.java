package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: the sports answers. Matches of the seed data ("matches", kick-off
 * startsInHours after the server started) as the app's MatchInfo reads them (jjc/matches,
 * jjc/periodMatches), the champion-guess teams of the periods on sale (jjc/cgjTeams) and the
 * tickets a paid sports order is split into (jjc/tickets).
 */
public class SportsRoutes {

    private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

    public static void register(final LotteryServer server) {
        final long started = server.started;
        server.route("jjc/matches", new Route() {
            public void answer(Call call) {
                // A day's matches when a date is given (AwardMatchActivity), the whole period when
                // one is given, else those still on sale.
                String date = call.param("date");
                String period = call.param("period");
                List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : matches(server, call.param("gameEn"), started)) {
                    if (date != null ? date.equals(m.get("matchDay"))
                            : period != null ? period.equals(m.get("period")) : !Boolean.TRUE.equals(m.get("closed")))
                        matches.add(m);
                }
                call.ok("matches", matches, "matchDay", date);
            }
        });
        server.route("jjc/periodMatches", new Route() {
            public void answer(Call call) {
                // Every match of the game's period (all periods when none is given).
                String period = call.param("period");
                List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : matches(server, call.param("gameEn"), started))
                    if (period == null || period.equals(m.get("period")))
                        matches.add(m);
                call.ok("matches", matches);
            }
        });
        server.route("jjc/cgjTeams", new Route() {
            @SuppressWarnings("unchecked")
            public void answer(Call call) throws Exception {
                // The teams of each champion guess whose period is on sale now (the jcgj game's
                // periods give the sale times).
                long now = System.currentTimeMillis();
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                Map<String, Object> game = server.find("games", "gameEn", "jcgj");
                for (Map<String, Object> guess : server.list("champions")) {
                    for (Map<String, Object> p : (List<Map<String, Object>>) game.get("periods")) {
                        if (p.get("gameEn").equals(guess.get("gameEn")) && p.get("period").equals(guess.get("period"))
                                && Order.parseTime((String) p.get("saleStart")) <= now
                                && now < Order.parseTime((String) p.get("saleEnd")))
                            data.add(Call.map("gameEn", guess.get("gameEn"), "period", guess.get("period"), "matchInfo",
                                    guess.get("teams")));
                    }
                }
                call.ok("model", Call.map("data", data));
            }
        });
        server.route("jjc/tickets", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                Order order = server.order(call.param("orderId"));
                if (order == null || !order.account.equals(user.account)) {
                    call.fail(-1, "订单不存在");
                    return;
                }
                List<Map<String, Object>> tickets = tickets(server, order, started);
                int page = call.intParam("page", 1);
                int pages = Math.max(1, (tickets.size() + 19) / 20);
                List<Map<String, Object>> shown = tickets.subList(Math.min(tickets.size(), (page - 1) * 20),
                        Math.min(tickets.size(), page * 20));
                call.ok("data", Call.map("gameEn", order.gameEn, "pageNumber", page, "pageCount", pages, "combination",
                        shown));
            }
        });
    }

    /** The seed's matches of a game (the 14-match games share football_sfc's) as MatchInfo fields. */
    static List<Map<String, Object>> matches(LotteryServer server, String gameEn, long started) {
        String seedGame = "football_9".equals(gameEn) ? "football_sfc" : gameEn;
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> seed : server.list("matches"))
            if (seed.get("gameEn").equals(seedGame))
                result.add(match(seed, started));
        return result;
    }

    /**
     * The matches a sports order's stakes name ("code:options:dan" legs), each once in the order
     * first named: by match code among its game's matches (北京单场's plays share its matches), of
     * the order's period where it has one.
     */
    static List<Map<String, Object>> leagues(LotteryServer server, Order order) {
        String game = order.gameEn.startsWith("jc") ? order.gameEn.substring(0, 4)
                : order.gameEn.startsWith("football_dc") && !"football_dcsfgg".equals(order.gameEn) ? "football_dcspf" : order.gameEn;
        List<Map<String, Object>> all = matches(server, game, server.started);
        List<Map<String, Object>> leagues = new ArrayList<Map<String, Object>>();
        for (String[] stake : order.stakes)
            for (String leg : stake[0].trim().split(" +"))
                for (Map<String, Object> m : all)
                    if (leg.contains(":") && leg.split(":")[0].equals(m.get("matchCode")) && !leagues.contains(m)
                            && (order.period == null || order.period.equals(m.get("period"))))
                        leagues.add(m);
        return leagues;
    }

    /**
     * The champion teams a champion order's stakes name ("01*teamCode" items joined by ","), each
     * once in the order first named: from the champion guess of its game, of its period where it
     * has one.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> teams(LotteryServer server, Order order) {
        List<Map<String, Object>> teams = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> guess : server.list("champions"))
            if (guess.get("gameEn").equals(order.gameEn) && (order.period == null || order.period.equals(guess.get("period"))))
                for (String[] stake : order.stakes)
                    for (String item : stake[0].split(","))
                        for (Map<String, Object> team : (List<Map<String, Object>>) guess.get("teams"))
                            if (item.endsWith("*" + team.get("teamCode")) && !teams.contains(team))
                                teams.add(team);
        return teams;
    }

    /**
     * One match: the jingcai games number it by kick-off day ("周一001", code yyyyMMdd + weekday +
     * number), the period games by their order in the period; closed once kicked off.
     */
    static Map<String, Object> match(Map<String, Object> seed, long started) {
        Calendar kick = Calendar.getInstance();
        kick.setTimeInMillis(started + ((Number) seed.get("startsInHours")).longValue() * 3600000L);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(kick.getTime());
        String gameEn = (String) seed.get("gameEn");
        String order = (String) seed.get("matchOrder");
        String code = order;
        if (gameEn.startsWith("jc")) {
            int week = kick.get(Calendar.DAY_OF_WEEK) - 1;
            String number = order.substring(order.length() - 3);
            order = "周" + WEEK[week] + number;
            code = day.replace("-", "") + (week == 0 ? 7 : week) + number;
        }
        Map<String, Object> m = Call.map("gameEn", gameEn, "matchOrder", order, "matchCode", code, "mid", code,
                "matchDay", day, "matchTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(kick.getTime()),
                "period", seed.get("period"), "leagueName", seed.get("league"), "teamA", seed.get("teamA"),
                "teamB", seed.get("teamB"), "teamAId", seed.get("hostId"), "teamBId", seed.get("visitId"),
                "hostRank", seed.get("hostRank"), "visitRank", seed.get("visitRank"), "gameType", seed.get("gameType"),
                "ifHotMatch", Boolean.TRUE.equals(seed.get("ifHotMatch")),
                "concede", seed.get("concedeBall") == null ? 0f : Float.parseFloat((String) seed.get("concedeBall")),
                "tp", seed.get("hint") == null ? 0f : Float.parseFloat((String) seed.get("hint")),
                "odds3", seed.get("odds3"), "odds1", seed.get("odds1"), "odds0", seed.get("odds0"),
                "closed", System.currentTimeMillis() >= kick.getTimeInMillis(), "scores", seed.get("score"));
        String[][] lists = { { "spSpf", "spSPF" }, { "spRqspf", "spRQSPF" }, { "spZjq", "spZjq" }, { "spBcspf", "spBCSPF" },
                { "spBf", "spScore" }, { "spSf", "spSf" }, { "spRfsf", "spRfsf" }, { "spDxfc", "spDxfc" }, { "spSfc", "spSfc" } };
        List<String> plays = new ArrayList<String>();
        for (String[] list : lists) {
            if (seed.get(list[0]) != null) {
                List<String> sp = Arrays.asList(((String) seed.get(list[0])).split(" "));
                m.put(list[1], sp);
                plays.add(list[1]);
            }
        }
        if (m.get("spSPF") != null) {
            List<?> spf = (List<?>) m.get("spSPF");
            m.put("sp3", spf.get(0));
            m.put("sp1", spf.get(1));
            m.put("sp0", spf.get(2));
        }
        m.put("gameEns", gameEns(gameEn, plays));
        return m;
    }

    /** The play keys a match is open for, from the odds it has. */
    private static List<String> gameEns(String gameEn, List<String> plays) {
        String[][] keys = { { "spSPF", "jczq_spf_p", "football_dcspf" }, { "spRQSPF", "jczq_rqspf_p", null },
                { "spZjq", "jczq_zjq_p", "football_dczjq" }, { "spBCSPF", "jczq_bcspf_p", null },
                { "spScore", "jczq_bf_p", "football_dcbf" }, { "spSf", "jclq_sf", null }, { "spRfsf", "jclq_rfsf_p", null },
                { "spDxfc", "jclq_dxfc_p", null }, { "spSfc", "jclq_sfc_p", null } };
        List<String> result = new ArrayList<String>();
        for (String[] key : keys) {
            String name = gameEn.startsWith("jc") ? key[1] : key[2];
            if (plays.contains(key[0]) && name != null)
                result.add(name);
        }
        if (gameEn.startsWith("jc"))
            result.add(gameEn + "_mix_p");
        return result;
    }

    /**
     * The tickets of a sports order: for each pass type m_n the order names (gameExtra), one ticket
     * a set of m of its matches holding every banker ("dan") match; its stakes are the product of
     * the options picked. Odds are the win/draw/lose odds of the picks where the play has them.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> tickets(LotteryServer server, Order order, long started) {
        List<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>();
        for (String[] stake : order.stakes) {
            List<String[]> legs = new ArrayList<String[]>();
            for (String leg : stake[0].trim().split(" +"))
                legs.add(leg.split(":"));
            String passes = stake[3] == null ? legs.size() + "_1" : stake[3];
            for (String pass : passes.split(",")) {
                int size = Integer.parseInt(pass.split("_")[0]);
                for (List<String[]> set : combinations(legs, size)) {
                    int dans = 0, count = 1;
                    List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
                    for (String[] leg : set) {
                        dans += leg.length > 2 && "1".equals(leg[2]) ? 1 : 0;
                        count *= leg[1].split("\\.").length;
                        matches.add(Call.map("matchOrder", leg[0], "stakeNumber", leg[1], "odds",
                                odds(server, order.gameEn, leg, started)));
                    }
                    int allDans = 0;
                    for (String[] leg : legs)
                        allDans += leg.length > 2 && "1".equals(leg[2]) ? 1 : 0;
                    if (dans < allDans)
                        continue;
                    tickets.add(Call.map("count", count, "times", Integer.parseInt(stake[1]), "prize", "",
                            "rewardStatus", 0, "ticketStatusNew", order.isPaid() ? 1 : 0, "match", matches));
                }
            }
        }
        return tickets;
    }

    private static List<List<String[]>> combinations(List<String[]> legs, int size) {
        List<List<String[]>> result = new ArrayList<List<String[]>>();
        if (size == 0) {
            result.add(new ArrayList<String[]>());
        } else {
            for (int i = 0; i + size <= legs.size(); i++) {
                for (List<String[]> rest : combinations(legs.subList(i + 1, legs.size()), size - 1)) {
                    rest.add(0, legs.get(i));
                    result.add(rest);
                }
            }
        }
        return result;
    }

    /** The odds of a leg's picks ("3.0" -> "1.95/3.40") in the win/draw/lose plays, "--" in the others. */
    @SuppressWarnings("unchecked")
    private static String odds(LotteryServer server, String playKey, String[] leg, long started) {
        String field = "jczq_spf_p".equals(playKey) || "football_dcspf".equals(playKey) ? "spSPF"
                : "jczq_rqspf_p".equals(playKey) ? "spRQSPF" : null;
        String game = playKey.startsWith("jczq") ? "jczq" : playKey;
        for (Map<String, Object> m : matches(server, game, started)) {
            if (field != null && m.get(field) != null && leg[0].equals(m.get("matchCode"))) {
                StringBuilder sb = new StringBuilder();
                for (String pick : leg[1].split("\\.")) {
                    int index = Arrays.asList("3", "1", "0").indexOf(pick);
                    sb.append(sb.length() > 0 ? "/" : "").append(index < 0 ? "--" : ((List<String>) m.get(field)).get(index));
                }
                return sb.toString();
            }
        }
        return "--";
    }
}
