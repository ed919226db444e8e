/*
 * A packet with no fields, whose only content is the message type 0001.
 */
package com.solrodor.xueche.emp.tcp.packet;

public class ConnectPacket extends BasePacket {
    @Override
    public String getMessageType() {
        return "0001";
    }
}
