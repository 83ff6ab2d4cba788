package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Stands in for the WeChat open SDK's factory. The handle sees WeChat only when its app is
 * installed, as a version that shares (chats and Moments) but cannot pay: a share is handed to the
 * WeChat app's share screen; a payment is not delivered, so it stays unpaid.
 */
public class WXAPIFactory {
    /** The WeChat SDK level the installed stand-in app reports: Moments yes, pay no. */
    static final int SUPPORTED_API = 0x21020001;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? SUPPORTED_API : 0;
            }

            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendMessageToWX.Req) || !isWXAppInstalled())
                    return false;
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                Object content = share.message.mediaObject;
                String text = content instanceof WXWebpageObject ? ((WXWebpageObject) content).webpageUrl
                        : content instanceof WXTextObject ? ((WXTextObject) content).text : null;
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm")
                        .putExtra(Intent.EXTRA_SUBJECT, share.message.title).putExtra(Intent.EXTRA_TEXT, text)
                        .putExtra("scene", share.scene).putExtra("transaction", share.transaction)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }
        };
    }
}
