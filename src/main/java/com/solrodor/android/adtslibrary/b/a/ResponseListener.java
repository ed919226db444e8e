/*
 * Handles replies to a sent packet. When onResponse returns false, the listener keeps waiting for
 * more replies.
 */
package com.solrodor.android.adtslibrary.b.a;

import com.solrodor.android.adtslibrary.b.Packet;

public interface ResponseListener {

  public boolean onResponse(Packet packet);

  public void onError(Exception e);
  
  public boolean needsResponse(Packet packet);

}
