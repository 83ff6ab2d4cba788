/*
 * Read-only view of the eight publish fields that the message class implements: each has method
 * reports whether a field was set, and each text field can be read as a String or as raw UTF-8
 * bytes.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.ByteString;

public interface SocketMessage$PublishOrBuilder
        extends com.google.protobuf.MessageLiteOrBuilder {

    boolean hasRequestId();

    int getRequestId();

    boolean hasProductCode();

    int getProductCode();

    boolean hasTopic();

    String getTopic();

    ByteString
    getTopicBytes();

    boolean hasBody();

    ByteString getBody();

    boolean hasPushType();

    SocketMessage$PushType getPushType();

    boolean hasDeviceId();

    String getDeviceId();

    ByteString
    getDeviceIdBytes();

    boolean hasAccountId();

    String getAccountId();

    ByteString
    getAccountIdBytes();

    boolean hasExpiry();

    long getExpiry();
}
