/*
 * A fieldless packet of type 0000 that DefaultParser returns whatever the body holds.
 */
package com.solrodor.xueche.emp.tcp.packet.message;

import com.solrodor.xueche.emp.tcp.packet.BasePacket;

public class DefaultReq extends BasePacket {
    @Override
    public String getMessageType() {
        return "0000";
    }
}
