/*
 * Feeds hand-built XML replies to the order parsers (OrderSummaryParser, OrderDetailHandler,
 * FollowOrderParser and GroupOrderParser) and checks the objects they build. Each test assembles a
 * reply string, which the parse helper encodes as UTF-8 and hands to BaseXmlHandler.parse. The
 * order helper wraps a body in a success envelope and returns the order from the
 * GroupOrderResponse that OrderDetailHandler yields for the requested type. The cases cover every
 * order kind in a list, per-kind detail mapping such as stake merging and bonus summing, follow
 * periods inheriting the follow's fields, match de-duplication and schemas in a group, and a
 * failed reply that keeps its result and description.
 */
package com.netease.caipiao.common.order.parse;

import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.responses.FollowOrderResponse;
import com.netease.caipiao.common.responses.GroupOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderListResponse;
import com.netease.caipiao.common.types.order.FollowOrder;
import com.netease.caipiao.common.types.order.GroupOrder;
import com.netease.caipiao.common.types.order.LotteryOrder;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.jjc.types.DGPInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The four order parsers, each on the order kinds it knows. */
@RunWith(RobolectricTestRunner.class)
public class OrderParsersTest {

    /**
     * Position i also fixes the expected type (i + 1) and amount (i + 2), so a parser that mixes
     * up entries fails on the index checks.
     */
    private static final String[] KINDS = {"ordinaryOrder", "followOrder", "partiGroup", "initGroup", "recDonateOrder",
            "autoFollowOrder", "groupFollowOrder", "donateOrder", "autoCopyOrder"};

    @Test
    public void listHoldsEveryOrderKind() throws Exception {
        // totalItems and totalPage are given as attributes of the orders element, not as child
        // elements.
        StringBuilder xml = new StringBuilder("<response><result>0</result><resultDesc/>"
                + "<orders totalItems=\"9\" pageNo=\"1\" totalPage=\"2\">");
        for (int i = 0; i < KINDS.length; i++) {
            // Every field is derived from the index so a misplaced value shows up: for i = 2
            // (partiGroup) the entry gets orderId 102, type 3, amount 4, isDeletable true and a
            // participateId. Only entries 1 and 2 carry an id, and these feed the request-id
            // checks at the end.
            xml.append('<').append(KINDS[i]).append("><orderId>").append(100 + i).append("</orderId>")
                    .append(i == 1 ? "<followId>F1</followId>" : "").append(i == 2 ? "<participateId>P2</participateId>" : "")
                    .append("<type>").append(i + 1).append("</type><gameEn>ssq</gameEn><amount>").append(i + 2)
                    .append("</amount><status>2</status><autoFollowTime>2024-01-0").append(i + 1)
                    .append("</autoFollowTime><isDeletable>").append(i % 2 == 0).append("</isDeletable></").append(KINDS[i]).append('>');
        }
        xml.append("</orders></response>");
        OrderListResponse list = (OrderListResponse) parse(new OrderSummaryParser(), xml.toString());

        assertEquals(0, list.getResult());
        assertEquals(9, list.getTotalItems());
        assertEquals(2, list.getTotalPage());
        assertEquals(KINDS.length, list.getOrders().size());
        for (int i = 0; i < KINDS.length; i++) {
            OrderSummary order = list.getOrders().get(i);
            assertEquals(KINDS[i], order.getOrderTypeName());
            assertEquals(i + 1, order.getType());
            assertEquals(i + 2f, order.getAmount(), 0f);
            // The XML gives this value as autoFollowTime, and the parser is expected to expose it
            // as createTime.
            assertEquals("2024-01-0" + (i + 1), order.getCreateTime());
            assertEquals(i % 2 == 0, order.isDeletable());
        }
        // getRequestId comes from followId on the followOrder entry and from participateId on the
        // partiGroup entry.
        assertEquals("F1", list.getOrders().get(1).getRequestId());
        assertEquals("P2", list.getOrders().get(2).getRequestId());
    }

