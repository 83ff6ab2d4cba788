/*
 * Models a group-buy order that carries two status codes: one for the whole group buy and one for
 * this account's participation. It picks between them by type: type 3 reads groupbuyStatus and
 * other types read participateStatus. getStatus and isRefund switch on type, while cancelable,
 * isExpired and partSuccessful read only participateStatus. needPay and isPaidWithNoAward combine
 * both codes with type or prize status. init adds the share percent and the participation id to
 * what the base copies.
 */
package com.netease.caipiao.common.types.order;

public class GroupOrder extends LotteryOrder {

	private int participateStatus;
	private String accountId;
	private int remainPieces;
	private int totalPieces;
	private float totalAmount;
	private int roleType;
	private float refundGuaranteeAmount;
	private int groupbuyStatus;
	private int piecesBuy;
	private int percent;
	private String participateId;
	private int secretLevel;
	private int guaranteePieces;
	private String totalBonus;
	private int totalPrizeTimes;
	private String creater;
	private int uploadType;
	private String caseTitle;
	private String caseDesc;
	private boolean supportCancel;

	/**
	 * Fixed at eight zeros, and its length never changes. getRecord hands out this same array, so
	 * any write through the returned array changes this order.
	 */
	private final int[] record = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	private String proportion;
	private int uploadStatus;
	private String ticketingTime;

	public static final int ROLE_CREATER = 0;
	public static final int ROLE_PARTICIPANT = 1;

	/**
	 * Cancellable only while participation status is 0; the group-buy status and type are not
	 * consulted.
	 */
	public boolean cancelable() {
		if (participateStatus == 0) {
			return true;
		}
		return false;
	}

	public String getAccountId() {
		return accountId;
	}

	/**
	 * Share price is the total amount divided by the pieces, for example 100 over 50 pieces gives
	 * 2.0. Zero pieces returns 0 instead of dividing by zero.
	 */
	public float getAmountPerPiece() {
		if (totalPieces == 0) {
			return 0;
		}
		return totalAmount / totalPieces;
	}

	public String getCaseDesc() {
		return caseDesc;
	}

	public String getCaseTitle() {
		return caseTitle;
	}

	public String getCreater() {
		return creater;
	}

	public int getGroupbuyStatus() {
		return groupbuyStatus;
	}

	public int getGuaranteePieces() {
		return guaranteePieces;
	}

	public String getParticipateId() {
		return participateId;
	}

	public int getParticipateStatus() {
		return participateStatus;
	}

	public int getPercent() {
		return percent;
	}

	public int getPiecesBuy() {
		return piecesBuy;
	}

	public String getProportion() {
		return proportion;
	}

	public int[] getRecord() {
		return record;
	}

	public float getRefundGuaranteeAmount() {
		return refundGuaranteeAmount;
	}

	public int getRemainPieces() {
		return remainPieces;
	}

	public int getRoleType() {
		return roleType;
	}

	public int getSecretLevel() {
		return secretLevel;
	}

	/**
	 * Callers of getStatus see the field chosen by type. The inherited status field copied by the
	 * base init is left untouched and is not read by the overridden predicates here.
	 */
	public int getStatus() {
		if (type == 3) {
			return groupbuyStatus;
		}
		return participateStatus;
	}

	public String getTicketingTime() {
		return ticketingTime;
	}

	public float getTotalAmount() {
		return totalAmount;
	}

	public String getTotalBonus() {
		return totalBonus;
	}

	public int getTotalPieces() {
		return totalPieces;
	}

