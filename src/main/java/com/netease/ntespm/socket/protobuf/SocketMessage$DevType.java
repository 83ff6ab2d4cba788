/*
 * Lists the device types and maps each constant to its wire number: IOS 1, ANDROID 2, WP 3.
 * valueOf turns a wire number back into a constant, and internalGetValueMap exposes the same
 * lookup to protobuf parsing code.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.Internal;

/**
 * <pre>
 *设备类型
 * </pre>
 */
public enum SocketMessage$DevType
        implements Internal.EnumLite {
    IOS(0, 1),
    ANDROID(1, 2),
    WP(2, 3),
    ;

    public final int getNumber() {
        return value;
    }

    /**
     * Returns null for any number outside 1 to 3, such as 0 or 4, so callers must check for null.
     */
    public static SocketMessage$DevType valueOf(int value) {
        switch (value) {
            case 1:
                return IOS;
            case 2:
                return ANDROID;
            case 3:
                return WP;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<SocketMessage$DevType>
    internalGetValueMap() {
        return internalValueMap;
    }

    private static Internal.EnumLiteMap<SocketMessage$DevType>
            internalValueMap =
            new SocketMessage$DevType$1();

    /**
     * This is the wire number that getNumber() returns; it differs from ordinal(), which starts at
     * 0.
     */
    private final int value;

    private SocketMessage$DevType(int index, int value) {
        this.value = value;
    }

    /**
     * <code>IOS = 1;</code>
     */
    public static final int IOS_VALUE = 1;
    /**
     * <pre>
     *Android
     * </pre>
     *
     * <code>ANDROID = 2;</code>
     */
    public static final int ANDROID_VALUE = 2;
    /**
     * <pre>
     *WindowsPhone
     * </pre>
     *
     * <code>WP = 3;</code>
     */
    public static final int WP_VALUE = 3;
}
