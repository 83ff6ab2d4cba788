/*
 * Parses a JSON push payload into a message with an id, a numeric type and optional content text.
 * parse returns null when the text is not valid JSON or lacks msgId or msgType, and prints the
 * exception.
 */
package com.netease.caipiao.publicservice.nettypush;

import org.json.JSONObject;

public class NettyPushMessage {
    private String msgId;
    private String content;
    private int msgType;

    public static NettyPushMessage parse(String content) {
        NettyPushMessage message = null;

        try {
            JSONObject json = new JSONObject(content);
            message = new NettyPushMessage();
            message.msgId = json.getString("msgId");
            message.msgType = json.getInt("msgType");
            // content is optional, so a payload without it still parses and leaves content null.
            if (json.has("content")) {
                message.content = json.getString("content");
            }
        } catch (Exception e) {
            message = null;
            e.printStackTrace();
        }
        return message;
    }


    public String getContent() {
        return content;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }
}
