/*
 * Runs the receive side of a socket connection and routes decoded replies to listeners. connect
 * asks the subclass to open its socket and, only if that succeeds, starts a reader thread. That
 * thread loops over readBytes, decodes with the codec from Transport and dispatches each packet.
 * With serverSend set, replies are matched by equals against pendingRequests, and unmatched ones
 * go to the ConnectionListener. Otherwise, replies go to the default listener or to the head of
 * the responseListeners queue. Any exception ends the thread, marks the client disconnected,
 * reports the error, closes the client and clears pendingRequests.
 */
package com.solrodor.android.adtslibrary.comm.client.tcp;

import android.util.Log;

import com.solrodor.android.adtslibrary.a.Log2;
import com.solrodor.android.adtslibrary.b.Packet;
import com.solrodor.android.adtslibrary.b.a.ConnectionListener;
import com.solrodor.android.adtslibrary.b.a.ResponseListener;
import com.solrodor.android.adtslibrary.b.a.Transport;

import java.net.DatagramSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class SocketClient extends Transport {

  private int bufferSize = 1024 * 10;

  private int counter = 0;

  private String host;

  private int port;
  
  private byte[] trailer = null;
  
  private ConnectionListener connectionListener;

  private List<byte[]> pendingBytes = new LinkedList<byte[]>();
  
  /**
   * Listeners waiting for replies in order when serverSend is off. The reader takes one from the
   * head and puts back any listener that is not yet done.
   */
  private LinkedBlockingQueue<ResponseListener> responseListeners = new LinkedBlockingQueue<ResponseListener>();

  /**
   * Requests waiting for a reply in serverSend mode, keyed by packet and matched by equals. The
   * map is synchronized because both the reader thread and the sending side write to it.
   */
  private Map<Packet, PendingRequest> pendingRequests = Collections.synchronizedMap(new HashMap<Packet, PendingRequest>());

  /**
   * When set in non-serverSend mode, this listener receives every reply and the queue is not
   * polled.
   */
  private ResponseListener defaultListener = null;

  private DatagramSocket datagramSocket = null;

  private boolean autoConnect = true;
  
  private boolean connected = false;

  private boolean serverSend = false;

  public byte[] getTrailer() {
    return trailer;
  }

  
  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public boolean getAutoConnect() {
    return autoConnect;
  }

  public boolean getServerSend() {
    return serverSend;
  }
  
  public ConnectionListener getConnectionListener() {
    return connectionListener;
  }

  @Override
  public boolean isConnected(){
    return connected;
  }

  public Map<Packet, PendingRequest> getPendingRequests() {
    return pendingRequests;
  }


  public void setDefaultListener(ResponseListener l) {
    this.defaultListener = l;
  }

  @Override
  public synchronized void connect() {
    
	 Log.e("solrodor", "tcp connect-----");
    
	// A false result, as when the subclass already holds a socket, starts no reader thread.
	if (this.openSocket()) {
      connected = true;
      Thread inputThread = new Thread() {
        @Override
        public void run() {
          try {
            // The thread leaves the loop by return or by exception.
            while (true) {
               // readBytes blocks until data arrives. A null or empty result is skipped, and the
               // loop reads again.
               byte[] bytes = readBytes();

              if (bytes != null && bytes.length != 0) {
                List<Packet> packets = getHandler().decode(bytes);

                if (packets != null && packets.size() > 0) {
                  for (Packet p : packets) {
                    if (p == null) {
                      continue;
                    }
                    
                    if(serverSend){
                      ResponseListener responseListener = findListener(p);
                    
                      if (responseListener != null) {
                        if (!responseListener.onResponse(p)) {
                          // A listener that still expects more replies is stored again, keyed by
                          // the packet just received and with a fresh timestamp.
                          pendingRequests.put(p, new PendingRequest(responseListener));
                        }
                      }else{
                        if(connectionListener != null){
                          connectionListener.onReceive(p);
                        }
                      }
                      
                    } else {
                      
                      ResponseListener responseListener = null;

                      if(defaultListener == null){
                        // Waits up to 60,000 ms, one minute, for a listener to be queued.
                        responseListener = responseListeners.poll(1000 * 60, TimeUnit.MILLISECONDS);
                      }else{
                        responseListener = defaultListener;
                      }
                      
                      if (responseListener == null) {
                        if(connectionListener != null){
                          connectionListener.onError(new Exception("Response listener not found"));
                        }
                        
                        // In short connection mode, an unclaimed reply ends both the connection
                        // and this thread.
                        if (getLongConnection() == false) {
                          close();
                          return;
                        }
                        // With a long connection the reply is dropped and the reader goes on.
                        continue;
                      }

                      Log2.debug("SocketClient", "connect run isServerSend flase : responseListener onResponse");
                      
                      boolean done = responseListener.onResponse(p);
                        
                      if (!done) {
                        // The listener is not done, so it goes to the tail of the queue where a
                        // later reply can reach it.
                        responseListeners.offer(responseListener);
                      }
                    }
                  }

                }
              }
            }
          } catch (Exception e) {
            Log2.error("SocketClient", e.getMessage(), e);
            // Cleared first, so isConnected reports false while the client closes.
            connected = false;
            
            if(serverSend){
              if(connectionListener != null){
                connectionListener.onError(e);
              }
            } else {
              // Only the listener at the head is told of the error, and poll returns null at once
              // when the queue is empty.
              ResponseListener responseListener = responseListeners.poll();
            if (responseListener != null) {
                responseListener.onError(e);
                }
              }
            try {
              close();
            } catch( Exception closeException ) {
              Log2.error("SocketClient", e.getMessage(), closeException);
            }
            // Cleared again after close, so the map is empty whatever close did.
            pendingRequests.clear();
          }
        }
      };
      inputThread.setName("Socket client input thread");
      inputThread.setPriority(Thread.MAX_PRIORITY);
      inputThread.start();
    }
  }

  

  protected abstract boolean openSocket();

  protected abstract byte[] readBytes() throws Exception;

  /**
   * Scans a snapshot of the keys while holding the map's lock, as a synchronized map requires for
   * iteration. It drops entries older than one minute, and it removes and returns the listener of
   * the entry equal to the packet. For example, an entry stored at t=0 and a matching reply at
   * t=61,000 ms gives an age of 61,000, which is over 60,000, so the entry is removed and null is
   * returned.
   */
  private ResponseListener findListener(Packet packet) {
    ResponseListener responseListener = null;

    synchronized (pendingRequests) {
      Packet temp[] = pendingRequests.keySet().toArray(new Packet[0]);
      for (int i = 0; i < temp.length; i++) {

        Packet pendingPacket = temp[i];
        PendingRequest pendingRequest = pendingRequests.get(pendingPacket);
        long timestamp = pendingRequest.timestamp;

        // entries older than one minute are dropped
        if (System.currentTimeMillis() - timestamp > 1000 * 60) {
            pendingRequests.remove(pendingPacket);
        } else if (packet.equals(pendingPacket)) {
            responseListener = pendingRequest.listener;
            pendingRequests.remove(pendingPacket);
          }
      }
    }

    return responseListener;
  }

  /**
   * Pairs a listener with the time it was registered, so that findListener can expire the entry
   * after one minute.
   */
  protected class PendingRequest {

    private long timestamp = 0;

    private ResponseListener listener = null;

    public PendingRequest(ResponseListener listener) {
      this.listener = listener;
      this.timestamp = System.currentTimeMillis();
    }

  }


  public int getLocalPort() {
    // Returns -1 while no datagram socket is set.
    return datagramSocket == null ? -1 : datagramSocket.getLocalPort();
  }
}
