/*
 * Looks up a device-type constant by wire number through valueOf, giving null for numbers it does
 * not know.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.Internal;

final class SocketMessage$DevType$1
        implements Internal.EnumLiteMap<SocketMessage$DevType> {
    @Override
    public SocketMessage$DevType findValueByNumber(int number) {
        return SocketMessage$DevType.valueOf(number);
    }
}
