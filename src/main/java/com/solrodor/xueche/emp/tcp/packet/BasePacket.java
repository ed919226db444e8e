/*
 * Base of every message packet: each subclass names its message type, and the shared header and
 * client options are stamped with that type whenever they are read.
 */
package com.solrodor.xueche.emp.tcp.packet;

import com.solrodor.android.adtslibrary.b.Packet;
import com.solrodor.xueche.emp.tcp.packet.message.MessageHeader;

import java.util.List;

public abstract class BasePacket implements Packet {

    private MessageHeader header = new MessageHeader();

    public MessageHeader getHeader() {
        // 因为header中显示消息类型是，需要根据下面的消息具体类型来做区分
        header.setMessageId(getMessageType());
        return header;
    }

    public void setHeader(MessageHeader header) {
        // A header passed in here, such as one from a parser, still has its message ID overwritten
        // by getMessageType on the next getHeader call.
        this.header = header;
    }

    public abstract String getMessageType();

    /**
     * 客户端选项，取出时以消息类型作为地址
     */
    private ClientOptions options = new ClientOptions();

    public ClientOptions getOptions() {
        options.setAddress(getMessageType());
        return options;
    }

    public List<byte[]> getByteChunks() {
        return null;
    }
}
