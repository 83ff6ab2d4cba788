package com.netease.ntespm.socket.protobuf;

import com.c.b.ad;

/**
 * Number lookup for PushType. Numbers other than 1, 2 and 3 give null.
 */
final class SocketMessage$PushType$1 implements ad<SocketMessage$PushType> {
    SocketMessage$PushType$1() {
    }

    @Override
    public SocketMessage$PushType findValueByNumber(int number) {
        return SocketMessage$PushType.valueOf(number);
    }
}
