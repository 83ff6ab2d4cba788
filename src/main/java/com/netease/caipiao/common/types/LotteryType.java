/*
 * Defines the string codes for lottery games, bet ways and play options, and the integer status
 * codes for orders, follows, group buys, donations and prizes, along with static helpers that
 * classify a game code or turn codes into display text. Some classifiers compare the code against
 * fixed sets. Others look up a GameSummary from the GameSummaryService singleton and test its
 * category, so their answers depend on what that service holds at call time. Name lookups read
 * three static Hashtables filled once at class load and return "" on a miss. getStatus merges an
 * order's type, status, prize and refund fields into one Chinese label, and the int-only status
 * overloads take their Context from AppContext2.
 */
package com.netease.caipiao.common.types;

import android.content.Context;
import android.text.TextUtils;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.types.order.FollowOrder;
import com.netease.caipiao.common.types.order.GroupOrder;
import com.netease.caipiao.common.types.order.LotteryOrder;
import com.netease.caipiao.common.util.StringUtils;

import java.util.Hashtable;

public class LotteryType {
	
	/**
	 * Outcome codes for a micro-payment check: 0 to 5 are consecutive, and -2 sits apart as the
	 * invalid marker.
	 */
	public static final int MICRO_PAY_UNSUPPORTED = 0;
	public static final int MICRO_PAY_SUPPORTED = 1;
	public static final int MICRO_PAY_BEYOND_LIMIT = 2;
	public static final int MICRO_PAY_INSUFFICIENT_BALANCE = 3;
	public static final int MICRO_PAY_RED_ENV = 4;
	public static final int MICRO_PAY_COUPON_SUCCESS = 5;
	public static final int MICRO_PAY_INVALID = -2;
	
	// 快乐彩种
	public static final String LOTTERY_TYPE_FEIYU = "feiyu";
	/**
	 * Regional fast-draw codes; isFeiyu, isKLSF and isKLC compare these values against a
	 * GameSummary category, not against the code passed in.
	 */
	public static final String LOTTERY_TYPE_HNFEIYU = "hnfeiyu";
	public static final String LOTTERY_TYPE_KLSF_GD = "kl10";
	public static final String LOTTERY_TYPE_KLPK = "klpk";
	public static final String LOTTERY_TYPE_KLC = "klc";
	public static final String LOTTERY_TYPE_KL8 = "kl8";
	
	// 时时彩
	public static final String LOTTERY_TYPE_SSC = "ssc";
	/**
	 * isSSC accepts exactly these two codes, and isGaopincai tests them by direct equality.
	 */
	public static final String LOTTERY_TYPE_JXSSC = "jxssc";

	// 大盘彩
	public static final String LOTTERY_TYPE_3D = "x3d";
	/**
	 * isDapancai accepts all seven codes in this group, while isP3D accepts only x3d and pl3.
	 */
	public static final String LOTTERY_TYPE_SSQ = "ssq";
	public static final String LOTTERY_TYPE_QLC = "qlc";
	public static final String LOTTERY_TYPE_QXC = "qxc";
	public static final String LOTTERY_TYPE_PL5 = "pl5";
	public static final String LOTTERY_TYPE_DLT = "dlt";
	public static final String LOTTERY_TYPE_PL3 = "pl3";

	// 竞冠玩法
	public static final String LOTTERY_TYPE_CGJ = "jcgj";
	/**
	 * isCgj accepts exactly this pair.
	 */
	public static final String LOTTERY_TYPE_GYJ = "jcgyj";
	
	// 竞彩足球
	public static final String LOTTERY_TYPE_JCZQ = "jczq";
	/**
	 * Every football sub-play code starts with "jczq", so convertBetGameEn and
	 * getTopLevelGameCnByGameEn collapse them to LOTTERY_TYPE_JCZQ; most come in _p / _s pairs.
	 */
	public static final String LOTTERY_TYPE_JCZQ_SPF = "jczq_spf_p";
	public static final String LOTTERY_TYPE_JCZQ_SPF_S = "jczq_spf_s";
	public static final String LOTTERY_TYPE_JCZQ_SPF_RQ = "jczq_rqspf_p";
	public static final String LOTTERY_TYPE_JCZQ_SPF_RQ_S = "jczq_rqspf_s";
	public static final String LOTTERY_TYPE_JCZQ_SCORE = "jczq_bf_p";
	public static final String LOTTERY_TYPE_JCZQ_ZJQ = "jczq_zjq_p";
	public static final String LOTTERY_TYPE_JCZQ_ZJQ_S = "jczq_zjq_s";
	public static final String LOTTERY_TYPE_JCZQ_BCSPF = "jczq_bcspf_p";
	public static final String LOTTERY_TYPE_JCZQ_BCSPF_S = "jczq_bcspf_s";
	public static final String LOTTERY_TYPE_JCZQ_GUESS_ONE = "jczq_cyc_p";
	public static final String LOTTERY_TYPE_JCZQ_MIX_P = "jczq_mix_p";
	public static final String LOTTERY_TYPE_JCZQ_SINGLE_MIX = "jczq_singlemixed_s";
	public static final String LOTTERY_TYPE_JCZQ_EXY = "jczq_exy_p";
	/**
	 * Every basketball code starts with "jclq", and prefix matching relies on this in the same way
	 * as for the football codes.
	 */
	public static final String LOTTERY_TYPE_JCBASKETBALL = "jclq";
	public static final String LOTTERY_TYPE_JCBASKETBALL_SF = "jclq_sf";
	public static final String LOTTERY_TYPE_JCBASKETBALL_SF_S = "jclq_sf_s";
	public static final String LOTTERY_TYPE_JCBASKETBALL_RFSF = "jclq_rfsf_p";
	public static final String LOTTERY_TYPE_JCBASKETBALL_RFSF_S = "jclq_rfsf_s";
	public static final String LOTTERY_TYPE_JCBASKETBALL_SFC = "jclq_sfc_p";
	public static final String LOTTERY_TYPE_JCBASKETBALL_SFC_S = "jclq_sfc_s";
	public static final String LOTTERY_TYPE_JCBASKETBALL_DXF = "jclq_dxfc_p";
	public static final String LOTTERY_TYPE_JCBASKETBALL_DXF_S = "jclq_dxfc_s";
	public static final String LOTTERY_TYPE_JCBASKETBALL_MIX = "jclq_mix_p";
	public static final String LOTTERY_TYPE_JCBASKETBALL_SINGLE_MIX = "jclq_singlemixed_s";
	/**
	 * This code also starts with "football_dc", so both convertBetGameEn and
	 * getTopLevelGameCnByGameEn test for it before the generic single-match prefix.
	 */
	public static final String LOTTERY_TYPE_SHENG_FU_GUO_GUAN = "football_dcsfgg";

	/**
	 * Integer extra bet types and prize-optimization flags; they are separate from the string
	 * EXTRA_* play codes below.
	 */
	public static final int EXTRA_BET_TYPE_ONE_IN_TWO = 3;
	public static final int EXTRA_BET_TYPE_GUESS_ONE = 6;
	public static final int EXTRA_PRIZE_OPTIMIZATION = 1;
	public static final int EXTRA_PRIZE_OPTIMIZATION_ONE_IN_TWO = 2;

	/**
	 * isGaopincai matches kuai2 by code; it has no category lookup.
	 */
	public static final String LOTTERY_TYPE_K2 = "kuai2";

	/**
	 * isKuai3 does not compare against these codes: a code counts as kuai3 when its GameSummary
	 * category equals "kuai3".
	 */
	public static final String LOTTERY_TYPE_K3 = "kuai3";
	public static final String LOTTERY_TYPE_OLDK3 = "oldkuai3";
	public static final String LOTTERY_TYPE_AHK3 = "ahkuai3";
	public static final String LOTTERY_TYPE_HBK3 = "hbkuai3";
	public static final String LOTTERY_TYPE_NMGK3 = "nmgkuai3";
	public static final String LOTTERY_TYPE_GXK3 = "gxkuai3";

	// 11选5
	public static final String LOTTERY_TYPE_Y11 = "d11";
	/**
	 * isY11 matches through the GameSummary category "d11", so these regional codes qualify only
	 * when the service reports that category.
	 */
	public static final String LOTTERY_TYPE_Y11_ZJ = "zjd11";
	public static final String LOTTERY_TYPE_Y11_JX = "jxd11";
	public static final String LOTTERY_TYPE_Y11_HLJ = "hljd11";
	public static final String LOTTERY_TYPE_Y11_CQ = "cqd11";
	public static final String LOTTERY_TYPE_Y11_LN = "lnd11";
	public static final String LOTTERY_TYPE_Y11_GD = "gdd11";

