package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: group buys and shared orders. A group buy is a bet split into pieces of
 * one price: its creater pays for the pieces bought (at least the minimum share) and those
 * guaranteed, others join by buying pieces until none remain; the guarantee not needed goes back
 * to the creater as pieces sell. A shared order is someone's paid order that others copy with a
 * multiple (and periods to follow). Seeded from the data's "groupBuys" and "sharedOrders".
 */
public class GroupBuyRoutes {

    public static void register(final LotteryServer server) {
        // Other people's orders from the seed data: kept apart from server.orders(), the users'.
        final List<Order> seeded = seed(server);
        Route create = new Route() {
            public void answer(Call call) {
                create(call);
            }
        };
        Route join = new Route() {
            public void answer(Call call) {
                join(call, seeded);
            }
        };
        server.route("pay/betFromPCNew_initiateGroup.html", create);
        server.route("pay/betFromPCNew_continuePayIniGroup.html", join);
        server.route("pay/betFromPCNew_partiGroup.html", join);
        server.route("pay/betFromPCNew_continuePayGroup.html", join);
        Route copy = new Route() {
            public void answer(Call call) {
                copy(call, seeded);
            }
        };
        server.route("pay/shareOrder_bet.html", copy);
        server.route("pay/shareOrder_follow.html", copy);
        server.route("groupbuy/info", new Route() {
            public void answer(Call call) {
                Group group = group(server, seeded, call.param("orderId"));
                if (group == null) {
                    call.fail(-1, "合买方案不存在");
                    return;
                }
                call.ok("groupBuyInfo", group.info(viewer(call), 100, record(server, seeded, group.account)));
            }
        });
        server.route("groupbuy/stakes", new Route() {
            public void answer(Call call) {
                Group group = group(server, seeded, call.param("orderId"));
                if (group == null || !group.stakesShownTo(viewer(call))) {
                    call.fail(-1, "方案保密");
                    return;
                }
                int page = call.intParam("page", 1);
                List<Map<String, Object>> stakes = new ArrayList<Map<String, Object>>();
                for (int i = (page - 1) * 100; i < group.stakes.size() && i < page * 100; i++)
                    stakes.add(stake(group.stakes.get(i)));
                call.ok("stakeNumbers", stakes);
            }
        });
        server.route("groupbuy/search", new Route() {
            public void answer(Call call) {
                // The open group buys, newest first: of one game (its plays too) when asked, of
                // the creaters whose nickname holds the keyword when byCreater.
                String gameEn = call.param("gameEn");
                String keyword = call.param("keyword");
                boolean byCreater = "true".equals(call.param("byCreater"));
                List<Group> found = new ArrayList<Group>();
                for (Order order : all(server, seeded)) {
                    if (!(order instanceof Group) || !((Group) order).open())
                        continue;
                    Group group = (Group) order;
                    if (gameEn != null && !group.gameEn.equals(gameEn) && !group.gameEn.startsWith(gameEn + "_"))
                        continue;
                    if (byCreater && (keyword == null || !group.createrName.contains(keyword)))
                        continue;
                    found.add(group);
                }
                int pageNo = call.intParam("pageNo", 1);
                int pageSize = call.intParam("pageSize", 20);
                List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
                for (int i = (pageNo - 1) * pageSize; i < found.size() && i < pageNo * pageSize; i++)
                    page.add(found.get(i).info(viewer(call), 0, record(server, seeded, found.get(i).account)));
                call.ok("groupBuys", page, "pageNo", pageNo, "totalPage", (found.size() + pageSize - 1) / pageSize);
            }
        });
        server.route("groupbuy/record", new Route() {
            public void answer(Call call) {
                // The creater's group buys of the game, newest first (type 1: those that won),
                // with the creater's prize count and sum over all of them.
                int type = call.intParam("type", 0);
                BigDecimal[] record = record(server, seeded, call.param("creater"));
                List<Group> groups = new ArrayList<Group>();
                for (Order order : all(server, seeded)) {
                    if (order instanceof Group && order.account.equals(call.param("creater"))
                            && order.gameEn.equals(call.param("gameEn")) && (type == 0 || order.prizeStatus == 2))
                        groups.add((Group) order);
                }
                int pageNo = call.intParam("pageNo", 1);
                List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
                for (int i = (pageNo - 1) * 10; i < groups.size() && i < pageNo * 10; i++) {
                    Group group = groups.get(i);
                    records.add(Call.map("period", group.period, "gameEn", group.gameEn, "buyTime",
                            Order.time(group.createTime), "amount", group.total().toPlainString(), "bonus",
                            group.bonus == null || group.bonus.signum() == 0 ? null : group.bonus.toPlainString(),
                            "orderType", "合买"));
                }
                call.ok("type", type, "pageNo", pageNo, "totalPages", (groups.size() + 9) / 10, "prizeTimes",
                        record[0].intValue(), "sumBonus", record[1].toPlainString(), "prizeLevel",
                        1 + Math.min(record[0].intValue(), 4), "records", records);
            }
        });
        server.route("order/groupDetail", new Route() {
            public void answer(Call call) {
                Order order = OrdersRoutes.own(call, call.param("participateId"));
                if (order == null)
                    return;
                if (!(order instanceof Group) && !(order instanceof Part)) {
                    call.fail(-1, "不是合买订单");
                    return;
                }
                Group group = order instanceof Group ? (Group) order : ((Part) order).group;
                settle(server, group);
                Xml xml = call.xml();
                group.groupDetail(xml, order, record(server, seeded, group.account));
                call.send(xml);
            }
        });
        server.route("order/quitGroup", new Route() {
            public void answer(Call call) {
                // A joined (paid) piece purchase leaves a group buy still open: the pieces go back
                // to it and their money to the balance.
                Order order = OrdersRoutes.own(call, call.param("id"));
                if (order == null)
                    return;
                if (!(order instanceof Part) || !order.isPaid() || !((Part) order).group.open()) {
                    call.fail(-1, "该合买不能退出");
                    return;
                }
                order.status = 6;
                server.refund(call.user(), order.cash());
                call.ok("availableMoney", call.user().balance);
            }
        });
        server.route("order/shareDetail", new Route() {
            public void answer(Call call) {
                // Anyone's paid ordinary order, with its sharer and those who copied it.
                Order order = find(server, seeded, call.param("id"));
                if (order == null || order.type != 1 || !order.isPaid()) {
                    call.fail(-1, "分享的订单不存在");
                    return;
                }
                OrdersRoutes.settle(server, order);
                List<Order> copies = copies(server, order.id);
                List<?> pick = (List<?>) server.find("games", "gameEn", order.gameEn).get("pick");
                Xml xml = call.xml().open("order");
                xml.leaf("orderId", order.id).leaf("gameEn", order.gameEn).leaf("gameCn", order.gameCn).leaf("type", 1)
                        .leaf("period", order.period).leaf("amount", order.amount.toPlainString())
                        .leaf("status", order.status).leaf("prizeStatus", order.prizeStatus)
                        .leaf("createTime", Order.time(order.createTime)).leaf("awardNumber", order.awardNumber)
                        .leaf("ticketStatusNew", 1).leaf("totalStakeNum", order.stakes.size())
                        .leaf("sharerName", nickName(server, order.account)).leaf("followNum", copies.size());
                for (String[] stake : order.stakes)
                    xml.open("stakeNumber").leaf("number", stake[0]).leaf("times", stake[1]).leaf("betway", stake[2])
                            .leaf("betNumber", bets(stake[0], pick)).end();
                for (Order copy : copies)
                    xml.open("followerInfo").leaf("followerName", nickName(server, copy.account)).end();
                call.send(xml);
            }
        });
    }

