package com.tencent.mm.sdk.modelmsg;

/** Stands in for the WeChat open SDK's web page content. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
