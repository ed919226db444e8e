/*
 * A reply packet whose result and device count DeviceResponseEncoder writes as the body; its type
 * is 0112.
 */
package com.solrodor.xueche.emp.tcp.packet.message;

import com.solrodor.xueche.emp.tcp.packet.BasePacket;

public class DeviceResponse extends BasePacket {

    private int result;
    private int deviceCount;

    public int getResult() {
        return result;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    @Override
    public String getMessageType() {
        return "0112";
    }

}
