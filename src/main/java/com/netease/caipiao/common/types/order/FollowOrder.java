/*
 * Models a multi-period follow order on top of LotteryOrder. It replaces the base status checks
 * with ones that also read the counts of periods done and cancelled. init lets the base copy the
 * summary and then forces the id to the request id. isPaidWithNoAward builds on isAward, so the
 * bonus string affects its answer.
 */
package com.netease.caipiao.common.types.order;

import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;

public class FollowOrder extends LotteryOrder {
	private int periodDone;
	private String creater;
	private String followName;
	private int periodCancel;
	private int followMode;
	private int totalPeriod;
	private String trueAmount;
	private String stopAwardAmount;

	private ArrayList<OrderSummary> follows = new ArrayList<>();

	/**
	 * Type 9 is never cancellable, whatever its status; any other type is cancellable at status 0,
	 * 1 or 2.
	 */
	public boolean cancelable() {
		if (type == 9) {
			return false;
		}
		if (getStatus() == 0 || getStatus() == 2 || getStatus() == 1) {
			return true;
		}
		return false;
	}

	public String getCreater() {
		return creater;
	}

	public int getFollowMode() {
		return followMode;
	}

	public String getFollowName() {
		return followName;
	}

	public ArrayList<OrderSummary> getFollows() {
		return follows;
	}

	/**
	 * Falls back to followName only when the base period is null; an empty period string is still
	 * returned as is.
	 */
	public String getPeriod() {
		if (super.getPeriod() != null) {
			return super.getPeriod();
		}
		return getFollowName();
	}

	public int getPeriodCancel() {
		return periodCancel;
	}

	public int getPeriodDone() {
		return periodDone;
	}

	public String getStopAwardAmount() {
		return stopAwardAmount;
	}

	public int getTotalPeriod() {
		return totalPeriod;
	}

	public String getTrueAmount() {
		return trueAmount;
	}

	/**
	 * Runs after the base init, so the request id replaces whichever id the base chose, even a
	 * non-empty order id.
	 */
	public void init(OrderSummary summary) {
		super.init(summary);
		this.id = summary.getRequestId();
	}

	/**
	 * A bonus that parses above zero, such as "12.5", counts as a win at once; "0" or a blank
	 * bonus falls through to the base prize-status check.
	 */
	public boolean isAward() {
		if (!StringUtils.isEmpty((CharSequence) bonus)) {
			// 无法解析的金额按中奖处理
			try {
				Float afloat = Float.parseFloat(bonus);
				if (afloat.floatValue() > 0) {
					return true;
				}
			} catch (final Exception exception) {
				return true;
			}
		}
		return super.isAward();
	}

	public boolean isExpired() {
		if (getStatus() == 3) {
			return true;
		}
		return false;
	}

	/**
	 * True once at least one period has run and isAward finds no win, so a positive or unparseable
	 * bonus keeps this false.
	 */
	public boolean isPaidWithNoAward() {
		if (periodDone > 0 && !isAward()) {
			return true;
		}
		return false;
	}

	/**
	 * Only status 0 with no period done or cancelled still needs paying; the base moneyToPay calls
	 * this through dispatch.
	 */
	public boolean needPay() {
		if (getStatus() == 0 && periodCancel == 0 && periodDone == 0) {
			return true;
		}
		return false;
	}

	public void setCreater(final String creater) {
		this.creater = creater;
	}

	public void setFollowMode(final int followMode) {
		this.followMode = followMode;
	}

	public void setFollowName(final String followName) {
		this.followName = followName;
	}

	public void setPeriodCancel(final int periodCancel) {
		this.periodCancel = periodCancel;
	}

	public void setPeriodDone(final int periodDone) {
		this.periodDone = periodDone;
	}

	public void setStopAwardAmount(final String stopAwardAmount) {
		this.stopAwardAmount = stopAwardAmount;
	}

	public void setTotalPeriod(final int totalPeriod) {
		this.totalPeriod = totalPeriod;
	}

	public void setTrueAmount(final String trueAmount) {
		this.trueAmount = trueAmount;
	}

}
