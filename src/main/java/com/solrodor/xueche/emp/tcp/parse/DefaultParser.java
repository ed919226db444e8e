/*
 * A fallback parser that ignores both the header and the body and always returns a new, empty
 * DefaultReq.
 */
package com.solrodor.xueche.emp.tcp.parse;

import com.solrodor.xueche.emp.tcp.packet.BasePacket;
import com.solrodor.xueche.emp.tcp.packet.message.DefaultReq;
import com.solrodor.xueche.emp.tcp.packet.message.MessageHeader;

public class DefaultParser extends BaseParser {

    /**
     * 默认解析
     */
    @Override
    public BasePacket parseBody(MessageHeader messageHeader, byte[] dataBytes) {
        return new DefaultReq();
    }
}
