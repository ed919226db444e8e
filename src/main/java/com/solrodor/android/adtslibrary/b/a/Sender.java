/*
 * Sends packets over a Channel in short or long connection mode. In short mode, each send connects
 * if needed, sends and then closes. In long mode, the channel stays open and connecting is left to
 * the channel itself. Any failure closes the channel, and the exception is rethrown.
 */
package com.solrodor.android.adtslibrary.b.a;

import com.solrodor.android.adtslibrary.a.Log2;
import com.solrodor.android.adtslibrary.b.Packet;

import java.util.HashMap;
import java.util.Map;

public class Sender {

  private Channel transport;

  private String flagText;
  
  public Map<String, Integer> counts = new HashMap<String, Integer>();
  
  private boolean longConnection = false;

  public Channel getTransport() {
    return transport;
  }

  public void setFlagText(String flagText) {
    this.flagText = flagText;
    // Any case of "true" selects long connection, and every other text selects short.
    if(flagText.equalsIgnoreCase("true")){
      longConnection = true;
    }else{
      longConnection = false;
    }
  }

  public void setTransport(Channel transport) {
    this.transport = transport;
  }

  private void connect() throws Exception {
    Log2.info("Sender", "connect()");
    transport.connect();
  }

  public void send(Packet packet, ResponseListener listener) throws Exception {
    try {
      if (!longConnection) {
        if(!transport.isConnected()){
          connect();
        }
      }
      
      // The mode is set on the transport before each send, so its reader knows whether to close
      // when no reply listener is found.
      transport.setLongConnection(longConnection);
      transport.send(packet, listener);
      
      if (!longConnection) {
        close();
      }
      
    } catch (Exception e) {
      Log2.error("Sender", e.getMessage(), e);
      close();
      throw e;
    }
  }

  protected void close() {
    Log2.info("Sender", "close()");
    try {
      if (transport != null) {
        transport.close();
      }
    } catch (Exception e) {
      // Falls back to the exception's class name when it has no message.
      Log2.warn("Sender", e.getMessage() == null ? e.getClass().getName() : e.getMessage(), e);
    }
  }

}
