package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access to the single required requestId. hasRequestId tells a sent 0 apart from an absent
 * field.
 */
public interface SocketMessage$HeartBeatOrBuilder extends MessageLiteOrBuilder {

  /**
   * <code>required int32 requestId = 1;</code>
   *
   * <pre>
   *请求ID
   * </pre>
   */
  boolean hasRequestId();
  /**
   * <code>required int32 requestId = 1;</code>
   *
   * <pre>
   *请求ID
   * </pre>
   */
  int getRequestId();
}
