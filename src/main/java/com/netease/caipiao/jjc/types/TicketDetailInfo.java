/*
 * One combination on a ticket. It holds count and times as ints, the prize as a string, two int
 * status codes and the TicketListInfo entries for the matches it covers. TicketDetailJson carries
 * an array of these.
 */
package com.netease.caipiao.jjc.types;

import org.codehaus.jackson.annotate.JsonProperty;

public class TicketDetailInfo {

	private int count;
	private TicketListInfo[] match;
	private String prize;
	private int rewardStatus;
	private int ticketStatus;
	private int times;

	public int getCount() {
		return count;
	}

	public TicketListInfo[] getMatch() {
		return match;
	}

	public String getPrize() {
		return prize;
	}

	public int getRewardStatus() {
		return rewardStatus;
	}

	public int getTicketStatus() {
		return ticketStatus;
	}

	public int getTimes() {
		return times;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMatch(TicketListInfo[] match) {
		this.match = match;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public void setRewardStatus(int rewardStatus) {
		this.rewardStatus = rewardStatus;
	}

	/**
	 * Deserialization reads this value from the JSON key ticketStatusNew, not ticketStatus.
	 */
	@JsonProperty("ticketStatusNew")
	public void setTicketStatus(int ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	public void setTimes(int times) {
		this.times = times;
	}

}
