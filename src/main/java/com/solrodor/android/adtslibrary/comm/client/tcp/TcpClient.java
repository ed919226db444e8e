/*
 * TCP client built on the socket client. openSocket connects a java.net.Socket and keeps its
 * streams. send registers the reply listener and writes the encoded chunks, readBytes feeds the
 * reader thread from the input stream, and close releases everything. send and close are
 * synchronized on the client. A null socket field means not open, which lets send reconnect on
 * demand and makes openSocket refuse a second open.
 */
package com.solrodor.android.adtslibrary.comm.client.tcp;

import android.annotation.SuppressLint;
import android.util.Log;

import com.solrodor.android.adtslibrary.a.Log2;
import com.solrodor.android.adtslibrary.b.Packet;
import com.solrodor.android.adtslibrary.b.a.ResponseListener;
import com.solrodor.android.adtslibrary.utils.HexUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class TcpClient extends SocketClient {

  private InputStream input;

  private OutputStream output;

  private int timeout = 3 * 1000;

  private Socket socket = null;

  @SuppressLint("LongLogTag")
  @Override
  public synchronized void send(Packet packet, ResponseListener listener) throws Exception {
    // Reconnects on demand when auto connect is on, such as after a failed write or a close has
    // set socket to null.
    if (this.socket == null && getAutoConnect()) {
      connect();
    }

    if (listener != null) {
      // When needsResponse returns false, the packet is sent without registering any listener.
      boolean isAdd = listener.needsResponse(packet);
      Log.d("DevicePlatformSocketTCPClient", "write isAdd : " + isAdd);
      if (getServerSend()) {
        Log.d("DevicePlatformSocketTCPClient", "write getIsServerSend : " + getServerSend());
        if (isAdd) {
          // Keyed by the request packet. The reader hands a reply to this listener only when the
          // reply equals the request.
          this.getPendingRequests().put(packet, new PendingRequest(listener));          
        }
      } else {
        if (isAdd) {
          // Without serverSend, the latest listener becomes the default one and receives every
          // following reply.
          this.setDefaultListener(listener);
        }
      }
    }

	  List<byte[]> bytesList = (List<byte[]>) super.getHandler().encode(packet);
	  if (bytesList != null && bytesList.size() > 0) {
		  for (byte[] bytes : bytesList) {
		      try {
		      	   Log.e("DevicePlatformSocketTCPClient", "send bytes:" + HexUtils.toHex(bytes));
			       this.output.write(bytes);
			       this.output.flush();
			       // Pauses 200 ms after each chunk, so three chunks take at least 600 ms.
			       Thread.sleep(200);	
			    } catch (Exception e) {
			        if (this.socket != null) {
			          // Nulling the socket lets the next send reconnect before the error is
			          // rethrown.
			          this.socket.close();
			          this.socket = null;
			        }
			        throw e;
			      }
			 }
	    }
	  
    if (getTrailer() != null) {
      this.output.write(getTrailer());
    }
  }

  @Override
  protected boolean openSocket() {
    if (this.socket != null) {
      // A socket already exists, so nothing is opened and connect starts no new reader.
      return false;
    }
    this.socket = new Socket();

    InetSocketAddress socketAddress = new InetSocketAddress(this.getHost(), this.getPort());
    try {
      // Waits up to 60,000 ms for the connection.
      this.socket.connect(socketAddress, 1000 * 60);
      
      if(getConnectionListener() != null){
        getConnectionListener().onConnected();
      }

      this.input = socket.getInputStream();
      this.output = socket.getOutputStream();
    } catch (IOException e) {
      Log2.warn("DevicePlatformSocketTCPClient", "Client connect to socket(" + this.getHost() + ":" + this.getPort() + ") is failed", e);
      
      if(getConnectionListener() != null){
        getConnectionListener().onError(e);
      }
      
      // close sets socket to null so a later attempt can open again, and it also calls onClosed
      // after onError.
      this.close();
      return false;
    }

    Log2.info("DevicePlatformSocketTCPClient", "Client connected to socket(" + this.getHost() + ":" + this.getPort() + ")");

    return true;
  }

  @Override
  public synchronized void close() {
    Log2.info("DevicePlatformSocketTCPClient","Client is closed to socket(" + getHost() + ":" + getPort() + "),local port(" + getLocalPort() + ")");

    // Each resource is closed in its own try, so one failure does not stop the rest. onClosed is
    // called even when nothing was open.
    this.getPendingRequests().clear();

    try {
      if (this.input != null) {
        this.input.close();
      }
    } catch (IOException e) {
      Log2.info("DevicePlatformSocketTCPClient", e.getMessage(), e);
    }

    try {
      if (this.output != null) {
        this.output.close();
      }
    } catch (IOException e) {
      Log2.warn("DevicePlatformSocketTCPClient", e.getMessage(), e);
    }

    try {
      if (this.socket != null) {
        this.socket.close();
        this.socket = null;
      }
    } catch (IOException e) {
      Log2.warn("DevicePlatformSocketTCPClient", e.getMessage(), e);
    }
    
    if(getConnectionListener() != null){
      getConnectionListener().onClosed();
    }
  }

  @Override
  protected byte[] readBytes() throws Exception {
    // The 200 ms delay lets more bytes arrive before available() sizes the buffer.
    Thread.sleep(200);	
	InputStream appIn = this.input;
	// At least one byte is asked for, so the read waits for data and sees the end of the stream.
	byte[] b = new byte[Math.max(1, appIn.available())];
	// For example, with 37 bytes available the buffer holds 37. With none, a 1-byte buffer blocks
	// until one byte arrives.
	int size = appIn.read(b);
	if (size == -1) {
		// This exception ends the reader thread, which then closes the client.
		throw new EOFException("socket closed by the server");
	}
	byte[] recvdata = null;
	if(size < 1){
		recvdata =  null;				
	}				
	else{
		recvdata = new byte[size];
		// Copied to the exact length read, so the decoder sees no unused buffer bytes.
		System.arraycopy(b, 0, recvdata, 0, size);
		Log2.error("DevicePlatformSocketTCPClient", "receive bytes:" + HexUtils.toHex(recvdata));
	}
	return recvdata;
  }
  
}
