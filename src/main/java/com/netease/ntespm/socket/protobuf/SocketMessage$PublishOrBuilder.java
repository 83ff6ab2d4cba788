package com.netease.ntespm.socket.protobuf;

import com.c.b.h;

/**
 * Read accessors of the message. Each has* reports whether that field was set, whatever its value.
 */
public interface SocketMessage$PublishOrBuilder
        extends com.c.b.an {

    boolean hasRequestId();

    int getRequestId();

    boolean hasProductCode();

    int getProductCode();

    boolean hasTopic();

    String getTopic();

    h
    getTopicBytes();

    boolean hasBody();

    h getBody();

    boolean hasPushType();

    SocketMessage$PushType getPushType();

    boolean hasDeviceId();

    String getDeviceId();

    h
    getDeviceIdBytes();

    boolean hasAccountId();

    String getAccountId();

    h
    getAccountIdBytes();

    boolean hasExpiry();

    long getExpiry();
}
