/*
 * Collects the eight fields of a Publish message, each with its own presence bit in bitField0_;
 * build requires request id, product code and topic. String fields are held as a String or a
 * ByteString, and the string and bytes helpers convert them on every read. Setters store a value
 * and raise its bit only after notNull passes. Merges copy only present fields, and buildPartial
 * hands all values and bits to the message at once.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Builder of SocketMessage$Publish. */
public final class SocketMessage$Publish$Builder extends
        GeneratedMessageLite.Builder<SocketMessage$Publish, SocketMessage$Publish$Builder>
        implements SocketMessage$PublishOrBuilder {
    private SocketMessage$Publish$Builder() {
    }

    static SocketMessage$Publish$Builder create() {
        return new SocketMessage$Publish$Builder();
    }

    /**
     * This zeroes the whole bit field rather than masking single bits, and the push type returns
     * to GROUP.
     */
    public SocketMessage$Publish$Builder clear() {
        super.clear();
        requestId_ = 0;
        productCode_ = 0;
        topic_ = "";
        body_ = ByteString.EMPTY;
        pushType_ = SocketMessage$PushType.GROUP;
        deviceId_ = "";
        accountId_ = "";
        expiry_ = 0L;
        bitField0_ = 0;
        return this;
    }

    /**
     * Only fields marked present survive the round trip through buildPartial and mergeFrom.
     */
    public SocketMessage$Publish$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public SocketMessage$Publish getDefaultInstanceForType() {
        return SocketMessage$Publish.getDefaultInstance();
    }

    /**
     * Throws when request id, product code or topic is missing; body, push type, device id,
     * account id and expiry may stay unset.
     */
    public SocketMessage$Publish build() {
        SocketMessage$Publish result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public SocketMessage$Publish buildPartial() {
        SocketMessage$Publish result = new SocketMessage$Publish(this);
        // Every field has its presence bit at the same place in builder and message.
        result.bitField0_ = bitField0_ & 0x000000ff;
        result.requestId_ = requestId_;
        result.productCode_ = productCode_;
        result.topic_ = topic_;
        result.body_ = body_;
        result.pushType_ = pushType_;
        result.deviceId_ = deviceId_;
        result.accountId_ = accountId_;
        result.expiry_ = expiry_;
        return result;
    }

    /**
     * String fields are copied as raw objects, so a ByteString stays undecoded; other fields go
     * through their setters, which also raise the bits. The default instance is skipped by
     * reference.
     */
    public SocketMessage$Publish$Builder mergeFrom(SocketMessage$Publish other) {
        if (other == SocketMessage$Publish.getDefaultInstance()) return this;
        if (other.hasRequestId()) {
            setRequestId(other.getRequestId());
        }
        if (other.hasProductCode()) {
            setProductCode(other.getProductCode());
        }
        if (other.hasTopic()) {
            bitField0_ |= 0x00000004;
            topic_ = other.topic_;
        }
        if (other.hasBody()) {
            setBody(other.getBody());
        }
        if (other.hasPushType()) {
            setPushType(other.getPushType());
        }
        if (other.hasDeviceId()) {
            bitField0_ |= 0x00000020;
            deviceId_ = other.deviceId_;
        }
        if (other.hasAccountId()) {
            bitField0_ |= 0x00000040;
            accountId_ = other.accountId_;
        }
        if (other.hasExpiry()) {
            setExpiry(other.getExpiry());
        }
        setUnknownFields(getUnknownFields().concat(other.unknownFields));
        return this;
    }

    public final boolean isInitialized() {
        return hasRequestId() && hasProductCode() && hasTopic();
    }

    /**
     * A parse error still merges the partly read message in the finally block before rethrowing,
     * so fields read up to the error are kept.
     */
    public SocketMessage$Publish$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        SocketMessage$Publish parsedMessage = null;
        try {
            parsedMessage = SocketMessage$Publish.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (SocketMessage$Publish) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    /**
     * Bits in order: 0x1 request id, 0x2 product code, 0x4 topic, 0x8 body, 0x10 push type, 0x20
     * device id, 0x40 account id, 0x80 expiry.
     */
    private int bitField0_;
    private int requestId_;
    private int productCode_;
    private Object topic_ = "";
    private ByteString body_ = ByteString.EMPTY;
    private SocketMessage$PushType pushType_ = SocketMessage$PushType.GROUP;
    private Object deviceId_ = "";
    private Object accountId_ = "";
    private long expiry_;

    /**
     * True only when every bit of the mask is set; each caller passes one bit, so the answer is
     * about one field.
     */
    private boolean has(int bit) {
        return (bitField0_ & bit) == bit;
    }

    /**
     * The decoded String is not stored back, so reading a field held as a ByteString decodes it
     * again each time.
     */
    private static String string(Object ref) {
        return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
    }

    /**
     * Likewise, a String field is encoded afresh on each call, and the bytes are not cached.
     */
    private static ByteString bytes(Object ref) {
        return ref instanceof String ? ByteString.copyFromUtf8((String) ref) : (ByteString) ref;
    }

    /**
     * Returns its argument so a setter can check and assign in one step. The assignment comes
     * after the check, so a null leaves both the field and its bit untouched.
     */
    private static Object notNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public boolean hasRequestId() {
        return has(0x00000001);
    }

    public int getRequestId() {
        return requestId_;
    }

    public SocketMessage$Publish$Builder setRequestId(int value) {
        bitField0_ |= 0x00000001;
        requestId_ = value;
        return this;
    }

    public boolean hasProductCode() {
        return has(0x00000002);
    }

    public int getProductCode() {
        return productCode_;
    }

    public SocketMessage$Publish$Builder setProductCode(int value) {
        bitField0_ |= 0x00000002;
        productCode_ = value;
        return this;
    }

    public boolean hasTopic() {
        return has(0x00000004);
    }

    public String getTopic() {
        return string(topic_);
    }

    public ByteString getTopicBytes() {
        return bytes(topic_);
    }

    public SocketMessage$Publish$Builder setTopic(String value) {
        topic_ = notNull(value);
        bitField0_ |= 0x00000004;
        return this;
    }

    public boolean hasBody() {
        return has(0x00000008);
    }

    public ByteString getBody() {
        return body_;
    }

    public SocketMessage$Publish$Builder setBody(ByteString value) {
        body_ = (ByteString) notNull(value);
        bitField0_ |= 0x00000008;
        return this;
    }

    public boolean hasPushType() {
        return has(0x00000010);
    }

    public SocketMessage$PushType getPushType() {
        return pushType_;
    }

    public SocketMessage$Publish$Builder setPushType(SocketMessage$PushType value) {
        pushType_ = (SocketMessage$PushType) notNull(value);
        bitField0_ |= 0x00000010;
        return this;
    }

    public boolean hasDeviceId() {
        return has(0x00000020);
    }

    public String getDeviceId() {
        return string(deviceId_);
    }

    public ByteString getDeviceIdBytes() {
        return bytes(deviceId_);
    }

    public SocketMessage$Publish$Builder setDeviceId(String value) {
        deviceId_ = notNull(value);
        bitField0_ |= 0x00000020;
        return this;
    }

    public boolean hasAccountId() {
        return has(0x00000040);
    }

    public String getAccountId() {
        return string(accountId_);
    }

    public ByteString getAccountIdBytes() {
        return bytes(accountId_);
    }

    public SocketMessage$Publish$Builder setAccountId(String value) {
        accountId_ = notNull(value);
        bitField0_ |= 0x00000040;
        return this;
    }

    public boolean hasExpiry() {
        return has(0x00000080);
    }

    public long getExpiry() {
        return expiry_;
    }

    /**
     * Any long is accepted with no range check, and an explicitly set 0 still counts as present
     * through bit 0x80.
     */
    public SocketMessage$Publish$Builder setExpiry(long value) {
        bitField0_ |= 0x00000080;
        expiry_ = value;
        return this;
    }
}
