/*
 * Reads an order detail reply into a GroupOrderResponse of type 61 by passing each start, text and
 * end event to one OrderParser. The parsed order is copied into the response only when getResponse
 * is called.
 */
package com.netease.caipiao.common.order.parse;

import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.responses.GroupOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;

import org.xmlpull.v1.XmlPullParser;

/** Reads an order detail reply (type 61): the one order in it, through OrderParser. */
public class OrderDetailHandler extends BaseXmlHandler {

    private final OrderParser orderParser;

    public OrderDetailHandler(int orderType) {
        orderParser = new OrderParser(orderType);
    }

    @Override
    public LotteryResponse createResponse() {
        return new GroupOrderResponse(61);
    }

    @Override
    public LotteryResponse getResponse() {
        GroupOrderResponse r = (GroupOrderResponse) response;
        // Both fields get the same object, so callers may read either. Call this after parsing,
        // because the order is taken from the parser only here.
        r.order = r.groupOrder = orderParser.getElement();
        return r;
    }

    @Override
    protected void onStartTag(XmlPullParser parser) {
        super.onStartTag(parser);
        // The base handler's onStartTag runs first, then the order parser sees the tag.
        orderParser.feed(parser, XmlPullParser.START_TAG);
    }

    @Override
    protected void onText(XmlPullParser parser) {
        orderParser.feed(parser, XmlPullParser.TEXT);
    }

    @Override
    protected void onEndTag(XmlPullParser parser) {
        orderParser.feed(parser, XmlPullParser.END_TAG);
    }
}