	// 足球
	public static final String LOTTERY_TYPE_F9 = "football_9";
	/**
	 * Single-match codes share the "football_dc" prefix; isZQDC accepts five of them, and
	 * convertBetGameEn maps any code containing "football_dc" to dcspf.
	 */
	public static final String LOTTERY_TYPE_SFC = "football_sfc";
	public static final String LOTTERY_TYPE_DC = "football_dc";
	public static final String LOTTERY_TYPE_DCSPF = "football_dcspf";
	public static final String LOTTERY_TYPE_DCZJQ = "football_dczjq";
	public static final String LOTTERY_TYPE_DCBQCSPF = "football_dcbqcspf";
	public static final String LOTTERY_TYPE_DCSXDS = "football_dcsxds";
	public static final String LOTTERY_TYPE_DCBF = "football_dcbf";

	/**
	 * Bet-way codes are keys of betWayNames; getBetWayString returns "" for any code not listed
	 * there.
	 */
	public static final String BET_WAY_SINGLE = "SINGLE";
	public static final String BET_WAY_MULTIPLE = "MULTIPLE";
	public static final String BET_WAY_DANTUO = "DANTUO";
	public static final String BET_WAY_ZHIXUAN = "ZHIXUAN";
	public static final String BET_WAY_ZHIXUAN_FU = "ZHIXUAN_FU";
	public static final String BET_WAY_ZUSAN = "ZUSAN";
	public static final String BET_WAY_ZUSAN_FU = "ZUSAN_FU";
	public static final String BET_WAY_ZULIU = "ZULIU";
	public static final String BET_WAY_ZULIU_FU = "ZULIU_FU";
	public static final String BET_WAY_ZUHE = "ZUHE";
	public static final String BET_WAY_ZUXUAN = "ZUXUAN";
	public static final String BET_WAY_ZUXUAN_FU = "ZUXUAN_FU";
	public static final String BET_WAY_ZUXUAN_FENWEI = "ZUXUAN_FENWEI";
	public static final String BET_WAY_ZUXUAN_HEZHI = "ZUXUAN_HEZHI";
	public static final String BET_WAY_TONGXUAN = "TONGXUAN";
	public static final String BET_WAY_ZHUIJIA = "ZHUIJIA";
	public static final String BET_WAY_SHENGXIAOLE = "SHENGXIAOLE";

	public static final String BET_WAY_DUOQIJIXUAN = "DUOQIJIXUAN";
	public static final String BET_WAY_BAOHAO = "BAOHAO";
	public static final String BET_WAY_BAODAN = "BAODAN";
	public static final String BET_WAY_HEZHI = "HEZHI";
	public static final String BET_WAY_BAODIAN = "BAODIAN";
	public static final String BET_WAY_SPECIAL = "SPECIAL";
	
	/**
	 * SSC pick-one and pick-two bet ways, named in betWayNames.
	 */
	public static final String BET_WAY_SSC_REN_1 = "SSC_REN_1";
	public static final String BET_WAY_SSC_REN_2 = "SSC_REN_2";
	
	public static final String EXTRA_REN1 = "REN1";
	public static final String EXTRA_REN2 = "REN2";
	/**
	 * Each *_DANTUO constant carries the same string as its plain counterpart, so extraNames shows
	 * one name for both.
	 */
	public static final String EXTRA_REN2_DANTUO = "REN2";
	public static final String EXTRA_REN3 = "REN3";
	public static final String EXTRA_REN3_DANTUO = "REN3";
	public static final String EXTRA_REN4 = "REN4";
	public static final String EXTRA_REN4_DANTUO = "REN4";
	public static final String EXTRA_REN5 = "REN5";
	public static final String EXTRA_REN5_DANTUO = "REN5";
	public static final String EXTRA_REN6 = "REN6";
	public static final String EXTRA_REN6_DANTUO = "REN6";
	public static final String EXTRA_REN7 = "REN7";
	public static final String EXTRA_REN7_DANTUO = "REN7";
	public static final String EXTRA_REN8 = "REN8";
	public static final String EXTRA_REN8_DANTUO = "REN8";
	public static final String EXTRA_REN_XUAN = "REN_XUAN";
	public static final String EXTRA_QIAN1 = "QIAN1_ZHIXUAN";
	public static final String EXTRA_QIAN1_ZUXUAN = "QIAN1_ZUXUAN";
	public static final String EXTRA_QIAN2 = "QIAN2_ZHIXUAN";
	public static final String EXTRA_QIAN2_ZUXUAN = "QIAN2_ZUXUAN";
	/**
	 * Shares its value with EXTRA_QIAN2_ZUXUAN, and the next QIAN3 pair does the same, so each
	 * pair resolves to a single entry.
	 */
	public static final String EXTRA_QIAN2_ZUXUAN_DANTUO = "QIAN2_ZUXUAN";
	public static final String EXTRA_QIAN3 = "QIAN3_ZHIXUAN";
	public static final String EXTRA_QIAN3_ZUXUAN = "QIAN3_ZUXUAN";
	public static final String EXTRA_QIAN3_ZUXUAN_DANTUO = "QIAN3_ZUXUAN";
	public static final String EXTRA_STAR_1 = "STAR_1";
	public static final String EXTRA_STAR_2 = "STAR_2";
	public static final String EXTRA_STAR_3 = "STAR_3";
	public static final String EXTRA_STAR_4 = "STAR_4";
	public static final String EXTRA_STAR_5 = "STAR_5";
	public static final String EXTRA_DAXIAO_DANSHUANG = "DAXIAO_DANSHUANG";
	/**
	 * Same string as BET_WAY_HEZHI, but it is looked up in extraNames rather than betWayNames.
	 */
	public static final String EXTRA_HEZHI = "HEZHI";
	public static final String EXTRA_SAME_2_ALL = "SAME_2_ALL";
	public static final String EXTRA_DIFF_2 = "DIFF_2";
	public static final String EXTRA_SAME_2_SINGLE = "SAME_2_SINGLE";
	public static final String EXTRA_SAME_3_ALL = "SAME_3_ALL";
	public static final String EXTRA_DIFF_3 = "DIFF_3";
	public static final String EXTRA_ABCD_3_ALL = "ABCD_3_ALL";
	public static final String EXTRA_SAME_3_SINGLE = "SAME_3_SINGLE";
	public static final String EXTRA_ZHUIJIA = "ZHUIJIA";
	/**
	 * These short QIAN codes differ from the QIAN*_ZHIXUAN values above, so the two sets get
	 * separate names in extraNames.
	 */
	public static final String EXTRA_QIAN1_FEIYU ="QIAN1";
	public static final String EXTRA_QIAN2_FEIYU ="QIAN2";
	public static final String EXTRA_QIAN3_FEIYU ="QIAN3";
	
	/**
	 * Play codes for the klpk family; each maps to a display name in extraNames.
	 */
	public static final String EXTRA_DUIZIDX = "DUIZI_DX";
	public static final String EXTRA_SHUNZIDX = "SHUNZI_DX";
	public static final String EXTRA_TONGHUADX = "TONGHUA_DX";
	public static final String EXTRA_BAOXUAN = "BX";
	public static final String EXTRA_TONGHUASHUNDX = "TONGHUASHUN_DX";
	public static final String EXTRA_BAOZIDX = "BAOZI_DX";

	/**
	 * Order statuses for ordinary orders; 3 is not used, and getStatus, isNoPay and isPrizing read
	 * these values.
	 */
	public static final int ORDER_STATUS_INVALIDE = -1;
	public static final int ORDER_STATUS_NO_PAY = 0;
	public static final int ORDER_STATUS_PAY = 1;
	public static final int ORDER_STATUS_BETTING = 2;
	public static final int ORDER_STATUS_CLOSE = 4;
	public static final int ORDER_STATUS_REFUND = 5;
	public static final int ORDER_STATUS_BET_SUCCESS = 6;

	/**
	 * Order item types that pick the branch in getStatus and getStatusDesc; values run 1 to 11,
	 * and isNoPay treats every type below 11 alike.
	 */
	public static final int ORDER_ITEM_TYPE_ORDINARY = 1;
	public static final int ORDER_ITEM_TYPE_FOLLOW = 2;
	public static final int ORDER_ITEM_TYPE_INIT_GROUP = 3;
	public static final int ORDER_ITEM_TYPE_PARTI_GROUP = 4;
	public static final int ORDER_ITEM_TYPE_DONATE = 5;
	public static final int ORDER_ITEM_TYPE_RECV_DONATE = 6;
	public static final int ORDER_ITEM_TYPE_GROUP_FOLLOW = 9;
	public static final int ORDER_ITEM_TYPE_PACKAGE_FOLLOW = 8;
	public static final int ORDER_ITEM_TYPE_AUTO_FOLLOW = 7;
	public static final int ORDER_ITEM_TYPE_GROUP_APPEND = 10;
	public static final int ORDER_ITEM_TYPE_AUTO_COPY = 11;
	

