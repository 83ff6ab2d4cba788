/*
 * Holds one lottery order's list-level data and turns its type, status and prize codes into a
 * short Chinese status text for a list row, or into a detail screen launch.
 * getStatusDescForListItem first rewrites bonus and predicted-bonus amounts above 10000 into units
 * of 万, then branches on type and then status. Several branches hand off to describeAwardStatus,
 * which may call describeDrawTime; that method reads the current period from the global game
 * config held by AppContext. gotoDetail copies the summary into a LotteryOrder, FollowOrder or
 * GroupOrder through init, serializes it to JSON and starts the matching activity. statusTranslate
 * is a static remapping of raw status codes for types 1 and 2.
 */
package com.netease.caipiao.common.types.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.caipiao.common.activities.FollowActivity;
import com.netease.caipiao.common.activities.GroupOrderDetailActivity;
import com.netease.caipiao.common.activities.OrderDetailActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A mutable bean. None of the derived texts are cached, so each call recomputes from whatever the
 * fields hold at that moment.
 */
public class OrderSummary {
    private String orderId;
    /**
     * Chooses the outer branch in getStatusDescForListItem and the target screen in gotoDetail.
     * Values outside 1 to 11 give an empty list text and a toast instead of a detail screen.
     */
    private int type;
    private String gameEn;
    protected String gameCn;
    protected String predictBonus;
    private String period;
    private float amount;
    /**
     * What each value means depends on type. The same number leads to different texts under
     * different types, for example 4 is cancelled for type 1 but refund-or-cancel for type 3.
     */
    private int status;
    // 合买状态描述
    private String orderStatusAppendDesc = "";
    // 订单描述
    protected String orderDesc;
    // 订单类型名称
    protected String orderTypeName;

    /**
     * Kept as a string and parsed with StringUtils.toFloat when needed. It is compared against
     * amount with a 1e-7 tolerance to tell a full refund from a partial one.
     */
    private String refundAmount;

    /**
     * Defaults to 0, which getRefundTypeDesc maps to an empty description.
     */
    private int refundType = 0;

    /**
     * Raw bonus string. The list text shows a 万-scaled copy of it when the value is over 10000,
     * but describeAwardStatus's final branch appends this unscaled field.
     */
    protected String bonus;

    private String createTime;

    private String updateTime;

    private String followOrderId;

    /**
     * Read directly by gotoDetail to add the sub-order extras and to decide whether the follow
     * order id is passed on.
     */
    private boolean subOrder;

    // 开奖时间
    private String openAwardTime;

    /**
     * Whole-number share shown as "35%" in group-buy list texts.
     */
    private int percent;

    /**
     * When 0, type 2/8/9 orders with status 4 show as refunded, and type 7 orders with status 3
     * show as closed.
     */
    private int followDone;

    /**
     * Divided by totalPieces to get the guarantee percentage. For example 20 of 100 pieces gives
     * (int) 20.0 = 20, shown as "(保20%)".
     */
    private int guaranteePercent;

    /**
     * Package-visible divisor for the guarantee percentage in the group-buy branches.
     */
    int totalPieces;

    private boolean deletable;

    /**
     * Starts as an empty list, but setStakeNumbers can replace it with any list, including null.
     */
    protected ArrayList<StakeNumber> stakeNumbers = new ArrayList<StakeNumber>();

    private boolean hideSelected;

    public String getOrderStatusAppendDesc() {
        return orderStatusAppendDesc;
    }

    public void setOrderStatusAppendDesc(String orderStatusAppendDesc) {
        this.orderStatusAppendDesc = orderStatusAppendDesc;
    }

    /**
     * In the list texts, 0 leads to the draw-day or waiting text, 1 to not won, 4 to bonus being
     * calculated, and 2 or 3 to a won amount.
     */
    protected int prizeStatus;
    /**
     * Only consulted while prizeStatus is 0. Then 1 means not won, 0 means show the draw day, and
     * 2 or 3 means show the predicted bonus or "calculating".
     */
    protected int predictPrizeStatus;

    /**
     * When 1 together with prizeStatus 2 or 3, the text becomes distributing or won, depending on
     * the branch.
     */
    private int ifPartDistribute;// 是否有部分派奖
    /**
     * When 1, this takes precedence over prizeStatus in the award texts, and sentCount alone
     * decides between won and waiting.
     */
    private int sendingPrize;
    private int sentCount;
    /**
     * Only stored and returned; no text in this class reads it.
     */
    private int unsentCount;