    /** A group buy: the creater's order (type 3, "initGroup"); amount is what the creater paid. */
    public static class Group extends Order {
        public String createrName;
        public String title;
        public String desc;
        public int totalPieces;
        public int createrBuyPieces;
        public int guaranteePieces;
        /** The least share the creater buys, in percent (the commission); 0 means the 1% minimum. */
        public int proportion;
        public int secretLevel = 1;
        public BigDecimal price;
        /** Guaranteed pieces given back, as the pieces sold left them unneeded. */
        public int guaranteeReturned;
        public final List<Part> parts = new ArrayList<Part>();
        final LotteryServer server;

        Group(LotteryServer server, String id, String account) {
            super(id, account);
            this.server = server;
            type = 3;
            orderTypeName = "initGroup";
        }

        public BigDecimal total() {
            return price.multiply(new BigDecimal(totalPieces));
        }

        /** Pieces paid for: the creater's and the joined ones. */
        public int sold() {
            int sold = createrBuyPieces;
            for (Part part : parts)
                if (part.isPaid())
                    sold += part.pieces;
            return sold;
        }

        public int remain() {
            return isPaid() ? totalPieces - sold() : totalPieces;
        }

        public int percent() {
            return (totalPieces - remain()) * 100 / totalPieces;
        }

        /** Paid, pieces left and its period still on sale. */
        public boolean open() {
            Map<String, Object> game = server.find("games", "gameEn", gameEn.split("_")[0]);
            Map<String, Object> current = game == null ? null : Periods.current(game, System.currentTimeMillis());
            return status == 2 && remain() > 0 && (current == null || current.get("peroidName").equals(period));
        }