	/**
	 * Follow-stop modes: stop when the follow expires, after a prize, or after a win.
	 */
	public static final  int FOLLOW_MODE_AFTER_EXPIRE = 0;
	public static final int FOLLOW_MODE_AFTER_PRIZE = 1;
	public static final int FOLLOW_MODE_AFTER_WIN = 2;

	/**
	 * Follow statuses; 5 is not used, and getStatus treats 6 (SENT) as cancelled.
	 */
	public static final int FOLLOW_STATUS_INVALIDE = -1;
	public static final int FOLLOW_STATUS_NO_PAY = 0;
	public static final int FOLLOW_STATUS_PAY = 1;
	public static final int FOLLOW_STATUS_FOLLOWING = 2;
	public static final int FOLLOW_STATUS_EXPIRED = 3;
	public static final int FOLLOW_STATUS_PARTIAL_REFUNDED = 4;
	public static final int FOLLOW_STATUS_SENT = 6;

	/**
	 * Participant statuses inside a group buy, read by getStatus for participant and append
	 * orders.
	 */
	public static final int GROUP_PART_INVALID = -1;
	public static final int GROUP_PART_NO_PAY = 0;
	public static final int GROUP_PART_PAY = 1;
	public static final int GROUP_PART_CLOSE = 3;
	public static final int GROUP_PART_REFUND = 4;
	public static final int GROUP_PART_BET_SUCCESS = 5;
	public static final int GROUP_PART_AWARD_DISPATCHED = 6;
	public static final int GROUP_PART_LARGE_PRIZE_DISPATCHED = 7;

	/**
	 * Auto-follow statuses; getStatus compares the same values as bare literals 0 to 3.
	 */
	public static final int AUTO_FOLLOW_STATUS_NO_PAY = 0;
	public static final int AUTO_FOLLOW_STATUS_FOLLOWING = 1;
	public static final int AUTO_FOLLOW_STATUS_PAY = 2;
	public static final int AUTO_FOLLOW_STATUS_PARTIAL_REFUNDED = 3;

	/**
	 * Auto-copy statuses; FOLLOWING shares the value 1 with ORDER_STATUS_PAY, which getStatus uses
	 * for the running case.
	 */
	public static final int AUTOCOPY_STATUS_FOLLOWING = 1;
	public static final int AUTOCOPY_STATUS_FINISHED = 2;
	public static final int AUTOCOPY_STATUS_CANCELED = 3;

	/**
	 * Group-buy statuses start at 1 for unpaid, so isNoPay checks 1, not 0, for group initiators.
	 */
	public static final int GROUP_BET_STATUS_INVALID = -1;
	public static final int GROUP_BET_STATUS_NO_PAY = 1;
	public static final int GROUP_BET_STATUS_BETTING = 2;
	public static final int GROUP_BET_STATUS_FINISHED = 3;
	public static final int GROUP_BET_STATUS_OWNER_CANCEL = 4;
	public static final int GROUP_BET_STATUS_SENT = 6;
	public static final int GROUP_BET_STATUS_LARGE_PRIZE_DISPATCHED = 7;
	public static final int GROUP_BET_STATUS_BET_SUCCESS = 8;
	public static final int GROUP_BET_STATUS_BET_PARTIAL_FAILED =9;
	public static final int GROUP_BET_STATUS_BET_ALL_FAILED = 10;

	/**
	 * Group-follow statuses; 1 is not used.
	 */
	public static final int GROUP_FOLLOW_STATUS_NO_PAY = 0;
	public static final int GROUP_FOLLOW_STATUS_FOLLOWING = 2;
	public static final int GROUP_FOLLOW_STATUS_PAY = 3;
	public static final int GROUP_FOLLOW_STATUS_PARTIAL_REFUNDED = 4;
	
	/**
	 * Donation statuses; getStatus treats BET_SUCCESS and CLOSE alike as drawn results.
	 */
	public static final int DONATE_STATUS_NO_PAY = 0;
	public static final int DONATE_STATUS_PAY = 1;
	public static final int DONATE_STATUS_BET_SUCCESS = 2;
	public static final int DONATE_STATUS_CLOSE = 3;
	public static final int DONATE_STATUS_REFUND = 4;

	/**
	 * Prize states that orders carry as prize pieces; getStatus reads 4 (LARGE_PRIZE_WAITING) as a
	 * win even with no bonus.
	 */
	public static final int AWARD_STATUS_INVALID = -1;
	public static final int AWARD_STATUS_NO_DRAW = 0;
	public static final int AWARD_STATUS_NO_PRIZE = 1;
	public static final int AWARD_STATUS_SMALL_PRIZE = 2;
	public static final int AWARD_STATUS_LARGE_PRIZE = 3;
	public static final int AWARD_STATUS_LARGE_PRIZE_WAITING = 4;
	//二选一活动
	public static final int ER_XUAN_YI_ACTIVITY_TYPE = 39;
	public static final int ER_XUAN_YI_ACTIVITY_TYPE_38 = 38;
	public static final int GUESS_ONE_ACTIVITY_TYPE = 43;

	/**
	 * True for high-frequency games; the plain code comparisons run first, and only if they all
	 * fail do the GameSummaryService lookups run, left to right.
	 */
	public static boolean isGaopincai(String lotteryType) {
		if (LOTTERY_TYPE_JXSSC.equals(lotteryType)
				|| LOTTERY_TYPE_SSC.equals(lotteryType)
				|| isY11(lotteryType)
				|| LOTTERY_TYPE_KL8.equals(lotteryType)
				|| isKuai3(lotteryType)
				|| LOTTERY_TYPE_K2.equals(lotteryType)
				|| isKLPK(lotteryType) 
				|| isFeiyu(lotteryType)
				|| isKLSF(lotteryType)
				|| isKLC(lotteryType))
			return true;
		return false;
	}
	
	/**
	 * Plain membership test over ssc and jxssc; no service lookup.
	 */
	public static boolean isSSC(String lotteryType){
		if (LOTTERY_TYPE_SSC.equals(lotteryType)
				||LOTTERY_TYPE_JXSSC.equals(lotteryType))
			return true;
		return false;
	}
	
	public static boolean isY11(String lotteryType) {
		// Reads the category of the summary the service returns; with no summary for the code the
		// answer is false, whatever the code looks like.
		GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(lotteryType);
		if (gameSummary != null) {
			return "d11".equals(gameSummary.getCategory());	
		}
		return false;
	}

	public static boolean isKuai3(String lotteryType) {
		// Same pattern as isY11, using the "kuai3" category.
		GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(lotteryType);
		if (gameSummary != null) {
			return "kuai3".equals(gameSummary.getCategory());	
		}
		return false;
	}

	/**
	 * True only for x3d and pl3.
	 */
	public static boolean isP3D(String lotteryType) {
		if (LOTTERY_TYPE_3D.equals(lotteryType)
				|| LOTTERY_TYPE_PL3.equals(lotteryType))
			return true;
		return false;
	}

	/**
	 * Draw-based games are matched purely by code, so no GameSummary is needed.
	 */
	public static boolean isDapancai(String lotteryType) {
		if (LOTTERY_TYPE_DLT.equals(lotteryType)
				|| LOTTERY_TYPE_SSQ.equals(lotteryType)
				|| LOTTERY_TYPE_3D.equals(lotteryType)
				|| LOTTERY_TYPE_PL3.equals(lotteryType)
				|| LOTTERY_TYPE_PL5.equals(lotteryType)
				|| LOTTERY_TYPE_QLC.equals(lotteryType)
				|| LOTTERY_TYPE_QXC.equals(lotteryType))
			return true;
		return false;
	}

	/**
	 * Match by code for the two champion-guess games.
	 */
	public static boolean isCgj(String lotteryType) {
		if (LOTTERY_TYPE_CGJ.equals(lotteryType)
				|| LOTTERY_TYPE_GYJ.equals(lotteryType))
			return true;
		return false;
	}
	
	public static boolean isKLPK(String lotteryType) {
		// Category lookup; any code whose summary category is "klpk" qualifies.
		GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(lotteryType);
		if (gameSummary != null) {
			return "klpk".equals(gameSummary.getCategory());	
		}
		return false;
	}
	
	public static boolean isFeiyu(String lotteryType) {
		// Category lookup against "feiyu", so hnfeiyu qualifies only if its summary reports that
		// category.
		GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(lotteryType);
		if (gameSummary != null) {
			return LOTTERY_TYPE_FEIYU.equals(gameSummary.getCategory());	
		}
		return false;
	}
	
	public static boolean isKLSF(String lotteryType) {
		// Category lookup against "kl10".
		GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(lotteryType);
		if (gameSummary != null) {
			return LOTTERY_TYPE_KLSF_GD.equals(gameSummary.getCategory());	
		}
		return false;
	}
	
