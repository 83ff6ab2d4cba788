/*
 * Wraps one WeChat SDK IWXAPI created from the context. The three share methods build a
 * WXMediaMessage around a web page, text or image object and hand it to send. send wraps it in a
 * SendMessageToWX request for a chat or for Moments and returns the SDK's sendReq result. Api
 * offers registration and the install and Moments-support checks on the same IWXAPI.
 */
package com.netease.caipiao.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Shares web pages, text and pictures to WeChat chats or Moments through the WeChat SDK. */
public class WXShareHelper {
    /** The first WeChat SDK level that can post to Moments. */
    static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

    private final IWXAPI api;
    private final Api state = new Api();

    public WXShareHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, null);
    }

    public Api getApi() {
        return state;
    }

    public class Api {
        public boolean registerApp(String appId) {
            return api.registerApp(appId);
        }

        public boolean isInstalled() {
            return api.isWXAppInstalled();
        }

        public boolean isSupported() {
            // True when the installed WeChat's supported API level reaches
            // TIMELINE_SUPPORTED_SDK_INT, so Moments posts can be sent.
            return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
        }
    }

    public boolean shareWebPage(String url, Bitmap thumb, String title, String description, boolean toMoments,
            String transaction) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        // The thumbnail is optional; without one the message carries only the link, title and
        // description.
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        return send(message, toMoments, transaction);
    }

    public boolean shareText(String text, boolean toMoments, String transaction) {
        WXTextObject content = new WXTextObject();
        content.text = text;
        WXMediaMessage message = new WXMediaMessage(content);
        message.description = text;
        return send(message, toMoments, transaction);
    }

    /** withThumb also sends a small copy of the picture as the message's thumbnail. */
    public boolean shareImage(String path, String title, String description, boolean toMoments, String transaction,
            boolean withThumb) {
        WXImageObject content = new WXImageObject();
        content.imagePath = path;
        WXMediaMessage message = new WXMediaMessage(content);
        message.title = title;
        message.description = description;
        if (withThumb) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes at an eighth of each side, e.g. 1080 by 1920 becomes 135
            // by 240, which keeps the thumbnail small.
            options.inSampleSize = 8;
            Bitmap thumb = BitmapFactory.decodeFile(path, options);
            // A file that cannot be decoded gives null, and the picture is then sent without a
            // thumbnail.
            if (thumb != null) {
                message.setThumbImage(thumb);
            }
        }
        return send(message, toMoments, transaction);
    }

    private boolean send(WXMediaMessage message, boolean toMoments, String transaction) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A null transaction gets the current time in milliseconds, so every request still carries
        // an id.
        req.transaction = transaction == null ? String.valueOf(System.currentTimeMillis()) : transaction;
        req.message = message;
        req.scene = toMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
