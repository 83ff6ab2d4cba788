/*
 * Describes one lottery game as configured by the server, with Jackson setter annotations mapping
 * several JSON keys onto differently named fields, and offers static helpers that classify a game
 * code string. Identity rests only on gameEn: equals and hashCode both use it, so LotteryInfo can
 * find and replace an entry by code. checkRandomRule reads the rule code from the BetSetting
 * singleton and remaps it per game family. needPeriod looks the game up in the LotteryInfo held by
 * the AppContext singleton, so both helpers depend on that shared state having been loaded.
 */
package com.netease.caipiao.common.types;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.types.bet.BetSetting;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 彩种实体对象
 */
public class LotteryGame {

	/**
	 * Colour-word constants; tagColor, filled from the customsLogoColor JSON key, is a free string
	 * and is not checked against them here.
	 */
	public static final String TAG_CLEAR = "clear";
	public static final String TAG_GREEN = "green";
	public static final String TAG_RED = "red";
	public static final String TAG_YELLOW = "yellow";

	/**
	 * Defaults below stay whenever the JSON omits the key: one follow, 99 max times, combo limit
	 * 1, status 0 and weight -1.0f.
	 */
	private int totalFollows = 1;
	private int maxTimes = 99;
	private int gameStatus = 0;
	private String awardPool;
	private String awardUrl;
	private String betDescUrl;
	private String mobileType;
	private String gameCn;
	private String gameEn;
	private String betDesc;
	private String gameHallDesc2;
	private String gameAwardDesc1;
	private String gameAwardDesc2;
	private String gameHallDesc;
	private String hotMatch;
	private String imageShowUrl;
	private String logoUrl;
	private int maxComboBetNumber = 1;
	private int stopAmountLimit;
	private boolean recommend;
	private float weight = -1.0f;
	protected String[] moreAwards;
	private int defaultTimes;
	private int curWeekWinPeopleNum = 0;
	private PeriodInfo curPeriod;

	private String tagText;
	private String tagColor;
	private int rankMax = 0;
	private int rankMin = 0;
	private boolean awardDay;
	private boolean jiajiang;
	private boolean jiajiangToday;
	private String betUrl;
	private boolean standby;
	protected boolean doubleAwardlog;
	protected boolean kingPopular;

	private String stopDes;

	/**
	 * mobileType starts as "all", so an object built without that key still carries a value;
	 * setMobileType can overwrite it, including with null.
	 */
	public LotteryGame() {
		mobileType = "all";
	}

	public boolean isAwardDay() {
		return awardDay;
	}

	public void setAwardDay(boolean awardDay) {
		this.awardDay = awardDay;
	}

	public boolean isJiajiang() {
		return jiajiang;
	}

	/**
	 * Returns -1 straight away for Cgj games and three football codes; otherwise it takes the
	 * BetSetting code and remaps it by game family. Branches are tried in order and only the first
	 * match applies.
	 */
	public static int checkRandomRule(String game_en) {
		if (LotteryType.isCgj(game_en) || "football_sfc".equals(game_en) || "football_9".equals(game_en) || "football_dcsfgg".equals(game_en)) {
			return -1;
		}
		// Raw code from the BetSetting singleton; a family not matched below returns it unchanged.
		int ruleCode = BetSetting.getInstance().getRuleCode(game_en);
		// ssq, dlt and qlc always yield 0, whatever BetSetting holds.
		if("ssq".equals(game_en)){
			ruleCode = 0;
		}
		else if("dlt".equals(game_en)){
			ruleCode = 0;
		}
		else if("qlc".equals(game_en)){
			ruleCode = 0;
		}
		else if(LotteryType.isY11(game_en)){
			if (ruleCode == 19) {
				ruleCode = 9;
			} else if (ruleCode == 20) {
				ruleCode = 11;
			} else if(ruleCode >= 12){
				ruleCode = ruleCode-12;
			}
		}
		else if(LotteryType.isFeiyu(game_en)){
			if (ruleCode == 6) {
				ruleCode = 1;
			} else if (ruleCode == 7) {
				ruleCode = 2;
			}
		}
		else if(LotteryType.isKLSF(game_en)){
			if (ruleCode == 4) {
				ruleCode = 0;
			} else if (ruleCode == 5) {
				ruleCode = 1;
			} else if (ruleCode == 6) {
				ruleCode = 2;
			} else if (ruleCode == 7) {
				ruleCode = 3;
			}
		}
		else if(LotteryType.isKuai3(game_en)){
			if (ruleCode == 6) {
				ruleCode = 4;
			}else if (ruleCode == 5) {
				ruleCode = 3;
			}
		}
		else if("kuai2".equals(game_en)){
			ruleCode = 0;
		}
		else if(LotteryType.isKLC(game_en)){
			if (ruleCode == 19) {
				ruleCode = 9;
			} else if (ruleCode == 20) {
				ruleCode = 11;
			} else if(ruleCode >= 12){
				ruleCode = ruleCode-12;
			}
		}

		else if (isSportsGame(game_en)) {

			// Sports games reaching this branch end with -1.
			if ("football_sfc".equals(game_en) || "football_9".equals(game_en)) {
				ruleCode = ruleCode;
			} else {
				ruleCode = -1;
			}
		}
		return ruleCode;
	}