	public static boolean isKLC(String lotteryType) {
		// Category lookup against "klc".
		GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(lotteryType);
		if (gameSummary != null) {
			return LOTTERY_TYPE_KLC.equals(gameSummary.getCategory());	
		}
		return false;
	}
	
	/**
	 * Splits a Chinese game name into a family prefix and the rest, always returning a two-element
	 * array with "" where nothing applies; a null name yields ["", ""].
	 */
	public static String[] splitGameName(String gameName) {
		String[] gameNames = new String[2];
		gameNames[0] = "";
		gameNames[1] = "";
		if (gameName != null) {
			// The four-character prefix is split off, so "竞彩足球胜平负" becomes ["竞彩足球", "胜平负"].
			if (gameName.startsWith("竞彩足球") || gameName.startsWith("竞彩篮球")) {
				gameNames[0] = gameName.substring(0, 4);
				gameNames[1] = gameName.substring(4);
			} else if (gameName.startsWith("单场")) {
				// "单场胜平负" becomes ["足球单场", "胜平负"]; the prefix gains "足球" in front.
				gameNames[0] = "足球" + gameName.substring(0, 2);
				gameNames[1] = gameName.substring(2);
			} else {
				gameNames[0] = gameName;
			}
		}
		return gameNames;
	}

	/**
	 * Builds the draw or payout label used by ordinary, refunded and group-participant orders in
	 * getStatus, in one of two modes chosen by hasPrize.
	 */
	private static String getWinningProgressString(int hasPrize, int sentCount,
			int unsentCount, int wonPrizePiece, int predictWon,
			int ifPartDispatch) {
		if (hasPrize == 1) {			
			// Per-match counting mode: sentCount 2 and unsentCount 1 gives "中奖已派2场，等待中1场"; both
			// counts at zero fall through to "未中奖" (no win).
			if (sentCount > 0 && unsentCount > 0) {
				return "中奖已派" + sentCount + "场，等待中" + unsentCount + "场";
			} else if (sentCount == 0 && unsentCount > 0) {
				return "等待开奖等待中" + unsentCount + "场";
			} else if (sentCount > 0 && unsentCount == 0) {
				return "中奖";
			} else {
				return "未中奖";
			}
		} else {
			// Prize-piece mode: 0 means not yet drawn, and predictWon then picks no win (1),
			// awaiting draw (0) or awaiting payout (any other value).
			if (wonPrizePiece == 0) {
				if (predictWon == 1) {
					return "未中奖";
				} else if (predictWon == 0) {
					return "等待开奖";
				} else {
					return "等待派奖";
				}
			} else if (wonPrizePiece == 1) {
				return "未中奖";
			} else {
				// A winning piece (2 or 3) under partial dispatch reads "派奖中" (paying out); any
				// other value of 2 or more reads "中奖" (won).
				if (ifPartDispatch == 1 && (wonPrizePiece == 2 || wonPrizePiece == 3)) {
					return "派奖中";
				} else {
					return "中奖";
				}
			}
		}
	}