        /** 1 unpaid, 2 open, 4 cancelled, 8 bet (full or closed), 6 a prize sent. */
        int groupbuyStatus() {
            if (status == 0)
                return 1;
            if (!isPaid())
                return 4;
            if (open())
                return 2;
            return bonus != null && bonus.signum() > 0 ? 6 : 8;
        }

        boolean stakesShownTo(String account) {
            if (secretLevel == 1 || account(account))
                return true;
            for (Part part : parts)
                if (part.isPaid() && part.account.equals(account))
                    return secretLevel != 3;
            return false;
        }

        private boolean account(String other) {
            return account.equals(other);
        }

        /** The app's GroupBuyInfo, with up to maxStakes stakes as the viewer may see them. */
        Map<String, Object> info(String viewer, int maxStakes, BigDecimal[] record) {
            int mine = account(viewer) ? createrBuyPieces : 0;
            int partiNum = 0;
            for (Part part : parts) {
                if (!part.isPaid())
                    continue;
                partiNum++;
                mine += part.account.equals(viewer) ? part.pieces : 0;
            }
            List<Map<String, Object>> stakeList = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < stakes.size() && i < maxStakes && stakesShownTo(viewer); i++)
                stakeList.add(stake(stakes.get(i)));
            return Call.map("id", id, "period", period, "amount", total().toPlainString(), "amountPerPiece",
                    price.toPlainString(), "secretLevel", secretLevel, "title", title, "desc", desc, "creater",
                    createrName, "createrAccountName", account, "createrTime", Order.time(createTime), "proportion",
                    new BigDecimal(proportion).movePointLeft(2).toPlainString(), "gameEn", gameEn, "gameCn", gameCn,
                    "createrBuyPieces", createrBuyPieces, "progress", percent(), "totalPieces", totalPieces,
                    "remainPieces", remain(), "status", status, "partiNum", partiNum, "guaranteePieces",
                    guaranteePieces, "selfBuyPieces", mine, "totalStakeNum", stakes.size(), "stakeNumbers", stakeList,
                    "prizeTimes", record[0].intValue(), "sumBonus", record[1].toPlainString());
        }

        @Override
        public void summary(Xml xml) {
            xml.open(orderTypeName);
            groupFields(xml, this);
            xml.end();
        }

