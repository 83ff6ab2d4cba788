/*
 * Shared names for the payment flow: String keys for the request fields gathered before paying
 * (grouped for plain bets, follow plans, group buys, sharing and coupon purchases), bare page
 * names for bet and coupon payment pages, quick-pay source codes, and int codes for order and
 * coupon types.
 */
package com.netease.caipiao.publicservice.payservice;

/**
 * The int order types TYPE_NORMAL_BET to TYPE_CREATE_GROUP run 1 to 4 and the coupon types run 1
 * to 3, so a value such as 2 means a follow bet in one group and a follow coupon in the other.
 * Keep them in separate fields, as PayParamsBean does with orderType and couponType.
 * PayParamsBean's couponType starts at COUPON_TYPE_NORMAL, while its orderType starts at 0, which
 * matches no TYPE_ value.
 */
public class PayConstants {
	// 常用chargeParams参数key
	public static final String PARAM_COUPONLEVEL = "couponLevel";
	public static final String PARAM_ACTIVITYID = "activityId";
	public static final String PARAM_AMOUNT = "amount";
	public static final String PARAM_COUPON_AMOUNT = "couponAmount";
	public static final String PARAM_TOTAL_AMOUNT = "totalAmount";
	public static final String PARAM_PAY_TYPE = "payType";
	public static final String PARAM_PERIOD = "period";
	public static final String PARAM_GAME_EN = "gameEn";
	public static final String PARAM_TOTAL_PIECES = "totalPieces";
	public static final String PARAM_BETTIMES = "betTimes";
	public static final String PARAM_OPTIMIZE_TYPE = "optimizeType";
	public static final String PARAM_BETNUMBER = "betNumber";
	public static final String PARAM_COUPON_ID = "couponId";
	public static final String PARAM_CREDIT = "credit";
	public static final String PARAM_ORDERID = "orderId";
	public static final String PARAM_GAMEEXTRA = "gameExtra";
	/**
	 * Several key texts differ from their constant names, e.g. PARAM_STAKENO is "stakeNumber" and
	 * PARAM_SHARE_POST_ID is "postId". Put and get with the constant so both sides use the same
	 * text.
	 */
	public static final String PARAM_STAKENO = "stakeNumber";
	public static final String PARAM_SHARE_ORDER_ID = "shareOrderId";
	public static final String PARAM_SHARE_POST_ID = "postId";
	public static final String PARAM_VALUE_AMOUNT = "valueAmount";
	public static final String PARAM_LOTTERY_ORDER_ID = "lotteryOrderId";
	/**
	 * The primary keys sit beside the plain ones, e.g. "betTimes" and "primaryBetTimes", so one
	 * map can hold both sets of values without one overwriting the other.
	 */
	public static final String PARAM_PRIMARY_BET_TIMES = "primaryBetTimes";
	public static final String PARAM_PRIMARY_STAKENO = "primaryStakeNumber";
	public static final String PARAM_PRIMARY_GAME_EXTRA = "primaryGameExtra";
	public static final String PARAM_PRIMARY_SCHEME_AMOUNT = "primarySchemeAmount";
	public static final String PARAM_PRIMARY_IS_SUPPORT_PASS_WAY = "primaryIsSupportPassWay";

	// 计划追号参数key
	public static final String PARAM_FOLLOWID = "followId";
	public static final String PARAM_FOLLOW_DATA = "followData";
	public static final String PARAM_FOLLOW_TYPE = "followType";
	public static final String PARAM_FOLLOWTIMES = "followTimes";
	public static final String PARAM_FOLLOWMODE = "followMode";
	public static final String PARAM_STOP_AWARD_AMOUNT = "stopAwardAmount";
	public static final String PARAM_PROPORTION = "proportion";

	// 合买发起人开启保密参数key
	public static final String PARAM_SECRET_LEVEL = "secretLevel";
	public static final String PARAM_GUARANTEE = "guarantee";
	/**
	 * The key text keeps the spelling "createrBuyPieces"; correcting it would change the key
	 * itself.
	 */
	public static final String PARAM_CREATER_PIECES = "createrBuyPieces";

