package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in lottery server: the answers for coupons, credits and the recharge promotion (area
 * coupons). coupon/list and coupon/summary sort the user's coupons into usable, waiting to be
 * dispatched (dispatchTime ahead) and spent (used or expired); coupon/exchange turns a code of the
 * seed's "couponCodes" into a coupon, once, after a mobile check when the code asks for one
 * (coupon/mobileCode texts a code, kept in the user's info as "couponMobileCode" = "mobile|code";
 * a virtual operator's number gets -35 and texts the server instead, which coupon/smsVerify takes
 * for that mobile). The coupon sale ("couponSale"): its info, the free
 * draws (freeDraws plus one per drawEvery yuan bought), a draw, and the purchase paid from the
 * balance. credits/list pages the user's "creditLog". activity/* answer the promotion ("cs50") in
 * its retcode/retdesc envelope: a user without paid orders is new (userStatus 2; 3 once
 * "cs50Joined", 1 not new), bindStatus 1 until a mobile is checked by a code texted to it.
 */
public class CouponsRoutes {

    static final int USABLE = 1, SPENT = 6, WAITING = 7;
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static void register(final LotteryServer server) {
        final Random random = new Random();
        final int[] lastId = {9500};

        server.route("coupon/list", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                int type = call.intParam("type", USABLE);
                int pageNo = call.intParam("pageNo", 1);
                int pageSize = call.intParam("pageSize", 20);
                List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> coupon : user.coupons)
                    if (status(coupon) == type)
                        coupons.add(coupon);
                int from = Math.min((pageNo - 1) * pageSize, coupons.size());
                call.ok("coupons", coupons.subList(from, Math.min(from + pageSize, coupons.size())), "totalCount", coupons.size());
            }
        });
        server.route("coupon/summary", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                int[] counts = new int[8];
                BigDecimal usable = BigDecimal.ZERO;
                for (Map<String, Object> coupon : user.coupons) {
                    counts[status(coupon)]++;
                    if (status(coupon) == USABLE)
                        usable = usable.add(new BigDecimal(String.valueOf(coupon.get("remainAmount"))));
                }
                call.ok("usableNum", counts[USABLE], "waitingNum", counts[WAITING], "invalidNum", counts[SPENT],
                        "usableAmount", usable.toPlainString());
            }
        });
        server.route("coupon/exchange", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                Map<String, Object> code = server.find("couponCodes", "code", call.param("code"));
                if (code == null) {
                    call.fail(-1, "兑换码不存在");
                } else if (code.get("usedBy") != null) {
                    call.fail(-1, "该兑换码已使用");
                } else if (Boolean.TRUE.equals(code.get("needValidate")) && user.info.get("couponMobile") == null) {
                    call.json(Call.map("result", -36, "resultDesc", "兑换此红包需先验证手机号码", "needValidate", true));
                } else {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> coupon = newCoupon(user, (Map<String, Object>) code.get("coupon"), ++lastId[0]);
                    code.put("usedBy", user.account);
                    call.ok("resultDesc", "兑换成功", "coupon", coupon);
                }
            }
        });
        server.route("coupon/mobileCode", LoginRoutes.mobileCode("couponMobileCode", "HB", "resultDesc", "验证码已发送"));
        server.route("coupon/verifyMobile", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                if (!(call.param("mobile") + "|" + call.param("code")).equals(user.info.get("couponMobileCode"))) {
                    call.fail(-1, "验证码错误");
                } else {
                    user.info.remove("couponMobileCode");
                    user.info.put("couponMobile", call.param("mobile"));
                    call.ok("resultDesc", "手机号码验证成功");
                }
            }
        });
        server.route("coupon/smsVerify", LoginRoutes.smsVerify("couponMobileCode", "couponMobile", 19));
        server.route("coupon/sellValidate", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                if (!sale(server).get("activityId").equals(call.param("activityId"))) {
                    call.fail(-1, "活动不存在");
                } else if (!(call.param("mobile") + "|" + call.param("code")).equals(user.info.get("couponMobileCode"))) {
                    call.fail(-1, "验证码错误");
                } else {
                    user.info.remove("couponMobileCode");
                    user.info.put("couponMobile", call.param("mobile"));
                    call.ok("resultDesc", "验证成功，可以购买了");
                }
            }
        });
        server.route("coupon/saleInfo", new Route() {
            public void answer(Call call) {
                if (call.user() == null)
                    return;
                Map<String, Object> info = new LinkedHashMap<String, Object>(sale(server));
                info.remove("luckLevels");
                call.ok("saleCouponInfo", info);
            }
        });
        server.route("coupon/luckCount", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user != null)
                    call.ok("luckCouponInfo", Call.map("luckCouponSum", draws(server, user)));
            }
        });
        server.route("coupon/takeLuck", new Route() {
            @SuppressWarnings("unchecked")
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                if (draws(server, user) <= 0) {
                    call.fail(-1, "您没有免费抽取彩金的机会了");
                    return;
                }
                List<Map<String, Object>> levels = (List<Map<String, Object>>) sale(server).get("luckLevels");
                int total = 0;
                for (Map<String, Object> level : levels)
                    total += ((Number) level.get("weight")).intValue();
                int pick = random.nextInt(total);
                Map<String, Object> level = levels.get(0);
                for (Map<String, Object> item : levels)
                    if ((pick -= ((Number) item.get("weight")).intValue()) < 0) {
                        level = item;
                        break;
                    }
                newCoupon(user, saleCoupon(server, String.valueOf(level.get("amount"))), ++lastId[0]);
                user.info.put("luckTaken", intInfo(user, "luckTaken") + 1);
                call.ok("takeLuckCoupon", Call.map("level", level.get("level"), "couponDesc", level.get("amount") + "元彩金已放入您的帐户",
                        "remainluckCouponSum", String.valueOf(draws(server, user))));
            }
        });
        server.route("pay/activity_saleCouponNew.html", new Route() {
            public void answer(Call call) {
                // A bought coupon: paid from the balance (payType 1 without epayType 1), else it
                // waits for a payment no stand-in makes.
                User user = call.user();
                if (user == null)
                    return;
                if (!sale(server).get("activityId").equals(call.param("activityId")) || call.param("amount") == null) {
                    call.fail(-1, "购买信息不完整");
                    return;
                }
                BigDecimal amount = new BigDecimal(call.param("amount"));
                boolean fromBalance = "1".equals(call.param("payType")) && !"1".equals(call.param("epayType"));
                if (fromBalance && !server.pay(user, amount)) {
                    call.fail(LotteryServer.NOT_ENOUGH_MONEY, "账户余额不足，请先充值");
                    return;
                }
                String orderId = "S" + ++lastId[0];
                if (fromBalance) {
                    newCoupon(user, saleCoupon(server, call.param("couponAmount")), lastId[0]);
                    user.info.put("couponBought", amount.add(new BigDecimal(String.valueOf(intInfo(user, "couponBought")))).intValue());
                }
                // Paid, the app opens resultData: the user's coupons.
                call.ok("lotteryOrderId", orderId, "payStatus", fromBalance ? 5 : 0, "availableMoney", user.balance,
                        "resultData", fromBalance ? "ntescaipiao://couponList" : null);
            }
        });
        server.route("credits/list", new Route() {
            @SuppressWarnings("unchecked")
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                List<Map<String, Object>> log = (List<Map<String, Object>>) user.info.get("creditLog");
                if (log == null)
                    log = new ArrayList<Map<String, Object>>();
                int pageNo = call.intParam("pageNo", 1);
                int pageSize = call.intParam("pageSize", 10);
                int from = Math.min((pageNo - 1) * pageSize, log.size());
                call.ok("list", log.subList(from, Math.min(from + pageSize, log.size())), "total", log.size());
            }
        });
        Route status = new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user != null)
                    activity(call, user);
            }
        };
        server.route("activity/info", status);
        server.route("activity/status", status);
        server.route("activity/smsCode", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                String mobile = call.param("mobile");
                String idCard = call.param("idCard");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    activityFail(call, "手机号码格式不正确");
                } else if (Boolean.TRUE.equals(cs50(server).get("needIndentifyId")) && (idCard == null || !idCard.matches("\\d{17}[\\dXx]"))) {
                    activityFail(call, "身份证号码格式不正确");
                } else {
                    user.info.put("cs50Code", mobile + "|" + (100000 + random.nextInt(900000)));
                    call.json(Call.map("retcode", 0, "retdesc", "验证码已发送"));
                }
            }
        });
        server.route("activity/verifyCode", new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                if (!(call.param("mobile") + "|" + call.param("code")).equals(user.info.get("cs50Code"))) {
                    activityFail(call, "验证码错误");
                } else {
                    user.info.remove("cs50Code");
                    user.info.put("cs50Mobile", call.param("mobile"));
                    call.json(Call.map("retcode", 0, "retdesc", ""));
                }
            }
        });
    }

    /** USABLE, WAITING (its dispatchTime ahead) or SPENT (used or expired). */
    static int status(Map<String, Object> coupon) {
        String now = new SimpleDateFormat(TIME).format(new Date());
        Object expire = coupon.get("expireTime");
        Object dispatch = coupon.get("dispatchTime");
        if (Boolean.TRUE.equals(coupon.get("used")) || expire != null && now.compareTo(expire.toString()) > 0)
            return SPENT;
        return dispatch != null && now.compareTo(dispatch.toString()) < 0 ? WAITING : USABLE;
    }

    /** A coupon from a template (validDays, dispatchDays from now) added to the user's. */
    static Map<String, Object> newCoupon(User user, Map<String, Object> template, int id) {
        Map<String, Object> coupon = new LinkedHashMap<String, Object>(template);
        long day = 24L * 3600 * 1000;
        long dispatch = System.currentTimeMillis() + day * intValue(coupon.remove("dispatchDays"));
        coupon.put("id", String.valueOf(id));
        if (dispatch > System.currentTimeMillis())
            coupon.put("dispatchTime", new SimpleDateFormat(TIME).format(new Date(dispatch)));
        coupon.put("expireTime", new SimpleDateFormat(TIME).format(new Date(dispatch + day * intValue(coupon.remove("validDays")))));
        user.coupons.add(coupon);
        return coupon;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> sale(LotteryServer server) {
        return (Map<String, Object>) server.data("couponSale");
    }

    /** A coupon of the sale: its games, valid for its expireDays. */
    static Map<String, Object> saleCoupon(LotteryServer server, String amount) {
        Map<String, Object> sale = sale(server);
        return Call.map("type", 1, "amount", amount, "remainAmount", amount, "threshold", "0", "relatedGame", sale.get("relatedGame"),
                "activityId", sale.get("activityId"), "couponLevel", sale.get("couponLevel"), "validDays", Integer.parseInt((String) sale.get("expireDays")),
                "desc", sale.get("gameNames") + "可用");
    }

    /** The free draws left: freeDraws plus one a drawEvery yuan bought, less those taken. */
    static int draws(LotteryServer server, User user) {
        Map<String, Object> sale = sale(server);
        return intValue(sale.get("freeDraws")) + intInfo(user, "couponBought") / Integer.parseInt((String) sale.get("drawEvery"))
                - intInfo(user, "luckTaken");
    }

    static int intInfo(User user, String key) {
        return intValue(user.info.get(key));
    }

    static int intValue(Object value) {
        return value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cs50(LotteryServer server) {
        return (Map<String, Object>) server.data("cs50");
    }

    static void activity(Call call, User user) {
        Map<String, Object> cs50 = cs50(call.server);
        if (!Boolean.TRUE.equals(cs50.get("open"))) {
            activityFail(call, "活动已结束");
            return;
        }
        boolean paid = false;
        for (Order order : call.server.orders())
            paid |= order.account.equals(user.account) && order.isPaid();
        Map<String, Object> map = new LinkedHashMap<String, Object>(cs50);
        map.remove("open");
        map.put("retcode", 0);
        map.put("retdesc", paid ? "此次活动只针对网易彩票新用户" : "");
        map.put("userStatus", user.info.get("cs50Joined") != null ? 3 : paid ? 1 : 2);
        map.put("bindStatus", user.info.get("cs50Mobile") == null ? 1 : 0);
        call.json(map);
    }

    static void activityFail(Call call, String text) {
        call.json(Call.map("retcode", -1, "retdesc", text));
    }
}
