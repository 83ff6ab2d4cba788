/*
 * One page of ticket detail: the current page number, the total page count, a game string and the
 * TicketDetailInfo combinations on this page.
 */
package com.netease.caipiao.jjc.types;

public class TicketDetailJson {
	private int pageNumber; //当前页
	private int pageCount;  //总页数
	private String gameEn;
	/**
	 * Each element describes one combination, which in turn lists its matches as TicketListInfo
	 * entries.
	 */
	private TicketDetailInfo[] combination;

	public TicketDetailInfo[] getCombination() {
		return combination;
	}

	public String getGameEn() {
		return gameEn;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setCombination(TicketDetailInfo[] combination) {
		this.combination = combination;
	}

	public void setGameEn(String gameEn) {
		this.gameEn = gameEn;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
}
