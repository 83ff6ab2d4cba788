/*
 * Lists the three push types a publish message can carry, each tied to a wire number returned by
 * getNumber: GROUP is 1, SPECIAL 2, MULTI 3. valueOf maps a number back and returns null for any
 * other value, which the message parser uses to set unknown numbers aside.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.Internal;

public enum SocketMessage$PushType
        implements com.google.protobuf.Internal.EnumLite {
    GROUP(0, 1),
    SPECIAL(1, 2),
    MULTI(2, 3),
    ;

    public static final int GROUP_VALUE = 1;
    public static final int SPECIAL_VALUE = 2;
    public static final int MULTI_VALUE = 3;

    public final int getNumber() {
        return value;
    }

    public static SocketMessage$PushType valueOf(int value) {
        switch (value) {
            case 1:
                return GROUP;
            case 2:
                return SPECIAL;
            case 3:
                return MULTI;
            default:
                return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<SocketMessage$PushType>
    internalGetValueMap() {
        return internalValueMap;
    }

    private static Internal.EnumLiteMap<SocketMessage$PushType>
            internalValueMap =
            new SocketMessage$PushType$1();

    private final int value;

    /**
     * The first argument is the declaration position and is not kept; only the wire number is
     * stored.
     */
    private SocketMessage$PushType(int index, int value) {
        this.value = value;
    }
}
