/*
 * Converts a packet to an encoded object, and decodes data back into zero or more packets.
 */
package com.solrodor.android.adtslibrary.comm.codec;

import com.solrodor.android.adtslibrary.b.Packet;

import java.util.List;

public interface PacketCodec {
    Object encode(Packet packet) throws Exception;

    List<Packet> decode(Object data) throws Exception;
}