	/**
	 * Returns the list label for an order by first branching on the order type, then on that
	 * type's own status codes; a type or status with no branch gives "". Follow and auto-follow
	 * orders are cast to FollowOrder, and group types to GroupOrder, so the order object must be
	 * that subclass or the cast throws ClassCastException.
	 */
	public static String getStatus(LotteryOrder order) {

		String status = "";
		int orderType = order.getType();
		int orderStatus = order.getStatus();
		int ifPartDispatch = order.getIfPartDistribute();
		int wonPrizePiece = order.getPrizeStatus();
		int predictedWonPiece = order.getPredictPrizeStatus();
		int hasPrize = order.getSendingPrize();
		int sentCount = order.getSentCount();
		int unsentCount = order.getUnsentCount();

		// A non-empty bonus must be numeric text, because Float.valueOf throws
		// NumberFormatException otherwise; an empty bonus counts as zero.
		float bonus = 0;
		if (!StringUtils.isEmpty(order.getBonus()))
			bonus = Float.valueOf(order.getBonus());

		// 1 is ORDER_ITEM_TYPE_ORDINARY, which is read against ORDER_STATUS_* codes.
		if (orderType == 1) {
			switch (orderStatus) {
			case ORDER_STATUS_NO_PAY:
				status = "等待付款";
				break;
			case ORDER_STATUS_PAY:
			// Paid and betting both show "付款成功" (payment succeeded).
			case ORDER_STATUS_BETTING:
				status = "付款成功";
				break;
			case ORDER_STATUS_CLOSE:
				status = "订单已取消";
				break;
			case ORDER_STATUS_REFUND:
				// An empty or near-zero refund means a full refund. A nonzero refund that differs
				// from the amount by more than 1e-7 is partial: amount 10 with refund 4 leaves
				// part of the bet live, so the draw progress is shown. A refund equal to the
				// amount reads "已退款" (refunded).
				if (StringUtils.isEmpty(order.getRefundAmount())
						|| Math.abs(StringUtils.toFloat(order
								.getRefundAmount())) <= 0.0000001f) {
					status = "已退款";
				} else {
					float refundAmount = StringUtils.toFloat(order
							.getRefundAmount());
					if (Math.abs(order.getAmount() - refundAmount) > 0.0000001f) {
						status = getWinningProgressString(hasPrize, sentCount,
								unsentCount, wonPrizePiece, predictedWonPiece,
								ifPartDispatch);
					} else {
						status = "已退款";
					}
				}
				break;
			case ORDER_STATUS_BET_SUCCESS:
				status = getWinningProgressString(hasPrize, sentCount,
						unsentCount, wonPrizePiece, predictedWonPiece,
						ifPartDispatch);
				break;
			default:
				break;
			}
		} else if (orderType == ORDER_ITEM_TYPE_RECV_DONATE) {
			if (orderStatus == ORDER_STATUS_NO_PAY) {
				status = "等待付款";
			} else if (orderStatus == DONATE_STATUS_CLOSE) {
				status = "投注失败";
			} else if (orderStatus == ORDER_STATUS_CLOSE) {
				status = "订单已取消";
			} else if (orderStatus == ORDER_STATUS_PAY || orderStatus == ORDER_STATUS_BETTING) {
				if (wonPrizePiece == 0) {
					status = "等待开奖";
				} else if (wonPrizePiece == 1) {
					status = "未中奖";
				} else {
					status = "中奖";
				}
			}
		} else if (orderType == ORDER_ITEM_TYPE_DONATE
				|| orderType == ORDER_ITEM_TYPE_RECV_DONATE) {
			// Donation orders use DONATE_STATUS_* codes; here REFUND, not CLOSE, reads as
			// cancelled.
			if (orderStatus == DONATE_STATUS_NO_PAY) {
				status = "等待付款";
			} else if (orderStatus == DONATE_STATUS_PAY) {
				status = "付款成功";
			} else if (orderStatus == DONATE_STATUS_REFUND) {
				status = "订单已取消";
			} else if (orderStatus == DONATE_STATUS_BET_SUCCESS
					|| orderStatus == DONATE_STATUS_CLOSE) {
				if (wonPrizePiece == 0) {
					status = "等待开奖";
				} else if (wonPrizePiece == 1) {
					status = "未中奖";
				} else {
					status = "中奖";
				}
			}
		} else if (orderType == ORDER_ITEM_TYPE_FOLLOW
				|| orderType == ORDER_ITEM_TYPE_GROUP_FOLLOW
				|| orderType == ORDER_ITEM_TYPE_PACKAGE_FOLLOW) {
			if (orderStatus == ORDER_STATUS_NO_PAY) {
				status = "等待付款";
			} else if (orderStatus == FOLLOW_STATUS_SENT) {
				status = "订单已取消";
			} else if (orderStatus == ORDER_STATUS_PAY
					|| orderStatus == ORDER_STATUS_BETTING) {
				// While running, a follow reads as won once the bonus is positive or the prize
				// piece is 4; otherwise it shows "进行中" (in progress).
				if (!(bonus > 0) && wonPrizePiece != 4) {
					status = "进行中";
				} else {
					status = "中奖";
				}
			} else if (orderStatus == FOLLOW_STATUS_EXPIRED
					|| orderStatus == FOLLOW_STATUS_PARTIAL_REFUNDED) {
				// A partially refunded follow with zero periods done never placed a bet, so it
				// reads as refunded instead of showing a draw result.
				if (orderStatus == FOLLOW_STATUS_PARTIAL_REFUNDED
						&& ((FollowOrder) order).getPeriodDone() == 0) {
					status = "已退款";
				} else {
					if (wonPrizePiece == 0) {
						status = "等待开奖";
					} else if (!(bonus > 0) && wonPrizePiece != 4) {
						status = "未中奖";
					} else {
						status = "中奖";
					}
				}
			}
		} else if (orderType == ORDER_ITEM_TYPE_AUTO_FOLLOW) {
			// The literals 0 to 3 are the AUTO_FOLLOW_STATUS_* values; status 3 with no periods
			// done reads "订单关闭" (order closed), which isComplete counts as finished.
			if (orderStatus == 0) {
				status = "等待付款";
			} else if (orderStatus == 1) {
				status = "进行中";
			} else if (orderStatus == 2 || orderStatus == 3) {
				if (orderStatus == 3
						&& ((FollowOrder) order).getPeriodDone() == 0) {
					status = "订单关闭";
				} else {
					if (wonPrizePiece == 0) {
						status = "等待开奖";
					} else if (!(bonus > 0) && wonPrizePiece != 4) {
						status = "未中奖";
					} else {
						status = "中奖";
					}
				}
			}
		} else if (orderType == ORDER_ITEM_TYPE_INIT_GROUP) {
			// Group initiators are labelled from the group-buy status, not the order status, so
			// orderStatus is ignored in this branch.
			int groupStatus = ((GroupOrder) order).getGroupbuyStatus();
			int participateStatus = ((GroupOrder) order).getParticipateStatus();
			switch (groupStatus) {
			case GROUP_BET_STATUS_NO_PAY:
				status = "等待付款";
				break;
			case GROUP_BET_STATUS_BETTING:
				GroupOrder groupOrder = (GroupOrder) order;
				// The guarantee share is guaranteed pieces over total pieces, truncated to an int:
				// 30 of 200 gives 15, so a 40% group shows "40%(保15%)"; a zero guarantee shows
				// only the percent.
				int progress = groupOrder.getPercent();
				int securityProgress = (int) (groupOrder.getGuaranteePieces()
						* 100.0f / groupOrder.getTotalPieces());
				status = progress + "%";
				if (securityProgress > 0) {
					status += ("(保" + securityProgress + "%)");
				}
				break;
			case GROUP_BET_STATUS_OWNER_CANCEL:
				// An owner-cancelled group reads as refunded for a refunded participant and as
				// cancelled otherwise.
				if(participateStatus==GROUP_PART_REFUND)
					status ="已退款";
				else
					status ="订单已取消";
				break;
			case GROUP_BET_STATUS_SENT:
			case GROUP_BET_STATUS_LARGE_PRIZE_DISPATCHED:
				status ="中奖";
				break;
			case GROUP_BET_STATUS_FINISHED:
			case GROUP_BET_STATUS_BET_SUCCESS:
			case GROUP_BET_STATUS_BET_PARTIAL_FAILED:
				// Same decision tree as getWinningProgressString, but the per-match counts go in
				// parentheses, and this path never checks the partial-dispatch flag.
				if (hasPrize == 1) {
					if (sentCount > 0 && unsentCount > 0) {
						status = "中奖(已派" + sentCount + "场，等待中"
								+ unsentCount + "场)";
					} else if (sentCount == 0 && unsentCount > 0) {
						status = "等待开奖(等待中"+unsentCount+"场)";
					} else if (sentCount > 0 && unsentCount == 0) {
						status = "中奖";
					} else {
						status = "未中奖";
					}
				} else {
					if (wonPrizePiece == 0) {
						if (predictedWonPiece == 1) {
							status = "未中奖";
						} else if (predictedWonPiece == 0) {
							status = "等待开奖";
						} else {
							status = "等待派奖";
						}
					} else if (wonPrizePiece == 1) {
						status = "未中奖";
					} else {
						status = "中奖";
					}
				}

				break;
			// When every bet failed the money went back, so the label is refunded.
			case GROUP_BET_STATUS_BET_ALL_FAILED:
				status = "已退款";
				break;
			default:
				break;
			}
		} else if (orderType == ORDER_ITEM_TYPE_PARTI_GROUP
				|| orderType == ORDER_ITEM_TYPE_GROUP_APPEND) {
			// Participant and append orders are labelled from the participant status of the
			// GroupOrder.
			int participateStatus = ((GroupOrder) order).getParticipateStatus();
			if (participateStatus == GROUP_PART_NO_PAY) {
				status = "等待付款";
			} else if (participateStatus == GROUP_PART_PAY) {
				GroupOrder groupOrder = (GroupOrder) order;
				int progress = groupOrder.getPercent();
				int securityProgress = (int) (groupOrder.getGuaranteePieces()
						* 100.0f / groupOrder.getTotalPieces());
				// Same progress and guarantee text as for the initiator while the participant has
				// paid and the group is still filling.
				status = progress + "%";
				if (securityProgress > 0) {
					status += ("(保" + securityProgress + "%)");
				}
			} else if (participateStatus == GROUP_PART_BET_SUCCESS) {
				status = getWinningProgressString(hasPrize, sentCount,
						unsentCount, wonPrizePiece, predictedWonPiece,
						ifPartDispatch);
			} else if (participateStatus == GROUP_PART_CLOSE) {
				status = "订单已取消";
			} else if (participateStatus == GROUP_PART_REFUND) {
				// Same partial-refund test as for ordinary orders, comparing the refund with the
				// order amount.
				if (StringUtils.isEmpty(order.getRefundAmount())
						|| Math.abs(StringUtils.toFloat(order
								.getRefundAmount())) <= 0.0000001f) {
					status = "已退款";
				} else {
					float refundAmount = StringUtils.toFloat(order
							.getRefundAmount());
					if (Math.abs(order.getAmount() - refundAmount) > 0.0000001f) {
						status = getWinningProgressString(hasPrize, sentCount,
								unsentCount, wonPrizePiece, predictedWonPiece,
								ifPartDispatch);
					} else {
						status = "已退款";
					}
				}
			} else if (participateStatus == GROUP_PART_AWARD_DISPATCHED
					|| participateStatus == GROUP_PART_LARGE_PRIZE_DISPATCHED) {
				status = "中奖";
			}
		} else if (orderType == ORDER_ITEM_TYPE_AUTO_COPY) {
            // Auto-copy orders: cancelled reads "已撤销" (revoked), and the literal 1 here coincides
            // with AUTOCOPY_STATUS_FOLLOWING.
            if(orderStatus == AUTOCOPY_STATUS_CANCELED)
            	status = "已撤销";
            else if(orderStatus == ORDER_STATUS_PAY) {
            	// While following, only a small or large prize piece turns the label into a win;
            	// other pieces, including 4, stay in progress.
            	if(wonPrizePiece != AWARD_STATUS_LARGE_PRIZE && wonPrizePiece != AWARD_STATUS_SMALL_PRIZE)
            		status = "进行中";
            	else
            		status = "中奖";
            }
            else if(orderStatus == AUTOCOPY_STATUS_FINISHED) {
            	// A finished auto-copy shows the draw result; a prize piece outside 0 to 3 leaves
            	// the label "".
            	if(wonPrizePiece == AWARD_STATUS_NO_DRAW)
            		status = "等待开奖";
            	else if(wonPrizePiece == AWARD_STATUS_NO_PRIZE)
            		status = "未中奖";
            	else if(wonPrizePiece == AWARD_STATUS_SMALL_PRIZE || wonPrizePiece == AWARD_STATUS_LARGE_PRIZE)
            		status = "中奖";
            }
		}

		return status;
	}

	/**
	 * Resolves the family-level Chinese name. The service summary comes first. Failing that, jczq
	 * and jclq codes map by prefix to their family entry, any other football_dc code maps to the
	 * dcspf entry, and the rest need an exact table key. Empty input or no match gives "".
	 */
	public static String getTopLevelGameCnByGameEn(Context context, String gameEn) {
		if (!TextUtils.isEmpty(gameEn)) {
			GameSummary gameSummary = GameSummaryService.getInstance().getGameSummary(gameEn);
			if (gameSummary != null) {
				return gameSummary.getGameCn();	
			} else {
				// The JCZQ, JCBASKETBALL and DCSPF keys are all put in the static block, so these
				// get calls find an Integer to unbox.
				if (gameEn.startsWith(LOTTERY_TYPE_JCZQ)) {
					return context.getString(gameNameResIds.get(LOTTERY_TYPE_JCZQ));
				}
				if (gameEn.startsWith(LOTTERY_TYPE_JCBASKETBALL)) {
					return context.getString(gameNameResIds.get(LOTTERY_TYPE_JCBASKETBALL));
				}
				// football_dcsfgg is routed to its own table entry even though it shares the
				// football_dc prefix.
				if (gameEn.equals(LOTTERY_TYPE_SHENG_FU_GUO_GUAN) || !gameEn.startsWith("football_dc")) {
					if (gameNameResIds.containsKey(gameEn)) {
						return context.getString(gameNameResIds.get(gameEn));
					}
				} else {
					return context.getString(gameNameResIds.get(LOTTERY_TYPE_DCSPF));
				}				
			}
		}

		return "";
	}
	
