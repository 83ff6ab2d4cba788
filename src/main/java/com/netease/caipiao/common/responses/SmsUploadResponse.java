package com.netease.caipiao.common.responses;

/** A mobile the server cannot text (result -35): the user sends content to smsTo instead. */
public class SmsUploadResponse extends LotteryResponse {

    public String content;
    public String smsTo;
}
