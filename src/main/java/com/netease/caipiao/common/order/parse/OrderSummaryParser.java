/*
 * Turns an order-list XML stream into an OrderListResponse that holds paging counts and one
 * OrderSummary per order. When the orders tag opens, its totalItems, pageNo and totalPage
 * attributes are copied onto the response. Each order-kind start tag creates a summary and appends
 * it to the response at once. Later text tags then fill that current summary by reference.
 * getResponse returns the same instance that was filled, so it is complete only after the whole
 * stream has been read.
 */
package com.netease.caipiao.common.order.parse;

import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.OrderListResponse;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.StringUtils;

import org.xmlpull.v1.XmlPullParser;

public class OrderSummaryParser extends BaseXmlHandler {

    /**
     * Created once per parser, so a single instance collects the results of one stream.
     */
    OrderListResponse summaryResponse = new OrderListResponse();

    @Override
    public LotteryResponse getResponse() {
        return summaryResponse;
    }

    /**
     * The summary being filled. It is null until the first order-kind tag opens, so a matched text
     * tag seen before that throws NullPointerException.
     */
    OrderSummary orderSummary;

    @Override
    public void onText(XmlPullParser parser) {
        super.onText(parser);

        String value = parser.getText().trim();

        if ("gameCn".equals(tagName)) {
            orderSummary.setGameCn(value);
        } else if ("orderId".equals(tagName)) {
            orderSummary.setOrderId(value);
        } else if ("participateId".equals(tagName) || "followId".equals(tagName) || "autoCopyId".equals(tagName) || "groupFollowId".equals(tagName) || "autoFollowId".equals(tagName)) {
            // Five id tags share requestId, so if several appear in one order the last one wins.
            orderSummary.setRequestId(value);
        } else if ("orderDesc".equals(tagName)) {
            orderSummary.setOrderDesc(value);
        } else if ("type".equals(tagName)) {
            orderSummary.setType(Integer.parseInt(value));
        } else if ("period".equals(tagName)) {
            orderSummary.setPeriod(value);
        } else if ("amount".equals(tagName)) {
            orderSummary.setAmount(Float.valueOf(value));
        } else if ("refundAmount".equals(tagName)) {
            orderSummary.setRefundAmount(value);
        } else if ("bonus".equals(tagName)) {
            orderSummary.setBonus(value);
        } else if ("percent".equals(tagName)) {
            orderSummary.setPercent(Integer.parseInt(value));
        } else if ("guaranteePieces".equals(tagName)) {
            // The guaranteePieces value is stored through setGuaranteePercent as it is, with no
            // conversion.
            orderSummary.setGuaranteePercent(Integer.parseInt(value));
        } else if ("totalPieces".equals(tagName)) {
            orderSummary.setTotalPieces(Integer.parseInt(value));
        } else if ("createTime".equals(tagName) || "autoFollowTime".equals(tagName) || "groupFollowTime".equals(tagName) || "autoCopyTime".equals(tagName)) {
            orderSummary.setCreateTime(value);
        } else if ("gameEn".equals(tagName)) {
            orderSummary.setGameEn(value);
        } else if ("status".equals(tagName) || "donateStatus".equals(tagName) || "copyStatus".equals(tagName)) {
            // Three status tags share one field. Integer.parseInt throws NumberFormatException on
            // non-numeric text.
            orderSummary.setStatus(Integer.parseInt(value));
        } else if ("orderStatusAppendDesc".equals(tagName)) {
            orderSummary.setOrderStatusAppendDesc(value);
        } else if ("prizeStatus".equals(tagName)) {
            orderSummary.setPrizeStatus(Integer.parseInt(value));
        } else if ("periodDone".equals(tagName) || "successTimes".equals(tagName)) {
            // periodDone and successTimes both count completed follows.
            orderSummary.setFollowDone(Integer.parseInt(value));
        } else if ("predictPrizeStatus".equals(tagName)) {
            try {
                // Unparseable text falls back to 0.
                orderSummary.setPredictPrizeStatus(Integer.parseInt(value));
            } catch (Exception e) {
                orderSummary.setPredictPrizeStatus(0);
            }
        } else if ("predictBonus".equals(tagName)) {
            orderSummary.setPredictBonus(value);
        } else if ("openAwardTime".equals(tagName)) {
            orderSummary.setOpenAwardTime(value);
        } else if ("ifPartDistribute".equals(tagName)) {
            try {
                // On a parse failure, the summary keeps its earlier ifPartDistribute value.
                orderSummary.setIfPartDistribute(Integer.parseInt(value));
            } catch (Exception e) {
                // malformed value is ignored
            }
        } else if ("sendingPrize".equals(tagName)) {
            orderSummary.setSendingPrize(StringUtils.parseInt(value, -1));
        } else if ("sentCount".equals(tagName)) {
            orderSummary.setSentCount(StringUtils.parseInt(value, -1));
        } else if ("unsentCount".equals(tagName)) {
            orderSummary.setUnsentCount(StringUtils.parseInt(value, -1));
        } else if ("isDeletable".equals(tagName)) {
            orderSummary.setDeletable(Boolean.parseBoolean(value));
        }
    }

    @Override
    public void onStartTag(XmlPullParser parser) {
        super.onStartTag(parser);
        if ("orders".equals(tagName)) {
            // Attributes with other names are ignored; a non-numeric value for a known one throws
            // NumberFormatException.
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                String name = parser.getAttributeName(i);
                String value = parser.getAttributeValue(i);
                if ("totalItems".equals(name)) {
                	summaryResponse.setTotalItems(Integer.parseInt(value));
                } else if ("pageNo".equals(name)) {
                	summaryResponse.setPageNo(Integer.parseInt(value));
                } else if ("totalPage".equals(name)) {
                	summaryResponse.setTotalPage(Integer.parseInt(value));
                }
            }
        }else if ("ordinaryOrder".equals(tagName) || "followOrder".equals(tagName) || "partiGroup".equals(tagName) ||
                "initGroup".equals(tagName)  || "recDonateOrder".equals(tagName) || "autoFollowOrder".equals(tagName)
                || "groupFollowOrder".equals(tagName) || "donateOrder".equals(tagName) || "autoCopyOrder".equals(tagName)) {
            orderSummary = new OrderSummary();
            orderSummary.setOrderTypeName(tagName);
            // Appending at open time keeps the list in document order; text that arrives later
            // still reaches this entry through the shared reference.
            summaryResponse.getOrders().add(orderSummary);
        }
    }

}
