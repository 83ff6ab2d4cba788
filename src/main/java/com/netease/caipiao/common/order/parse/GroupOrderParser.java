/*
 * Builds a GroupOrderResponse from an XML pull stream with a small state machine. onStart creates
 * the object that a tag introduces. onText fills scalar fields of the group order, or of the most
 * recently started stake, detail or couple. onEnd attaches a finished match, couple, detail or
 * schema to its parent. The fields stake, match, dgpInfo, detail and couple carry these current
 * objects between callbacks, so events must arrive in document order, and a group tag must start
 * before anything writes to groupResponse.order.
 */
package com.netease.caipiao.common.order.parse;

import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.order.ExtraFieldSetter;
import com.netease.caipiao.common.responses.GroupOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.types.order.GroupOrder;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.DGPInfo;
import com.netease.caipiao.jjc.types.DGPInfo.Couple;
import com.netease.caipiao.jjc.types.DGPInfo.Detail;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;

public class GroupOrderParser extends BaseXmlHandler {

	/**
	 * The response is created with the parser and the same instance is returned by every
	 * createResponse call, so one parser instance builds one result.
	 */
	GroupOrderResponse groupResponse = new GroupOrderResponse(63);
	/**
	 * The most recently started stakeNumber; number, times, betway and extra text go to it.
	 */
	StakeNumber stake;
	/**
	 * The current league: it receives any text that the onText chain does not claim, and it
	 * changes only at a league start tag.
	 */
	MatchInfo match;
	private DGPInfo dgpInfo;
	/**
	 * detail and couple are never reset after being attached, so they keep pointing at the last
	 * created object until the next start tag replaces them.
	 */
	private Detail detail;
	private Couple couple;

	@Override
	public LotteryResponse createResponse() {
		return groupResponse;
	}

	@Override
	protected void onStart(org.xmlpull.v1.XmlPullParser node) {
		super.onStart(node);
		if ("group".equals(elementName)) {
			// A new group tag replaces the order, so a second group in one stream drops everything
			// collected for the first.
			groupResponse.order = new GroupOrder();
		} else if ("league".equals(elementName)) {
			match = new MatchInfo();
		} else if ("stakeNumber".equals(elementName)) {
			// The stake joins the order's list at its start tag, so the list already holds it
			// while its child text is filled in.
			stake = new StakeNumber();
			groupResponse.order.getStakeNumbers().add(stake);
		}else if("primarySchema".equals(elementName)){
			dgpInfo = new DGPInfo();
		}else if("userMatch".equals(elementName) || "autoMatch".equals(elementName) || "couple".equals(elementName)){
			couple = new Couple();
		}else if("detail".equals(elementName)){
			detail = new Detail();
		}
	}

	@Override
	protected void onEnd(org.xmlpull.v1.XmlPullParser node) {
		super.onEnd(node);
		if ("league".equals(elementName)) {
			// A league already in the list, as judged by contains (MatchInfo equality), is not
			// added a second time.
			ArrayList<MatchInfo> matches = groupResponse.order.getMatches();
			if(!matches.contains(match)){
				matches.add(match);
			}
		}else if("primarySchema".equals(elementName)){
			// Child elements close before their parent, so the schema's userMatch, autoMatch and
			// details are already filled in when it is added here.
			groupResponse.order.getDgp().add(dgpInfo);
		}else if("userMatch".equals(elementName)){
			// Closing userMatch or autoMatch stores the current couple on the schema being built,
			// while closing couple adds it to the current detail's list.
			dgpInfo.userMatch = couple;
		}else if("autoMatch".equals(elementName)){
			dgpInfo.autoMatch = couple;
		}else if("couple".equals(elementName)){
			detail.cpuples.add(couple);
		}else if("detail".equals(elementName)){
			dgpInfo.details.add(detail);
		}
	}

