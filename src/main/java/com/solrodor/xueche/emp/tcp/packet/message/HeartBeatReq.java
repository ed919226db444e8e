/*
 * A fieldless heartbeat packet of type 0000, created new for each heartBeat call.
 */
package com.solrodor.xueche.emp.tcp.packet.message;

import com.solrodor.xueche.emp.tcp.packet.BasePacket;

public class HeartBeatReq extends BasePacket {
    @Override
    public String getMessageType() {
        return "0000";
    }
}
