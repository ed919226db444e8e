/*
 * Heartbeat encoder: it logs the send and returns an empty chunk list, so a heartbeat carries no
 * body bytes from here.
 */
package com.solrodor.xueche.emp.tcp.parse;

import com.solrodor.android.adtslibrary.a.Log2;
import com.solrodor.xueche.emp.tcp.codec.PacketEncoder;
import com.solrodor.xueche.emp.tcp.packet.BasePacket;

import java.util.ArrayList;
import java.util.List;

public class HeartBeatEncoder implements PacketEncoder {

    @Override
    public List<byte[]> encode(BasePacket basePacket) {
        List<byte[]> chunks = new ArrayList<>();
        Log2.debug("HeartBeatReqParser", "发送设备管理平台TCP心跳");
        return chunks;
    }
}