	// 合买参与者参数key
	public static final String PARAM_BUYPIECES = "participantBuyPieces";
	public static final String PARAM_PARTICIPANTID = "participantId";
	public static final String PARAM_IS_LUCKY = "isLucky";

	// 分享参数key
	public static final String PARAM_CASE_TITLE = "caseTitle";
	public static final String PARAM_CASE_DESC = "caseDesc";

	//支付
	public static final String PARAM_PD_STAKENO = "pdStakeNumber";
	public static final String PARAM_EXTRA_BET_TYPE = "extraBetType";

	// 购买赠券需要的参数
	public static final String PARAM_CREDIT_AMOUNT = "creditAmount";
	public static final String PARAM_SALE_COUPON_AMOUNT = "saleCouponAmount";
	public static final String PARAM_WEB_PAY = "isWebPay";
	public static final String PARAM_SOURCE = "source";

	// 支付传递的核心参数
	public static final String PARAMS_PAY_BEAN = "payParamsBean";
	// 投注相关的支付地址
	public static final String BET_NEW_NORMAL_PAGE = "betFromPCNew.html";
	/**
	 * Page names carry no scheme or host. There is one page per order kind, plus separate pages
	 * for continuing payment of a normal, follow or group order.
	 */
	public static final String BET_NEW_FOLLOW_PAGE = "betFromPCNew_follow.html";
	public static final String CONTINUE_BET_NORMAL = "betFromPCNew_continuePay.html";
	public static final String CONTINUE_BET_FOLLOW = "betFromPCNew_continuePayFollow.html";
	public static final String CONTINUE_BET_GROUP = "betFromPCNew_continuePayGroup.html";
	public static final String BET_NEW_INITGROUP_PAGE = "betFromPCNew_initiateGroup.html";
	public static final String BET_NEW_PARTIGROUP_PAGE = "betFromPCNew_partiGroup.html";
	public static final String CONTINUE_PAY_CREATER_GROUP = "betFromPCNew_continuePayIniGroup.html";
	public static final String BET_SHARE_FOLLOW_ORDER = "shareOrder_follow.html";
	public static final String BET_SHARE_ORDER = "shareOrder_bet.html";

	// 购买赠券相关的地址
	public static final String COUPON_BUY_INTENT = "activity_saleCouponNew.html";

	//快速支付来源标识
	public static final String SOURCE_HALL = "1";
	/**
	 * Source codes are the strings "1" to "11", so they fit directly into a String-valued params
	 * map. Each code is distinct, and a new source needs an unused value.
	 */
	public static final String SOURCE_ARENA_RECOMMEND = "2";
	public static final String SOURCE_LUCKY_BIRTHDAY = "3";
	public static final String SOURCE_LUCKY_NUMBER = "4";
	public static final String SOURCE_LUCKY_TOKEN = "5";
	public static final String SOURCE_LUCKY_ROLLER = "6";
	public static final String SOURCE_PLAY_GROUND = "7";
	public static final String SOURCE_USER_AIDE = "8";
	public static final String SOURCE_ORDER = "9";
	public static final String SOURCE_GUESS_YOU_LIKE = "10";
	public static final String SOURCE_SHARE_ORDER = "11";

	public static final String DATA_PRIMARY_TIMES = "primaryTimes";
	public static final String DATA_PRIMARY_PRICE = "primaryPrice";
	public static final String DATA_ALGORITHM = "algorithm";
	/**
	 * 提交普通订单
	 */
	public static final int TYPE_NORMAL_BET = 1;
	/**
	 * 提交追号订单
	 */
	public static final int TYPE_FOLLOW_BET = 2;
	/**
	 * 提交参与合买订单
	 */
	public static final int TYPE_GROUP_BUY = 3;
	/**
	 * 提交合买发起人订单
	 */
	public static final int TYPE_CREATE_GROUP = 4;


	// 优惠券类型
	/**
	 * 普通优惠券
	 */
	public static final int COUPON_TYPE_NORMAL = 1;
	/**
	 * 追期优惠券
	 */
	public static final int COUPON_TYPE_FOLLOW = 2;
	/**
	 * 合买优惠券
	 */
	public static final int COUPON_TYPE_GROUP_BUY = 3;
}