    // 当前期的开奖日描述（今天/明天/后天/某月某日），无法判断时返回 null
    private String describeDrawTime() {
        // A server-supplied draw time wins outright and is returned verbatim, skipping all
        // computation below.
        if (openAwardTime != null) {
            return openAwardTime;
        }

        // Sports games and unknown games give null, and callers then fall back to the plain
        // waiting text.
        if (LotteryGame.isSportsGame(gameEn))
            return null;

        LotteryGame gameInfo = AppContext.getInstance().getGameConfig().getGameInfoByGameEn(gameEn);
        if (gameInfo == null)
            return null;

        if (gameInfo.getCurPeriod() == null)
            return null;

        // The countdown belongs to the game's current period, so it only applies when this order
        // is for that same period. Any other period gets null.
        if (!gameInfo.getCurPeriod().getPeroidName().equals(getPeriod()))
            return null;

        // Seconds until the draw. A countdown of zero or less gives null rather than a past day.
        long remainD = gameInfo.getCurPeriod().getSecsRemaining();
        if (remainD <= 0)
            return null;

        long currentM = System.currentTimeMillis();

        // otherDay is the draw instant; only its month and day are used, for the fallback text.
        Date otherDay = new Date();
        long otherM = currentM + remainD * 1000;
        otherDay.setTime(otherM);
        Date day = new Date();
        day.setTime(currentM);

        // Whole days remaining. The leftover seconds (remainD mod 86400) are added to now to see
        // whether they cross midnight. For example, at 22:00 with 10800 s left: 0 whole days, but
        // 01:00 lands on the next date, so the count becomes 1 and "明天开奖" is returned. At 10:00
        // with 90000 s left: 1 day plus 3600 s lands at 11:00 the same date, so the count stays 1.
        long drawDate = remainD / (3600 * 24);
        Date remain = new Date();
        remain.setTime(currentM + remainD % (3600 * 24) * 1000);
        boolean isToday = false;
        // 剩余不足一天的部分跨过了零点，则多算一天
        if (!(remain.getYear() == day.getYear() && remain.getMonth() == day.getMonth()
                && remain.getDate() == day.getDate()))
            drawDate++;
        isToday = drawDate == 0;

        if (isToday)
            return "今天开奖";
        if (drawDate == 1)
            return "明天开奖";
        if (drawDate == 2)
            return "后天开奖";
        // Three or more days away, the explicit date is shown. Date.getMonth is zero-based, hence
        // the +1, so a draw on 5 March prints "3月5日开奖".
        return otherDay.getMonth() + 1 + "月" + otherDay.getDate() + "日开奖";

    }

    /**
     * The bonus parameter is the parsed predicted bonus, possibly already divided by 10000, and
     * shadows the field of the same name. predictBonus is its display string, possibly suffixed 万.
     * A null parameter means the predicted bonus was empty or did not parse.
     */
    private String describeAwardStatus(BigDecimal bonus, String predictBonus) {
        // Distribution in progress is checked before prizeStatus: any sent ticket shows as won,
        // and none sent shows as waiting.
        if (sendingPrize == 1) {
            if (sentCount <= 0) {
                return "等待开奖";
            }
            return "已中奖";
        }
        else if (this.prizeStatus == 0) {
            if (this.predictPrizeStatus == 1) {
                return "未中奖";
            }
            else if (this.predictPrizeStatus == 0) {
                // A null or empty draw-day text falls back to "等待开奖".
                String desc = describeDrawTime();
                if (StringUtils.isEmpty((CharSequence) desc)) {
                    return "等待开奖";
                }
                else {
                    return desc;
                }
            }
            else if ((this.predictPrizeStatus == 2 || this.predictPrizeStatus == 3)
                    && (bonus == null || bonus.floatValue() <= 0)) {
                return "奖金计算中";
            }
            else if ((this.predictPrizeStatus == 2 || this.predictPrizeStatus == 3) && bonus != null
                    && bonus.floatValue() > 0) {
                return "预计奖金" + predictBonus + "元";
            }
            else {
                return "等待开奖";
            }
        }
        else if (this.prizeStatus == 1) {
            return "未中奖";
        }
        else if (this.prizeStatus == 4) {
            return "奖金计算中";
        }
        else if (ifPartDistribute == 1 && (this.prizeStatus == 2 || this.prizeStatus == 3)) {
            return "派奖中";
        }
        // This uses the raw bonus field, not the 万-scaled string built by the caller, so large
        // amounts appear unscaled here.
        return "中奖" + this.bonus + "元";
    }

