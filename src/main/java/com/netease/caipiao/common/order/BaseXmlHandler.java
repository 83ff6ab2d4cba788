package com.netease.caipiao.common.order;

import android.util.Xml;

import com.netease.caipiao.common.responses.LotteryResponse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Walks an XML reply with a pull parser and hands each event to the hooks: onStartTag/onStart,
 * onText (text that is not blank) and onEndTag/onEnd, with tagName and elementName naming the
 * current element (the closing one during the end hooks). Direct result and resultDesc text fills
 * the envelope of getResponse(). A hook may read an element's subtree itself.
 */
public class BaseXmlHandler {

    protected String tagName;
    protected String elementName;
    protected LotteryResponse response;

    public LotteryResponse createResponse() {
        return new LotteryResponse();
    }

    public LotteryResponse getResponse() {
        return response;
    }

    /** Starts a fresh reply and returns it, as getResponse() will see it. */
    public LotteryResponse newResponse() {
        response = createResponse();
        return getResponse();
    }

    public LotteryResponse parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        newResponse();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tagName = elementName = parser.getName();
                onStartTag(parser);
                onStart(parser);
            } else if (event == XmlPullParser.TEXT && parser.getText().trim().length() > 0) {
                if ("result".equals(tagName)) {
                    getResponse().setResult(Integer.parseInt(parser.getText().trim()));
                } else if ("resultDesc".equals(tagName)) {
                    getResponse().setResultDesc(parser.getText().trim());
                }
                onText(parser);
            } else if (event == XmlPullParser.END_TAG) {
                tagName = elementName = parser.getName();
                onEndTag(parser);
                onEnd(parser);
                tagName = elementName = null;
            }
        }
        return getResponse();
    }

    protected void onStartTag(XmlPullParser parser) {
        tagName = elementName = parser.getName();
    }

    protected void onStart(XmlPullParser parser) {
    }

    protected void onText(XmlPullParser parser) {
    }

    protected void onEndTag(XmlPullParser parser) {
    }

    protected void onEnd(XmlPullParser parser) {
    }
}
