package stubserver;

import java.util.Map;

/** Stand-in answers for the data types' own request: a game's prize table (bonus/get). */
public class TypesRoutes {

    public static void register(final LotteryServer server) {
        server.route("bonus/get", new Route() {
            public void answer(Call call) {
                // Seed data "bonus": [{gameEn, plays: {play name: [prizes]}}].
                Map<String, Object> table = server.find("bonus", "gameEn", call.param("gameEn"));
                if (table == null)
                    call.fail(-1, "no prize table for " + call.param("gameEn"));
                else
                    call.ok("bonus", table.get("plays"));
            }
        });
    }
}
