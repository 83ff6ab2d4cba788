/*
 * Builds a HeartBeat message whose only field is a request id, guarded by presence bit 0x1 in
 * bitField0_. The id is set by setRequestId or merged from another message, then copied into a new
 * message by buildPartial. build also insists that the id is present, which is the one condition
 * isInitialized checks.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Builder of SocketMessage$HeartBeat. */
public final class SocketMessage$HeartBeat$Builder extends
        GeneratedMessageLite.Builder<SocketMessage$HeartBeat, SocketMessage$HeartBeat$Builder>
        implements SocketMessage$HeartBeatOrBuilder {
    private SocketMessage$HeartBeat$Builder() {
    }

    static SocketMessage$HeartBeat$Builder create() {
        return new SocketMessage$HeartBeat$Builder();
    }

    /**
     * Clears only bit 0x1 and zeroes the id, leaving any other bits of the field as they were.
     */
    public SocketMessage$HeartBeat$Builder clear() {
        super.clear();
        requestId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
    }

    public SocketMessage$HeartBeat$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public SocketMessage$HeartBeat getDefaultInstanceForType() {
        return SocketMessage$HeartBeat.getDefaultInstance();
    }

    /**
     * A builder that never had setRequestId called throws here, even though buildPartial alone
     * would succeed.
     */
    public SocketMessage$HeartBeat build() {
        SocketMessage$HeartBeat result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    /**
     * The id is copied whether or not its bit is set. Without the bit it is 0, since only
     * setRequestId changes it to anything else and that call raises the bit.
     */
    public SocketMessage$HeartBeat buildPartial() {
        SocketMessage$HeartBeat result = new SocketMessage$HeartBeat(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        result.requestId_ = requestId_;
        result.bitField0_ = to_bitField0_;
        return result;
    }

    /**
     * Only a present id overrides this builder's. The default instance is skipped by reference,
     * and unknown fields are appended.
     */
    public SocketMessage$HeartBeat$Builder mergeFrom(SocketMessage$HeartBeat other) {
        if (other == SocketMessage$HeartBeat.getDefaultInstance()) return this;
        if (other.hasRequestId()) {
            setRequestId(other.getRequestId());
        }
        setUnknownFields(getUnknownFields().concat(other.unknownFields));
        return this;
    }

    public final boolean isInitialized() {
        return hasRequestId();
    }

    /**
     * On a parse error the partly read message is merged in the finally block before the exception
     * is rethrown.
     */
    public SocketMessage$HeartBeat$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        SocketMessage$HeartBeat parsedMessage = null;
        try {
            parsedMessage = SocketMessage$HeartBeat.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (SocketMessage$HeartBeat) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    private int bitField0_;
    private int requestId_;

    public boolean hasRequestId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public int getRequestId() {
        return requestId_;
    }

    public SocketMessage$HeartBeat$Builder setRequestId(int value) {
        bitField0_ |= 0x00000001;
        requestId_ = value;
        return this;
    }
}