        /** The order detail XML (type 63) of order, this group's or one of its joined parts. */
        void groupDetail(Xml xml, Order order, BigDecimal[] record) {
            xml.open("group");
            groupFields(xml, order);
            xml.leaf("prizeTimes", record[0].intValue()).leaf("totalBonus", record[1].toPlainString());
            xml.leaf("totalAmount", total().toPlainString()).leaf("caseTitle", title).leaf("caseDesc", desc)
                    .leaf("creater", createrName).leaf("accountId", account).leaf("secretLevel", secretLevel)
                    .leaf("proportion", new BigDecimal(proportion).movePointLeft(2).toPlainString())
                    .leaf("remain", remain()).leaf("totalStakeNum", stakes.size())
                    .leaf("refundGuaranteeAmount", price.multiply(new BigDecimal(guaranteeReturned)).toPlainString())
                    .leaf("groupbuyStatus", groupbuyStatus()).leaf("awardNumber", awardNumber);
            if (order instanceof Part) {
                Part part = (Part) order;
                xml.leaf("participateStatus", part.participateStatus())
                        .leaf("isSupportCancel", part.isPaid() && open());
            }
            if (stakesShownTo(order.account)) {
                for (String[] stake : stakes)
                    xml.open("stakeNumber").leaf("number", stake[0]).leaf("times", stake[1]).leaf("betway", stake[2])
                            .leaf("extra", stake[3]).end();
            }
            xml.end();
        }