    /**
     * Builds the one-line status text for an order list row. Amounts are pre-formatted once, then
     * the branch for the order type picks a text by status. Unmatched type or status combinations
     * return an empty string, except type 11, which returns directly from its own branch.
     */
    public String getStatusDescForListItem() {
        // These locals shadow the fields. Later "中奖…元" texts built in this method use the scaled
        // local, not the raw field.
        String bonus = getBonus();
        String predictBonus = getPredictBonus();
        if (!StringUtils.isEmpty((CharSequence) bonus)) {
            try {
                BigDecimal b = new BigDecimal(bonus);
                // Only values strictly above 10000 are scaled. Division by 10000 always gives a
                // terminating decimal, so the unrounded divide cannot throw, and FLOOR truncates
                // to two places: "123456.789" becomes 12.3456789, then "12.34万". A value of
                // exactly 10000 stays as is.
                if (b.floatValue() > 10000) {
                    bonus = b.divide(new BigDecimal(10000)).setScale(2, RoundingMode.FLOOR).toString() + "万";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Stays null when the predicted bonus is empty or fails to parse, which downstream reads
        // as "奖金计算中" for predicted status 2 or 3.
        BigDecimal predictBonMoney = null;
        if (!StringUtils.isEmpty((CharSequence) predictBonus)) {
            try {
                predictBonMoney = new BigDecimal(predictBonus);
                if (predictBonMoney.floatValue() > 10000) {
                    // The numeric value is replaced by the scaled one too, so the >0 checks later
                    // see, for example, 12.34 instead of 123400. The sign is unchanged, so the
                    // checks still give the same answer.
                    predictBonMoney = predictBonMoney.divide(new BigDecimal(10000)).setScale(2, RoundingMode.FLOOR);
                    predictBonus = predictBonMoney.toString() + "万";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String desc = "";
        switch (type) {
            // Types 1, 5 and 6 are the ones gotoDetail opens as a plain LotteryOrder.
            case 1:
                switch (status) {
                    case 0:
                        desc = "等待付款";
                        break;
                    case 1:
                    case 2:
                        desc = "付款成功";
                        break;
                    case 4:
                        desc = "订单已取消";
                        break;
                    case 5:
                        // Refund handling for this status: an empty or zero refund, or one equal
                        // to the amount, reads as refunded. A refund that differs from the amount
                        // is treated as partial, so the award text is shown instead. For example,
                        // amount 10 with refund "4" gives award text, and refund "10" gives "已退款".
                        if (!StringUtils.isEmpty((CharSequence) getRefundAmount())) {
                            if (Math.abs(StringUtils.toFloat(getRefundAmount())) <= 1e-7f) {
                                desc = "已退款";
                            } else {
                                float refundFloat = StringUtils.toFloat(getRefundAmount());
                                if (Math.abs(getAmount() - refundFloat) > 1e-7f) {
                                    desc = describeAwardStatus(predictBonMoney, predictBonus);
                                } else {
                                    desc = "已退款";
                                }
                            }
                        } else {
                            desc = "已退款";
                        }
                        break;
                    case 6:
                        desc = describeAwardStatus(predictBonMoney, predictBonus);
                        break;
                }
                break;
            case 5:
                switch (status) {
                    case 0:
                        desc = "等待付款";
                        break;
                    case 3:
                        desc = "投注失败";
                        break;
                    case 4:
                        desc = "订单已取消";
                        break;
                    case 1:
                    case 2:
                        // Types 5 and 6 use only prizeStatus, with no prediction or distribution
                        // checks. Any prizeStatus other than 0, 1 or 4 shows the scaled won
                        // amount.
                        if (prizeStatus == 0) {
                            String remainTime = describeDrawTime();
                            if (StringUtils.isEmpty((CharSequence) remainTime)) {
                                desc = "等待开奖";
                            } else {
                                desc = remainTime;
                            }
                        } else if (prizeStatus == 1) {
                            desc = "未中奖";
                        } else if (prizeStatus == 4) {
                            desc = "奖金计算中";
                        } else {
                            desc = "中奖" + bonus + "元";
                        }
                        break;
                }
                break;
            case 6:
                switch (status) {
                    case 0:
                        desc = "等待付款";
                        break;
                    case 1:
                        desc = "付款成功";
                        break;
                    case 4:
                        desc = "订单已取消";
                        break;
                    case 2:
                    case 3:
                        if (prizeStatus == 0) {
                            String remainTime = describeDrawTime();
                            if (StringUtils.isEmpty((CharSequence) remainTime)) {
                                desc = "等待开奖";
                            } else {
                                desc = remainTime;
                            }
                        } else if (prizeStatus == 1) {
                            desc = "未中奖";
                        } else if (prizeStatus == 4) {
                            desc = "奖金计算中";
                        } else {
                            desc = "中奖" + bonus + "元";
                        }
                        break;
                }
                break;

            case 2:
            case 8:
            case 9:
                // Parsed from the raw field only to test positivity, and this parse is not inside
                // a try block. Types 2, 8 and 9 are among those that gotoDetail opens as a
                // FollowOrder.
                float floatBonus = 0;
                if (!StringUtils.isEmpty((CharSequence) this.bonus)) {
                    floatBonus = new BigDecimal(this.bonus).floatValue();
                }
                switch (status) {
                    case 0:
                        desc = "等待付款";
                        break;
                    case 6:
                        desc = "订单已取消";
                        break;
                    case 1:
                    case 2: {
                        if (type == 7) {
                            desc = "跟单进行中";
                        } else if (type == 9) {
                            desc = "进行中";
                        } else {
                            desc = "追号进行中";
                        }
                        break;
                    }
                    case 3:
                    case 4:
                        // Status 4 with followDone 0 means refunded. Otherwise, statuses 3 and 4
                        // report the draw outcome, where a positive bonus is shown as won before
                        // prizeStatus 4 is considered.
                        if (status == 4 && (this.followDone == 0)) {
                            desc = "已退款";
                        } else {
                            if (this.prizeStatus == 0) {
                                desc = "等待开奖";
                            } else {
                                if (floatBonus > 0) {
                                    desc = "中奖" + bonus + "元";
                                } else {
                                    if (prizeStatus == 4) {
                                        desc = "奖金计算中";
                                    } else {
                                        desc = "未中奖";
                                    }
                                }
                            }
                        }
                        break;
                }
                break;
            case 7:
                switch (status) {
                    case 0:
                        desc = "等待付款";
                        break;
                    case 1:
                        desc = "跟单进行中";
                        break;
                    case 2:
                    case 3:
                        // Status 3 with followDone 0 closes the order before any prize check. The
                        // break leaves only this inner switch.
                        if (this.followDone == 0 && (status == 3)) {
                            desc = "订单关闭";
                            break;
                        }

                        if (this.prizeStatus == 0) {
                            desc = "等待开奖";
                        } else {
                            floatBonus = 0;
                            if (!StringUtils.isEmpty((CharSequence) this.bonus)) {
                                floatBonus = new BigDecimal(this.bonus).floatValue();
                            }
                            if (floatBonus > 0) {
                                desc = "中奖" + bonus + "元";
                            } else {
                                if (prizeStatus == 4) {
                                    desc = "奖金计算中";
                                } else {
                                    desc = "未中奖";
                                }
                            }
                        }
                        break;
                }
                break;
            // Types 3, 4 and 10 are the ones gotoDetail opens as a GroupOrder.
            case 3:
                switch (status) {
                    case 1:
                        desc = "等待付款";
                        break;
                    case 2:
                        // Shows the buyer's share plus, when positive, the guarantee share
                        // truncated to an int. For example, percent 35 with 20 of 100 pieces
                        // guaranteed gives "35%(保20%)".
                        int guaranteeManPercent = (int) (this.guaranteePercent * 100.0F / totalPieces);
                        String percentStr = percent + "%";
                        if (guaranteeManPercent > 0) {
                            percentStr += ("(保" + guaranteeManPercent + "%)");
                        }
                        desc = percentStr;
                        break;
                    case 3:
                    case 8:
                    case 9:
                        // Same ordering as describeAwardStatus for distribution and prediction.
                        // Once drawn, though, this branch shows won only on partial distribution,
                        // and any other unhandled prizeStatus leaves the text empty.
                        if (this.sendingPrize == 1) {// 是否派奖中
                            if (sentCount > 0) {
                                desc = "已中奖";
                            } else {
                                desc = "等待开奖";
                            }
                        } else {
                            if (this.prizeStatus == 0) { // 无开奖
                                if (this.predictPrizeStatus == 1) {
                                    desc = "未中奖";
                                } else if (this.predictPrizeStatus == 0) {
                                    String remainTime = describeDrawTime();
                                    if (StringUtils.isEmpty((CharSequence) remainTime)) {
                                        desc = "等待开奖";
                                    } else {
                                        desc = remainTime;
                                    }
                                } else if ((this.predictPrizeStatus == 2 || this.predictPrizeStatus == 3)
                                        && (predictBonMoney == null || predictBonMoney.floatValue() <= 0)) {
                                    desc = "奖金计算中";
                                } else if ((this.predictPrizeStatus == 2 || this.predictPrizeStatus == 3)
                                        && predictBonMoney != null && predictBonMoney.floatValue() > 0) {
                                    desc = "预计奖金" + predictBonus + "元";
                                } else {
                                    desc = "等待开奖";
                                }
                            } else {
                                if (this.prizeStatus == 1) {// 未中奖
                                    desc = "未中奖";
                                } else if (this.ifPartDistribute == 1
                                        && ((this.prizeStatus == 2) || (this.prizeStatus == 3))) {// 部分派奖
                                    desc = "中奖" + bonus + "元";
                                } else if (this.prizeStatus == 4){
                                    desc = "奖金计算中";
                                } else{
                                    desc = "";
                                }
                            }
                        }
                        break;
                    case 4:
                        // The opposite test to the type 1 refund logic: a non-empty, non-zero
                        // refund reads as refunded, and otherwise the order reads as cancelled.
                        if (!StringUtils.isEmpty((CharSequence) getRefundAmount())
                                && (Math.abs(StringUtils.toFloat(getRefundAmount())) >= 1e-7f)) {
                            desc = "已退款";
                        } else {
                            desc = "订单已取消";
                        }
                        break;
                    case 10:
                        desc = "已退款";
                        break;
                    case 7:
                        desc = "派奖处理中";
                        break;
                    case 6:
                        desc = "中奖" + bonus + "元";
                        break;
                }
                break;
            case 11:
                // Returns directly instead of setting desc. Status 2 with prizeStatus 4 or above,
                // and any other status, fall to the break and return the empty desc.
                if (status == 3) {
                    return "已撤销";
                } else if (status == 1) {
                    if (this.prizeStatus == 2 || this.prizeStatus == 3) {
                        return "中奖" + bonus + "元";
                    } else {
                        return "抄单进行中";
                    }
                } else if (status == 2) {
                    if (prizeStatus == 0) {
                        return "等待开奖";
                    } else if (prizeStatus == 1) {
                        return "未中奖";
                    } else if ((prizeStatus == 2) || (prizeStatus == 3)) {
                        return "中奖" + bonus + "元";
                    }
                }
                break;
            case 4:
            case 10:
                switch (status) {
                    case 0:
                        desc = "等待付款";
                        break;
                    case 1:
                        int guaranteeManPercent = (int) (this.guaranteePercent * 100.0F / totalPieces);
                        String percentStr = percent + "%";
                        if (guaranteeManPercent > 0) {
                            percentStr += ("(保" + guaranteeManPercent + "%)");
                        }
                        desc = percentStr;
                        break;
                    case 5:
                        desc = describeAwardStatus(predictBonMoney, predictBonus);
                        break;
                    case 3:
                        desc = "订单已取消";
                        break;
                    case 4:
                        // Same full-versus-partial refund rule as the type 1 status 5 branch
                        // above.
                        if (!StringUtils.isEmpty((CharSequence) getRefundAmount())) {
                            if (Math.abs(StringUtils.toFloat(getRefundAmount())) <= 1e-7f) {
                                desc = "已退款";
                            } else {
                                float refundFloat = StringUtils.toFloat(getRefundAmount());
                                if (Math.abs(getAmount() - refundFloat) > 1e-7f) {
                                    desc = describeAwardStatus(predictBonMoney, predictBonus);
                                } else {
                                    desc = "已退款";
                                }
                            }
                        } else {
                            desc = "已退款";
                        }
                        break;
                    case 7:
                        desc = "派奖处理中";
                        break;
                    case 6:
                        desc = "中奖" + bonus + "元";
                        break;
                }
                break;
        }
        // An empty string here means no branch matched the type and status pair.
        return desc;
    }

    public String getGameEn() {
        return gameEn;
    }

    public float getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Both checks are delegated to LotteryType, which interprets the type and status pair.
     */
    public boolean isNoPay() {
        return LotteryType.isNoPay(type, status);
    }

    public boolean isPrizing() {
        return LotteryType.isPrizing(type, status);
    }

    /**
     * Treats "calculating" (4) as awarded along with the two won codes (2 and 3).
     */
    public boolean isAward() {
        return this.prizeStatus == 2 || this.prizeStatus == 3 || this.prizeStatus == 4;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Falls back to the creation time while no update time is set, so callers get a timestamp
     * whenever createTime is set.
     */
    public String getUpdateTime() {
        if (updateTime == null)
            return this.getCreateTime();
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setOpenAwardTime(String openAwardTime) {
        this.openAwardTime = openAwardTime;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public int getPrizeStatus() {
        return prizeStatus;
    }

    public void setPrizeStatus(int prizeStatus) {
        this.prizeStatus = prizeStatus;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public int getTotalPieces() {
        return totalPieces;
    }

    public void setTotalPieces(int totalPieces) {
        this.totalPieces = totalPieces;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getGuaranteePercent() {
        return guaranteePercent;
    }

    public void setGuaranteePercent(int guaranteePercent) {
        this.guaranteePercent = guaranteePercent;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isSubOrder() {
        return subOrder;
    }

    public void setSubOrder(boolean subOrder) {
        this.subOrder = subOrder;
    }

    public String getFollowOrderId() {
        return followOrderId;
    }

    public void setFollowOrderId(String followOrderId) {
        this.followOrderId = followOrderId;
    }

    /**
     * Annotated for Jackson to ignore, so the stake list is left out when this object is mapped to
     * JSON through this getter.
     */
    @JsonIgnore
    public ArrayList<StakeNumber> getStakeNumbers() {
        return stakeNumbers;
    }

    public void setStakeNumbers(ArrayList<StakeNumber> stakeNumbers) {
        this.stakeNumbers = stakeNumbers;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public int getIfPartDistribute() {
        return ifPartDistribute;
    }

    public void setIfPartDistribute(int ifPartDistribute) {
        this.ifPartDistribute = ifPartDistribute;
    }

    public int getSendingPrize() {
        return sendingPrize;
    }

    public void setSendingPrize(int sendingPrize) {
        this.sendingPrize = sendingPrize;
    }

    public int getSentCount() {
        return sentCount;
    }

    public void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }

    public int getUnsentCount() {
        return unsentCount;
    }

    public void setUnsentCount(int unsentCount) {
        this.unsentCount = unsentCount;
    }

    public String getPredictBonus() {
        return predictBonus;
    }

    public void setPredictBonus(String predictBonus) {
        this.predictBonus = predictBonus;
    }

    public int getPredictPrizeStatus() {
        return predictPrizeStatus;
    }

    public void setPredictPrizeStatus(int predictPrizeStatus) {
        this.predictPrizeStatus = predictPrizeStatus;
    }

    public int getFollowDone() {
        return followDone;
    }

    public void setFollowDone(int followDone) {
        this.followDone = followDone;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    /**
     * Codes 0 and any value outside 1 to 6 both give an empty string, so callers can append the
     * result without a null check.
     */
    public String getRefundTypeDesc() {
        switch (refundType) {
            case 0:
                return "";
            case 1:
                return "用户撤单";
            case 2:
                return "中奖停追";
            case 3:
                return "系统撤单";
            case 4:
                return "彩票中心退款";
            case 5:
                return "未满员撤单";
            case 6:
                return "满员退款";
            default:
                return "";
        }
    }

    public String getGameCn() {
        return gameCn;
    }

    public void setGameCn(String gameCn) {
        this.gameCn = gameCn;
    }

    /**
     * Remaps raw status codes for types 1 and 2 and passes every other type's status through
     * unchanged. Under type 1: 1 stays 1, 2, 4 and 5 become 6, 3 becomes 4, and anything else
     * becomes 0. Under type 2: 1 and 2 become 2, 3 becomes 4, 4 and 5 become 3, and anything else
     * becomes 0.
     */
    public static int statusTranslate(int status, int type) {
        int statusResult = status;
        if (type == 1) {
            if (status == 1) {
                return 1;
            } else if (status == 2 || status == 4 || status == 5) {
                return 6;
            } else if (status == 3) {
                return 4;
            } else {
                return 0;
            }
        } else if (type == 2) {
            if (status == 1 || status == 2) {
                return 2;
            } else if (status == 3) {
                return 4;
            } else if (status == 4 || status == 5) {
                return 3;
            } else {
                return 0;
            }
        }

        return statusResult;
    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    public void setHideSelected(boolean hideSelected) {
        this.hideSelected = hideSelected;
    }

    public boolean getHideSelected() {
        return hideSelected;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String requestId;
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 按订单类型进入对应的订单详情页，不支持的类型给出提示。
     * @param order 订单摘要
     * @param canDeleteOrder 详情页是否可删除订单
     */
    public static void gotoDetail(OrderSummary order, Activity context, boolean canDeleteOrder) {
        // Each supported type group builds its own order object from this summary via init, then
        // passes it as a JSON string, since the target activity receives the order only through
        // the intent extras. The extra key "surportDelete" is spelled as it stands and must match
        // the reading side.
        if (order.getType() == 1
                || order.getType() == 5
                || order.getType() == 6) {
            LotteryOrder ssqOrder = new LotteryOrder();
            ssqOrder.init(order);
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("order", JsonParser.getJsonFactory().toJson(ssqOrder));
            intent.putExtra("needRefresh", true);
            // subOrder is read as a field here because this static method belongs to the same
            // class.
            if (order.subOrder) {
                intent.putExtra("subOrder", true);
            }
            // The follow order id is passed only for type 1 sub-orders with a non-empty id.
            if (order.subOrder && order.getType() == 1 &&  !TextUtils.isEmpty(order.getFollowOrderId())) {
                intent.putExtra("followOrderId", order.getFollowOrderId());
            }
            if (order.isDeletable()) {
                intent.putExtra("surportDelete", true);
            } else {
                intent.putExtra("surportDelete", false);
            }
            if (canDeleteOrder) {
                intent.putExtra("canDelete", true);
            } else {
                intent.putExtra("canDelete", false);
            }
            context.startActivity(intent);
        } else if (order.getType() == 2
                || order.getType() == 7
                || order.getType() == 8
                || order.getType() == 9
                || order.getType() == 11) {
            // The follow screen receives no sub-order flag, unlike the other two screens.
            FollowOrder followOrder = new FollowOrder();
            followOrder.init(order);
            Intent intent = new Intent(context, FollowActivity.class);
            intent.putExtra("order", JsonParser.getJsonFactory().toJson(followOrder));
            intent.putExtra("needRefresh", true);
            if (order.isDeletable()) {
                intent.putExtra("surportDelete", true);
            } else {
                intent.putExtra("surportDelete", false);
            }
            if (canDeleteOrder) {
                intent.putExtra("canDelete", true);
            } else {
                intent.putExtra("canDelete", false);
            }
            context.startActivity(intent);
        } else if (order.getType() == 3
                || order.getType() == 4
                || order.getType() == 10) {
            GroupOrder groupOrder = new GroupOrder();
            groupOrder.init(order);
            Intent intent = new Intent(context, GroupOrderDetailActivity.class);
            // Group orders use the key "groupOrder" rather than "order", add the game code, and
            // set no needRefresh extra.
            intent.putExtra("groupOrder", JsonParser.getJsonFactory().toJson(groupOrder));
            intent.putExtra("gameEn", groupOrder.getGameEn());
            if (order.subOrder) {
                intent.putExtra("isSubOrder", true);
            }

            if (order.isDeletable()) {
                intent.putExtra("surportDelete", true);
            } else {
                intent.putExtra("surportDelete", false);
            }
            if (canDeleteOrder) {
                intent.putExtra("canDelete", true);
            }
            else {
                intent.putExtra("canDelete", false);
            }

            // Only type 4 sub-orders with a non-empty follow id pass it on, under the key
            // "autoFollowOrderId".
            if (order.getType() == 4 && order.subOrder) {
                if (!TextUtils.isEmpty(order.getFollowOrderId())) {
                    intent.putExtra("autoFollowOrderId", order.getFollowOrderId());
                }
            }
            context.startActivity(intent);
        } else {
            // Any type outside the three groups opens nothing and only shows a toast.
            ToastUtil.show(context, "暂不支持该订单的显示");
        }
    }
}
