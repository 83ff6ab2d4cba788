/*
 * Describes one game recommended to new users: its code, award rate, descriptive texts, pool,
 * award amounts and rule text. It is built either empty for setter-based filling, or all at once
 * through the full constructor. NewUserAideLotteryWrapper.GameInfo groups these entries into
 * category lists.
 */
package com.netease.caipiao.common.types;

public class NewUserAideLottery {

	private double awardRate;
	private String gameDesc;
	private String gameEn;
	private String gameRecom;
	private int pool;
	private int awardAmount;
	private int awardAmountPeriod;
	private String rule;

	/**
	 * The no-argument constructor leaves numbers at zero and strings null, which is the form a
	 * setter-driven deserializer needs.
	 */
	public NewUserAideLottery() {

	}

	/**
	 * The argument order differs from the field order: gameEn comes first, then awardRate. The
	 * adjacent String parameters gameDesc and gameRecom can be swapped without any compile error.
	 */
	public NewUserAideLottery(String gameEn, double awardRate,
			String gameDesc, String gameRecom, int pool, int awardAmount,
			int awardAmountPeriod, String rule) {
		super();
		this.gameEn = gameEn;
		this.awardRate = awardRate;
		this.gameDesc = gameDesc;
		this.gameRecom = gameRecom;
		this.pool = pool;
		this.awardAmount = awardAmount;
		this.awardAmountPeriod = awardAmountPeriod;
		this.rule = rule;
	}

	public int getAwardAmount() {
		return awardAmount;
	}

	public int getAwardAmountPeriod() {
		return awardAmountPeriod;
	}
	
	public double getAwardRate() {
		return awardRate;
	}

	public String getGameDesc() {
		return gameDesc;
	}

	public String getGameEn() {
		return gameEn;
	}

	public String getGameRecom() {
		return gameRecom;
	}

	public int getPool() {
		return pool;
	}

	public String getRule() {
		return rule;
	}

	public void setAwardAmount(int awardAmount) {
		this.awardAmount = awardAmount;
	}

	public void setAwardAmountPeriod(int awardAmountPeriod) {
		this.awardAmountPeriod = awardAmountPeriod;
	}

	public void setAwardRate(double awardRate) {
		this.awardRate = awardRate;
	}

	public void setGameDesc(String gameDesc) {
		this.gameDesc = gameDesc;
	}

	public void setGameEn(String gameEn) {
		this.gameEn = gameEn;
	}

	public void setGameRecom(String gameRecom) {
		this.gameRecom = gameRecom;
	}

	public void setPool(int pool) {
		this.pool = pool;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
}
