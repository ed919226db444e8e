/*
 * Builds one test frame in memory. It is a body ending in an 8-byte long, then a header with a
 * flag byte, message ID bytes, the body length, a BCD field and serial number 0. The XOR check
 * code, escaping and 0x7E start/end marks are added last.
 */
package com.solrodor.xueche.emp.tcp;

import com.solrodor.android.adtslibrary.comm.bytes.ByteConverter;

public class TCPTestClient {

  private static void send(String ip, int port) {

    byte[] bs = TCPMessageDataType.uniteByte("".getBytes(), "".getBytes());
    bs = TCPMessageDataType.uniteByte(bs, ByteConverter.longToBytes(1L));

    byte[] h2 = new byte[] { (byte) 0x80 };
    h2 = TCPMessageDataType.uniteByte(h2, new byte[] { (byte) 0xF0, 0x01 });// 开始生成头部信息
    h2 = TCPMessageDataType.uniteByte(h2, ByteConverter.shortToBytes(bs.length)); // 消息体本身的长度
    h2 = TCPMessageDataType.uniteByte(h2, ByteConverter.digitsToBcd("", 8));
    h2 = TCPMessageDataType.uniteByte(h2, ByteConverter.shortToBytes(0)); // 设备的流水号
    h2 = TCPMessageDataType.uniteByte(h2, new byte[] { 0x00 });
    h2 = TCPMessageDataType.uniteByte(h2, bs);

    // The check code is computed over header and body before escaping. It therefore matches the
    // bytes a receiver gets back after unescaping.
    h2 = TCPMessageDataType.escapeBytes(TCPMessageDataType.uniteByte(h2, new byte[] { TCPMessageDataType.getCheckCode(h2) }));// 加入校验码
    h2 = TCPMessageDataType.addMarkBytes(h2);
  }

  public static void main(String[] args) {

    send("", 8181);

  }

}
