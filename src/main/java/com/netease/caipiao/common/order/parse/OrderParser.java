/*
 * Builds one LotteryOrder, or its FollowOrder or GroupOrder subtype, from an XML pull stream
 * through three callbacks. onStartTag creates the order and each nested helper object (stake
 * numbers, follower info, teams, leagues, donees, primarySchema blocks with their couples and
 * details) when its tag opens. onText writes each trimmed text value into whichever of these
 * objects its tag belongs to. onEndTag attaches a finished helper to its parent. The helper fields
 * hold the object most recently opened for each tag, so text and end handling depend on the
 * matching start tag having come first.
 */
package com.netease.caipiao.common.order.parse;

import com.netease.caipiao.common.order.OrderElementParser;
import com.netease.caipiao.common.order.ExtraFieldSetter;
import com.netease.caipiao.common.types.FollowerInfo;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.order.FollowOrder;
import com.netease.caipiao.common.types.order.GroupOrder;
import com.netease.caipiao.common.types.order.LotteryOrder;
import com.netease.caipiao.common.types.order.LotteryOrder.Donee;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.DGPInfo;
import com.netease.caipiao.jjc.types.DGPInfo.Couple;
import com.netease.caipiao.jjc.types.DGPInfo.Detail;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.jjc.types.Team;

import org.xmlpull.v1.XmlPullParser;

/**
 * The order being built is kept in the inherited element field, and tagName is inherited as well;
 * both are read after the superclass handler has run.
 */
public class OrderParser extends OrderElementParser<LotteryOrder> {

    /**
     * Stamped onto each plain order when it is created, until a later type tag in the stream
     * replaces it.
     */
    int orderType;
    /**
     * Current stake number: number, times, betway, extra and betNumber text is written here, and
     * it is attached to the order when stakeNumber closes.
     */
    private StakeNumber stakeNumber;
    private FollowerInfo followerInfo;
    /**
     * Non-null only between a team start tag and its end tag, because onEndTag clears it; onText
     * uses that to route team fields.
     */
    private Team team;

    /**
     * Current primarySchema block; couples and details closed inside it are stored on this object.
     */
    private DGPInfo dgpInfo;
    /**
     * Added to the order's donee list as soon as donateOrder opens, so later text fills an entry
     * that is already in the list.
     */
    private Donee donee;
    /**
     * Current league; onText hands it any tag not matched elsewhere, and it is attached when
     * league closes.
     */
    private MatchInfo matchInfo;
    /**
     * Shared by userMatch, autoMatch and couple tags; which container receives it is decided only
     * when the tag closes.
     */
    private Couple couple;
    private Detail detail;

    /**
     * Package-private, so instances come from code in this package.
     */
    OrderParser(int orderType) {
        this.orderType = orderType;
    }

    @Override
    protected void onStartTag(XmlPullParser parser) {
        super.onStartTag(parser);

        if ("recvOrder".equals(tagName) || "order".equals(tagName) || "sendOrder".equals(tagName)) {
            // Opening any of these tags replaces the order built so far with a fresh one carrying
            // the constructor's type.
            element = new LotteryOrder();
            element.setType(orderType);
            element.setOrderTypeName(tagName);
        } else if ("followOrder".equals(tagName)) {
            // Unlike plain orders, no constructor type is stamped here; a type is set only if a
            // type tag follows.
            element = new FollowOrder();
            element.setOrderTypeName(tagName);
        } else if ("partiGroup".equals(tagName) || "initGroup".equals(tagName)) {
            element = new GroupOrder();
            element.setOrderTypeName(tagName);
        } else if ("stakeNumber".equals(tagName)) {
            stakeNumber = new StakeNumber();
        } else if ("followerInfo".equals(tagName)) {
            followerInfo = new FollowerInfo();
        } else if ("team".equals(tagName)) {
            team = new Team();
        } else if ("donateOrder".equals(tagName)) {
            // The cast assumes an order element is already open; the list entry and this field
            // refer to the same Donee.
            donee = new Donee();
            ((LotteryOrder) element).getDonee().add(donee);
        } else if ("league".equals(tagName)) {
            matchInfo = new MatchInfo();
        }else if ("primarySchema".equals(tagName)){
            dgpInfo = new DGPInfo();
        }else if ("userMatch".equals(tagName)||"autoMatch".equals(tagName)||"couple".equals(tagName)){
            // Each opening starts a fresh Couple, so matchCode and betCode text goes to the
            // innermost couple-like tag.
            couple = new Couple();
        }else if ("detail".equals(tagName)){
            // Once set, detail is never cleared, so the pairTimes guard in onText stays true for
            // the rest of the parse.
            detail = new Detail();
        }
    }

