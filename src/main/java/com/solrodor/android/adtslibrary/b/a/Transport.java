/*
 * Base for channels that holds the packet codec and the long-connection flag. Subclasses use the
 * codec to encode and decode bytes, and they read the flag to decide whether to close after an
 * unclaimed reply.
 */
package com.solrodor.android.adtslibrary.b.a;

import com.solrodor.android.adtslibrary.comm.codec.PacketCodec;

public abstract class Transport implements Channel {
  
  private PacketCodec handler;
  
  private boolean longConnection;

  public PacketCodec getHandler() {
    return handler;
  }

  public void setHandler(PacketCodec handler) {
    this.handler = handler;
  }

  public boolean getLongConnection() {
    return longConnection;
  }
  
  @Override
  public void setLongConnection(boolean longConnection) {
    this.longConnection = longConnection;
  }
}
