/*
 * Holds summary data for one game as a mutable bean: English and Chinese names, a category, two
 * help URLs, the most periods that can be chased, the delay before sale opens and a lobby banner
 * image URL. Accessors store and return values unchanged, with no checks.
 */
package com.netease.caipiao.publicservice;

public class GameSummaryInfo {

	private String gameEn;//彩种
	private String gameCn;
	private String category;
	private String trickUrl;
	private String betHelpUrl;
	private int    maxPeriods;//最大可追期数
	/**
	 * Kept as a long, unlike maxPeriods; both read 0 until set.
	 */
	private long delayTime;//距开售时间
	private String playgroundLogo;//购彩大厅广告图地址

	public String getGameEn() {
		return gameEn;
	}

	public void setGameEn(String gameEn) {
		this.gameEn = gameEn;
	}

	public String getGameCn() {
		return gameCn;
	}

	public void setGameCn(String gameCn) {
		this.gameCn = gameCn;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTrickUrl() {
		return trickUrl;
	}

	public void setTrickUrl(String trickUrl) {
		this.trickUrl = trickUrl;
	}

	public String getBetHelpUrl() {
		return betHelpUrl;
	}

	public void setBetHelpUrl(String betHelpUrl) {
		this.betHelpUrl = betHelpUrl;
	}

	public int getMaxPeriods() {
		return maxPeriods;
	}

	public void setMaxPeriods(int maxPeriods) {
		this.maxPeriods = maxPeriods;
	}

	public long getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}

	public String getPlaygroundLogo() {
		return playgroundLogo;
	}

	public void setPlaygroundLogo(String playgroundLogo) {
		this.playgroundLogo = playgroundLogo;
	}
}
