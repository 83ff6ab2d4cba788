/*
 * Number lookup returned by internalGetValueMap; it calls valueOf, so numbers other than 1, 2 and
 * 3 give null.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.Internal;

final class SocketMessage$PushType$1 implements Internal.EnumLiteMap<SocketMessage$PushType> {
    SocketMessage$PushType$1() {
    }

    @Override
    public SocketMessage$PushType findValueByNumber(int number) {
        return SocketMessage$PushType.valueOf(number);
    }
}
