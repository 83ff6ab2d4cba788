/*
 * Holds a protobuf lite message with a single int32 field, requestId, and converts it to and from
 * the wire format. PARSER's parsePartialFrom calls the stream constructor, which reads tag 8 into
 * requestId_, sets presence bit 0x1 in bitField0_ and keeps the bytes of every other field in
 * unknownFields. writeTo writes requestId only when that bit is set and then appends the unknown
 * bytes unchanged. isInitialized and getSerializedSize cache their answers, which relies on no
 * method of this class changing the fields after construction.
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

public final class SocketMessage$HeartBeat extends
        GeneratedMessageLite implements
        SocketMessage$HeartBeatOrBuilder {
    // Use HeartBeat.newBuilder() to construct.
    SocketMessage$HeartBeat(
            GeneratedMessageLite.Builder builder) {
        super(builder);
        // Carries the builder's unknown fields into the message so they are written out again.
        this.unknownFields = builder.getUnknownFields();
    }

    private SocketMessage$HeartBeat(boolean noInit) {
        // Used only for the default instance: bitField0_ stays 0, so hasRequestId() is false and
        // isInitialized() fails.
        this.unknownFields = ByteString.EMPTY;
    }

    private static final SocketMessage$HeartBeat defaultInstance;

    public static SocketMessage$HeartBeat getDefaultInstance() {
        return defaultInstance;
    }

    public SocketMessage$HeartBeat getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Bytes of unrecognised fields, which writeTo appends after requestId.
     */
    final ByteString unknownFields;

    SocketMessage$HeartBeat(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // requestId_ starts at 0, so it reads as 0 when tag 8 never appears.
        initFields();
        ByteString.Output unknownFields =
                ByteString.newOutput();
        CodedOutputStream output =
                CodedOutputStream.newInstance(unknownFields);
        try {
            boolean done = false;
            while (!done) {
                // 0 marks the end of input; any other value is the field number << 3 | wire type.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unrecognised tags are copied into output; a false return means an
                        // end-group tag, which stops the loop.
                        if (!parseUnknownField(input, output,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint (1 << 3 | 0); if it appears twice, the later
                    // value is kept.
                    case 8: {
                        bitField0_ |= 0x00000001;
                        requestId_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Every failure leaves as InvalidProtocolBufferException, with this partly parsed message handed to setUnfinishedMessage().
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Wraps plain I/O errors, so the only checked exception callers see is
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                output.flush();
            } catch (IOException e) {
            } finally {
                // Always runs, so a message handed out through setUnfinishedMessage() still holds
                // the unknown fields read before the failure.
                this.unknownFields =
                        unknownFields.toByteString();
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * Every static parse method below delegates to this parser.
     */
    public static Parser<SocketMessage$HeartBeat> PARSER =
            new com.google.protobuf.AbstractParser<SocketMessage$HeartBeat>() {
                public SocketMessage$HeartBeat parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new SocketMessage$HeartBeat(input, extensionRegistry);
                }
            };

    @Override
    public Parser<SocketMessage$HeartBeat> getParserForType() {
        return PARSER;
    }

    /**
     * Only bit 0x1 is used; it marks requestId as present.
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

    private void initFields() {
        requestId_ = 0;
    }

    /**
     * -1 means unchecked, 0 means requestId is missing, 1 means it is present.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * For example, an empty input parses to a message whose isInitialized() is false, so parseFrom
     * rejects it while a partial parse accepts it.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasRequestId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // Fills the size cache before writing.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeInt32(1, requestId_);
        }
        // Unknown fields follow requestId, unchanged.
        output.writeRawBytes(unknownFields);
    }

    private int memoizedSerializedSize = -1;

    /**
     * Example: requestId 1 costs 2 bytes (tag 0x08 plus one varint byte), 300 costs 3, and -1
     * costs 11, because a negative int32 is sign-extended to a 10-byte varint;
     * unknownFields.size() is added on top.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.computeInt32Size(1, requestId_);
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws java.io.ObjectStreamException {
        // Java serialization goes through the superclass's replacement object.
        return super.writeReplace();
    }

    public static SocketMessage$HeartBeat parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SocketMessage$HeartBeat parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SocketMessage$HeartBeat parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SocketMessage$HeartBeat parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SocketMessage$HeartBeat parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static SocketMessage$HeartBeat parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length, then that many bytes as one message; returns null when the stream is
     * already at its end.
     */
    public static SocketMessage$HeartBeat parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static SocketMessage$HeartBeat parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static SocketMessage$HeartBeat parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static SocketMessage$HeartBeat parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static SocketMessage$HeartBeat$Builder newBuilder() {
        return SocketMessage$HeartBeat$Builder.create();
    }

    public SocketMessage$HeartBeat$Builder newBuilderForType() {
        return newBuilder();
    }

    public static SocketMessage$HeartBeat$Builder newBuilder(
            SocketMessage$HeartBeat prototype) {
        // Copies the prototype into a fresh builder.
        return newBuilder().mergeFrom(prototype);
    }

    public SocketMessage$HeartBeat$Builder toBuilder() {
        return newBuilder(this);
    }

    static {
        // Created without parsing and with no presence bits set; getDefaultInstance() and
        // getDefaultInstanceForType() both return it.
        defaultInstance = new SocketMessage$HeartBeat(true);
        defaultInstance.initFields();
    }

}