	/**
	 * True only for an exact, case-sensitive match against the listed football, jczq and jclq
	 * codes. A null code gives false, because each test calls equals on the literal.
	 */
	public static boolean isSportsGame(String gameEn) {
		boolean ret = false;
		if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn) || "football_dcspf".equals(gameEn)
				|| "football_dcbf".equals(gameEn) || "football_dcbqcspf".equals(gameEn) || "football_dcsxds".equals(gameEn) || "football_dczjq".equals(gameEn) || "jczq".equals(gameEn)
				 || "jczq_spf_p".equals(gameEn) || "jczq_rqspf_p".equals(gameEn) || "jczq_zjq_p".equals(gameEn) || "jczq_bf_p".equals(gameEn) || "jczq_bcspf_p".equals(gameEn)
				 || "jczq_bcspf_s".equals(gameEn) || "jczq_spf_s".equals(gameEn) || "jczq_rqspf_s".equals(gameEn) || "jczq_zjq_s".equals(gameEn) ||"jczq_mix_p".equals(gameEn) 
				 ||"jczq_singlemixed_s".equals(gameEn) || "football_dcsfgg".equals(gameEn)
				 ||"jclq".equals(gameEn) || "jclq_sf".equals(gameEn) || "jclq_sf_s".equals(gameEn) || "jclq_dxfc_p".equals(gameEn) ||  "jclq_rfsf_p".equals(gameEn)||  "jclq_mix_p".equals(gameEn) || "jclq_sfc_p".equals(gameEn) ||
				 "jclq_dxfc_s".equals(gameEn) || "jclq_rfsf_s".equals(gameEn) ||  "jclq_sfc_s".equals(gameEn) ||"football_dcsfgg".equals(gameEn)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * A narrower list: every code here is also accepted by isSportsGame, but not the reverse. For
	 * example, jczq_rqspf_p passes isSportsGame and fails here.
	 */
	public static boolean isSupportSportsGame(String gameEn) {
		boolean ret = false;
		if ("football_sfc".equals(gameEn) || "football_9".equals(gameEn) || "football_dcspf".equals(gameEn)
				|| "jczq".equals(gameEn) || "jczq_spf_p".equals(gameEn) || "jczq_zjq_p".equals(gameEn) || "jczq_bf_p".equals(gameEn) || "jczq_bcspf_p".equals(gameEn) || "jczq_mix_p".equals(gameEn)
				 || "jclq".equals(gameEn) || "jclq_sf".equals(gameEn) ) {
			ret = true;
		}
		return ret;
	}

	public boolean isDoubleAwardlog() {
		return doubleAwardlog;
	}

