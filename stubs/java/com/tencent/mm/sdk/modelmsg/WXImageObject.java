package com.tencent.mm.sdk.modelmsg;

/** Stands in for the WeChat open SDK's picture content. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
