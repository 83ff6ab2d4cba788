/*
 * One match entry inside a ticket combination, referenced from TicketDetailInfo's match array.
 * Every value, including the odds and both points fields, is kept as a raw string with no parsing
 * or validation here, so callers convert them as needed.
 */
package com.netease.caipiao.jjc.types;

public class TicketListInfo {

	private String matchOrder;
	private String stakeNumber;
	private String odds;
	private String ticketConcedePoints;
	private String ticketTotalPoints;

	public String getMatchOrder() {
		return matchOrder;
	}

	public String getOdds() {
		return odds;
	}

	public String getStakeNumber() {
		return stakeNumber;
	}

	public String getTicketConcedePoints() {
		return ticketConcedePoints;
	}

	public String getTicketTotalPoints() {
		return ticketTotalPoints;
	}

	public void setMatchOrder(String matchOrder) {
		this.matchOrder = matchOrder;
	}

	public void setOdds(String odds) {
		this.odds = odds;
	}

	public void setStakeNumber(String stakeNumber) {
		this.stakeNumber = stakeNumber;
	}

	public void setTicketConcedePoints(String ticketConcedePoints) {
		this.ticketConcedePoints = ticketConcedePoints;
	}

	public void setTicketTotalPoints(String ticketTotalPoints) {
		this.ticketTotalPoints = ticketTotalPoints;
	}

}
