/*
 * Builds a FollowOrderResponse from an XML pull stream. createResponse supplies the response whose
 * FollowOrder both callbacks read. onStart turns each subfollow, follower, groupOrder or copyOrder
 * element into an OrderSummary and appends it to that order's follow list. onText copies the text
 * of leaf elements onto the same order. Several alternative tag names feed one setter, so the
 * order's fields come out the same whichever naming the feed uses.
 */
package com.netease.caipiao.common.order.parse;

import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.responses.FollowOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.order.FollowOrder;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.StringUtils;

public class FollowOrderParser extends BaseXmlHandler {

	@Override
	public LotteryResponse createResponse() {
		FollowOrderResponse followOrderResponse = new FollowOrderResponse();
		return followOrderResponse;
	}

	@Override
	protected void onStart(org.xmlpull.v1.XmlPullParser node) {
		super.onStart(node);
		FollowOrder followOrder = ((FollowOrderResponse) response).getOrder();
		if ("subfollow".equals(elementName) || "follower".equals(elementName) || "groupOrder".equals(elementName)
				|| "copyOrder".equals(elementName)) {
			// Each summary element goes to a fresh SummaryParser, starting at this start tag,
			// which gives one OrderSummary per element.
			SummaryParser summaryParser = new SummaryParser();
			OrderSummary order = summaryParser.parse(node);
			// A summary without its own gameEn or createTime takes the follow order's value, which
			// exists only if that tag appeared earlier in the stream; e.g. a gameEn before the
			// first follower gives every later follower that game.
			if (StringUtils.isEmpty(order.getGameEn())) {
				order.setGameEn(followOrder.getGameEn());
			}
			if (order.getCreateTime() == null) {
				order.setCreateTime(followOrder.getCreateTime());
			}
			if (followOrder != null) {
				followOrder.getFollows().add(order);
			}
		}
	}

	@Override
	protected void onText(org.xmlpull.v1.XmlPullParser node) {
		super.onText(node);
		FollowOrder followOrder = ((FollowOrderResponse) response).getOrder();
		String text = node.getText();
		// Text is routed by the name of its enclosing element, and aliases share one setter, so if
		// both orderId and followId appear, the later one decides the id.
		if ("orderId".equals(elementName) || "followId".equals(elementName)) {
			followOrder.setId(text);
		} else if ("followMode".equals(elementName)) {
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text, and
			// nothing in this method catches it; the same holds for every parseInt and
			// Float.valueOf branch below.
			followOrder.setFollowMode(Integer.parseInt(text));
		} else if ("followType".equals(elementName)) {
			followOrder.setFollowType(StringUtils.parseNumber(text));
		} else if ("followName".equals(elementName)) {
			followOrder.setFollowName(text);
		} else if ("periodCancel".equals(elementName) || "failCustomizeCount".equals(elementName)) {
			followOrder.setPeriodCancel(Integer.parseInt(text));
		} else if ("periodDone".equals(elementName) || "successCustomizeCount".equals(elementName)
				|| "successTimes".equals(elementName)) {
			followOrder.setPeriodDone(Integer.parseInt(text));
		} else if ("intActivityType".equals(elementName)) {
			followOrder.setIntActivityType(StringUtils.parseNumber(text));
		} else if ("stopAwardAmount".equals(elementName)) {
			followOrder.setStopAwardAmount(text);
		} else if ("refundAmount".equals(elementName)) {
			followOrder.setRefundAmount(text);
		} else if ("refundCouponAmount".equals(elementName)) {
			followOrder.setRefundCouponAmount(text);
		} else if ("refundWybAmount".equals(elementName)) {
			followOrder.setRefundWybAmount(text);
		} else if ("refundWXAmount".equals(elementName)) {
			followOrder.setRefundWXAmount(text);
		} else if ("refundDesc".equals(elementName)) {
			followOrder.setRefundDesc(text);
		} else if ("refundReason".equals(elementName)) {
			followOrder.setRefundReason(text);
		} else if ("orderDetailImageUrl".equals(elementName)) {
			followOrder.setOrderDetailImageUrl(text);
		} else if ("imageJumpUrl".equals(elementName)) {
			followOrder.setImageJumpUrl(text);
		} else if ("imageStatusFinal".equals(elementName)) {
			followOrder.setImageStatusFinal(text);
		} else if ("isDeletable".equals(elementName)) {
			// Boolean.parseBoolean accepts "true" in any letter case and yields false for anything
			// else, including null, without throwing.
			followOrder.setDeletable(Boolean.parseBoolean(text));
		} else if ("jcBetTimes".equals(elementName)) {
			followOrder.setJcBetTimes(StringUtils.parseNumber(text));
		} else if ("totalPeriod".equals(elementName)) {
			followOrder.setTotalPeriod(Integer.parseInt(text));
		} else if ("trueAmount".equals(elementName)) {
			followOrder.setTrueAmount(text);
		} else if ("creditAmount".equals(elementName)) {
			followOrder.setCreditAmount(text);
		} else if ("couponAmount".equals(elementName)) {
			followOrder.setCouponAmount(text);
		} else if ("orderDetailWebUrl".equals(elementName)) {
			followOrder.setOrderDetailWebUrl(text);
		} else if ("amount".equals(elementName) || "totalPayAmount".equals(elementName)
				|| "toalAmount".equals(elementName) || "alreadyCostAmount".equals(elementName)) {
			// Four element names all write amount, so the last one present in the stream sets the
			// value.
			followOrder.setAmount(Float.valueOf(text));
		} else if ("createTime".equals(elementName)) {
			followOrder.setCreateTime(text);
		} else if ("gameEn".equals(elementName)) {
			followOrder.setGameEn(text);
		} else if ("status".equals(elementName) || "followStatus".equals(elementName)) {
			followOrder.setStatus(Integer.parseInt(text));
		} else if ("bonus".equals(elementName) || "totalBonus".equals(elementName)) {
			followOrder.setBonus(text);
		} else if ("followedAccountId".equals(elementName) || "customizerAcountId".equals(elementName)) {
			// The creator comes from either account id tag; the later one wins if both are
			// present.
			followOrder.setCreater(text);
		} else if ("commissionAmount".equals(elementName)) {
			followOrder.setCopyCommissionAmount(Float.valueOf(text));
		} else if ("copyBonus".equals(elementName) || "profitAmount".equals(elementName)) {
			// Either copyBonus or profitAmount sets the real bonus, parsed as a float.
			followOrder.setRealBouns(Float.valueOf(text));
		}
	}

}
