/*
 * Turns a coded input stream into a Publish message by leaving all decoding to the message's
 * constructor, passing the extension registry through unchanged.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser behind SocketMessage$Publish.PARSER. */
final class SocketMessage$Publish$1 extends AbstractParser<SocketMessage$Publish> {
    SocketMessage$Publish$1() {
    }

    public SocketMessage$Publish parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new SocketMessage$Publish(input, extensionRegistry);
    }
}
