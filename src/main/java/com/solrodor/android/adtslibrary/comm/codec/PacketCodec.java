package com.solrodor.android.adtslibrary.comm.codec;

import com.solrodor.android.adtslibrary.b.Packet;

import java.util.List;

/**
 * TcpClient2 casts encode results to a List of byte arrays and passes raw bytes to decode.
 */
public abstract interface PacketCodec {
    public abstract Object encode(Packet paramPacket) throws Exception;

    public abstract List<Packet> decode(Object paramObject) throws Exception;
}