        /** What a list entry and the detail share, for order (the group or a part of it). */
        private void groupFields(Xml xml, Order order) {
            int pieces = order instanceof Part ? ((Part) order).pieces : createrBuyPieces;
            xml.leaf("orderId", id).leaf("participateId", order.id).leaf("type", order.type).leaf("gameEn", gameEn)
                    .leaf("gameCn", gameCn).leaf("period", period).leaf("amount", order.amount.toPlainString())
                    .leaf("createTime", Order.time(order.createTime)).leaf("percent", percent())
                    .leaf("totalPieces", totalPieces).leaf("guaranteePieces", guaranteePieces)
                    .leaf("piecesBuy", pieces).leaf("prizeStatus", prizeStatus).leaf("isDeletable", !order.isPaid())
                    .leaf("bonus", bonus == null ? "0" : bonus.multiply(new BigDecimal(pieces))
                            .divide(new BigDecimal(totalPieces), 2, RoundingMode.DOWN).toPlainString());
            xml.leaf("status", order instanceof Part ? ((Part) order).participateStatus() : groupbuyStatus());
        }
    }

    /** Pieces of a group buy joined by someone (type 4, "partiGroup"); amount is what they paid. */
    public static class Part extends Order {
        public final Group group;
        public int pieces;

        Part(String id, String account, Group group) {
            super(id, account);
            this.group = group;
            type = 4;
            orderTypeName = "partiGroup";
            gameEn = group.gameEn;
            gameCn = group.gameCn;
            period = group.period;
            stakes.addAll(group.stakes);
        }

        /** 0 unpaid, 1 paid while the group is open, 5 bet, 3 cancelled unpaid, 4 refunded (quit). */
        int participateStatus() {
            if (status == 0)
                return 0;
            if (status == 4)
                return 3;
            if (status == 6)
                return 4;
            return group.open() ? 1 : 5;
        }

        @Override
        public void summary(Xml xml) {
            xml.open(orderTypeName);
            group.groupFields(xml, this);
            xml.end();
        }
    }

    /** The creater's record: how many of their group buys won, and their prizes in all. */
    static BigDecimal[] record(LotteryServer server, List<Order> seeded, String account) {
        BigDecimal[] record = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Order order : all(server, seeded)) {
            if (!(order instanceof Group) || !order.account.equals(account))
                continue;
            settle(server, (Group) order);
            if (order.prizeStatus == 2) {
                record[0] = record[0].add(BigDecimal.ONE);
                record[1] = record[1].add(order.bonus);
            }
        }
        return record;
    }

    /** The users' orders, newest first, then the seeded ones. */
    static List<Order> all(LotteryServer server, List<Order> seeded) {
        List<Order> all = new ArrayList<Order>(server.orders());
        all.addAll(seeded);
        return all;
    }

    static Order find(LotteryServer server, List<Order> seeded, String id) {
        for (Order order : all(server, seeded))
            if (order.id.equals(id))
                return order;
        return null;
    }

    /** The group buy with this id, or null. */
    static Group group(LotteryServer server, List<Order> seeded, String id) {
        Order order = find(server, seeded, id);
        return order instanceof Group ? (Group) order : null;
    }

    /** The account of the session the call carries, or null (no login needed to look). */
    static String viewer(Call call) {
        LotteryServer.Session session = call.session();
        return session == null ? null : session.user.account;
    }

    /**
     * Starts a group buy: the creater's pieces (at least the minimum share of the total, in
     * percent, 1% at least) and the guarantee are paid now; their price is the amount over them.
     */
    static void create(Call call) {
        User user = call.user();
        if (user == null)
            return;
        int totalPieces = call.intParam("totalPieces", 0);
        int createrPieces = call.intParam("createrBuyPieces", 0);
        int guarantee = call.intParam("guarantee", 0);
        int proportion = call.intParam("proportion", 0);
        int least = (int) Math.ceil(totalPieces * Math.max(proportion, 1) / 100.0);
        if (totalPieces <= 0 || createrPieces < least || guarantee < 0 || createrPieces + guarantee > totalPieces) {
            call.fail(-1, "发起人至少认购" + least + "份，认购与保底合计不能超过" + totalPieces + "份");
            return;
        }
        Order next = call.server.newOrder(user);
        Group group = new Group(call.server, next.id, user.account);
        SharedRoutes.newOrder(call, group);
        group.createrName = nickName(call.server, user.account);
        group.totalPieces = totalPieces;
        group.createrBuyPieces = createrPieces;
        group.guaranteePieces = guarantee;
        group.proportion = proportion;
        group.secretLevel = call.intParam("secretLevel", 1);
        group.title = call.param("caseTitle");
        group.desc = call.param("caseDesc");
        group.price = group.amount.divide(new BigDecimal(createrPieces + guarantee), 2, RoundingMode.HALF_UP);
        int payStatus = SharedRoutes.charge(call, user, group);
        if (payStatus < 0)
            return;
        call.server.orders().add(0, group);
        call.ok("lotteryOrderId", group.id, "payStatus", payStatus, "availableMoney", user.balance);
    }

    /**
     * Buys pieces of an open group buy (orderId, participantBuyPieces; the amount must be their
     * price), or pays an unpaid group or part named by participantId.
     */
    static void join(Call call, List<Order> seeded) {
        User user = call.user();
        if (user == null)
            return;
        LotteryServer server = call.server;
        Order order = server.order(call.param("participantId"));
        if (order != null) {
            Group group = order instanceof Part ? ((Part) order).group : (Group) order;
            if (!order.account.equals(user.account) || order.status != 0
                    || order instanceof Part && (!group.open() || ((Part) order).pieces > group.remain())) {
                call.fail(-1, "该订单不能支付");
                return;
            }
        } else {
            Group group = group(server, seeded, call.param("orderId"));
            int pieces = call.intParam("participantBuyPieces", 0);
            if (group == null || !group.open()) {
                call.fail(-1, "该合买已截止或已满员");
                return;
            }
            if (pieces < 1 || pieces > group.remain()) {
                call.fail(-1, "剩余" + group.remain() + "份，请重新选择认购份数");
                return;
            }
            BigDecimal amount = group.price.multiply(new BigDecimal(pieces));
            if (call.param("amount") == null || amount.compareTo(new BigDecimal(call.param("amount"))) != 0) {
                call.fail(-1, "认购金额应为" + amount.toPlainString() + "元");
                return;
            }
            Part part = new Part(server.newOrder(user).id, user.account, group);
            part.pieces = pieces;
            part.amount = amount;
            part.params.putAll(call.params);
            part.params.remove("sessionId");
            order = part;
        }
        int payStatus = SharedRoutes.charge(call, user, order);
        if (payStatus < 0)
            return;
        if (order instanceof Part) {
            Part part = (Part) order;
            if (!server.orders().contains(part)) {
                server.orders().add(0, part);
                part.group.parts.add(part);
            }
            returnGuarantee(server, part.group);
        }
        call.ok("lotteryOrderId", order.id, "payStatus", payStatus, "availableMoney", user.balance);
    }

    /** The guaranteed pieces no longer needed (more than those left) go back to the creater. */
    static void returnGuarantee(LotteryServer server, Group group) {
        int unneeded = Math.max(0, group.guaranteePieces - group.remain());
        if (unneeded > group.guaranteeReturned) {
            User creater = server.user(group.account);
            if (creater != null)
                server.refund(creater, group.price.multiply(new BigDecimal(unneeded - group.guaranteeReturned)));
            group.guaranteeReturned = unneeded;
        }
    }

    /**
     * Copies a shared order (shareOrderId): its stakes at the chosen multiple (betTimes), over
     * followTimes periods when more than one; the amount must be the shared order's per multiple
     * times both. Paid as a bet (SharedRoutes.bet).
     */
    static void copy(Call call, List<Order> seeded) {
        Order shared = find(call.server, seeded, call.param("shareOrderId"));
        if (shared == null || shared.type != 1 || !shared.isPaid() || shared.stakes.isEmpty()) {
            call.fail(-1, "分享的订单不存在");
            return;
        }
        int times = Integer.parseInt(shared.stakes.get(0)[1]);
        BigDecimal amount = shared.amount.divide(new BigDecimal(times), 2, RoundingMode.HALF_UP)
                .multiply(new BigDecimal(call.intParam("betTimes", 1) * call.intParam("followTimes", 1)));
        if (call.param("amount") == null || amount.compareTo(new BigDecimal(call.param("amount"))) != 0) {
            call.fail(-1, "跟单金额应为" + amount.stripTrailingZeros().toPlainString() + "元");
            return;
        }
        StringBuilder numbers = new StringBuilder();
        for (String[] stake : shared.stakes)
            numbers.append(numbers.length() > 0 ? "," : "").append(stake[0]);
        call.params.put("stakeNumber", numbers.toString());
        call.params.put("gameEn", shared.gameEn);
        call.params.put("period", shared.period);
        SharedRoutes.bet(call);
    }

    /** The orders copied from the shared order with this id. */
    static List<Order> copies(LotteryServer server, String sharedId) {
        List<Order> copies = new ArrayList<Order>();
        for (Order order : server.orders())
            if (sharedId.equals(order.params.get("shareOrderId")) && (order.isPaid() || order.status == 4 && order.type == 2))
                copies.add(order);
        return copies;
    }

    /** Once the group's period is drawn: the draw and the prize of its stakes by its game's prize table. */
    static void settle(LotteryServer server, Group group) {
        if (!group.isPaid() || group.awardNumber != null)
            return;
        for (Map<String, Object> draw : SharedRoutes.draws(server, group.gameEn)) {
            if (!draw.get("peroidName").equals(group.period))
                continue;
            group.awardNumber = (String) draw.get("awardNo");
            BigDecimal bonus = BigDecimal.ZERO;
            for (String[] stake : group.stakes)
                bonus = bonus.add(new BigDecimal(OrdersRoutes.prize(server.find("games", "gameEn", group.gameEn), stake[0],
                        group.awardNumber) * Long.parseLong(stake[1])));
            group.bonus = bonus;
            group.prizeStatus = bonus.signum() > 0 ? 2 : 1;
        }
    }

    /** The bets a stake "reds:blues" holds: in each group, the ways to choose the balls one bet picks. */
    static long bets(String number, List<?> pick) {
        long bets = 1;
        String[] groups = number.split(":");
        for (int i = 0; i < groups.length && i < pick.size(); i++) {
            int n = groups[i].trim().split(" +").length;
            int k = ((Number) pick.get(i)).intValue();
            for (int j = 0; j < k; j++)
                bets = bets * (n - j) / (j + 1);
        }
        return bets;
    }

    private static Map<String, Object> stake(String[] stake) {
        return Call.map("number", stake[0], "times", stake[1], "betway", stake[2], "extra", stake[3]);
    }

    /** A user's nickname, or a seed creater's, else the account. */
    static String nickName(LotteryServer server, String account) {
        User user = server.user(account);
        if (user != null && user.info.get("nickName") != null)
            return (String) user.info.get("nickName");
        for (String key : new String[] {"groupBuys", "sharedOrders"})
            for (Map<String, Object> seed : server.list(key))
                if (account.equals(seed.get("account")))
                    return (String) seed.get("nickName");
        return account;
    }

    /**
     * The seed data's group buys (on the game's current period, or the one drawn periodsAgo
     * before) and shared orders (paid, on the current period, with the id given), each of the
     * account it names.
     */
    private static List<Order> seed(LotteryServer server) {
        List<Order> seeded = new ArrayList<Order>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> seed : server.list("groupBuys")) {
            Map<String, Object> game = server.find("games", "gameEn", seed.get("gameEn"));
            int ago = seed.get("periodsAgo") == null ? 0 : ((Number) seed.get("periodsAgo")).intValue();
            Map<String, Object> period = ago == 0 ? Periods.current(game, now) : Periods.drawn(game, now, ago).get(ago - 1);
            Group group = new Group(server, server.newOrder(new User(Call.map("account", seed.get("account"),
                    "balance", "0"))).id, (String) seed.get("account"));
            fill(group, seed, game, period);
            group.createrName = (String) seed.get("nickName");
            group.title = (String) seed.get("title");
            group.desc = (String) seed.get("desc");
            group.totalPieces = ((Number) seed.get("totalPieces")).intValue();
            group.createrBuyPieces = ((Number) seed.get("createrBuyPieces")).intValue();
            group.guaranteePieces = ((Number) seed.get("guaranteePieces")).intValue();
            group.proportion = ((Number) seed.get("proportion")).intValue();
            group.secretLevel = ((Number) seed.get("secretLevel")).intValue();
            group.price = new BigDecimal(String.valueOf(seed.get("amount"))).divide(new BigDecimal(group.totalPieces),
                    2, RoundingMode.HALF_UP);
            group.amount = group.price.multiply(new BigDecimal(group.createrBuyPieces + group.guaranteePieces));
            seeded.add(group);
        }
        for (Map<String, Object> seed : server.list("sharedOrders")) {
            Map<String, Object> game = server.find("games", "gameEn", seed.get("gameEn"));
            Order order = new Order((String) seed.get("id"), (String) seed.get("account"));
            fill(order, seed, game, Periods.current(game, now));
            order.amount = new BigDecimal(String.valueOf(seed.get("amount")));
            seeded.add(order);
        }
        return seeded;
    }

    @SuppressWarnings("unchecked")
    private static void fill(Order order, Map<String, Object> seed, Map<String, Object> game, Map<String, Object> period) {
        order.gameEn = (String) game.get("gameEn");
        order.gameCn = (String) game.get("gameCn");
        order.period = (String) period.get("peroidName");
        order.openAwardTime = (String) period.get("awardTime");
        order.status = 2;
        for (Object number : (List<Object>) seed.get("stakes"))
            order.stakes.add(new String[] {(String) number, String.valueOf(seed.get("betTimes")),
                    SharedRoutes.betway((String) number, (List<?>) game.get("pick")), null});
    }
}
