package com.netease.ntespm.socket.protobuf;

import com.c.b.ae;
import com.c.b.ao;
import com.c.b.h;
import com.c.b.m;
import com.c.b.o;
import com.c.b.q;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with eight optional fields, numbered 1 to 8. A field counts as set only when its bit in
 * bitField0_ is on, so has* methods and serialization follow those bits, not the field values.
 */
public final class SocketMessage$Publish extends
        com.c.b.v
        implements SocketMessage$PublishOrBuilder {
    // Use SocketMessage$Publish.newBuilder() to construct.
    private SocketMessage$Publish(com.c.b.x builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only to build the shared default instance. Fields stay unset here until the static
     * block calls initFields.
     */
    private SocketMessage$Publish(boolean noInit) {
        this.unknownFields = com.c.b.h.a;
    }

    private static final SocketMessage$Publish defaultInstance;

    public static SocketMessage$Publish getDefaultInstance() {
        return defaultInstance;
    }

    public SocketMessage$Publish getDefaultInstanceForType() {
        return defaultInstance;
    }

    final com.c.b.h unknownFields;

    /**
     * Parsing constructor. It reads tags until tag 0. Each tag is the field number times 8 plus
     * the wire type, so 26 = 3*8+2 is the topic and 40 = 5*8+0 is the push type.
     */
    private SocketMessage$Publish(
            com.c.b.m input,
            com.c.b.q extensionRegistry)
            throws com.c.b.ae {
        // Defaults go in first, because any field missing from the input keeps its default value.
        initFields();
        com.c.b.l unknownFields =
                h.i();
        com.c.b.o unknownFieldsCodedOutput =
                o.a(unknownFields);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Tags not listed below are kept in the unknown-field buffer. Parsing
                        // stops as soon as this call returns false.
                        if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        bitField0_ |= 0x00000001;
                        requestId_ = input.f();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        productCode_ = input.f();
                        break;
                    }
                    case 26: {
                        // The topic is kept as raw bytes here; getTopic converts it to a String
                        // only when asked.
                        h bs = input.l();
                        bitField0_ |= 0x00000004;
                        topic_ = bs;
                        break;
                    }
                    case 34: {
                        bitField0_ |= 0x00000008;
                        body_ = input.l();
                        break;
                    }
                    case 40: {
                        // valueOf returns null for numbers outside 1..3. Such a number is copied,
                        // with its tag, into the unknown fields, so writeTo still emits it, while
                        // hasPushType stays false.
                        int rawValue = input.n();
                        SocketMessage$PushType value = SocketMessage$PushType.valueOf(rawValue);
                        if (value == null) {
                            unknownFieldsCodedOutput.j(tag);
                            unknownFieldsCodedOutput.j(rawValue);
                        } else {
                            bitField0_ |= 0x00000010;
                            pushType_ = value;
                        }
                        break;
                    }
                    case 50: {
                        h bs = input.l();
                        bitField0_ |= 0x00000020;
                        deviceId_ = bs;
                        break;
                    }
                    case 58: {
                        h bs = input.l();
                        bitField0_ |= 0x00000040;
                        accountId_ = bs;
                        break;
                    }
                    case 64: {
                        bitField0_ |= 0x00000080;
                        expiry_ = input.e();
                        break;
                    }
                }
            }
        } catch (com.c.b.ae e) {
            // Every failure leaves this constructor as the same exception type. A plain I/O error
            // is wrapped into it below.
            throw e.a(this);
        } catch (java.io.IOException e) {
            throw new com.c.b.ae(
                    e.getMessage()).a(this);
        } finally {
            // This runs even when parsing fails, so any unknown fields read so far are still kept.
            try {
                unknownFieldsCodedOutput.a();
            } catch (IOException e) {
                // flushing into an in-memory buffer is not expected to fail
            } finally {
                this.unknownFields = unknownFields.a();
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * Shared parser behind every static parseFrom and parseDelimitedFrom method.
     */
    public static ao<SocketMessage$Publish> PARSER =
            new SocketMessage$Publish$1();

    @Override
    public ao<SocketMessage$Publish> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits in field-number order: 0x01 is requestId, 0x02 productCode, and so on up to
     * 0x80 for expiry.
     */
    int bitField0_;
    public static final int REQUESTID_FIELD_NUMBER = 1;
    int requestId_;

    public boolean hasRequestId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public int getRequestId() {
        return requestId_;
    }

    public static final int PRODUCTCODE_FIELD_NUMBER = 2;
    int productCode_;

    public boolean hasProductCode() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getProductCode() {
        return productCode_;
    }

    public static final int TOPIC_FIELD_NUMBER = 3;
    java.lang.Object topic_;

    public boolean hasTopic() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * The stored bytes are decoded on each call. The String replaces them only when bs.g() holds;
     * otherwise every later call decodes again.
     */
    public String getTopic() {
        java.lang.Object ref = topic_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            h bs =
                    (h) ref;
            String s = bs.f();
            if (bs.g()) {
                topic_ = s;
            }
            return s;
        }
    }

    /**
     * A stored String is converted and the bytes are stored in its place. The field can therefore
     * hold either form at any time.
     */
    public h
    getTopicBytes() {
        java.lang.Object ref = topic_;
        if (ref instanceof String) {
            h b =
                    h.a((String) ref);
            topic_ = b;
            return b;
        } else {
            return (h) ref;
        }
    }

    public static final int BODY_FIELD_NUMBER = 4;
    h body_;

    public boolean hasBody() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public h
    getBody() {
        return body_;
    }

    public static final int PUSHTYPE_FIELD_NUMBER = 5;
    SocketMessage$PushType pushType_;

    public boolean hasPushType() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public SocketMessage$PushType getPushType() {
        return pushType_;
    }

    public static final int DEVICEID_FIELD_NUMBER = 6;
    java.lang.Object deviceId_;

    public boolean hasDeviceId() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    /**
     * Same caching rule as getTopic.
     */
    public String getDeviceId() {
        java.lang.Object ref = deviceId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            h bs =
                    (h) ref;
            String s = bs.f();
            if (bs.g()) {
                deviceId_ = s;
            }
            return s;
        }
    }

    public h
    getDeviceIdBytes() {
        java.lang.Object ref = deviceId_;
        if (ref instanceof String) {
            h b =
                    h.a((String) ref);
            deviceId_ = b;
            return b;
        } else {
            return (h) ref;
        }
    }

    public static final int ACCOUNTID_FIELD_NUMBER = 7;
    java.lang.Object accountId_;

    public boolean hasAccountId() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    /**
     * Same caching rule as getTopic.
     */
    public String getAccountId() {
        java.lang.Object ref = accountId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            h bs =
                    (h) ref;
            String s = bs.f();
            if (bs.g()) {
                accountId_ = s;
            }
            return s;
        }
    }

    public h
    getAccountIdBytes() {
        java.lang.Object ref = accountId_;
        if (ref instanceof String) {
            h b =
                    h.a((String) ref);
            accountId_ = b;
            return b;
        } else {
            return (h) ref;
        }
    }

    public static final int EXPIRY_FIELD_NUMBER = 8;
    long expiry_;

    public boolean hasExpiry() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    public long getExpiry() {
        return expiry_;
    }

    /**
     * Values that unset fields report. pushType defaults to GROUP, whose wire number is 1, not 0.
     */
    private void initFields() {
        requestId_ = 0;
        productCode_ = 0;
        topic_ = "";
        body_ = h.a;
        pushType_ = SocketMessage$PushType.GROUP;
        deviceId_ = "";
        accountId_ = "";
        expiry_ = 0L;
    }

    /**
     * -1 means not yet computed, 0 means false and 1 means true. Nothing in this class resets it.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Complete only when requestId, productCode and topic are all set. The other five fields are
     * optional.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasRequestId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasProductCode()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasTopic()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(com.c.b.o output)
            throws java.io.IOException {
        // Computes and stores the size before any field is written.
        getSerializedSize();
        // Only fields whose presence bit is on are written, in ascending field-number order.
        // Unknown fields kept from parsing follow last.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.a(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.a(2, productCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.a(3, getTopicBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.a(4, body_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.b(5, pushType_.getNumber());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.a(6, getDeviceIdBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.a(7, getAccountIdBytes());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            output.a(8, expiry_);
        }
        output.c(unknownFields);
    }

    /**
     * -1 means not yet computed. After the first call the stored size is returned unchanged.
     */
    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += com.c.b.o
                    .c(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += com.c.b.o
                    .c(2, productCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += com.c.b.o
                    .b(3, getTopicBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += com.c.b.o
                    .b(4, body_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += com.c.b.o
                    .d(5, pushType_.getNumber());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += com.c.b.o
                    .b(6, getDeviceIdBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += com.c.b.o
                    .b(7, getAccountIdBytes());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            size += com.c.b.o
                    .b(8, expiry_);
        }
        // Unknown fields count toward the size because writeTo emits them too.
        size += unknownFields.a();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected java.lang.Object writeReplace() {
        return super.writeReplace();
    }

    public static SocketMessage$Publish parseFrom(
            h data)
            throws ae {
        return PARSER.parseFrom(data);
    }

    public static SocketMessage$Publish parseFrom(
            h data,
            q extensionRegistry)
            throws ae {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SocketMessage$Publish parseFrom(byte[] data)
            throws ae {
        return PARSER.parseFrom(data);
    }

    public static SocketMessage$Publish parseFrom(
            byte[] data,
            q extensionRegistry)
            throws ae {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SocketMessage$Publish parseFrom(InputStream input)
            throws ae {
        return PARSER.parseFrom(input);
    }

    public static SocketMessage$Publish parseFrom(
            InputStream input,
            q extensionRegistry)
            throws ae {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static SocketMessage$Publish parseDelimitedFrom(InputStream input)
            throws ae {
        return PARSER.parseDelimitedFrom(input);
    }

    public static SocketMessage$Publish parseDelimitedFrom(
            InputStream input,
            q extensionRegistry)
            throws ae {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static SocketMessage$Publish parseFrom(
            m input)
            throws ae {
        return PARSER.parseFrom(input);
    }

    public static SocketMessage$Publish parseFrom(
            m input,
            q extensionRegistry)
            throws ae {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static SocketMessage$Publish$Builder newBuilder() {
        return SocketMessage$Publish$Builder.create();
    }

    public SocketMessage$Publish$Builder newBuilderForType() {
        return newBuilder();
    }

    public static SocketMessage$Publish$Builder newBuilder(SocketMessage$Publish prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public SocketMessage$Publish$Builder toBuilder() {
        return newBuilder(this);
    }

    static {
        // The noInit constructor skips field setup. Without initFields here, the default instance
        // would hold null for topic, body, pushType and both ids.
        defaultInstance = new SocketMessage$Publish(true);
        defaultInstance.initFields();
    }
}