	public int getTotalPrizeTimes() {
		return totalPrizeTimes;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public int getUploadType() {
		return uploadType;
	}

	/**
	 * Keeps the base id choice (the order id, otherwise the request id) and stores the request id
	 * separately as participateId.
	 */
	@Override
	public void init(final OrderSummary summary) {
		super.init(summary);
		percent = summary.getPercent();
		participateId = summary.getRequestId();

	}

	/**
	 * Reads participation status 3 rather than the base status 4, for every type.
	 */
	public boolean isExpired() {
		if (participateStatus == 3) {
			return true;
		}
		return false;
	}

	/**
	 * All three must hold: participation status 5, group-buy status 8 and prize status 1.
	 */
	public boolean isPaidWithNoAward() {
		if (participateStatus == 5 && groupbuyStatus == 8 && prizeStatus == 1) {
			return true;
		}
		return false;
	}

	public boolean isProcessing() {
		if (groupbuyStatus == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Mirrors getStatus: type 3 checks group-buy status 10, and any other type checks
	 * participation status 4.
	 */
	public boolean isRefund() {
		if (type == 3) {
			if (groupbuyStatus == 10) {
				return true;
			}
		} else {
			if (participateStatus == 4) {
				return true;
			}
		}
		return false;
	}

	public boolean isSupportCancel() {
		return supportCancel;
	}

	public boolean needPay() {
		// The && operator binds tighter than ||, so this reads as participation 0 on type 4, or
		// group-buy 1 on type 3. Any other type never needs paying.
		if (participateStatus == 0 && type == 4 || groupbuyStatus == 1 && type == 3) {
			return true;
		}
		return false;
	}

	/**
	 * Any participation status other than 0, 3 and 4 counts as success, so a code not listed here
	 * also yields true.
	 */
	public boolean partSuccessful() {
		if (participateStatus != 0 && participateStatus != 3 && participateStatus != 4) {
			return true;
		}
		return false;
	}

	public void setAccountId(final String accountId) {
		this.accountId = accountId;
	}

	public void setCaseDesc(final String caseDesc) {
		this.caseDesc = caseDesc;
	}

	public void setCaseTitle(final String caseTitle) {
		this.caseTitle = caseTitle;
	}

	public void setCreater(final String creater) {
		this.creater = creater;
	}

	public void setGroupbuyStatus(final int groupbuyStatus) {
		this.groupbuyStatus = groupbuyStatus;
	}

	public void setGuaranteePieces(final int guaranteePieces) {
		this.guaranteePieces = guaranteePieces;
	}

	public void setParticipateId(final String participateId) {
		this.participateId = participateId;
	}

	public void setParticipateStatus(final int participateStatus) {
		this.participateStatus = participateStatus;
	}

	public void setPercent(final int percent) {
		this.percent = percent;
	}

	public void setPiecesBuy(final int piecesBuy) {
		this.piecesBuy = piecesBuy;
	}

	public void setProportion(final String proportion) {
		this.proportion = proportion;
	}

	public void setRefundGuaranteeAmount(final float refundGuaranteeAmount) {
		this.refundGuaranteeAmount = refundGuaranteeAmount;
	}

	public void setRemainPieces(final int remainPieces) {
		this.remainPieces = remainPieces;
	}

	public void setRoleType(final int roleType) {
		this.roleType = roleType;
	}

	public void setSecretLevel(final int secretLevel) {
		this.secretLevel = secretLevel;
	}

	public void setSupportCancel(final boolean supportCancel) {
		this.supportCancel = supportCancel;
	}

	/**
	 * Stores into this class's own field, which getTicketingTime here reads. The private base
	 * field is never set through a GroupOrder.
	 */
	@Override
	public void setTicketingTime(final String ticketingTime) {
		this.ticketingTime = ticketingTime;
	}

	public void setTotalAmount(final float totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setTotalBonus(final String totalBonus) {
		this.totalBonus = totalBonus;
	}

	public void setTotalPieces(final int totalPieces) {
		this.totalPieces = totalPieces;
	}

	public void setTotalPrizeTimes(final int totalPrizeTimes) {
		this.totalPrizeTimes = totalPrizeTimes;
	}

	public void setUploadStatus(final int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public void setUploadType(final int uploadType) {
		this.uploadType = uploadType;
	}

}