    @Override
    protected void onEndTag(XmlPullParser parser) {
        super.onEndTag(parser);

        if ("recvOrder".equals(tagName) || "order".equals(tagName)) {
            inOrder = false;
        } else if ("league".equals(tagName)) {
            // contains compares by MatchInfo equality, so a league that is equal to one already on
            // the order is added only once.
            if (!((LotteryOrder) element).getMatches().contains(matchInfo)) {
                ((LotteryOrder) element).getMatches().add(matchInfo);
            }
        } else if ("stakeNumber".equals(tagName)) {
            // For type 5 the stake numbers are merged by number; for every other type each closed
            // stakeNumber is appended as is.
            if (element.getType() != 5) {
                ((LotteryOrder) element).getStakeNumbers().add(stakeNumber);
            } else {
                // toAdd becomes true when the new entry was merged into an existing one, which
                // skips the append below.
                boolean toAdd = false;
                for (StakeNumber number : ((LotteryOrder) element).getStakeNumbers()) {
                    if (number.getNumber().equals(stakeNumber.getNumber())) {
                        // Integer.parseInt throws NumberFormatException if either times value is
                        // not an integer string.
                        int num = Integer.parseInt(number.getTimes());
                        int num2 = Integer.parseInt(stakeNumber.getTimes());
                        // For example, an existing entry with times "2" and a new entry with the
                        // same number and times "3" leave one entry with times "5".
                        number.setTimes(String.valueOf(num + num2));
                        toAdd = true;
                        break;
                    }
                }
                if (!toAdd) {
                    ((LotteryOrder) element).getStakeNumbers().add(stakeNumber);
                }
            }
        } else if ("followerInfo".equals(tagName)) {
            ((LotteryOrder) element).getFollowersInfo().add(followerInfo);
        } else if ("team".equals(tagName)) {
            ((LotteryOrder) element).getTeamInfo().add(team);
            // Clearing team sends later text tags back to the ExtraFieldSetter branch in onText
            // instead of the team branch.
            team = null;
        }else if ("primarySchema".equals(tagName)){
            ((LotteryOrder) element).getDgp().add(dgpInfo);
        }else if ("userMatch".equals(tagName)){
            // Requires a primarySchema to have opened first, otherwise dgpInfo is null and this
            // throws NullPointerException.
            dgpInfo.userMatch = this.couple;
        }else if ("autoMatch".equals(tagName)){
            dgpInfo.autoMatch = this.couple;
        }else if ("couple".equals(tagName)){
            // Requires an open detail; each closed couple inside it is appended to that detail's
            // list.
            detail.cpuples.add(couple);
        }else if ("detail".equals(tagName)){
            dgpInfo.details.add(detail);
        }
    }

