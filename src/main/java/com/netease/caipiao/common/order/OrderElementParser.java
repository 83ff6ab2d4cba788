package com.netease.caipiao.common.order;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds one element of type T from the pull events fed to it. tagName names the current element
 * (the closing one during onEndTag); once the element is finished (inOrder false) later events
 * are dropped.
 */
public abstract class OrderElementParser<T> {

    protected String tagName;
    protected T element;
    protected boolean inOrder = true;

    public void feed(XmlPullParser parser, int event) {
        if (element != null && !inOrder) {
            return;
        }
        if (event == XmlPullParser.START_TAG) {
            onStartTag(parser);
        } else if (event == XmlPullParser.END_TAG) {
            onEndTag(parser);
            tagName = null;
        } else if (event == XmlPullParser.TEXT && parser.getText().trim().length() > 0) {
            onText(parser);
        }
    }

    public T getElement() {
        return element;
    }

    protected void onStartTag(XmlPullParser parser) {
        tagName = parser.getName();
    }

    protected void onEndTag(XmlPullParser parser) {
        tagName = parser.getName();
    }

    protected void onText(XmlPullParser parser) {
    }
}
