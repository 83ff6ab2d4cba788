package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in lottery server: the answers for the app's background work: the newest win for the win
 * animation (award/point) and the node of the socket push server (socket/address, PushServer).
 */
public class BackgroundRoutes {

    public static void register(final LotteryServer server) {
        server.route("award/point", new Route() {
            public void answer(Call call) {
                // The newest win drawn after the flag (the time the app last left, in ms); none: no period.
                User user = call.user();
                if (user == null)
                    return;
                String flag = call.param("flag");
                List<Order> wins = wins(server, user.account, flag == null ? 0 : Long.parseLong(flag));
                if (wins.isEmpty())
                    call.ok();
                else
                    call.ok("period", wins.get(0).period, "awardName", awardName(wins.get(0)));
            }
        });
        server.route("socket/address", new Route() {
            public void answer(Call call) throws Exception {
                call.ok("node", PushServer.of(server).node(), "retMsg", "");
            }
        });
    }

    /** The account's won orders whose draw came after since (ms), newest first. */
    static List<Order> wins(LotteryServer server, String account, long since) {
        List<Order> wins = new ArrayList<Order>();
        for (Order order : new ArrayList<Order>(server.orders())) {
            if (!order.account.equals(account))
                continue;
            OrdersRoutes.settle(server, order);
            try {
                if (order.prizeStatus == 2 && order.openAwardTime != null && Order.parseTime(order.openAwardTime) > since)
                    wins.add(order);
            } catch (java.text.ParseException e) {
                // a time the server did not write: not a win to tell
            }
        }
        return wins;
    }

    static String awardName(Order order) {
        return order.gameCn + "第" + order.period + "期中奖" + order.bonus.toPlainString() + "元";
    }
}
