/*
 * Reads the fixed message header from raw bytes and leaves each subclass to turn the body into a
 * packet: parse fills a new MessageHeader through parseHeader, and parseBody takes that header
 * with the body bytes.
 */
package com.solrodor.xueche.emp.tcp.parse;

import android.util.Log;

import com.solrodor.android.adtslibrary.a.Log2;
import com.solrodor.android.adtslibrary.comm.bytes.ByteArrays;
import com.solrodor.android.adtslibrary.comm.bytes.ByteConverter;
import com.solrodor.xueche.emp.tcp.TCPMessageDataType;
import com.solrodor.xueche.emp.tcp.packet.BasePacket;
import com.solrodor.xueche.emp.tcp.packet.message.MessageHeader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseParser {
    private int lastSequence = -1;

    private List<byte[]> pendingChunks = new ArrayList<>();

    /**
     * 头解析
     *
     */
    public static void parseHeader(byte[] dataBytes, MessageHeader messageHeader) {

        // 1 消息类型
        int type = ByteArrays.bytesToInt(TCPMessageDataType.subByte(dataBytes, 0, 1));
        // 2 消息ID
        byte[] codeBytes = TCPMessageDataType.subByte(dataBytes, 1, 2);
        String messageId = TCPMessageDataType.getMessageIdByBytes(codeBytes);
        // 3 消息长度
        int length = ByteConverter.toInt(TCPMessageDataType.subByte(dataBytes, 3, 2));
        // 4 标志
        int flags = ByteConverter.bytesToInt(TCPMessageDataType.subByte(dataBytes, 5, 1));
        // 5 包序列
        int sequence = 0;
        // The offsets and widths passed to subByte give an 8-byte header: type at 0 (1 byte), ID
        // at 1 (2), length at 3 (2), flags at 5 (1) and sequence at 6 (2). Only the sequence read
        // and the setters sit inside this try, so if that read fails no field is set and the
        // header keeps its defaults, such as type 0 and a null ID.
        try {
            sequence = ByteConverter.toInt(TCPMessageDataType.subByte(dataBytes, 6, 2));
            messageHeader.setType(type);
            messageHeader.setMessageId(messageId);
            messageHeader.setLength(length);
            messageHeader.setFlags(flags);
            messageHeader.setSequence(sequence);
        } catch (Exception e) {
            Log2.error("BaseDevicePlatformTCPParser", "DevicePlatformTCP头解析失败");
            Log.e("AAAAAA", "DevicePlatformTCP头解析失败");
            e.printStackTrace();
        }
    }

    /**
     * 从二进制中解析消息头
     */
    public MessageHeader parse(byte[] dataBytes) {
        MessageHeader packet = new MessageHeader();
        parseHeader(dataBytes, packet);
        return packet;
    }

    public abstract BasePacket parseBody(MessageHeader messageHeader, byte[] body);
}
