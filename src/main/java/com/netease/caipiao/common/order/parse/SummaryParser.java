package com.netease.caipiao.common.order.parse;

import com.netease.caipiao.common.types.order.OrderSummary;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads one order entry (the parser stands on its start tag) into an OrderSummary, with the leaf
 * tags of the order list, and leaves the parser on the entry's end tag.
 */
public class SummaryParser {

    public OrderSummary parse(XmlPullParser parser) {
        OrderSummaryParser fields = new OrderSummaryParser();
        fields.orderSummary = new OrderSummary();
        fields.orderSummary.setOrderTypeName(parser.getName());
        try {
            int depth = parser.getDepth();
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT
                    && !(event == XmlPullParser.END_TAG && parser.getDepth() == depth); event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    fields.onStartTag(parser);
                } else if (event == XmlPullParser.TEXT && parser.getText().trim().length() > 0) {
                    fields.onText(parser);
                }
            }
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return fields.orderSummary;
    }
}
