/*
 * Holds one lottery order for display: identity, game, period, numeric status and prize codes,
 * amounts and many text fields, plus lists of stake numbers, matches, followers and donees. init
 * fills the core fields from an OrderSummary, and the remaining fields arrive one by one through
 * setters. Predicates such as cancelable, needPay, isAward, isExpired and isPaidWithNoAward decode
 * the numeric codes, and FollowOrder and GroupOrder override them. moneyToPay combines needPay
 * with the coupon and credit strings. Fields declared near the end of the class still receive
 * their initial values when an instance is built.
 */
package com.netease.caipiao.common.types.order;

import android.text.TextUtils;

import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.types.FollowerInfo;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.DGPInfo;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.caipiao.jjc.types.Team;

import java.util.ArrayList;
import java.util.List;

public class LotteryOrder {
	/**
	 * Named type codes. Status checks in this package also compare type with bare numbers such as
	 * 3, 4 and 9.
	 */
	public static final int TYPE_ORDINARY = 1;
	public static final int TYPE_FOLLOW = 2;
	public static final int TYPE_GROUP = 3;

	/**
	 * Holds the order id, or the request id when that is empty. FollowOrder always overwrites it
	 * with the request id.
	 */
	protected String id; // 唯一识别
	protected int type; // 普通合买追号
	protected String gameEn;
	protected String period;
	/**
	 * Starts empty rather than null, but init replaces it with whatever the summary returns.
	 */
	protected String orderStatusAppendDesc = "";
	protected int status;
	protected int prizeStatus; // 中奖状态
	protected String bonus; // 中奖金额
	protected String createTime;
	/**
	 * Full order price; moneyToPay subtracts the coupon and credit amounts from it.
	 */
	protected float amount; // 总金额
	protected String gameCn;
	protected String orderDesc;
	protected String orderTypeName;
	protected String donateName;
	/**
	 * Each list starts empty. setMatches and setStakeNumbers keep the current list when given
	 * null, while setDgp and setFollowersInfo store whatever reference is passed, null included.
	 */
	protected ArrayList<StakeNumber> stakeNumbers = new ArrayList<>();
	protected ArrayList<FollowerInfo> followersInfo = new ArrayList<>();
	protected ArrayList<MatchInfo> matches = new ArrayList<>();
	protected ArrayList<DGPInfo> dgp = new ArrayList<>();
	protected int followType;

	protected String lotteryId; // 彩种
	protected String estimatedIssuedTime;
	/**
	 * Private, so GroupOrder's overriding ticketing-time accessors keep a field of their own
	 * instead of this one.
	 */
	private String ticketingTime;
	protected int cachedTime;
	protected int prizeOptimization;

	private String refundReason;
	/**
	 * The default 0 yields an empty description in getRefundTypeDesc.
	 */
	private int refundType = 0;
	protected String refundAmount;
	private String refundCouponAmount;
	private String refundWXAmount;
	private String refundWybAmount;
	private String refundDesc;
	private String refundDetailUrl;
	protected String bonusOptDesc;
	protected int ifPartDistribute;
	protected int jcBetTimes;
	private String paramsUrl;
	protected String estimatedAwardTime;
	protected String predictBonus;
	protected int predictPrizeStatus;
	protected int limitNumberStatus;
	protected int sendingPrize;
	protected int sentCount;
	protected int unsentCount;
	/**
	 * Kept as text and parsed again on every couponPay call; creditAmount below is handled the
	 * same way by creditPay.
	 */
	protected String couponAmount;
	protected String creditAmount;
	protected String awardNumber;

	protected List<Donee> donee = new ArrayList<>();

	/**
	 * Empty by default; setSource may replace it with any value, null included.
	 */
	protected String source = "";

	/**
	 * Only status 0 is cancellable here; each subclass replaces this rule with its own codes.
	 */
	public boolean cancelable() {
		if (status == 0) {
			return true;
		}
		return false;
	}

	/**
	 * A null or empty amount adds nothing; otherwise the string is parsed, so "5" gives 5.0, and
	 * non-numeric text throws NumberFormatException out of this call.
	 */
	public float couponPay() {
		float result = 0f;
		final String couponAmount = getCouponAmount();

		if (!StringUtils.isEmpty((CharSequence) couponAmount)) {
			result += Float.valueOf(couponAmount);
		}
		return result;
	}

