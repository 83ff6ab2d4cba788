/*
 * Holds one game's sale state and betting limits as a mutable bean: a status code from the
 * constants below, the period name, countdown values, award pool text, and limits such as the top
 * multiple and combo count. The accessors store and return values as given, with no range checks.
 * Callers must keep status within the defined codes and read -1 and 0 defaults as unset values
 * themselves.
 */
package com.netease.caipiao.publicservice;

/**
 * 彩种信息
 */
public class GameInfo {
	
	/**
	 * Codes 0 to 4 are sale states of a period; codes 10 to 12 below mark loading, network error
	 * and server error, and the two ranges do not overlap.
	 */
	public static final int STATUS_SALE = 0;   			//正常销售
	public static final int STATUS_WAITING = 1;			//封盘
	public static final int STATUS_CLOSE = 2;				//结束
	public static final int STATUS_NO_PERIOD = 3;		//暂停销售
	public static final int STATUS_PRE_SALE = 4;		//预售
	
	public static final int STATUS_LOADING = 10;			//销售状态 加载中
	public static final int STATUS_NETWORK_ERROR = 11;	//销售状态 网络错误
	public static final int STATUS_SERVER_ERROR = 12;	//销售状态 服务器错误

	/**
	 * Starts as STATUS_LOADING, so a new object reports loading until setStatus is called.
	 */
	private int status = STATUS_LOADING;
	private String periodName;
	/**
	 * Starts at -1, as does nextPeriodTime, so callers can tell a countdown that was never set
	 * from one that has reached 0.
	 */
	private int secsRemaining = -1;
	private String awardPool;
	private int nextPeriodTime = -1;
	private int localSystemTime;
	private int defaultBetTime = 1;//幸运选号。默认机选注数
	private int stopAmountLimit;//单期追号停止追号奖金目标 若值为0 则表示不设置此项

	/**
	 * These three defaults (1 follow, 99 multiple, 1 combo bet) hold until their setters overwrite
	 * them.
	 */
	private int totalFollows=1;//追中停追的按钮
	private int maxTimes=99;//多倍倍数
	private int maxComboBetNumber=1;
	private String betDesc;
	private String betDescUrl;

	/**
	 * 获取下注说明
	 * @return
     */
	public String getBetDesc() {
		return betDesc;
	}

	/**
	 * 获取下注说明地址
	 * @return
     */
	public String getBetDescUrl() {
		return betDescUrl;
	}

	/**
	 * 获取幸运选号。默认机选注数
	 * @return
     */
	public int getDefaultBetTime() {
		return defaultBetTime;
	}

	/**
	 * 获取本地时间
	 * @return
     */
	public int getLocalSystemTime() {
		return localSystemTime;
	}

	/**
	 * 获取最大可买的连续追号期数
	 * @return
     */
	public int getMaxComboBetNumber() {
		return maxComboBetNumber;
	}

	/**
	 * 获取最大倍数
	 * @return
     */
	public int getMaxTimes() {
		return maxTimes;
	}

	/**
	 * 获取当前期号剩余秒数
	 * @return
	 */
	public int getNextPeriodTime() {
		return nextPeriodTime;
	}

	/**
	 * 获取奖池
	 * @return
     */
	public String getAwardPool() {
		return awardPool;
	}

	/**
	 * 获取期号
	 * @return
     */
	public String getPeriodName() {
		return periodName;
	}

	/**
	 * 获取单期追号停止追号奖金目标
	 * @return
     */
	public int getStopAmountLimit() {
		return stopAmountLimit;
	}

	/**
	 * 获取状态
	 * @return
     */
	public int getStatus() {
		return status;
	}

	/**
	 * 获取已投注数
	 * @return
     */
	public int getTotalFollows() {
		return totalFollows;
	}

	/**
	 * 获取剩余秒数
	 * @return
     */
	public int getSecsRemaining() {
		return secsRemaining;
	}

	public void setAwardPool(String awardPool) {
		this.awardPool = awardPool;
	}

	public void setBetDesc(String betDesc) {
		this.betDesc = betDesc;
	}

	public void setBetDescUrl(String betDescUrl) {
		this.betDescUrl = betDescUrl;
	}

	public void setDefaultBetTime(int defaultBetTime) {
		this.defaultBetTime = defaultBetTime;
	}

	public void setLocalSystemTime(int localSystemTime) {
		this.localSystemTime = localSystemTime;
	}

	public void setMaxComboBetNumber(int maxComboBetNumber) {
		this.maxComboBetNumber = maxComboBetNumber;
	}

	public void setMaxTimes(int maxTimes) {
		this.maxTimes = maxTimes;
	}

	public void setNextPeriodTime(int nextPeriodTime) {
		this.nextPeriodTime = nextPeriodTime;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	public void setSecsRemaining(int secsRemaining) {
		this.secsRemaining = secsRemaining;
	}

	/**
	 * Accepts any int; nothing here checks it against the STATUS_ constants.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setStopAmountLimit(int stopAmountLimit) {
		this.stopAmountLimit = stopAmountLimit;
	}

	public void setTotalFollows(int totalFollows) {
		this.totalFollows = totalFollows;
	}
}
