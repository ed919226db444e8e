/*
 * A device status packet of type 0113 that DeviceParser fills with the header and the status it
 * reads.
 */
package com.solrodor.xueche.emp.tcp.packet.message;

import com.solrodor.xueche.emp.tcp.packet.BasePacket;

public class DeviceReq extends BasePacket {

    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getMessageType() {
        return "0113";
    }
}
