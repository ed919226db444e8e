/*
 * Parses a device status body into a DeviceReq that keeps the header it was given.
 */
package com.solrodor.xueche.emp.tcp.parse;

import com.solrodor.android.adtslibrary.comm.bytes.ByteConverter;
import com.solrodor.xueche.emp.tcp.TCPMessageDataType;
import com.solrodor.xueche.emp.tcp.packet.BasePacket;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceReq;
import com.solrodor.xueche.emp.tcp.packet.message.MessageHeader;

public class DeviceParser extends BaseParser {

    /**
     * 设备状态解析
     */
    @Override
    public BasePacket parseBody(MessageHeader messageHeader, byte[] dataBytes) {
        DeviceReq req = new DeviceReq();
        req.setHeader(messageHeader);
        // A null or empty body skips the read and leaves the status at 0; a non-empty body is read
        // through the two-argument subByte before conversion.
        if (dataBytes != null && dataBytes.length > 0) {
            // [设备状态]
            req.setStatus(ByteConverter.bytesToInt(TCPMessageDataType.subByte(dataBytes, 2)));
        }
        return req;
    }
}