	/**
	 * Same rule as couponPay, applied to the credit amount.
	 */
	public float creditPay() {
		float result = 0f;
		final String creditAmount = getCreditAmount();
		if (!StringUtils.isEmpty((CharSequence) creditAmount)) {
			result += Float.valueOf(creditAmount);
		}
		return result;
	}

	public float getAmount() {
		return amount;
	}

	public String getAwardNumber() {
		return awardNumber;
	}

	public String getBigAwardDistributing() {
		return bigAwardDistributing;
	}

	public String getBonus() {
		return bonus;
	}

	public String getBonusOptDesc() {
		return bonusOptDesc;
	}

	public float getBonusValue() {
		return bonusValue;
	}

	public int getCachedTime() {
		return cachedTime;
	}

	public float getCopyCommissionAmount() {
		return copyCommissionAmount;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreditAmount() {
		return creditAmount;
	}

	public String getDeadTime() {
		return deadTime;
	}

	public ArrayList<DGPInfo> getDgp() {
		return dgp;
	}

	public String getDonateName() {
		return donateName;
	}

	public List<Donee> getDonee() {
		return donee;
	}

	public String getEstimatedAwardTime() {
		return estimatedAwardTime;
	}

	public String getEstimatedIssuedTime() {
		return estimatedIssuedTime;
	}

	public int getFollowNum() {
		return followNum;
	}

	public int getFollowType() {
		return followType;
	}

	public ArrayList<FollowerInfo> getFollowersInfo() {
		return followersInfo;
	}

	public String getGameCn() {
		return gameCn;
	}

	public String getGameDesc() {
		return gameDesc;
	}

	public String getGameEn() {
		return gameEn;
	}

	public String getId() {
		return id;
	}

	public int getIfPartDistribute() {
		return ifPartDistribute;
	}

	public String getImageJumpUrl() {
		return imageJumpUrl;
	}

	public String getImageStatusFinal() {
		return imageStatusFinal;
	}

	public int getIntActivityType() {
		return intActivityType;
	}

	public int getJcBetTimes() {
		return jcBetTimes;
	}

	public int getLimitNumberStatus() {
		return limitNumberStatus;
	}

	public String getLotteryId() {
		return lotteryId;
	}

	public String getLuckyBlue() {
		return luckyBlue;
	}

	public String getLuckyBlueAwardDes() {
		return luckyBlueAwardDes;
	}

	public ArrayList<MatchInfo> getMatches() {
		return matches;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public String getOrderDetailImageUrl() {
		return orderDetailImageUrl;
	}

	public String getOrderDetailWebUrl() {
		return orderDetailWebUrl;
	}

	public String getOrderStatusAppendDesc() {
		return orderStatusAppendDesc;
	}

	public String getOrderTypeName() {
		return orderTypeName;
	}

	public String getParamsUrl() {
		return paramsUrl;
	}

	public int getPartiNum() {
		return partiNum;
	}

	public String getPeriod() {
		return period;
	}

	public String getPredictBonus() {
		return predictBonus;
	}

	public int getPredictPrizeStatus() {
		return predictPrizeStatus;
	}

	public int getPrizeOptimization() {
		return prizeOptimization;
	}

	public int getPrizeStatus() {
		return prizeStatus;
	}

	public float getRealBouns() {
		return realBouns;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public String getRefundCouponAmount() {
		return refundCouponAmount;
	}

	public String getRefundDesc() {
		return refundDesc;
	}

	public String getRefundDetailUrl() {
		return refundDetailUrl;
	}

	public String getRefundReason() {
		return refundReason;
	}

	public int getRefundType() {
		return refundType;
	}

	/**
	 * Codes 1 to 6 map to fixed refund-reason labels; 0 and any unknown code both give an empty
	 * string.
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

	public String getRefundWXAmount() {
		return refundWXAmount;
	}

	public String getRefundWybAmount() {
		return refundWybAmount;
	}

	public int getSendingPrize() {
		return sendingPrize;
	}

	public int getSentCount() {
		return sentCount;
	}

	public String getSharerImg() {
		return sharerImg;
	}

	public String getSharerName() {
		return sharerName;
	}

	public String getSource() {
		return source;
	}

	public ArrayList<StakeNumber> getStakeNumbers() {
		return stakeNumbers;
	}

	/**
	 * Returns the raw field, but GroupOrder overrides this while the predicates in this class read
	 * status directly.
	 */
	public int getStatus() {
		return status;
	}

	public List<Team> getTeamInfo() {
		return teamInfo;
	}

	public int getTicketStatus() {
		return ticketStatus;
	}

	public String getTicketingTime() {
		return ticketingTime;
	}

	public int getTotalStakeNum() {
		return totalStakeNum;
	}

	public int getType() {
		return type;
	}

	public int getUnsentCount() {
		return unsentCount;
	}

	public int getUploadOrderType() {
		return uploadOrderType;
	}

	/**
	 * Prefers the order id and falls back to the request id when StringUtils reports it empty.
	 * bonus is copied only as a string, so bonusValue is not refreshed here. Coupon, credit and
	 * the other setter-only fields keep their earlier values.
	 */
	public void init(final OrderSummary summary) {
		id = summary.getOrderId();
		if (StringUtils.isEmpty((CharSequence) id)) {
			id = summary.getRequestId();
		}
		type = summary.getType();
		gameEn = summary.getGameEn();
		period = summary.getPeriod();
		orderStatusAppendDesc = summary.getOrderStatusAppendDesc();
		status = summary.getStatus();
		prizeStatus = summary.getPrizeStatus();
		bonus = summary.getBonus();
		createTime = summary.getCreateTime();
		amount = summary.getAmount();
		gameCn = summary.getGameCn();
		orderDesc = summary.getOrderDesc();
		orderTypeName = summary.getOrderTypeName();
	}

	/**
	 * Prize statuses 2, 3 and 4 count as won. FollowOrder checks its bonus string first and falls
	 * back here.
	 */
	public boolean isAward() {
		if (prizeStatus == 2 || prizeStatus == 3 || prizeStatus == 4) {
			return true;
		}
		return false;
	}

	public boolean isDeletable() {
		return deletable;
	}

	public boolean isEnableShare() {
		return enableShare;
	}

	/**
	 * Status 4 means expired here; FollowOrder uses status 3 and GroupOrder uses participation
	 * status 3 instead.
	 */
	public boolean isExpired() {
		if (status == 4) {
			return true;
		}
		return false;
	}

	public boolean isIfLaunchOrder() {
		return ifLaunchOrder;
	}

	public boolean isMatchFinish() {
		return matchFinish;
	}

	/**
	 * Needs both prize status 1 and order status 6.
	 */
	public boolean isPaidWithNoAward() {
		if (prizeStatus == 1 && status == 6) {
			return true;
		}
		return false;
	}

	public boolean isProfitAmount() {
		return profitAmount;
	}

	/**
	 * needPay is resolved by dispatch, so a subclass's rule decides whether anything is owed. For
	 * example, an amount of 20 with coupon "5" and credit "3" gives 12. When no payment is needed,
	 * the result is 0 and the coupon and credit strings are not parsed.
	 */
	public float moneyToPay() {
		if (needPay()) {
			return amount - couponPay() - creditPay();
		}
		return 0;
	}

	/**
	 * Status 0 is the only unpaid state here.
	 */
	public boolean needPay() {
		if (status == 0) {
			return true;
		}
		return false;
	}

	public void setAmount(final float amount) {
		this.amount = amount;
	}

	public void setAwardNumber(final String awardNumber) {
		this.awardNumber = awardNumber;
	}

	/**
	 * Wraps a non-empty value in parentheses, so "x" becomes "(x)"; null or empty text is stored
	 * unchanged.
	 */
	public void setBigAwardDistributing(final String bigAwardDistributing) {
		String result = bigAwardDistributing;
		if (!TextUtils.isEmpty(bigAwardDistributing)) {
			result = "(" + bigAwardDistributing + ")";
		}
		this.bigAwardDistributing = result;
	}

	/**
	 * Keeps the string and its parsed float together. The string is assigned first, so if parsing
	 * null or non-numeric text throws, bonus has already changed while bonusValue keeps its old
	 * value.
	 */
	public void setBonus(final String bonus) {
		this.bonus = bonus;
		bonusValue = Float.valueOf(bonus);
	}

	public void setBonusOptDesc(final String bonusOptDesc) {
		this.bonusOptDesc = bonusOptDesc;
	}

	public void setCachedTime(final int cachedTime) {
		this.cachedTime = cachedTime;
	}

	public void setCopyCommissionAmount(final float copyCommissionAmount) {
		this.copyCommissionAmount = copyCommissionAmount;
	}

	public void setCouponAmount(final String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public void setCreateTime(final String createTime) {
		this.createTime = createTime;
	}

	public void setCreditAmount(final String creditAmount) {
		this.creditAmount = creditAmount;
	}

	public void setDeadTime(final String deadTime) {
		this.deadTime = deadTime;
	}

	public void setDeletable(final boolean deletable) {
		this.deletable = deletable;
	}

	/**
	 * Stores the passed reference as is, unlike setMatches, so null here replaces the list with
	 * null.
	 */
	public void setDgp(final ArrayList<DGPInfo> dgp) {
		this.dgp = dgp;
	}

	public void setDonateName(final String donateName) {
		this.donateName = donateName;
	}

	public void setEnableShare(final boolean enableShare) {
		this.enableShare = enableShare;
	}

	public void setEstimatedAwardTime(final String estimatedAwardTime) {
		this.estimatedAwardTime = estimatedAwardTime;
	}

	public void setEstimatedIssuedTime(final String estimatedIssuedTime) {
		this.estimatedIssuedTime = estimatedIssuedTime;
	}

	public void setFollowNum(final int followNum) {
		this.followNum = followNum;
	}

	public void setFollowType(final int followType) {
		this.followType = followType;
	}

	public void setFollowersInfo(final ArrayList<FollowerInfo> followersInfo) {
		this.followersInfo = followersInfo;
	}

	public void setGameCn(final String gameCn) {
		this.gameCn = gameCn;
	}

	public void setGameDesc(final String gameDesc) {
		this.gameDesc = gameDesc;
	}

	public void setGameEn(final String gameEn) {
		this.gameEn = gameEn;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setIfLaunchOrder(final boolean ifLaunchOrder) {
		this.ifLaunchOrder = ifLaunchOrder;
	}

	public void setIfPartDistribute(final int ifPartDistribute) {
		this.ifPartDistribute = ifPartDistribute;
	}

	public void setImageJumpUrl(final String imageJumpUrl) {
		this.imageJumpUrl = imageJumpUrl;
	}

	public void setImageStatusFinal(final String imageStatusFinal) {
		this.imageStatusFinal = imageStatusFinal;
	}

	public void setIntActivityType(final int intActivityType) {
		this.intActivityType = intActivityType;
	}

	public void setJcBetTimes(final int jcBetTimes) {
		this.jcBetTimes = jcBetTimes;
	}

	public void setLimitNumberStatus(final int limitNumberStatus) {
		this.limitNumberStatus = limitNumberStatus;
	}

	public void setLotteryId(final String lotteryId) {
		this.lotteryId = lotteryId;
	}

	public void setLuckyBlue(final String luckyBlue) {
		this.luckyBlue = luckyBlue;
	}

	public void setLuckyBlueAwardDes(final String luckyBlueAwardDes) {
		this.luckyBlueAwardDes = luckyBlueAwardDes;
	}

	public void setMatchFinish(final boolean matchFinish) {
		this.matchFinish = matchFinish;
	}

	/**
	 * A null list leaves the current matches in place.
	 */
	public void setMatches(final ArrayList<MatchInfo> matches) {
		if (matches != null) {
			// 通过序列化再解析得到列表副本
			final String json = JsonParser.getInstance().toJson(matches);
			this.matches = (ArrayList) JsonParser.getInstance().fromJson(json, ArrayList.class, MatchInfo.class);
		}
	}

	public void setOrderDesc(final String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public void setOrderDetailImageUrl(final String orderDetailImageUrl) {
		this.orderDetailImageUrl = orderDetailImageUrl;
	}

	public void setOrderDetailWebUrl(final String orderDetailWebUrl) {
		this.orderDetailWebUrl = orderDetailWebUrl;
	}

	public void setOrderStatusAppendDesc(final String orderStatusAppendDesc) {
		this.orderStatusAppendDesc = orderStatusAppendDesc;
	}

	public void setOrderTypeName(final String orderTypeName) {
		this.orderTypeName = orderTypeName;
	}

	public void setParamsUrl(final String paramsUrl) {
		this.paramsUrl = paramsUrl;
	}

	public void setPartiNum(final int partiNum) {
		this.partiNum = partiNum;
	}

	public void setPeriod(final String period) {
		this.period = period;
	}

	public void setPredictBonus(final String predictBonus) {
		this.predictBonus = predictBonus;
	}

	public void setPredictPrizeStatus(final int predictPrizeStatus) {
		this.predictPrizeStatus = predictPrizeStatus;
	}

	public void setPrizeOptimization(final int prizeOptimization) {
		this.prizeOptimization = prizeOptimization;
	}

	public void setPrizeStatus(final int prizeStatus) {
		this.prizeStatus = prizeStatus;
	}

	public void setProfitAmount(final boolean profitAmount) {
		this.profitAmount = profitAmount;
	}

	public void setRealBouns(final float realBouns) {
		this.realBouns = realBouns;
	}

	public void setRefundAmount(final String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public void setRefundCouponAmount(final String refundCouponAmount) {
		this.refundCouponAmount = refundCouponAmount;
	}

	public void setRefundDesc(final String refundDesc) {
		this.refundDesc = refundDesc;
	}

	public void setRefundDetailUrl(final String refundDetailUrl) {
		this.refundDetailUrl = refundDetailUrl;
	}

	public void setRefundReason(final String refundReason) {
		this.refundReason = refundReason;
	}

	public void setRefundType(final int refundType) {
		this.refundType = refundType;
	}

	public void setRefundWXAmount(final String refundWXAmount) {
		this.refundWXAmount = refundWXAmount;
	}

	public void setRefundWybAmount(final String refundWybAmount) {
		this.refundWybAmount = refundWybAmount;
	}

	public void setSendingPrize(final int sendingPrize) {
		this.sendingPrize = sendingPrize;
	}

	public void setSentCount(final int sentCount) {
		this.sentCount = sentCount;
	}

	public void setSharerImg(final String sharerImg) {
		this.sharerImg = sharerImg;
	}

	public void setSharerName(final String sharerName) {
		this.sharerName = sharerName;
	}

	public void setSource(final String source) {
		this.source = source;
	}

	/**
	 * Like setMatches, this stores a list rebuilt through a JSON round trip rather than the
	 * caller's list; null leaves the current list.
	 */
	public void setStakeNumbers(final ArrayList<StakeNumber> stakeNumbers) {
		if (stakeNumbers != null) {
			final String json = JsonParser.getInstance().toJson(stakeNumbers);
			this.stakeNumbers = (ArrayList) JsonParser.getInstance().fromJson(json, ArrayList.class, StakeNumber.class);
		}
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setTeamInfo(final List<Team> teamInfo) {
		this.teamInfo = teamInfo;
	}

	public void setTicketStatus(final int ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	public void setTicketingTime(final String ticketingTime) {
		this.ticketingTime = ticketingTime;
	}

	public void setTotalStakeNum(final int totalStakeNum) {
		this.totalStakeNum = totalStakeNum;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setUnsentCount(final int unsentCount) {
		this.unsentCount = unsentCount;
	}

	public void setUploadOrderType(final int uploadOrderType) {
		this.uploadOrderType = uploadOrderType;
	}

	/**
	 * Within this class, only setBigAwardDistributing writes this field, and it adds the
	 * parentheses.
	 */
	protected String bigAwardDistributing;

	protected String orderDetailWebUrl;
	protected String gameDesc;
	protected int ticketStatus;

	protected String sharerName;
	protected String sharerImg;
	protected int totalStakeNum;
	protected String deadTime;

	/**
	 * Starts as an empty list, but setTeamInfo stores the given reference, null included.
	 */
	private List<Team> teamInfo = new ArrayList<>();

	protected int intActivityType;

	private String imageStatusFinal;
	private String imageJumpUrl;
	private String orderDetailImageUrl;

	private float copyCommissionAmount;
	private boolean enableShare;

	private String luckyBlue;
	private String luckyBlueAwardDes;

	private float realBouns;
	/**
	 * Package-private and set only by setBonus, so it does not track bonus on an order filled by
	 * init.
	 */
	float bonusValue;

	private int partiNum;
	private int followNum;

	private boolean ifLaunchOrder;
	private boolean profitAmount;
	private boolean matchFinish;
	private boolean deletable;
	protected int uploadOrderType;

	/** A receiver of a gift order: name, amount and status text. */
	public static class Donee {
		public String name;
		public String amount;
		public String status;
	}
}