	@Override
	protected void onText(org.xmlpull.v1.XmlPullParser node) {
		super.onText(node);
		GroupOrder c = (GroupOrder) groupResponse.order;
		String text = node.getText();
		// Branches are tried from top to bottom, and any element the chain does not match reaches
		// the final else, which hands the text to ExtraFieldSetter with the current match; that
		// match is null before the first league starts.
		if ("gameEn".equals(elementName)) {
			c.setGameEn(text);
		} else if ("createTime".equals(elementName)) {
			c.setCreateTime(text);
		} else if ("proportion".equals(elementName)) {
			c.setProportion(text);
		} else if ("guaranteePieces".equals(elementName)) {
			c.setGuaranteePieces(Integer.parseInt(text));
		} else if ("ticketingTime".equals(elementName)) {
			c.setTicketingTime(text);
		} else if ("participateId".equals(elementName)) {
			c.setParticipateId(text);
		} else if ("secretLevel".equals(elementName)) {
			c.setSecretLevel(Integer.parseInt(text));
		} else if ("totalPieces".equals(elementName)) {
			c.setTotalPieces(Integer.parseInt(text));
		} else if ("orderId".equals(elementName)) {
			c.setId(text);
		} else if ("caseTitle".equals(elementName)) {
			c.setCaseTitle(text);
		} else if ("caseDesc".equals(elementName)) {
			c.setCaseDesc(text);
		} else if ("period".equals(elementName)) {
			c.setPeriod(text);
		} else if ("creater".equals(elementName)) {
			c.setCreater(text);
		} else if ("amount".equals(elementName)) {
			c.setAmount(Float.parseFloat(text));
		} else if ("refundType".equals(elementName)) {
			c.setRefundType(Integer.parseInt(text));
		} else if ("totalAmount".equals(elementName)) {
			c.setTotalAmount(Float.parseFloat(text));
		} else if ("refundGuaranteeAmount".equals(elementName)) {
			c.setRefundGuaranteeAmount(Float.parseFloat(text));
		} else if ("isSupportCancel".equals(elementName)) {
			// Only the exact lowercase text "true" counts here, unlike isDeletable below, which
			// uses the case-insensitive Boolean.parseBoolean.
			c.setSupportCancel("true".equals(text));
		} else if ("refundAmount".equals(elementName)) {
			c.setRefundAmount(text);
		} else if ("refundCouponAmount".equals(elementName)) {
			c.setRefundCouponAmount(text);
		} else if ("luckyBlue".equals(elementName)) {
			c.setLuckyBlue(text);
		} else if ("luckyBlueAwardDes".equals(elementName)) {
			c.setLuckyBlueAwardDes(text);
		} else if ("refundWybAmount".equals(elementName)) {
			c.setRefundWybAmount(text);
		} else if ("accountId".equals(elementName)) {
			c.setAccountId(text);
		} else if ("refundWXAmount".equals(elementName)) {
			c.setRefundWXAmount(text);
		} else if ("refundDesc".equals(elementName)) {
			c.setRefundDesc(text);
		} else if ("refundReason".equals(elementName)) {
			c.setRefundReason(text);
		} else if ("refundDetailUrl".equals(elementName)) {
			c.setRefundDetailUrl(text);
		} else if ("partiNum".equals(elementName)) {
			c.setPartiNum(Integer.parseInt(text));
		} else if ("orderDetailImageUrl".equals(elementName)) {
			c.setOrderDetailImageUrl(text);
		} else if ("imageJumpUrl".equals(elementName)) {
			c.setImageJumpUrl(text);
		} else if ("imageStatusFinal".equals(elementName)) {
			c.setImageStatusFinal(text);
		} else if ("isDeletable".equals(elementName)) {
			c.setDeletable(Boolean.parseBoolean(text));
		} else if ("jcBetTimes".equals(elementName)) {
			c.setJcBetTimes(StringUtils.parseNumber(text));
		} else if ("couponAmount".equals(elementName)) {
			c.setCouponAmount(text);
		} else if ("percent".equals(elementName)) {
			c.setPercent(Integer.parseInt(text));
		} else if ("remain".equals(elementName)) {
			c.setRemainPieces(Integer.parseInt(text));
		} else if ("status".equals(elementName)) {
			c.setStatus(Integer.parseInt(text));
		} else if ("prizeStatus".equals(elementName)) {
			c.setPrizeStatus(Integer.parseInt(text));
		} else if ("piecesBuy".equals(elementName)) {
			c.setPiecesBuy(Integer.parseInt(text));
		} else if ("groupbuyStatus".equals(elementName)) {
			c.setGroupbuyStatus(Integer.parseInt(text));
		} else if ("participateStatus".equals(elementName)) {
			c.setParticipateStatus(Integer.parseInt(text));
		} else if ("limitNumberStatus".equals(elementName)) {
			c.setLimitNumberStatus(StringUtils.parseNumberOrDefault(text, 0));
		} else if ("bonusOptDesc".equals(elementName)) {
			c.setBonusOptDesc(text);
		} else if ("bigAwardDistributing".equals(elementName)) {
			c.setBigAwardDistributing(text);
		} else if ("bonus".equals(elementName)) {
			c.setBonus(text);
		} else if ("orderDetailWebUrl".equals(elementName)) {
			c.setOrderDetailWebUrl(text);
		} else if ("betDeadline".equals(elementName)) {
			c.setDeadTime(text);
		} else if ("ticketStatusNew".equals(elementName)) {
			c.setTicketStatus(Integer.parseInt(text));
		} else if ("prizeOptimization".equals(elementName)) {
			c.setPrizeOptimization(Integer.parseInt(text));
		} else if ("gameDesc".equals(elementName)) {
			c.setGameDesc(text);
		} else if ("uploadType".equals(elementName)) {
			c.setUploadType(Integer.parseInt(text));
		} else if ("uploadStatus".equals(elementName)) {
			c.setUploadStatus(Integer.parseInt(text));
		} else if ("prizeTimes".equals(elementName)) {// 战绩
			// Non-numeric prizeTimes text prints a stack trace and records 0 instead of failing
			// the parse.
			int times = 0;
			try {
				times = Integer.parseInt(text);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			c.setTotalPrizeTimes(times);
		} else if ("totalBonus".equals(elementName)) {// 战绩
			c.setTotalBonus(text);
		} else if ("roleType".equals(elementName)) {
			c.setRoleType(Integer.parseInt(text));
		}else if("goldenStar".equals(elementName) || "silverStar".equals(elementName)){//战绩
			// Record slots are goldenCrownStar at 0, goldenStar at 1 to 3, silverCrownStar at 4
			// and silverStar at 5 to 7. At most three comma-separated values are read: silverStar
			// "2,0,5" sets record[5]=2, record[6]=0 and record[7]=5, while "4" sets only
			// record[5].
			String[] stars = text.split(",");
			for(int i = 0; i < stars.length && i < 3; i++){
				if("silverStar".equals(elementName)){
					c.getRecord()[i + 5] = Integer.parseInt(stars[i]);
				}else{
					c.getRecord()[i + 1] = Integer.parseInt(stars[i]);
				}
			}
		}else if("goldenCrownStar".equals(elementName)){//战绩
			c.getRecord()[0] = Integer.parseInt(text);
		}else if("silverCrownStar".equals(elementName)){//战绩
			c.getRecord()[4] = Integer.parseInt(text);
		}else if("awardNumber".equals(elementName)){//战绩
			c.setAwardNumber(text);
		}else if("intActivityType".equals(elementName)){
			c.setIntActivityType(StringUtils.parseNumber(text));
		}else if ("number".equals(elementName)) {
			// These stake branches assume a stakeNumber has already started, because stake is null
			// before the first one.
			stake.setNumber(text);
		} else if ("times".equals(elementName)) {
			stake.setTimes(text);
		} else if ("betway".equals(elementName)) {
			stake.setBetway(text);
		}else if ("extra".equals(elementName)) {
			stake.setExtra(text);
		}else if(detail != null && "pairTimes".equals(elementName)){
			detail.pairTimes = Integer.parseInt(text);
		}else if(couple != null && "matchCode".equals(elementName)){
			couple.matchCode = text;
		}else if(couple != null && "betCode".equals(elementName)){
			couple.betCode = text;
		}else if("totalStakeNum".equals(elementName)){
			c.setTotalStakeNum(Integer.parseInt(text));
		}else if("predictPrizeStatus".equals(elementName)){
			// Any failure to parse, including empty text, stores 0 instead of throwing.
			try{
				c.setPredictPrizeStatus(Integer.parseInt(text));
			}catch (Exception e){
				c.setPredictPrizeStatus(0);
			}
		}else if("predictBonus".equals(elementName)){
			c.setPredictBonus(text);
		}else if("cachedTime".equals(elementName)){
			c.setCachedTime(StringUtils.parseNumber(text));
		}else{
			// 其余字段交给当前比赛
			ExtraFieldSetter.setField(elementName, text, match);
		}
	}

}
