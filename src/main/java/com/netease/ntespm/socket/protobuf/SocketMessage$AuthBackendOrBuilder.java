package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;

/**
 * Read access to the three required fields. The has methods report presence apart from the value,
 * so a field explicitly set to 0 differs from one that is absent.
 */
public interface SocketMessage$AuthBackendOrBuilder extends MessageLiteOrBuilder {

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

  /**
   * <code>required int32 productCode = 2;</code>
   *
   * <pre>
   *产品代码
   * </pre>
   */
  boolean hasProductCode();
  /**
   * <code>required int32 productCode = 2;</code>
   *
   * <pre>
   *产品代码
   * </pre>
   */
  int getProductCode();

  /**
   * <code>required string authToken = 3;</code>
   *
   * <pre>
   *发送的AuthToken内容
   * </pre>
   */
  boolean hasAuthToken();
  /**
   * <code>required string authToken = 3;</code>
   *
   * <pre>
   *发送的AuthToken内容
   * </pre>
   */
  String getAuthToken();
  /**
   * <code>required string authToken = 3;</code>
   *
   * <pre>
   *发送的AuthToken内容
   * </pre>
   */
  ByteString
      getAuthTokenBytes();
}
