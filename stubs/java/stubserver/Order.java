package stubserver;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: an order placed through it, written as the order XML that the app's
 * common.order.parse parsers read (a summary for the lists, the whole order for the details).
 * type 1 is an ordinary order (status 0 waiting for payment, 2 paid, 4 cancelled), type 2 a
 * follow (chase) order (status 0 waiting for payment, 2 running, 6 cancelled).
 */
public class Order {
    public final String id;
    public final String account;
    public final long createTime = System.currentTimeMillis();
    public String orderTypeName = "ordinaryOrder";
    public int type = 1;
    public int status;
    public int prizeStatus;
    public String gameEn;
    public String gameCn;
    public String period;
    public String openAwardTime;
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal couponAmount = BigDecimal.ZERO;
    public String couponId;
    public int totalPeriod = 1;
    public int periodDone;
    /** A follow order: its periods from this index on are cancelled. */
    public int cancelledFrom = Integer.MAX_VALUE;
    /** Once the order's period is drawn (OrdersRoutes.settle): the draw and the prize. */
    public String awardNumber;
    public BigDecimal bonus;
    /** Each stake: number, times, betway, extra (null where the app sent none). */
    public final List<String[]> stakes = new ArrayList<String[]>();
    /** The params of the request that placed the order, as sent. */
    public final Map<String, String> params = new HashMap<String, String>();

    Order(String id, String account) {
        this.id = id;
        this.account = account;
    }

    public boolean isPaid() {
        return status != 0 && status != 4 && status != 6;
    }

    /** What the balance paid: the amount less the coupon. */
    public BigDecimal cash() {
        return amount.subtract(couponAmount);
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static long parseTime(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    /** One entry of an order list page. */
    public void summary(Xml xml) {
        xml.open(orderTypeName);
        xml.leaf("orderId", id);
        if (type == 2)
            xml.leaf("followId", id);
        common(xml);
        xml.leaf("periodDone", type == 2 ? Integer.valueOf(periodDone) : null);
        xml.end();
    }

    /**
     * The order detail: the fields, its stakes, then the matches they name (SportsRoutes.match
     * maps), a league each, by the names of MatchInfo's fields, and last (the app's parser takes
     * what follows a team as the team's) the champion teams they name (SportsRoutes.teams), a team
     * each, 待定: the stand-in decides no guess.
     */
    public void detail(Xml xml, List<Map<String, Object>> matches, List<Map<String, Object>> teams) {
        xml.open(type == 2 ? "followOrder" : "order");
        xml.leaf(type == 2 ? "followId" : "orderId", id);
        common(xml);
        xml.leaf("couponAmount", couponAmount.toPlainString());
        xml.leaf("totalStakeNum", stakes.size());
        if (type == 2) {
            xml.leaf("totalPeriod", totalPeriod);
            xml.leaf("periodDone", periodDone);
        }
        for (String[] stake : stakes) {
            xml.open("stakeNumber").leaf("number", stake[0]).leaf("times", stake[1]).leaf("betway", stake[2])
                    .leaf("extra", stake[3]).end();
        }
        for (Map<String, Object> m : matches) {
            xml.open("league").leaf("matchCode", m.get("matchCode")).leaf("matchOrder", m.get("matchOrder"))
                    .leaf("matchDay", m.get("matchDay")).leaf("matchTime", m.get("matchTime"))
                    .leaf("leagueName", m.get("leagueName")).leaf("homeTeam", m.get("teamA")).leaf("roadTeam", m.get("teamB"))
                    .leaf("gameType", m.get("gameType")).leaf("concede", m.get("concede")).end();
        }
        for (Map<String, Object> t : teams) {
            xml.open("team").leaf("teamCode", t.get("teamCode")).leaf("teamName", t.get("teamName"))
                    .leaf("sp", t.get("sp")).leaf("lotResCn", "待定").end();
        }
        xml.end();
    }

    private void common(Xml xml) {
        xml.leaf("gameEn", gameEn).leaf("gameCn", gameCn).leaf("type", type).leaf("period", period)
                .leaf("amount", amount.toPlainString()).leaf("createTime", time(createTime))
                .leaf("status", status).leaf("prizeStatus", prizeStatus).leaf("openAwardTime", openAwardTime)
                .leaf("isDeletable", !isPaid()).leaf("bonus", bonus == null ? "0" : bonus.toPlainString())
                .leaf("awardNumber", awardNumber);
    }
}
