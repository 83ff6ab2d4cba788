/*
 * Keeps every recharge in a map that is local to register and keeps the e-pay token and code in
 * user.info, all in memory. The token and the six-digit code come from SharedRoutes.md5 of the
 * account, card, token and mobile, so the same input always gives the same token and code, and
 * nothing is sent to the mobile. pay/verify reads gateSource to find the order but does not check
 * gateSign, and it reports payStatus 5 or 0 from the order's stored status.
 */
package stubserver;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in lottery server: the answers for paying and the account: the coupons an
 * order may use, the payment history, recharges and the wallet. It also stands in for the bank's
 * recharge page the app reaches: it takes no money, so what it answers is always unpaid.
 */
public class MoneyRoutes {

    static final long THREE_MONTHS = 90L * 24 * 3600 * 1000;

    public static void register(final LotteryServer server) {
        // Recharges started here, by id: account, money, way, status (0 unpaid; no stand-in pays).
        final Map<String, Map<String, Object>> recharges = new HashMap<String, Map<String, Object>>();

        server.route("coupon/usable", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                // Unused coupons of the type asked for, for this game (or all games), whose
                // threshold the amount reaches; the largest first.
                BigDecimal amount = new BigDecimal(call.param("amount"));
                List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> coupon : user.coupons) {
                    String games = String.valueOf(coupon.get("relatedGame"));
                    if (!Boolean.TRUE.equals(coupon.get("used"))
                            && String.valueOf(coupon.get("type")).equals(call.param("couponType"))
                            && ("ALLGAME".equals(games) || ("," + games + ",").contains("," + call.param("gameEn") + ","))
                            && amount.compareTo(new BigDecimal(String.valueOf(coupon.get("threshold")))) >= 0)
                        coupons.add(coupon);
                }
                Collections.sort(coupons, new Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return new BigDecimal(String.valueOf(b.get("remainAmount")))
                                .compareTo(new BigDecimal(String.valueOf(a.get("remainAmount"))));
                    }
                });
                call.ok("coupons", coupons);
            }
        });

        server.route("pay/verify", new Route() {
            @SuppressWarnings("unchecked")
            public void answer(Call call) throws Exception {
                User user = call.user();
                if (user == null)
                    return;
                // payResult: the gateway's answer, URL-encoded JSON {gateSource, gateSign}.
                Map<String, Object> result = new ObjectMapper().readValue(
                        URLDecoder.decode(call.param("payResult"), "UTF-8"), Map.class);
                Order order = server.order((String) result.get("gateSource"));
                if (order == null || !order.account.equals(user.account)) {
                    call.fail(-1, "支付结果校验失败");
                    return;
                }
                call.ok("lotteryOrderId", order.id, "payStatus", order.isPaid() ? 5 : 0, "availableMoney", user.balance,
                        "resultDesc", order.isPaid() ? "" : "快捷支付未完成，订单待支付");
            }
        });

        server.route("order/history", new Route() {
            public void answer(Call call) {
                if (call.session() == null) {
                    call.send(new Xml().open("response").leaf("result", LotteryServer.SESSION_EXPIRED)
                            .leaf("resultDesc", "登录已过期，请重新登录"));
                    return;
                }
                history(call, call.session().user);
            }
        });

        server.route("epay/code", new Route() {
            public void answer(Call call) throws Exception {
                User user = call.user();
                if (user == null)
                    return;
                String token = SharedRoutes.md5(user.account + ":" + call.param("cardNumber"));
                user.info.put("epayToken", token);
                call.ok("token", token);
            }
        });
        server.route("epay/bind", new Route() {
            public void answer(Call call) throws Exception {
                User user = call.user();
                if (user == null)
                    return;
                String token = call.param("token");
                if (token == null || !token.equals(user.info.get("epayToken")))
                    call.fail(-1, "验证信息已失效，请重新提交");
                else if (call.param("password") == null || !call.param("password").equals(call.param("confirmPassword")))
                    call.fail(-1, "两次输入的密码不一致");
                else if (!String.valueOf(user.info.get("mobile")).equals(call.param("mobile")))
                    call.fail(-1, "手机号与账户绑定的手机号不符");
                else {
                    // The SMS code "sent" to the mobile: six digits of the token's hash.
                    user.info.put("epayCode", (SharedRoutes.md5(token + call.param("mobile")).replaceAll("\\D", "") + "000000").substring(0, 6));
                    call.ok("resultDesc", "验证码已发送至" + call.param("mobile"));
                }
            }
        });
        server.route("epay/verify", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                if (call.param("code") == null || !call.param("code").equals(user.info.get("epayCode"))
                        || !String.valueOf(call.param("token")).equals(user.info.get("epayToken"))) {
                    call.fail(-1, "验证码错误");
                    return;
                }
                user.info.put("epayActive", Boolean.TRUE);
                call.ok();
            }
        });

        Route recharge = new Route() {
            public void answer(Call call) throws Exception {
                User user = call.user();
                if (user == null)
                    return;
                int money = call.intParam("money", 0);
                if (money <= 0) {
                    call.fail(-1, "充值金额不正确");
                    return;
                }
                String id = "R" + (recharges.size() + 1);
                recharges.put(id, Call.map("account", user.account, "money", money, "way", call.path, "status", 0));
                if (call.path.endsWith("weixin")) {
                    long now = System.currentTimeMillis() / 1000;
                    call.ok("wxPayParams", Call.map("appId", ((Map<?, ?>) server.data("config")).get("weixinAppId"),
                            "partnerId", "lottery", "prepayId", id, "nonceStr", SharedRoutes.md5(id),
                            "timeStamp", String.valueOf(now), "packageValue", "Sign=WXPay",
                            "sign", SharedRoutes.md5(id + ":" + money + ":" + now)));
                } else {
                    call.ok("cid", id, "mobilePayFlag", "0");
                }
            }
        };
        server.route("recharge/weixin", recharge);
        server.route("recharge/online", recharge);
        server.route("recharge/bank", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                Map<String, Object> record = recharges.get(call.param("cId"));
                if (record == null || !user.account.equals(record.get("account")))
                    call.fail(-1, "充值单不存在");
                else
                    call.ok("url", server.getAddress() + "/recharge/gateway?cid=" + call.param("cId"));
            }
        });
        server.route("recharge/gateway", new Route() {
            public void answer(Call call) {
                // The bank's pay page: the recharge stays unpaid, nothing reaches the balance.
                Map<String, Object> record = recharges.get(call.param("cid"));
                if (record == null)
                    call.json(Call.map("status", 0, "message", "充值单不存在"));
                else
                    call.json(Call.map("status", record.get("status"), "message",
                            "银行未完成支付，" + record.get("money") + "元未到账"));
            }
        });
    }

    /**
     * A page of the payment history as the order-list XML. type: 0 all, 1 won, 2 waiting for the
     * draw, 3 follow orders, 4 group buys; period "1" the last three months, "2" before that.
     */
    static void history(Call call, User user) {
        int type = call.intParam("type", 0);
        int pageNo = call.intParam("pageNo", 1);
        int pageSize = call.intParam("pageSize", 10);
        boolean recent = !"2".equals(call.param("period"));
        long now = System.currentTimeMillis();
        List<Order> orders = new ArrayList<Order>();
        for (Order order : call.server.orders()) {
            if (!order.account.equals(user.account) || (now - order.createTime < THREE_MONTHS) != recent)
                continue;
            if (type == 0 || type == 1 && order.prizeStatus >= 2 || type == 2 && order.isPaid() && order.prizeStatus == 0
                    || type == 3 && order.type == 2 || type == 4 && order.type == 3)
                orders.add(order);
        }
        int totalPage = (orders.size() + pageSize - 1) / pageSize;
        Xml xml = call.xml().open("orders", "totalItems", orders.size(), "pageNo", pageNo, "totalPage", totalPage);
        for (int i = (pageNo - 1) * pageSize; i < orders.size() && i < pageNo * pageSize; i++)
            orders.get(i).summary(xml);
        call.send(xml);
    }
}
