package com.tencent.mm.sdk.modelmsg;

/** Stands in for the WeChat open SDK's text content. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
