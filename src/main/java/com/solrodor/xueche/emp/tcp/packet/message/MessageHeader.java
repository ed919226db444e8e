/*
 * Holds the fixed header fields that BaseParser.parseHeader reads from the first bytes of a
 * message; BasePacket.getHeader overwrites the message ID with the packet's own type.
 */
package com.solrodor.xueche.emp.tcp.packet.message;

public class MessageHeader {

    private int type = 0;

    private String messageId;
    private int length;
    private int flags;
    private int sequence;

    public void setType(int type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
