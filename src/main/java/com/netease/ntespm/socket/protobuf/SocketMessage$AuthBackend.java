/*
 * Holds a protobuf lite message with three fields (requestId, productCode, authToken) and converts
 * it to and from the protobuf wire format. Parsing goes through PARSER, whose parsePartialFrom
 * calls the stream constructor. That constructor sets defaults, reads the tagged fields into the
 * backing fields and records which ones were present in bitField0_. Fields it does not recognise
 * are kept as raw bytes in unknownFields, and writeTo writes them back unchanged, so a round trip
 * preserves them. isInitialized and getSerializedSize cache their results, which relies on no
 * method of this class changing the field values after construction.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

public final class SocketMessage$AuthBackend extends
        GeneratedMessageLite implements
        SocketMessage$AuthBackendOrBuilder {
    // Use AuthBackend.newBuilder() to construct.
    SocketMessage$AuthBackend(GeneratedMessageLite.Builder
                                              builder) {
        super(builder);
        // Unknown fields collected by the builder travel with the built message, so they are
        // written out again by writeTo.
        this.unknownFields = builder.getUnknownFields();
    }

    private SocketMessage$AuthBackend(boolean noInit) {
        // Used only for the default instance: initFields() in the static block sets the values,
        // and bitField0_ stays 0, so every has method reports false.
        this.unknownFields = ByteString.EMPTY;
    }

    private static final SocketMessage$AuthBackend defaultInstance;

    public static SocketMessage$AuthBackend getDefaultInstance() {
        return defaultInstance;
    }

    public SocketMessage$AuthBackend getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Raw bytes of every field whose tag this class does not recognise, in arrival order; writeTo
     * appends them after the known fields.
     */
    final ByteString unknownFields;

    SocketMessage$AuthBackend(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults come first, so a field absent from the input reads as 0 or the empty string
        // rather than null.
        initFields();
        ByteString.Output unknownFields =
                ByteString.newOutput();
        CodedOutputStream output =
                CodedOutputStream.newInstance(unknownFields);
        try {
            boolean done = false;
            while (!done) {
                // readTag() returns 0 at end of input; otherwise a tag is the field number shifted
                // left by three, ORed with the wire type.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Any other tag is copied into the unknown-field output; parseUnknownField
                        // returns false on an end-group tag, which ends this message.
                        if (!parseUnknownField(input, output,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint (1 << 3 | 0); if the field appears twice, the
                    // later value overwrites the earlier one.
                    case 8: {
                        bitField0_ |= 0x00000001;
                        requestId_ = input.readInt32();
                        break;
                    }
                    // Tag 16 is field 2 as a varint (2 << 3 | 0).
                    case 16: {
                        bitField0_ |= 0x00000002;
                        productCode_ = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited (3 << 3 | 2); the bytes are stored
                    // undecoded and become a String only when getAuthToken() is called.
                    case 26: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000004;
                        authToken_ = bs;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Every failure leaves as InvalidProtocolBufferException, with this partly parsed message handed to setUnfinishedMessage().
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so callers only have to handle
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                output.flush();
            } catch (IOException e) {
            } finally {
                // Runs even when parsing fails, so the unfinished message still carries the
                // unknown fields read up to that point.
                this.unknownFields =
                        unknownFields.toByteString();
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * Every static parseFrom and parseDelimitedFrom below delegates to this parser.
     */
    public static Parser<SocketMessage$AuthBackend> PARSER =
            new com.google.protobuf.AbstractParser<SocketMessage$AuthBackend>() {
                public SocketMessage$AuthBackend parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new SocketMessage$AuthBackend(input, extensionRegistry);
                }
            };

    @Override
    public Parser<SocketMessage$AuthBackend> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits are 0x1 for requestId, 0x2 for productCode and 0x4 for authToken; initFields()
     * never sets them.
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

    public static final int AUTHTOKEN_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a ByteString; each getter switches it to the form it returns, so
     * repeated calls skip the conversion.
     */
    Object authToken_;

    public boolean hasAuthToken() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public String getAuthToken() {
        Object ref = authToken_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            // The decoded String replaces the bytes only when bs.isValidUtf8() holds. Otherwise each call
            // decodes again.
            if (bs.isValidUtf8()) {
                authToken_ = s;
            }
            return s;
        }
    }

    public ByteString
    getAuthTokenBytes() {
        Object ref = authToken_;
        if (ref instanceof String) {
            // Encodes to UTF-8 once and keeps the bytes, so later getSerializedSize() and
            // writeTo() calls reuse them.
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            authToken_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    private void initFields() {
        requestId_ = 0;
        productCode_ = 0;
        authToken_ = "";
    }

    /**
     * -1 means not yet checked, 0 means a required field is missing, 1 means all are present.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Needs all three presence bits; for example, a message parsed from only tags 8 and 16 returns
     * false and caches 0.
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
        if (!hasAuthToken()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // Fills the size cache before any bytes are written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeInt32(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, productCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getAuthTokenBytes());
        }
        // Unknown fields go last, byte for byte as they were read.
        output.writeRawBytes(unknownFields);
    }

    private int memoizedSerializedSize = -1;

    /**
     * Example: requestId 5 costs 2 bytes (1 tag + 1 varint), productCode 300 costs 3 (1 + 2) and
     * authToken "abc" costs 5 (1 tag + 1 length + 3), giving 10 plus unknownFields.size(). A
     * negative int32 costs 11 bytes, because it is sign-extended to a 10-byte varint.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.computeInt32Size(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeInt32Size(2, productCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream.computeBytesSize(3, getAuthTokenBytes());
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws java.io.ObjectStreamException {
        // Java serialization is handed to the superclass's replacement object.
        return super.writeReplace();
    }

    /**
     * Unlike parsePartialFrom, parseFrom rejects a message that fails isInitialized(), so missing
     * required fields raise InvalidProtocolBufferException.
     */
    public static SocketMessage$AuthBackend parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SocketMessage$AuthBackend parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SocketMessage$AuthBackend parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SocketMessage$AuthBackend parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SocketMessage$AuthBackend parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static SocketMessage$AuthBackend parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix, then exactly that many bytes; returns null if the stream is
     * already at its end.
     */
    public static SocketMessage$AuthBackend parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static SocketMessage$AuthBackend parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static SocketMessage$AuthBackend parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static SocketMessage$AuthBackend parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static SocketMessage$AuthBackend$Builder newBuilder() {
        return SocketMessage$AuthBackend$Builder.create();
    }

    public SocketMessage$AuthBackend$Builder newBuilderForType() {
        return newBuilder();
    }

    public static SocketMessage$AuthBackend$Builder newBuilder(
            SocketMessage$AuthBackend prototype) {
        // Copies the prototype into a fresh builder.
        return newBuilder().mergeFrom(prototype);
    }

    public SocketMessage$AuthBackend$Builder toBuilder() {
        return newBuilder(this);
    }

    static {
        // Built without parsing, so it has no unknown fields and no presence bits set.
        defaultInstance = new SocketMessage$AuthBackend(true);
        defaultInstance.initFields();
    }

}