	/**
	 * Maps game codes to string resource ids; it is filled in the static block below when the
	 * class initializes, which happens before any static method of the class runs.
	 */
	private static Hashtable<String, Integer> gameNameResIds = new Hashtable<String, Integer>();
	static {
		gameNameResIds.put(LOTTERY_TYPE_CGJ, R.string.lottery_0401);
		gameNameResIds.put(LOTTERY_TYPE_GYJ, R.string.lottery_0403);
		gameNameResIds.put(LOTTERY_TYPE_DCSPF, R.string.lottery_dcspf);
		gameNameResIds.put(LOTTERY_TYPE_DCBF, R.string.lottery_dcbf);
		gameNameResIds.put(LOTTERY_TYPE_DCZJQ, R.string.lottery_dczjq);
		gameNameResIds.put(LOTTERY_TYPE_DCBQCSPF, R.string.lottery_dcbqcspf);
		gameNameResIds.put(LOTTERY_TYPE_DCSXDS, R.string.lottery_dcsxds);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ, R.string.lottery_jczq);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_SPF, R.string.lottery_jczq_3002);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_SPF_S, R.string.lottery_jczq_3202);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_SPF_RQ,
				R.string.lottery_jczq_3003);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_SPF_RQ_S,
				R.string.lottery_jczq_3203);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_BCSPF, R.string.lottery_jczq_3001);
		gameNameResIds
				.put(LOTTERY_TYPE_JCZQ_BCSPF_S, R.string.lottery_jczq_3201);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_MIX_P, R.string.lottery_jczq_3099);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_ZJQ, R.string.lottery_jczq_3004);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_ZJQ_S, R.string.lottery_jczq_3204);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_EXY, R.string.lottery_jczq_3098);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_GUESS_ONE,
				R.string.lottery_jczq_3097);
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_SINGLE_MIX,
				R.string.lottery_jczq_3205);
		gameNameResIds.put(LOTTERY_TYPE_SHENG_FU_GUO_GUAN,
				R.string.lottery_dcsfgg_3225);
		
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL, R.string.lottery_jclq);
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_SF,
				R.string.lottery_jclq_3011);
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_SF_S,
				R.string.lottery_jclq_3211);
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_RFSF,
				R.string.lottery_jclq_3012);
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_RFSF_S,
				R.string.lottery_jclq_3212);
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_SFC,
				R.string.lottery_jclq_3013);
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_DXF,
				R.string.lottery_jclq_3014);
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_MIX,
				R.string.lottery_jclq_3019);
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_SINGLE_MIX,
				2131493744);
		
		gameNameResIds.put(LOTTERY_TYPE_JCZQ_SCORE, R.string.lottery_jczq_3005);
		// Hashtable.put replaces an existing key, so the last put for a code decides its resource.
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_SF_S, R.string.lottery_jclq_3211);
		gameNameResIds.put(LOTTERY_TYPE_JCBASKETBALL_DXF_S, R.string.lottery_jclq_3214);
	}

	/**
	 * Unlike getTopLevelGameCnByGameEn, this does no prefix mapping: a code unknown to the service
	 * must be an exact key in gameNameResIds, or "" comes back.
	 */
	public static String getGameStrByGameEn(Context context, String gameEn) {
		if (!TextUtils.isEmpty(gameEn)) {
			GameSummary gameSummary =  GameSummaryService.getInstance().getGameSummary(gameEn);
			if (gameSummary != null) {
				return gameSummary.getGameCn();	
			} else {
				if (gameNameResIds.containsKey(gameEn)) {
					return context.getString(gameNameResIds.get(gameEn));
				}
			}
		}

		return "";
	}

	/**
	 * Display names for bet-way codes; ZUHE and ZHIXUAN_FU share the same text, as do BAODIAN and
	 * ZUXUAN_HEZHI, and SPECIAL alone starts with a dash.
	 */
	private static Hashtable<String, String> betWayNames = new Hashtable<String, String>();
	static {
		betWayNames.put(BET_WAY_SINGLE, "单式");
		betWayNames.put(BET_WAY_MULTIPLE, "复式");
		betWayNames.put(BET_WAY_DANTUO, "胆拖");
		betWayNames.put(BET_WAY_ZHIXUAN, "直选");
		betWayNames.put(BET_WAY_ZHIXUAN_FU, "直选复式");
		betWayNames.put(BET_WAY_ZUSAN, "组三");
		betWayNames.put(BET_WAY_ZUSAN_FU, "组三复式");
		betWayNames.put(BET_WAY_ZULIU, "组六");
		betWayNames.put(BET_WAY_ZULIU_FU, "组六复式");
		betWayNames.put(BET_WAY_ZUHE, "直选复式");
		betWayNames.put(BET_WAY_ZUXUAN, "组选");
		betWayNames.put(BET_WAY_ZUXUAN_FU, "组选复式");
		betWayNames.put(BET_WAY_ZUXUAN_FENWEI, "组选分位");
		betWayNames.put(BET_WAY_ZUXUAN_HEZHI, "组选和值");
		betWayNames.put(BET_WAY_TONGXUAN, "通选");
		betWayNames.put(BET_WAY_ZHUIJIA, "追加投注");
		betWayNames.put(BET_WAY_SHENGXIAOLE, "生肖乐");
		betWayNames.put(BET_WAY_DUOQIJIXUAN, "多期机选");
		betWayNames.put(BET_WAY_BAOHAO, "包号");
		betWayNames.put(BET_WAY_BAODAN, "包胆");
		betWayNames.put(BET_WAY_HEZHI, "和值");
		betWayNames.put(BET_WAY_BAODIAN, "组选和值");
		betWayNames.put(BET_WAY_SPECIAL, "-飞盘");
		
		betWayNames.put(BET_WAY_SSC_REN_1, "任选一");
		betWayNames.put(BET_WAY_SSC_REN_2, "任选二");
	}

	/**
	 * Null is ruled out before containsKey because Hashtable throws NullPointerException for a
	 * null key; an empty or unknown code gives "".
	 */
	public static String getBetWayString(String betWay) {
		if (betWay != null && betWay.length() > 0 && betWayNames.containsKey(betWay))
			return betWayNames.get(betWay);
		return "";
	}

	/**
	 * Display names for play-option codes. Because the DANTUO constants repeat the plain values,
	 * they re-put the same keys. ZHUIJIA alone starts with a dash.
	 */
	private static Hashtable<String, String> extraNames = new Hashtable<String, String>();
	static {
		// 任选系列
		extraNames.put(EXTRA_REN1, "任选一");
		extraNames.put(EXTRA_REN2, "任选二");
		extraNames.put(EXTRA_REN3, "任选三");
		extraNames.put(EXTRA_REN4, "任选四");
		extraNames.put(EXTRA_REN5, "任选五");
		extraNames.put(EXTRA_REN6, "任选六");
		extraNames.put(EXTRA_REN7, "任选七");
		extraNames.put(EXTRA_REN8, "任选八");
		extraNames.put(EXTRA_QIAN1, "前一直选");
		extraNames.put(EXTRA_QIAN1_ZUXUAN, "前一组选");
		extraNames.put(EXTRA_QIAN2, "前二直选");

		extraNames.put(EXTRA_QIAN2_ZUXUAN, "前二组选");
		extraNames.put(EXTRA_QIAN3, "前三直选");
		extraNames.put(EXTRA_QIAN3_ZUXUAN, "前三组选");

		// 星系列
		extraNames.put(EXTRA_STAR_1, "一星");
		extraNames.put(EXTRA_STAR_2, "二星");
		extraNames.put(EXTRA_STAR_3, "三星");
		extraNames.put(EXTRA_STAR_4, "四星");
		extraNames.put(EXTRA_STAR_5, "五星");
		// 其他
		extraNames.put(EXTRA_DAXIAO_DANSHUANG, "大小单双");
		extraNames.put(EXTRA_HEZHI, "和值");
		extraNames.put(EXTRA_SAME_2_ALL, "二同号复选");
		extraNames.put(EXTRA_DIFF_2, "二不同号");
		extraNames.put(EXTRA_SAME_2_SINGLE, "二同号单选");
		extraNames.put(EXTRA_SAME_3_ALL, "三同号通选");
		extraNames.put(EXTRA_DIFF_3, "三不同号");
		extraNames.put(EXTRA_ABCD_3_ALL, "三连号通选");
		extraNames.put(EXTRA_SAME_3_SINGLE, "三同号单选");
		extraNames.put(EXTRA_ZHUIJIA, "-追加");
		
		extraNames.put(EXTRA_DUIZIDX, "对子单选");
		extraNames.put(EXTRA_SHUNZIDX, "顺子单选");
		extraNames.put(EXTRA_TONGHUADX, "同花单选");
		extraNames.put(EXTRA_BAOXUAN, "包选");
		extraNames.put(EXTRA_TONGHUASHUNDX, "同花顺单选");
		extraNames.put(EXTRA_BAOZIDX, "豹子单选");
		extraNames.put(EXTRA_QIAN1_FEIYU, "直选一");
		extraNames.put(EXTRA_QIAN2_FEIYU, "直选二");
		extraNames.put(EXTRA_QIAN3_FEIYU, "直选三");
	}

	/**
	 * Same null guard as getBetWayString, needed for the same Hashtable rule.
	 */
	public static String getExtraString(String extra) {
		if (extra != null && extra.length() > 0 && extraNames.containsKey(extra))
			return extraNames.get(extra);
		return "";
	}

	/**
	 * True for every high-frequency game and also for x3d, pl3 and pl5.
	 */
	public static boolean supportAddAward(String lotteryType) {
		if (isGaopincai(lotteryType) || LOTTERY_TYPE_3D.equals(lotteryType) || LOTTERY_TYPE_PL3.equals(lotteryType) || LOTTERY_TYPE_PL5.equals(lotteryType))
			return true;
		return false;
	}

	/**
	 * Collapses a sub-play code to its betting family by substring test: "jczq_spf_p" gives
	 * "jczq", "football_dcbf" gives "football_dcspf", and "football_9" is returned unchanged; null
	 * gives null.
	 */
	public static String convertBetGameEn(String lotteryType) {
		if (lotteryType == null)
			return null;
		if (lotteryType.contains("jczq"))
			return LotteryType.LOTTERY_TYPE_JCZQ;
		if (lotteryType.contains("jclq"))
			return LotteryType.LOTTERY_TYPE_JCBASKETBALL;
		// Must come before the football_dc test, since "football_dcsfgg" contains "football_dc"
		// and would otherwise be mapped to dcspf.
		if (lotteryType.contains(LotteryType.LOTTERY_TYPE_SHENG_FU_GUO_GUAN))
			return LotteryType.LOTTERY_TYPE_SHENG_FU_GUO_GUAN;
		if(lotteryType.contains(LotteryType.LOTTERY_TYPE_DC))
			return LotteryType.LOTTERY_TYPE_DCSPF;
		return lotteryType;
	}
	
	/**
	 * True for d11 and kuai3 categories, ssq, dlt and both SSC codes; the code checks run after
	 * the two service lookups.
	 */
	public static boolean isShowNewTrendChart(String lotteryType) {
		if (isY11(lotteryType) || 
				isKuai3(lotteryType) || 
				LOTTERY_TYPE_SSQ.equals(lotteryType)||
				LOTTERY_TYPE_DLT.equals(lotteryType)||
				isSSC(lotteryType))
			return true;
		return false;
	}

	/**
	 * Combines code checks (isP3D, isZQDC) with the category lookups; any match returns true.
	 */
	public static boolean isPrizeLowerThanTenThousand(String lotteryType) {
		if(isP3D(lotteryType) 
				|| isY11(lotteryType) 
				|| isKuai3(lotteryType) 
				|| isZQDC(lotteryType)
				|| isKLPK(lotteryType)
				|| isFeiyu(lotteryType)
				|| isKLSF(lotteryType)
				|| isKLC(lotteryType)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Exact match on five single-match codes; football_dc itself and football_dcsfgg are not among
	 * them.
	 */
	public static boolean isZQDC(String lotteryType) {
		if (LotteryType.LOTTERY_TYPE_DCSPF.equals(lotteryType) || LotteryType.LOTTERY_TYPE_DCZJQ.equals(lotteryType) || LotteryType.LOTTERY_TYPE_DCSXDS.equals(lotteryType) || LotteryType.LOTTERY_TYPE_DCBF.equals(lotteryType)
				|| LotteryType.LOTTERY_TYPE_DCBQCSPF.equals(lotteryType)) 
			return true;
		return false;
	}
	
	/**
	 * Maps AUTO_FOLLOW_STATUS_* to text: 2 reads "已完成" (completed) and 3 reads "已撤销" (revoked);
	 * other values give "".
	 */
	public static String getAutoFollowStatus(int status) {
		String statusString = "";
		switch (status) {
		case LotteryType.AUTO_FOLLOW_STATUS_NO_PAY:
			statusString = "未付款";
			break;
		case LotteryType.AUTO_FOLLOW_STATUS_FOLLOWING:
			statusString = "进行中";
			break;
		case LotteryType.AUTO_FOLLOW_STATUS_PAY:
			statusString = "已完成";
			break;
		case LotteryType.AUTO_FOLLOW_STATUS_PARTIAL_REFUNDED:
			statusString = "已撤销";
			break;
		}
		return statusString;
	}

	/**
	 * Convenience overload that uses the application context from AppContext2.
	 */
	public static String getGroupPartStatusString(int status) {
		return getGroupPartStatusString(
				AppContext2.getInstance().getContext(), status);
	}
	
	/**
	 * Turns a participant status into a resource string; GROUP_PART_INVALID and any unlisted value
	 * give "".
	 */
	public static String getGroupPartStatusString(Context ctx, int status) {
		String statusString = "";
		switch (status) {
		case LotteryType.GROUP_PART_NO_PAY:
			statusString = ctx.getString(2131493564);
			break;
		case LotteryType.GROUP_PART_PAY:
			statusString = ctx.getString(R.string.lottery_10);
			break;
		case LotteryType.GROUP_PART_BET_SUCCESS:
			statusString = ctx.getString(R.string.lottery_0d);
			break;
		case LotteryType.GROUP_PART_LARGE_PRIZE_DISPATCHED:
			statusString = ctx.getString(R.string.lottery_02);
			break;
		case LotteryType.GROUP_PART_AWARD_DISPATCHED:
			statusString = ctx.getString(R.string.lottery_04);
			break;
		case LotteryType.GROUP_PART_CLOSE:
			statusString = ctx.getString(R.string.lottery_1b);
			break;
		case LotteryType.GROUP_PART_REFUND:
			statusString = ctx.getString(R.string.lottery_21);
			break;
		}
		return statusString;
	}

	/**
	 * Maps auto-copy statuses 1 to 3 to text; other values give "".
	 */
	public static String getAutoCopyStatus(int status) {
		String statusString = "";
		switch (status) {
		case LotteryType.AUTOCOPY_STATUS_FOLLOWING:
			statusString = "进行中";
			break;
		case LotteryType.AUTOCOPY_STATUS_FINISHED:
			statusString = "已完成";
			break;
		case LotteryType.AUTOCOPY_STATUS_CANCELED:
			statusString = "已撤消";
			break;
		}
		return statusString;
	}

	/**
	 * Group-follow text; 3 (PAY) reads "全部完成" (all done) and 4 (PARTIAL_REFUNDED) reads "部分已完成"
	 * (partly done).
	 */
	public static String getGroupFollowStatus(int status) {
		String statusString = "";
		switch (status) {
		case LotteryType.GROUP_FOLLOW_STATUS_NO_PAY:
			statusString = "未付款";
			break;
		case LotteryType.GROUP_FOLLOW_STATUS_FOLLOWING:
			statusString = "进行中";
			break;
		case LotteryType.GROUP_FOLLOW_STATUS_PAY:
			statusString = "全部完成";
			break;
		case LotteryType.GROUP_FOLLOW_STATUS_PARTIAL_REFUNDED:
			statusString = "部分已完成";
			break;
		}
		return statusString;
	}

	/**
	 * Overload that fetches the application context before delegating.
	 */
	public static String getGroupStatusString(int status) {
		return getGroupStatusString(AppContext2.getInstance().getContext(), status);
	}
	
	/**
	 * Group-buy status text from resources; FINISHED and BET_SUCCESS share one string, and INVALID
	 * gives "".
	 */
	public static String getGroupStatusString(Context ctx, int status) {
		String statusString = "";
		switch (status) {
		case LotteryType.GROUP_BET_STATUS_NO_PAY:
			statusString = ctx.getString(2131493564);
			break;
		case LotteryType.GROUP_BET_STATUS_BETTING:
			statusString = ctx.getString(2131493561);
			break;
		case LotteryType.GROUP_BET_STATUS_FINISHED:
		case LotteryType.GROUP_BET_STATUS_BET_SUCCESS:
			statusString = ctx.getString(R.string.lottery_0d);
			break;
		case LotteryType.GROUP_BET_STATUS_BET_PARTIAL_FAILED:
			statusString = ctx.getString(R.string.lottery_72);
			break;
		case LotteryType.GROUP_BET_STATUS_BET_ALL_FAILED:
			statusString = ctx.getString(R.string.lottery_71);
			break;
		case LotteryType.GROUP_BET_STATUS_LARGE_PRIZE_DISPATCHED:
			statusString = ctx.getString(R.string.lottery_02);
			break;
		case LotteryType.GROUP_BET_STATUS_SENT:
			statusString = ctx.getString(R.string.lottery_04);
			break;
		case LotteryType.GROUP_BET_STATUS_OWNER_CANCEL:
			statusString = ctx.getString(R.string.lottery_54);
			break;
		}
		return statusString;
	}

	/**
	 * Expired and partially refunded follows share a branch, and periodDone picks the string:
	 * above zero means some periods ran, zero means nothing was bought. FOLLOW_STATUS_SENT is not
	 * handled and gives "".
	 */
	public static String getFollowStatusString(Context ctx, int status, int periodDone) {
		String statusString = "";
		switch (status) {
		case LotteryType.FOLLOW_STATUS_EXPIRED:
		case LotteryType.FOLLOW_STATUS_PARTIAL_REFUNDED:
			if (periodDone > 0) {
				statusString = ctx.getString(R.string.lottery_7c);
			} else {
				statusString = ctx.getString(R.string.lottery_1b);
			}
			break;
		case LotteryType.FOLLOW_STATUS_FOLLOWING:
			statusString = ctx.getString(R.string.lottery_6f);
			break;
		case LotteryType.FOLLOW_STATUS_NO_PAY:
			statusString = ctx.getString(R.string.lottery_0f);
			break;
		case LotteryType.FOLLOW_STATUS_PAY:
			statusString = ctx.getString(R.string.lottery_10);
			break;
		}
		return statusString;
	}

	/**
	 * Overload using the AppContext2 context.
	 */
	public static String getFollowStatusString(int status, int periodDone) {
		return getFollowStatusString(
				AppContext2.getInstance().getContext(), status, periodDone);
	}
	
	/**
	 * Overload using the AppContext2 context.
	 */
	public static String getOrderStatusString(int status) {
		return getOrderStatusString(AppContext2.getInstance().getContext(), status);
	}

	/**
	 * Plain order status text; ORDER_STATUS_INVALIDE and any unlisted code give "".
	 */
	public static String getOrderStatusString(Context ctx, int status) {
		String statusString = "";
		switch (status) {
		case LotteryType.ORDER_STATUS_NO_PAY:
			statusString = ctx.getString(R.string.lottery_0f);
			break;
		case LotteryType.ORDER_STATUS_PAY:
			statusString = ctx.getString(R.string.lottery_10);
			break;
		case LotteryType.ORDER_STATUS_BETTING:
			statusString = ctx.getString(R.string.lottery_06);
			break;
		case LotteryType.ORDER_STATUS_CLOSE:
			statusString = ctx.getString(R.string.lottery_1b);
			break;
		case LotteryType.ORDER_STATUS_REFUND:
			statusString = ctx.getString(R.string.lottery_21);
			break;
		case LotteryType.ORDER_STATUS_BET_SUCCESS:
			statusString = ctx.getString(R.string.lottery_3e);
			break;
		}
		return statusString;
	}

	/**
	 * Unlike the other text helpers, this has no Context parameter and always reads strings
	 * through AppContext2.
	 */
	public static String getDonateOrderStatusString(int status) {
		String statusString = "";
		Context ctx = AppContext2.getInstance().getContext();
		switch (status) {
		case DONATE_STATUS_NO_PAY:
			statusString = ctx.getString(R.string.lottery_0f);
			break;
		case DONATE_STATUS_PAY:
			statusString = ctx.getString(R.string.lottery_10);
			break;
		case DONATE_STATUS_BET_SUCCESS:
			statusString = ctx.getString(R.string.lottery_3e);
			break;
		case DONATE_STATUS_CLOSE:
			statusString = ctx.getString(R.string.lottery_1b);
			break;
		case DONATE_STATUS_REFUND:
			statusString = ctx.getString(R.string.lottery_21);
			break;
		}
		return statusString;
	}
	
	/**
	 * For a group initiator only 1 (GROUP_BET_STATUS_NO_PAY) counts as unpaid, and status 0
	 * returns false. For other types below 11, status 0 means unpaid, so type 2 with status 0 is
	 * true; AUTO_COPY (11) is never unpaid.
	 */
	public static boolean isNoPay(int orderType, int orderStatus) {
		if (orderType == LotteryType.ORDER_ITEM_TYPE_INIT_GROUP)
			return orderStatus == 1;
		if (orderType < ORDER_ITEM_TYPE_AUTO_COPY && orderStatus == 0)
			return true;
		return false;
	}

	/**
	 * Each type has its own "bet placed, waiting on or past the draw" code: donations 2, follow 1,
	 * group initiator 3, 6 or 8, participant 5, auto-follow 2, group follow 3, ordinary 6. Package
	 * follow, group append and auto-copy orders always return false.
	 */
	public static boolean isPrizing(int orderType, int orderStatus) {
		if ((orderType == LotteryType.ORDER_ITEM_TYPE_DONATE || orderType == LotteryType.ORDER_ITEM_TYPE_RECV_DONATE) && orderStatus == 2) {
			return true;
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_FOLLOW && orderStatus == 1) {
			return true;
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_INIT_GROUP
				&& (orderStatus == 3 || orderStatus == 6 || orderStatus == 8)) {
			return true;
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_PARTI_GROUP && orderStatus == 5) {
			return true;
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_AUTO_FOLLOW && orderStatus == 2) {
			return true;
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_GROUP_FOLLOW && orderStatus == 3) {
			return true;
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_ORDINARY && orderStatus == 6) {
			return true;
		}
		return false;
	}
	
	/**
	 * Picks the code-only text helper by order type. periodDone is used only for plain and package
	 * follows; group append and unknown types fall through to the plain order text.
	 */
	@Deprecated
	public static String getStatusDesc(int orderType, int orderStatus, int periodDone) {
		String status;
		if (orderType == LotteryType.ORDER_ITEM_TYPE_DONATE || orderType == LotteryType.ORDER_ITEM_TYPE_RECV_DONATE) {
			status = LotteryType.getDonateOrderStatusString(orderStatus);
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_INIT_GROUP) {
			status = LotteryType.getGroupStatusString(orderStatus);
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_PARTI_GROUP){
			status = LotteryType.getGroupPartStatusString(orderStatus);
		} else if (orderType == ORDER_ITEM_TYPE_FOLLOW || orderType == ORDER_ITEM_TYPE_PACKAGE_FOLLOW) {
			status = LotteryType.getFollowStatusString(orderStatus, periodDone);
		} else if (orderType == ORDER_ITEM_TYPE_AUTO_FOLLOW) {
			status = LotteryType.getAutoFollowStatus(orderStatus);
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_GROUP_FOLLOW) {
			status = LotteryType.getGroupFollowStatus(orderStatus);
		} else if (orderType == LotteryType.ORDER_ITEM_TYPE_AUTO_COPY) {
			status = LotteryType.getAutoCopyStatus(orderStatus);
		} else {
			status = LotteryType.getOrderStatusString(orderStatus);
		}
		
		return status;
	}
	
	/**
	 * Prize-state text from resources; AWARD_STATUS_INVALID and unlisted codes give "".
	 */
	public static String getPrizeStatusString(Context ctx, int prizeStatus) {
		String status="";
		switch (prizeStatus) {
			case AWARD_STATUS_NO_DRAW:
				status = ctx.getString(R.string.lottery_3b);
				break;
			case AWARD_STATUS_NO_PRIZE:
				status = ctx.getString(R.string.lottery_3c);
				break;
			case AWARD_STATUS_SMALL_PRIZE:
				status = ctx.getString(R.string.lottery_5d);
				break;
			case AWARD_STATUS_LARGE_PRIZE:
				status = ctx.getString(R.string.lottery_02d);
				break;
			case AWARD_STATUS_LARGE_PRIZE_WAITING:
				status = ctx.getString(R.string.lottery_02e);
				break;
		}
		return status;
	}

	/**
	 * Returns null, not "", for a null level or any level other than 2 or 3, so callers must
	 * handle null.
	 */
	public static String getSecretStrByLevel(Context context, Integer level) {
		if (level == null) 
			return null;
		switch (level) {
			case 2:
				return context.getString(R.string.lottery_226);
			case 3:
				return context.getString(R.string.lottery_224);
		}
		return null;
	}
	
	// 状态文字是否表示订单已结束
	public static boolean isComplete(String statusString) {
		if ("过期关闭".equals(statusString)
				|| "已退款".equals(statusString)
				|| "投注失败".equals(statusString)
				|| "订单关闭".equals(statusString)
				|| "已撤销".equals(statusString)
				|| "订单已取消".equals(statusString))
			return true;
		return false;
	}
	
}
