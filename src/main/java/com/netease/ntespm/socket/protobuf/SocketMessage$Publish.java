/*
 * Holds one publish message of eight optional fields, reads it from protobuf wire bytes and writes
 * it back. The parsing constructor fills the fields and records each one it sees in the bit mask
 * bitField0_, which the has methods, isInitialized, getSerializedSize and writeTo all consult;
 * fields never seen keep the defaults set by initFields. Tags it does not recognise, and push type
 * numbers outside the enum, are kept as raw bytes in unknownFields and appended unchanged on
 * output. Instances come from the static parseFrom methods, the builder or the shared default
 * instance.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;

import java.io.IOException;
import java.io.InputStream;

public final class SocketMessage$Publish extends
        com.google.protobuf.GeneratedMessageLite
        implements SocketMessage$PublishOrBuilder {
    // Use SocketMessage$Publish.newBuilder() to construct.
    SocketMessage$Publish(com.google.protobuf.GeneratedMessageLite.Builder builder) {
        super(builder);
        // Keeps the builder's unknown field bytes so that writeTo appends them to the output of
        // the built message.
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Called only by the static initializer for the default instance; the field defaults are
     * applied there by initFields afterwards.
     */
    private SocketMessage$Publish(boolean noInit) {
        this.unknownFields = ByteString.EMPTY;
    }

    /**
     * Its bit mask stays zero after the static initializer, so each has method on it reports false
     * and each getter returns the initFields default.
     */
    private static final SocketMessage$Publish defaultInstance;

    public static SocketMessage$Publish getDefaultInstance() {
        return defaultInstance;
    }

    public SocketMessage$Publish getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Raw bytes of fields this class does not decode, written back verbatim at the end of writeTo
     * and counted in getSerializedSize.
     */
    final com.google.protobuf.ByteString unknownFields;

    SocketMessage$Publish(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Defaults come first, so any field absent from the input still reads as its default
        // rather than as null.
        initFields();
        com.google.protobuf.ByteString.Output unknownFields =
                ByteString.newOutput();
        com.google.protobuf.CodedOutputStream unknownFieldsCodedOutput =
                CodedOutputStream.newInstance(unknownFields);
        try {
            boolean done = false;
            while (!done) {
                // Each tag packs field number and wire type as (number << 3) | type: tag 8 is
                // field 1 as a varint, 26 is field 3 as length-delimited bytes (3 << 3 | 2), and
                // 64 is field 8 as a varint. A tag of 0 means the input is used up.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unrecognised fields are copied into the unknown-field buffer; a false
                        // result, as for a group end tag, stops the loop.
                        if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        bitField0_ |= 0x00000001;
                        requestId_ = input.readInt32();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        productCode_ = input.readInt32();
                        break;
                    }
                    case 26: {
                        // The topic stays as raw bytes here; getTopic decodes it to a String only
                        // when first asked.
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000004;
                        topic_ = bs;
                        break;
                    }
                    case 34: {
                        bitField0_ |= 0x00000008;
                        body_ = input.readBytes();
                        break;
                    }
                    case 40: {
                        int rawValue = input.readEnum();
                        // valueOf returns null for numbers other than 1, 2 and 3. For input 7 the
                        // tag 40 and the value 7 are re-encoded into the unknown fields and the
                        // presence bit stays clear, so getPushType keeps returning GROUP while
                        // writeTo still reproduces the 7.
                        SocketMessage$PushType value = SocketMessage$PushType.valueOf(rawValue);
                        if (value == null) {
                            unknownFieldsCodedOutput.writeRawVarint32(tag);
                            unknownFieldsCodedOutput.writeRawVarint32(rawValue);
                        } else {
                            bitField0_ |= 0x00000010;
                            pushType_ = value;
                        }
                        break;
                    }
                    case 50: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000020;
                        deviceId_ = bs;
                        break;
                    }
                    case 58: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000040;
                        accountId_ = bs;
                        break;
                    }
                    case 64: {
                        bitField0_ |= 0x00000080;
                        expiry_ = input.readInt64();
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so a caller can inspect what
            // was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are rethrown as the protocol buffer exception type, again
            // carrying the partial message.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                unknownFieldsCodedOutput.flush();
            } catch (IOException e) {
                // flushing into an in-memory buffer is not expected to fail
            } finally {
                // Assigning in finally gives the final field a value on every path, failing ones
                // included, so the unfinished message attached above carries the unknown bytes
                // read so far.
                this.unknownFields = unknownFields.toByteString();
            }
            makeExtensionsImmutable();
        }
    }

    public static Parser<SocketMessage$Publish> PARSER =
            new SocketMessage$Publish$1();

    @Override
    public Parser<SocketMessage$Publish> getParserForType() {
        return PARSER;
    }

    /**
     * One presence bit per field, from 0x01 for field 1 up to 0x80 for field 8, in field number
     * order.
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
    /**
     * Holds either the raw ByteString from parsing or a decoded String; getTopic and getTopicBytes
     * switch between the two forms and cache whichever they produced.
     */
    java.lang.Object topic_;

    public boolean hasTopic() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * The stored bytes are decoded on each call. The String replaces them only when bs.isValidUtf8() holds;
     * otherwise every later call decodes again.
     */
    public String getTopic() {
        java.lang.Object ref = topic_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                topic_ = s;
            }
            return s;
        }
    }

    /**
     * A String held here is encoded as UTF-8 once and the bytes replace it, so later serialization
     * does not encode it again; "héllo", for example, becomes 6 bytes because é takes two.
     */
    public ByteString
    getTopicBytes() {
        java.lang.Object ref = topic_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            topic_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int BODY_FIELD_NUMBER = 4;
    ByteString body_;

    public boolean hasBody() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public ByteString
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
    /**
     * Same two-form storage as the topic, a parsed ByteString or a cached String.
     */
    java.lang.Object deviceId_;

    public boolean hasDeviceId() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    /**
     * Works like getTopic: bytes that are not valid UTF-8 are decoded again on every call, valid
     * ones are cached as a String.
     */
    public String getDeviceId() {
        java.lang.Object ref = deviceId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                deviceId_ = s;
            }
            return s;
        }
    }

    public ByteString
    getDeviceIdBytes() {
        java.lang.Object ref = deviceId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            deviceId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int ACCOUNTID_FIELD_NUMBER = 7;
    /**
     * Same two-form storage as the topic, a parsed ByteString or a cached String.
     */
    java.lang.Object accountId_;

    public boolean hasAccountId() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    /**
     * Works like getTopic, caching the String only for valid UTF-8 bytes.
     */
    public String getAccountId() {
        java.lang.Object ref = accountId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                accountId_ = s;
            }
            return s;
        }
    }

    public ByteString
    getAccountIdBytes() {
        java.lang.Object ref = accountId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            accountId_ = b;
            return b;
        } else {
            return (ByteString) ref;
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

    private void initFields() {
        requestId_ = 0;
        productCode_ = 0;
        topic_ = "";
        body_ = ByteString.EMPTY;
        // GROUP is the wire number 1 value, returned while hasPushType is false.
        pushType_ = SocketMessage$PushType.GROUP;
        deviceId_ = "";
        accountId_ = "";
        expiry_ = 0L;
    }

    /**
     * -1 means not yet checked, 0 means a required field is missing, 1 means all are present; the
     * first answer is returned on later calls.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // requestId, productCode and topic are the required fields; body, push type, device id,
        // account id and expiry may be absent.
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

    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Computing the size first caches it and turns any String topic, device id or account id
        // into bytes, so the writes below reuse those bytes.
        getSerializedSize();
        // Only fields whose presence bit is set are written, in field number order, so a field
        // that holds its default but was never set produces no bytes.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeInt32(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, productCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getTopicBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBytes(4, body_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeEnum(5, pushType_.getNumber());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeBytes(6, getDeviceIdBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.writeBytes(7, getAccountIdBytes());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            output.writeInt64(8, expiry_);
        }
        // Unknown fields go last and unchanged, so values this class could not interpret survive a
        // parse and write round trip.
        output.writeRawBytes(unknownFields);
    }

    /**
     * -1 marks the size as not yet computed.
     */
    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Each field costs its tag plus its value: a requestId of 5 takes 2 bytes, one for tag
            // 8 and one for the varint 5, while a negative int32 is sign-extended and takes 11.
            size += CodedOutputStream.computeInt32Size(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeInt32Size(2, productCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // A bytes field costs tag, length prefix and content, so a 5-byte topic adds 1 + 1 + 5
            // = 7.
            size += CodedOutputStream.computeBytesSize(3, getTopicBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream.computeBytesSize(4, body_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream.computeEnumSize(5, pushType_.getNumber());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream.computeBytesSize(6, getDeviceIdBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream.computeBytesSize(7, getAccountIdBytes());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            size += CodedOutputStream.computeInt64Size(8, expiry_);
        }
        size += unknownFields.size();
        // Later calls return this cached total without looking at the fields again.
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected java.lang.Object writeReplace() throws java.io.ObjectStreamException {
        // Hands Java serialization over to the replacement object supplied by the base class.
        return super.writeReplace();
    }

    /**
     * Each parse method passes its input to PARSER; they differ only in the source type and in
     * whether an extension registry is given.
     */
    public static SocketMessage$Publish parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SocketMessage$Publish parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SocketMessage$Publish parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SocketMessage$Publish parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SocketMessage$Publish parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static SocketMessage$Publish parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * The delimited forms expect a varint length prefix before the message bytes, so several
     * messages can follow one another in one stream.
     */
    public static SocketMessage$Publish parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static SocketMessage$Publish parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static SocketMessage$Publish parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static SocketMessage$Publish parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static SocketMessage$Publish$Builder newBuilder() {
        return SocketMessage$Publish$Builder.create();
    }

    public SocketMessage$Publish$Builder newBuilderForType() {
        return newBuilder();
    }

    public static SocketMessage$Publish$Builder newBuilder(SocketMessage$Publish prototype) {
        // The copy starts from an empty builder and merges the prototype's fields into it.
        return newBuilder().mergeFrom(prototype);
    }

    public SocketMessage$Publish$Builder toBuilder() {
        return newBuilder(this);
    }

    static {
        // The order matters: the noInit constructor leaves the fields unset, and initFields then
        // gives them their defaults while bitField0_ stays zero.
        defaultInstance = new SocketMessage$Publish(true);
        defaultInstance.initFields();
    }
}
