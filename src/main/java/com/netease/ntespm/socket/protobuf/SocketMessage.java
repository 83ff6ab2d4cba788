/*
 * Groups the socket protobuf types; registerAllExtensions leaves the registry unchanged.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.ExtensionRegistryLite;

public final class SocketMessage {
  private SocketMessage() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
