package com.netease.ntespm.socket.http;

import com.netease.caipiao.common.request.LotteryRequest;

/** Asks the lottery server for the socket push node ("ip:port") to connect to (type 181). */
public class SocketPushAddressRequest extends LotteryRequest {

    public SocketPushAddressRequest() {
        super("socket/address", 181, SocketPushAddressResponse.class);
    }
}
