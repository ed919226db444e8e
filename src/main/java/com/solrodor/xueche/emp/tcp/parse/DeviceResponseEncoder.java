/*
 * Encodes a DeviceResponse body as the result followed by the device count, in one byte array.
 */
package com.solrodor.xueche.emp.tcp.parse;

import com.solrodor.android.adtslibrary.comm.bytes.ByteConverter;
import com.solrodor.xueche.emp.tcp.TCPMessageDataType;
import com.solrodor.xueche.emp.tcp.codec.PacketEncoder;
import com.solrodor.xueche.emp.tcp.packet.BasePacket;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceResponse;

import java.util.ArrayList;
import java.util.List;

public class DeviceResponseEncoder implements PacketEncoder {
    @Override
    public List<byte[]> encode(BasePacket basePacket) {
        // 定义包集合
        List<byte[]> byteChunks = new ArrayList<>();
        // Any other packet type gets an empty list, not an exception.
        if(basePacket instanceof DeviceResponse) {
            DeviceResponse packet = (DeviceResponse) basePacket;

            // 消息体字节数组
            byte[] body = new byte[0];
            // [返回结果]
            body = TCPMessageDataType.uniteByte(body, ByteConverter.shortToBytes(packet.getResult()));
            // [设备个数]
            body = TCPMessageDataType.uniteByte(body, ByteConverter.intToByte(packet.getDeviceCount()));
            // The body is the result bytes from shortToBytes followed by the count bytes from
            // intToByte, joined by uniteByte in that order, and it is returned as the single
            // chunk.
            byteChunks.add(body);
        }
        return byteChunks;
    }
}