	/**
	 * Filled from the JSON key ifShowDoubleAwardLog rather than from a key named after the field.
	 */
	@JsonProperty("ifShowDoubleAwardLog")
	public void setDoubleAwardlog(boolean doubleAwardlog) {
		this.doubleAwardlog = doubleAwardlog;
	}

	public String getAwardPool() {
		return awardPool;
	}

	public String getAwardUrl() {
		return awardUrl;
	}
	
	public String getBetUrl() {
		return betUrl;
	}

	public String getBetDesc() {
		return betDesc;
	}

	public String getBetDescUrl() {
		return betDescUrl;
	}

	public PeriodInfo getCurPeriod() {
		return curPeriod;
	}
	/**
	 * Shortcut to the current period's name that returns null when no period is set, instead of
	 * throwing.
	 */
	public String getCurPeriodName(){
		if(curPeriod != null){
			return curPeriod.getPeroidName();
		}
		return null;
	}	
	public int getCurWeekWinPeopleNum() {
		return curWeekWinPeopleNum;
	}

	public int getDefaultTimes() {
		return defaultTimes;
	}

	public String getGameAwardDesc1() {
		return gameAwardDesc1;
	}

	public String getGameAwardDesc2() {
		return gameAwardDesc2;
	}

	public String getGameCn() {
		return gameCn;
	}

	public String getGameEn() {
		return gameEn;
	}

	public String getGameHallDesc() {
		return gameHallDesc;
	}

	public String getGameHallDesc2() {
		return gameHallDesc2;
	}

	public int getGameStatus() {
		return gameStatus;
	}

	public String getHotMatch() {
		return hotMatch;
	}

