/*
 * Transport contract for opening and closing a connection, sending a packet with a reply listener,
 * reporting state and choosing short or long connection mode.
 */
package com.solrodor.android.adtslibrary.b.a;

import com.solrodor.android.adtslibrary.b.Packet;

public interface Channel {

  void connect() throws Exception;

  void close() throws Exception;

  void send(Packet packet, ResponseListener listener) throws Exception;

  boolean isConnected();
  
  void setLongConnection(boolean longConnection);

}
