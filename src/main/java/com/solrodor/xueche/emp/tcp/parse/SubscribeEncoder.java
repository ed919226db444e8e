/*
 * Encodes a SubscribeReq body as the school count, device count, device number length and device
 * number text, joined in that order into one byte array.
 */
package com.solrodor.xueche.emp.tcp.parse;

import com.solrodor.xueche.emp.tcp.TCPMessageDataType;
import com.solrodor.android.adtslibrary.comm.bytes.ByteConverter;
import com.solrodor.xueche.emp.tcp.codec.PacketEncoder;
import com.solrodor.xueche.emp.tcp.packet.BasePacket;
import com.solrodor.xueche.emp.tcp.packet.message.SubscribeReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备订阅消息编码器
 */
public class SubscribeEncoder implements PacketEncoder {
    @Override
    public List<byte[]> encode(BasePacket basePacket) {
        // 定义包集合
        List<byte[]> byteChunks = new ArrayList<>();
        // Other packet types yield an empty list.
        if(basePacket instanceof SubscribeReq) {
            SubscribeReq packet = (SubscribeReq) basePacket;

            // 消息体字节数组
            byte[] body = new byte[0];
            // [订阅学校数量]
            body = TCPMessageDataType.uniteByte(body, ByteConverter.intToByte(packet.getSubscribeSchoolNum()));
            // [订阅设备数量]
            body = TCPMessageDataType.uniteByte(body, ByteConverter.intToByte(packet.getSubscribeDeviceNum()));
            // [设备号长度]
            body = TCPMessageDataType.uniteByte(body, ByteConverter.intToByte(packet.getDeviceNoLength()));
            // [设备号内容]
            body = TCPMessageDataType.uniteByte(body, TCPMessageDataType.getBytesByString(packet.getDeviceNo(), packet.getDeviceNo().length()));
            // getDeviceNo is called twice on the line above, so a null device number throws
            // NullPointerException before anything is added; the text is passed with its own
            // character length rather than with getDeviceNoLength.
            byteChunks.add(body);
        }
        return byteChunks;
    }
}
