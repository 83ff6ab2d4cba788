/*
 * Wraps a new-user guide response: an integer result plus a GameInfo that holds four category
 * lists of NewUserAideLottery entries and one recommendation string. Nothing here fills or
 * validates the lists, so any of them may be null until it is set.
 */
package com.netease.caipiao.common.types;

import java.util.List;

public class NewUserAideLotteryWrapper {
	
	private int result;
	private GameInfo gameInfo;

	
	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public int getResult() {
		return result;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * A static nested class, so it can be created without an outer instance; its four lists share
	 * the same entry type and differ only by category.
	 */
	public static class GameInfo {
		private List<NewUserAideLottery> highBonus;
		private List<NewUserAideLottery> highPopularity;
		private List<NewUserAideLottery> highRate;
		private String homeGuideRecom;
		private List<NewUserAideLottery> simpleRule;
		
		public List<NewUserAideLottery> getHighBonus() {
			return highBonus;
		}
		
		public List<NewUserAideLottery> getHighPopularity() {
			return highPopularity;
		}
		
		public List<NewUserAideLottery> getHighRate() {
			return highRate;
		}
		
		public String getHomeGuideRecom() {
			return homeGuideRecom;
		}
		
		public List<NewUserAideLottery> getSimpleRule() {
			return simpleRule;
		}
		
		public void setHighBonus(List<NewUserAideLottery> highBonus) {
			this.highBonus = highBonus;
		}
		
		public void setHighPopularity(List<NewUserAideLottery> highPopularity) {
			this.highPopularity = highPopularity;
		}
		
		public void setHighRate(List<NewUserAideLottery> highRate) {
			this.highRate = highRate;
		}
		
		public void setHomeGuideRecom(String homeGuideRecom) {
			this.homeGuideRecom = homeGuideRecom;
		}
		
		public void setSimpleRule(List<NewUserAideLottery> simpleRule) {
			this.simpleRule = simpleRule;
		}

	}
}
