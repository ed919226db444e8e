/*
 * Turns a packet into a list of byte arrays; the encoders here return one array or none.
 */
package com.solrodor.xueche.emp.tcp.codec;

import com.solrodor.xueche.emp.tcp.packet.BasePacket;

import java.util.List;

public interface PacketEncoder {
    List<byte[]> encode(BasePacket packet);
}