    @Test
    public void detailOfEachOrderKind() throws Exception {
        // A donation (type 5): equal stakes are merged by their times, donees join in order,
        // leagues and teams land on the order.
        LotteryOrder donation = order(5, "<order><orderId>7</orderId><gameEn>jcgj</gameEn><status>2</status><bonus>12.5</bonus>"
                + "<stakeNumber><number>01 02</number><times>2</times></stakeNumber>"
                + "<stakeNumber><number>01 02</number><times>3</times></stakeNumber>"
                + "<stakeNumber><number>03 04</number><times>1</times></stakeNumber>"
                + "<donateOrder><donateSendName>小王</donateSendName><subAmount>4</subAmount><subStatusDesc>已领取</subStatusDesc></donateOrder>"
                + "<league><matchCode>201</matchCode></league>"
                + "<team><teamCode>T1</teamCode><teamName>巴西</teamName><sp>5.5</sp></team></order>");
        assertEquals(5, donation.getType());
        assertEquals(2, donation.getStakeNumbers().size());
        // The stakes 01 02 with times 2 and 3 are merged into one of times 2 + 3 = 5, leaving two
        // stakes in all.
        assertEquals("5", donation.getStakeNumbers().get(0).getTimes());
        assertEquals("小王", donation.getDonee().get(0).name);
        assertEquals("201", donation.getMatches().get(0).getMatchCode());
        assertEquals("巴西", donation.getTeamInfo().get(0).getTeamName());
        assertEquals(12.5f, donation.getBonusValue(), 0f);

        // recvOrder and sendOrder are plain orders of the requested type; a gift (6) adds up its bonuses.
        LotteryOrder received = order(6, "<recvOrder><orderId>8</orderId><bonus>1.5</bonus><bonus>2</bonus></recvOrder>");
        assertEquals(LotteryOrder.class, received.getClass());
        // 1.5 + 2 = 3.5; a delta of 0 is enough because all three values are exact in binary
        // floating point.
        assertEquals(3.5f, received.getBonusValue(), 0f);
        // Under type 1 the sendOrder element name becomes the order type name.
        assertEquals("sendOrder", order(1, "<sendOrder><orderId>9</orderId></sendOrder>").getOrderTypeName());

        // Type 2 makes the handler build a FollowOrder, which the cast relies on; followId becomes
        // getId.
        FollowOrder follow = (FollowOrder) order(2, "<followOrder><followId>F9</followId><type>2</type>"
                + "<followMode>1</followMode><totalPeriod>5</totalPeriod><periodDone>2</periodDone></followOrder>");
        assertEquals("F9", follow.getId());
        assertEquals(1, follow.getFollowMode());
        assertEquals(5, follow.getTotalPeriod());
        assertEquals(2, follow.getPeriodDone());

        // Both group element names under type 3 must give a GroupOrder with the same fields, each
        // keeping its own element name as the type name.
        for (String tag : new String[] {"partiGroup", "initGroup"}) {
            GroupOrder group = (GroupOrder) order(3, "<" + tag + "><participateId>P1</participateId><percent>30</percent>"
                    + "<creater>老李</creater><totalPieces>100</totalPieces></" + tag + ">");
            assertEquals("P1", group.getParticipateId());
            assertEquals(30, group.getPercent());
            assertEquals("老李", group.getCreater());
            assertEquals(tag, group.getOrderTypeName());
        }
    }

    @Test
    public void followDetailKeepsItsPeriods() throws Exception {
        FollowOrderResponse response = (FollowOrderResponse) parse(new FollowOrderParser(),
                "<response><result>0</result><resultDesc/><followOrder><followId>F1</followId><gameEn>ssq</gameEn>"
                        + "<createTime>2024-05-01 10:00:00</createTime><followMode>2</followMode><totalPeriod>3</totalPeriod>"
                        + "<periodDone>1</periodDone><periodCancel>2</periodCancel><amount>6</amount><status>4</status>"
                        + "<stopAwardAmount>100</stopAwardAmount><isDeletable>false</isDeletable>"
                        + "<subfollow><orderId>F1-1</orderId><period>2024050</period><amount>2</amount><status>2</status></subfollow>"
                        + "<subfollow><orderId>F1-2</orderId><period>2024051</period><amount>2</amount><status>4</status>"
                        + "<gameEn>dlt</gameEn></subfollow>"
                        + "<follower><orderId>X</orderId></follower></followOrder><bonus>8</bonus></response>");
        // The bonus element sits outside followOrder, directly under response, yet it is expected
        // on the follow as the string 8.
        FollowOrder follow = response.getOrder();
        assertEquals("F1", follow.getId());
        assertEquals(2, follow.getFollowMode());
        assertEquals(1, follow.getPeriodDone());
        assertEquals(2, follow.getPeriodCancel());
        assertEquals(6f, follow.getAmount(), 0f);
        assertEquals("100", follow.getStopAwardAmount());
        assertFalse(follow.isDeletable());
        assertEquals("8", follow.getBonus());
        // Each period keeps its own fields (its gameEn when it has one) and takes the follow's otherwise.
        assertEquals(3, follow.getFollows().size());
        OrderSummary first = follow.getFollows().get(0);
        assertEquals("F1-1", first.getOrderId());
        assertEquals("2024050", first.getPeriod());
        // The first period has no gameEn or createTime of its own, so it takes ssq and the
        // follow's creation time.
        assertEquals("ssq", first.getGameEn());
        assertEquals("2024-05-01 10:00:00", first.getCreateTime());
        assertEquals("dlt", follow.getFollows().get(1).getGameEn());
        assertEquals(4, follow.getFollows().get(1).getStatus());
        // the period's fields did not reach the follow itself
        assertEquals("ssq", follow.getGameEn());
        // The follow keeps status 4 from its own element, not 2 from its first period.
        assertEquals(4, follow.getStatus());
    }

