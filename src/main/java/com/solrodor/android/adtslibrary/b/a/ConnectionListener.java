/*
 * Callbacks for connection errors, connecting, closing, and incoming packets that no request
 * listener claims.
 */
package com.solrodor.android.adtslibrary.b.a;

import com.solrodor.android.adtslibrary.b.Packet;

public interface ConnectionListener {

  void onError(Exception e);

  void onConnected();

  void onReceive(Packet response);

  void onClosed();

}