    @Override
    protected void onText(XmlPullParser parser) {
        super.onText(parser);

        // element is reused under a local name; the order must already exist before any
        // order-level text arrives.
        LotteryOrder orderElement = element;
        // Whitespace-only text trims to an empty string, which Integer.parseInt and Float.valueOf
        // reject with NumberFormatException.
        String value = parser.getText().trim();

        if ("gameCn".equals(tagName)) {
            orderElement.setGameCn(value);
        } else if ("orderDesc".equals(tagName)) {
            orderElement.setOrderDesc(value);
        } else if ("ticketStatusNew".equals(tagName)) {
            orderElement.setTicketStatus(Integer.parseInt(value));
        } else if ("prizeOptimization".equals(tagName)) {
            orderElement.setPrizeOptimization(Integer.parseInt(value));
        } else if ("gameDesc".equals(tagName)) {
            orderElement.setGameDesc(value);
        } else if ("ticketingTime".equals(tagName)) {
            orderElement.setTicketingTime(value);
        } else if ("type".equals(tagName)) {
            // Replaces the constructor type; this affects the type checks for stake-number merging
            // and bonus summing, but only for tags read after it.
            orderElement.setType(Integer.parseInt(value));
        } else if ("period".equals(tagName)) {
            orderElement.setPeriod(value);
        } else if ("amount".equals(tagName)) {
            orderElement.setAmount(Float.valueOf(value));
        } else if ("refundType".equals(tagName)) {
            orderElement.setRefundType(Integer.parseInt(value));
        } else if ("refundCouponAmount".equals(tagName)) {
            orderElement.setRefundCouponAmount(value);
        } else if ("refundWybAmount".equals(tagName)) {
            orderElement.setRefundWybAmount(value);
        } else if ("refundWXAmount".equals(tagName)) {
            orderElement.setRefundWXAmount(value);
        } else if ("refundDesc".equals(tagName)) {
            orderElement.setRefundDesc(value);
        } else if ("refundReason".equals(tagName)) {
            orderElement.setRefundReason(value);
        } else if ("refundDetailUrl".equals(tagName)) {
            orderElement.setRefundDetailUrl(value);
        } else if ("orderDetailImageUrl".equals(tagName)) {
            orderElement.setOrderDetailImageUrl(value);
        } else if ("imageJumpUrl".equals(tagName)) {
            orderElement.setImageJumpUrl(value);
        } else if ("imageStatusFinal".equals(tagName)) {
            orderElement.setImageStatusFinal(value);
        } else if ("isEnableShare".equals(tagName)) {
            orderElement.setEnableShare(Boolean.parseBoolean(value));
        } else if ("isMatchFinish".equals(tagName)) {
            orderElement.setMatchFinish(Boolean.parseBoolean(value));
        } else if ("followNum".equals(tagName)) {
            orderElement.setFollowNum(Integer.parseInt(value));
        } else if ("paramsUrl".equals(tagName)) {
            orderElement.setParamsUrl(value);
        } else if ("isDeletable".equals(tagName)) {
            orderElement.setDeletable(Boolean.parseBoolean(value));
        } else if ("luckyBlue".equals(tagName)) {
            orderElement.setLuckyBlue(value);
        } else if ("luckyBlueAwardDes".equals(tagName)) {
            orderElement.setLuckyBlueAwardDes(value);
        } else if ("bonus".equals(tagName)) {
            // For type 6 each bonus value is added to the running total instead of replacing it.
            // For example, a current value of 10.0 and a new value of 2.5 store "12.5".
            if (orderElement.getType() == 6) {
                float org = orderElement.getBonusValue();
                float bonus = Float.valueOf(value);
                orderElement.setBonus(org + bonus + "");
            } else
                orderElement.setBonus(value);
        } else if ("activityType".equals(tagName)) {
            orderElement.setSource(value);
        } else if ("createTime".equals(tagName)) {
            orderElement.setCreateTime(value);
        } else if ("uploadOrderType".equals(tagName)) {
            orderElement.setUploadOrderType(Integer.parseInt(value));
        } else if ("gameEn".equals(tagName)) {
            orderElement.setGameEn(value);
        } else if ("creditAmount".equals(tagName)) {
            orderElement.setCreditAmount(value);
        } else if ("couponAmount".equals(tagName)) {
            orderElement.setCouponAmount(value);
        } else if ("awardNumber".equals(tagName)) {
            orderElement.setAwardNumber(value);
        } else if ("orderId".equals(tagName) || "followId".equals(tagName)) {
            // orderId and followId both set the same id, so whichever comes later in the stream
            // wins.
            orderElement.setId(value);
        } else if ("sharerImg".equals(tagName)) {
            orderElement.setSharerImg(value);
        } else if ("sharerName".equals(tagName)) {
            orderElement.setSharerName(value);
        } else if ("followerName".equals(tagName)) {
            // followerInfo must have been opened by a followerInfo start tag; it is never reset,
            // so it is the latest follower.
            followerInfo.setFollowerName(value);
        } else if ("followerImgUrl".equals(tagName)) {
            followerInfo.setFollowerImgUrl(value);
        } else if ("prizeStatus".equals(tagName)) {
            orderElement.setPrizeStatus(Integer.parseInt(value));
        } else if ("orderStatusAppendDesc".equals(tagName)) {
            orderElement.setOrderStatusAppendDesc(value);
        } else if ("status".equals(tagName)) {
            orderElement.setStatus(Integer.parseInt(value));
        } else if ("limitNumberStatus".equals(tagName)) {
            orderElement.setLimitNumberStatus(StringUtils.parseInt(value, 0));
        } else if ("bonusOptDesc".equals(tagName)) {
            orderElement.setBonusOptDesc(value);
        } else if ("bigAwardDistributing".equals(tagName)) {
            orderElement.setBigAwardDistributing(value);
        } else if ("followType".equals(tagName)) {
            orderElement.setFollowType(StringUtils.parseNumber(value));
        } else if ("refundAmount".equals(tagName)) {
            orderElement.setRefundAmount(value);
        } else if ("intActivityType".equals(tagName)) {
            orderElement.setIntActivityType(StringUtils.parseNumber(value));
        } else if ("jcBetTimes".equals(tagName)) {
            orderElement.setJcBetTimes(StringUtils.parseNumber(value));
        } else if ("orderDetailWebUrl".equals(tagName)) {
            orderElement.setOrderDetailWebUrl(value);
        } else if ("participateId".equals(tagName)) {
            ((GroupOrder) orderElement).setParticipateId(value);
        } else if ("percent".equals(tagName)) {
            ((GroupOrder) orderElement).setPercent(Integer.parseInt(value));
        } else if ("creater".equals(tagName)) {
            ((GroupOrder) orderElement).setCreater(value);
        } else if ("groupbuyStatus".equals(tagName)) {
            ((GroupOrder) orderElement).setGroupbuyStatus(Integer.parseInt(value));
        } else if ("participateStatus".equals(tagName)) {
            ((GroupOrder) orderElement).setParticipateStatus(Integer.parseInt(value));
        } else if ("roleType".equals(tagName)) {
            ((GroupOrder) orderElement).setRoleType(Integer.parseInt(value));
        } else if ("totalPieces".equals(tagName)) {
            ((GroupOrder) orderElement).setTotalPieces(Integer.parseInt(value));
        } else if ("guaranteePieces".equals(tagName)) {
            ((GroupOrder) orderElement).setGuaranteePieces(Integer.parseInt(value));
        } else if ("piecesBuy".equals(tagName)) {
            ((GroupOrder) orderElement).setPiecesBuy(Integer.parseInt(value));
        } else if ("followMode".equals(tagName)) {
            ((FollowOrder) orderElement).setFollowMode(Integer.parseInt(value));
        } else if ("followName".equals(tagName)) {
            ((FollowOrder) orderElement).setFollowName(value);
        } else if ("periodCancel".equals(tagName)) {
            ((FollowOrder) orderElement).setPeriodCancel(Integer.parseInt(value));
        } else if ("periodDone".equals(tagName)) {
            ((FollowOrder) orderElement).setPeriodDone(Integer.parseInt(value));
        } else if ("stopAwardAmount".equals(tagName)) {
            ((FollowOrder) orderElement).setStopAwardAmount(value);
        } else if ("totalPeriod".equals(tagName)) {
            ((FollowOrder) orderElement).setTotalPeriod(Integer.parseInt(value));
        } else if ("trueAmount".equals(tagName)) {
            ((FollowOrder) orderElement).setTrueAmount(value);
        } else if ("number".equals(tagName)) {
            // Stake fields go to the most recently opened stakeNumber, which is never cleared
            // after it is attached.
            stakeNumber.setNumber(value);
        } else if ("times".equals(tagName)) {
            stakeNumber.setTimes(value);
        } else if ("betway".equals(tagName)) {
            stakeNumber.setBetway(value);
        } else if ("extra".equals(tagName)) {
            stakeNumber.setExtra(value);
        } else if ("betNumber".equals(tagName)) {
            stakeNumber.setBetNumber(value);
        } else if ("sender".equals(tagName)) {
            orderElement.setDonateName(value);
        } else if ("donateSendName".equals(tagName)) {
            // Fills the Donee created when the enclosing donateOrder opened.
            donee.name = value;
        } else if ("subAmount".equals(tagName)) {
            donee.amount = value;
        } else if ("subStatusDesc".equals(tagName)) {
            donee.status = value;
        }else if ("commissionAmount".equals(tagName)) {
            orderElement.setCopyCommissionAmount(Float.valueOf(value));
        } else if ("copyBonus".equals(tagName)) {
            orderElement.setRealBouns(Float.valueOf(value));
        } else if ("profitAmount".equals(tagName)) {
            // Only the exact text "1" sets the flag; any other value leaves the earlier setting
            // unchanged.
            if ("1".equals(value))
                orderElement.setProfitAmount(true);
        } else if ("ifLaunchOrder".equals(tagName)) {
            if ("1".equals(value))
                orderElement.setIfLaunchOrder(true);
        } else if ("predictOpenAwardTime".equals(tagName)) {
            orderElement.setEstimatedAwardTime(value);
        } else if ("predictDispatchAwardTime".equals(tagName)) {
            orderElement.setEstimatedIssuedTime(value);
        } else if ("totalStakeNum".equals(tagName)) {
            orderElement.setTotalStakeNum(Integer.parseInt(value));
        } else if ("predictPrizeStatus".equals(tagName)) {
            try {
                // A value that cannot be parsed stores 0 instead of failing.
                orderElement.setPredictPrizeStatus(Integer.parseInt(value));
            } catch (Exception e) {
                orderElement.setPredictPrizeStatus(0);
            }
        } else if ("predictBonus".equals(tagName)) {
            orderElement.setPredictBonus(value);
        } else if ("ifPartDistribute".equals(tagName)) {
            try {
                // When parsing fails, the previous ifPartDistribute value is kept.
                orderElement.setIfPartDistribute(Integer.parseInt(value));
            } catch (Exception e) {
                // malformed value is ignored
            }
        } else if ("sendingPrize".equals(tagName)) {
            orderElement.setSendingPrize(StringUtils.parseInt(value, -1));
        } else if ("sentCount".equals(tagName)) {
            orderElement.setSentCount(StringUtils.parseInt(value, -1));
        } else if ("unsentCount".equals(tagName)) {
            orderElement.setUnsentCount(StringUtils.parseInt(value, -1));
        } else if ("cachedTime".equals(tagName)) {
            orderElement.setCachedTime(StringUtils.parseNumber(value));
        } else if (detail != null && "pairTimes".equals(tagName)) {
            // Checked before the team branch, so pairTimes is captured even while a team is open,
            // once any detail exists.
            detail.pairTimes = Integer.parseInt(value);
        } else if (couple != null && "matchCode".equals(tagName)) {
            // The couple guard is true after the first couple-like tag, because couple is never
            // reset.
            couple.matchCode = value;
        } else if (couple != null && "betCode".equals(tagName)) {
            couple.betCode = value;
        } else if (team != null) {
            // concrete match
            if ("teamCode".equals(tagName)) {
                // While a team is open, tags not matched above stop in this branch and never
                // reach ExtraFieldSetter.
                team.setTeamCode(value);
            } else if ("teamName".equals(tagName)) {
                team.setTeamName(value);
            } else if ("sp".equals(tagName)) {
                // Float.parseFloat throws NumberFormatException on non-numeric sp text.
                team.setSp(Float.parseFloat(value));
            } else if ("lotResCn".equals(tagName)) {
                team.setLotResCn(value);
            }
        } else {
            // Reached only when no team is open; matchInfo is the latest league and is null until
            // the first league tag.
            ExtraFieldSetter.setField(tagName, value, matchInfo);
        }
    }

}