    @Test
    public void groupDetailWithStakesMatchesAndSchemas() throws Exception {
        GroupOrderResponse response = (GroupOrderResponse) parse(new GroupOrderParser(),
                "<response><result>0</result><resultDesc/><group/><orderId>G1</orderId><participateId>P7</participateId>"
                        + "<gameEn>jczq_spf_p</gameEn><amount>20</amount><totalPieces>10</totalPieces><piecesBuy>3</piecesBuy>"
                        + "<silverStar>2,0,1</silverStar><stakeNumber><number>201:3 202:1</number><times>2</times></stakeNumber>"
                        + "<league><matchCode>201</matchCode><matchOrder>周一001</matchOrder></league>"
                        + "<league><matchCode>202</matchCode><matchOrder>周一002</matchOrder></league>"
                        + "<league><matchCode>201</matchCode><matchOrder>周一001</matchOrder></league>"
                        + "<primarySchema><userMatch><matchCode>201</matchCode><betCode>3</betCode></userMatch>"
                        + "<autoMatch><matchCode>202</matchCode><betCode>1</betCode></autoMatch>"
                        + "<detail><pairTimes>4</pairTimes><couple><matchCode>202</matchCode><betCode>3</betCode></couple></detail>"
                        + "</primarySchema></response>");
        // The order fields in this reply sit directly under response, after an empty group
        // element, and still reach the GroupOrder.
        GroupOrder group = (GroupOrder) response.order;
        assertEquals("G1", group.getId());
        assertEquals("P7", group.getParticipateId());
        assertEquals(20f, group.getAmount(), 0f);
        assertEquals(3, group.getPiecesBuy());
        // The three comma-separated silverStar values are expected from index 5 of the record
        // array on: 2 at index 5, 1 at index 7.
        assertEquals(2, group.getRecord()[5]);
        assertEquals(1, group.getRecord()[7]);
        assertEquals("201:3 202:1", group.getStakeNumbers().get(0).getNumber());
        assertEquals(2, group.getMatches().size()); // a league met twice is kept once
        // Leagues keep the order of first appearance, so 202 follows 201 after the repeated 201 is
        // dropped.
        assertEquals("202", group.getMatches().get(1).getMatchCode());
        // The single primarySchema element yields one DGPInfo holding its userMatch, its autoMatch
        // and one detail with pairTimes 4 and one couple.
        DGPInfo schema = group.getDgp().get(0);
        assertEquals("201", schema.userMatch.getMatchCode());
        assertEquals("1", schema.autoMatch.getBetCode());
        assertEquals(4, schema.getDetails().get(0).getPairTimes());
        assertEquals("3", schema.getDetails().get(0).getCuples().get(0).getBetCode());
    }

    @Test
    public void failedReplyKeepsItsResult() throws Exception {
        // A -2 result is what isSessionExpired reports as an expired session here; with no order
        // element in the reply, the response's order stays null.
        LotteryResponse expired = parse(new OrderDetailHandler(1),
                "<response><result>-2</result><resultDesc>登录已过期</resultDesc></response>");
        assertTrue(expired.isSessionExpired());
        assertEquals("登录已过期", expired.getResultDesc());
        assertEquals(null, ((GroupOrderResponse) expired).order);
    }

    /**
     * Wraps body in a success envelope and parses it with OrderDetailHandler for type; for every
     * type used here the reply is a GroupOrderResponse, whose order field holds the parsed order.
     */
    private static LotteryOrder order(int type, String body) throws Exception {
        GroupOrderResponse response = (GroupOrderResponse) parse(new OrderDetailHandler(type),
                "<response><result>0</result><resultDesc/>" + body + "</response>");
        return response.order;
    }

    private static LotteryResponse parse(BaseXmlHandler handler, String xml) throws Exception {
        // Encoding as UTF-8 keeps the Chinese names and descriptions intact through the parse.
        return handler.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }
}
