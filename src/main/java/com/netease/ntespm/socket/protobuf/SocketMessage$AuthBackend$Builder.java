/*
 * Accumulates the three fields of an AuthBackend message (request id, product code, auth token),
 * each with a presence bit in bitField0_. Setters store a value and raise its bit. buildPartial
 * copies values and bits into a new message, and build also refuses a message missing any of the
 * three fields. Both mergeFrom methods copy in only the fields the other message marks present;
 * the token is held as a String or a ByteString and converted on demand.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Builder of SocketMessage$AuthBackend. */
public final class SocketMessage$AuthBackend$Builder extends
        GeneratedMessageLite.Builder<SocketMessage$AuthBackend, SocketMessage$AuthBackend$Builder>
        implements SocketMessage$AuthBackendOrBuilder {
    /**
     * Private, so instances come only from create(), starting with every field at its default and
     * no bit set.
     */
    private SocketMessage$AuthBackend$Builder() {
    }

    static SocketMessage$AuthBackend$Builder create() {
        return new SocketMessage$AuthBackend$Builder();
    }

    /**
     * Masking with ~0x7 clears exactly the three presence bits used here, while the values return
     * to 0, 0 and the empty string.
     */
    public SocketMessage$AuthBackend$Builder clear() {
        super.clear();
        requestId_ = 0;
        productCode_ = 0;
        authToken_ = "";
        bitField0_ = (bitField0_ & ~0x00000007);
        return this;
    }

    /**
     * The copy goes through buildPartial and then mergeFrom, so only fields whose bit is set reach
     * the clone; an unset field keeps the clone's default.
     */
    public SocketMessage$AuthBackend$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public SocketMessage$AuthBackend getDefaultInstanceForType() {
        return SocketMessage$AuthBackend.getDefaultInstance();
    }

    /**
     * For example, after only setRequestId(5) the result lacks product code and token, so
     * isInitialized is false and this throws.
     */
    public SocketMessage$AuthBackend build() {
        SocketMessage$AuthBackend result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public SocketMessage$AuthBackend buildPartial() {
        SocketMessage$AuthBackend result = new SocketMessage$AuthBackend(this);
        // Bits are carried over one at a time, but values are copied whether or not their bit is
        // set, so an unset field reaches the message as its default.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        result.requestId_ = requestId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        result.productCode_ = productCode_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        result.authToken_ = authToken_;
        result.bitField0_ = to_bitField0_;
        return result;
    }

    /**
     * The identity check skips the default instance outright. The token's raw object is copied, so
     * a ByteString is not decoded here, and the other message's unknown fields are appended after
     * this builder's.
     */
    public SocketMessage$AuthBackend$Builder mergeFrom(SocketMessage$AuthBackend other) {
        if (other == SocketMessage$AuthBackend.getDefaultInstance()) return this;
        if (other.hasRequestId()) {
            setRequestId(other.getRequestId());
        }
        if (other.hasProductCode()) {
            setProductCode(other.getProductCode());
        }
        if (other.hasAuthToken()) {
            bitField0_ |= 0x00000004;
            authToken_ = other.authToken_;
        }
        setUnknownFields(getUnknownFields().concat(other.unknownFields));
        return this;
    }

    public final boolean isInitialized() {
        return hasRequestId() && hasProductCode() && hasAuthToken();
    }

    /**
     * If parsing fails part way, the finally block still merges the fields read so far before the
     * exception propagates, so the builder keeps them.
     */
    public SocketMessage$AuthBackend$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        SocketMessage$AuthBackend parsedMessage = null;
        try {
            parsedMessage = SocketMessage$AuthBackend.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (SocketMessage$AuthBackend) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    /**
     * Bit 0x1 marks the request id, 0x2 the product code, and 0x4 the auth token.
     */
    private int bitField0_;
    private int requestId_;
    private int productCode_;
    private Object authToken_ = "";

    public boolean hasRequestId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public int getRequestId() {
        return requestId_;
    }

    public SocketMessage$AuthBackend$Builder setRequestId(int value) {
        bitField0_ |= 0x00000001;
        requestId_ = value;
        return this;
    }

    public boolean hasProductCode() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getProductCode() {
        return productCode_;
    }

    public SocketMessage$AuthBackend$Builder setProductCode(int value) {
        bitField0_ |= 0x00000002;
        productCode_ = value;
        return this;
    }

    public boolean hasAuthToken() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * A ByteString is decoded as UTF-8 once and the String replaces it, so later calls skip the
     * decoding.
     */
    public String getAuthToken() {
        Object ref = authToken_;
        if (!(ref instanceof String)) {
            String s = ((ByteString) ref).toStringUtf8();
            authToken_ = s;
            return s;
        }
        return (String) ref;
    }

    /**
     * This mirrors getAuthToken: the String is encoded once and its bytes are cached in its place.
     */
    public ByteString getAuthTokenBytes() {
        Object ref = authToken_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            authToken_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    /**
     * Null is rejected before the bit is raised, so a failed call leaves the builder unchanged.
     */
    public SocketMessage$AuthBackend$Builder setAuthToken(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        authToken_ = value;
        return this;
    }
}