	public String getImageShowUrl() {
		return imageShowUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public int getMaxComboBetNumber() {
		return maxComboBetNumber;
	}

	public int getMaxTimes() {
		return maxTimes;
	}

	public String getMobileType() {
		return mobileType;
	}

	public String[] getMoreAwards() {
		return moreAwards;
	}

	public int getRankMax() {
		return rankMax;
	}

	public int getRankMin() {
		return rankMin;
	}

	public int getStopAmountLimit() {
		return stopAmountLimit;
	}

	public String getStopDes() {
		return stopDes;
	}

	public String getTagColor() {
		return tagColor;
	}

	public String getTagText() {
		return tagText;
	}

	public int getTotalFollows() {
		return totalFollows;
	}

	public float getWeight() {
		return weight;
	}

	/**
	 * The hash depends only on gameEn, matching equals. It is 527 plus the code's hash, or 17 when
	 * gameEn is null, so games with equal codes get equal hashes.
	 */
	@Override
	public int hashCode() {
		int h = (gameEn != null) ? gameEn.hashCode() + 527 : 17;
		return h;
	}

	public boolean isKingPopular() {
		return kingPopular;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public boolean isJiajiangToday() {
		return jiajiangToday;
	}

	public boolean isStandby() {
		return standby;
	}

	public void setAwardPool(String awardPool) {
		this.awardPool = awardPool;
	}

	public void setAwardUrl(String awardUrl) {
		this.awardUrl = awardUrl;
	}

	public void setBetDesc(String betDesc) {
		this.betDesc = betDesc;
	}

	public void setBetDescUrl(String betDescUrl) {
		this.betDescUrl = betDescUrl;
	}

	public void setBetUrl(String betUrl) {
		this.betUrl = betUrl;
	}
	public void setCurPeriod(PeriodInfo curPeriod) {
		this.curPeriod = curPeriod;
	}

	public void setCurWeekWinPeopleNum(int curWeekWinPeopleNum) {
		this.curWeekWinPeopleNum = curWeekWinPeopleNum;
	}

	public void setDefaultTimes(int defaultTimes) {
		this.defaultTimes = defaultTimes;
	}

	public void setGameAwardDesc1(String gameAwardDesc1) {
		this.gameAwardDesc1 = gameAwardDesc1;
	}

	public void setGameAwardDesc2(String gameAwardDesc2) {
		this.gameAwardDesc2 = gameAwardDesc2;
	}

	public void setGameCn(String gameCn) {
		this.gameCn = gameCn;
	}

	public void setGameEn(String gameEn) {
		this.gameEn = gameEn;
	}
	
	public void setGameHallDesc(String gameHallDesc) {
		this.gameHallDesc = gameHallDesc;
	}

	public void setGameHallDesc2(String gameHallDesc2) {
		this.gameHallDesc2 = gameHallDesc2;
	}

	/**
	 * The JSON key status fills gameStatus.
	 */
	@JsonProperty("status")
	public void setGameStatus(int gameStatus) {
		this.gameStatus = gameStatus;
	}

	public void setHotMatch(String hotMatch) {
		this.hotMatch = hotMatch;
	}

	public void setImageShowUrl(String imageShowUrl) {
		this.imageShowUrl = imageShowUrl;
	}

	/**
	 * The JSON key ifaddAwardDescShow fills jiajiang.
	 */
	@JsonProperty("ifaddAwardDescShow")
	public void setJiajiang(boolean jiajiang) {
		this.jiajiang = jiajiang;
	}

	/**
	 * The JSON key ifaddAwardLogShow fills jiajiangToday.
	 */
	@JsonProperty("ifaddAwardLogShow")
	public void setJiajiangToday(boolean jiajiangToday) {
		this.jiajiangToday = jiajiangToday;
	}

	/**
	 * The JSON key ifShowKingPopularLogo fills kingPopular.
	 */
	@JsonProperty("ifShowKingPopularLogo")
	public void setKingPopular(boolean kingPopular) {
		this.kingPopular = kingPopular;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setMaxComboBetNumber(int maxComboBetNumber) {
		this.maxComboBetNumber = maxComboBetNumber;
	}

	/**
	 * The JSON key maxBetTimes fills maxTimes; without it the default of 99 stays.
	 */
	@JsonProperty("maxBetTimes")
	public void setMaxTimes(int maxTimes) {
		this.maxTimes = maxTimes;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}
	public void setMoreAwards(String[] moreAwards) {
		this.moreAwards = moreAwards;
	}
	public void setRankMax(int rankMax) {
		this.rankMax = rankMax;
	}
	public void setRankMin(int rankMin) {
		this.rankMin = rankMin;
	}
	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}
	public void setStandby(boolean standby) {
		this.standby = standby;
	}
	public void setStopAmountLimit(int stopAmountLimit) {
		this.stopAmountLimit = stopAmountLimit;
	}

	public void setStopDes(String stopDes) {
		this.stopDes = stopDes;
	}

	/**
	 * The JSON key customsLogoColor fills tagColor.
	 */
	@JsonProperty("customsLogoColor")
	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}

	/**
	 * The JSON key customsLogoText fills tagText.
	 */
	@JsonProperty("customsLogoText")
	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public void setTotalFollows(int totalFollows) {
		this.totalFollows = totalFollows;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * Returns false for codes starting with jczq or jclq, for Cgj games, and for a game that the
	 * shared LotteryInfo marks as standby. It returns true otherwise, including for a code not
	 * loaded into LotteryInfo. The prefix and Cgj test runs first, so those games never touch the
	 * shared LotteryInfo.
	 */
	public static boolean needPeriod(String gameEn){
		if(gameEn != null && (gameEn.startsWith("jczq") || gameEn.startsWith("jclq") || LotteryType.isCgj(gameEn))){
			return false;
		}
		LotteryGame gai = AppContext.getInstance().getLotteryInfo().getGameInfoByGameEn(gameEn);
		if(gai != null && gai.isStandby()){
			return false;
		}
		return true;
	}

	/**
	 * Two games are equal when gameEn is non-null and equals the other's code, and every other
	 * field is ignored. This lets LotteryInfo.addGame find and drop an older copy of the same
	 * game.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof LotteryGame) {
			LotteryGame toBeCompared = (LotteryGame) object;
			if (gameEn != null && gameEn.equals(toBeCompared.getGameEn())) {
				return true;
			}
		}
		return false;
	}
}
