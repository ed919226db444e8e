/*
 * Turns the device platform's TCP byte stream into packets and packets into frames for the packet
 * library's codec interface. decode adds incoming bytes to a buffer kept between calls, then cuts
 * out each 0x7E-delimited frame and unescapes it. It splits header from body and passes both to
 * the parser registered for the frame's hex message ID. encode either reuses pre-built chunks or
 * runs the encoder registered for the packet's class, then buildPacket wraps each piece in a
 * header and escapes and marks it. Because the buffer persists, a frame split across reads is
 * joined on a later call, so an instance holds state for one stream.
 */
package com.solrodor.xueche.emp.tcp.coder;

import android.util.Log;

import com.solrodor.android.adtslibrary.b.Packet;
import com.solrodor.android.adtslibrary.comm.codec.PacketCodec;
import com.solrodor.android.adtslibrary.comm.bytes.ByteArrayOps;
import com.solrodor.android.adtslibrary.comm.bytes.ByteConverter;
import com.solrodor.xueche.emp.bean.SubPacket;
import com.solrodor.xueche.emp.tcp.TCPMessageDataType;
import com.solrodor.xueche.emp.tcp.packet.message.HeartBeatReq;
import com.solrodor.xueche.emp.tcp.packet.message.MessageHeader;
import com.solrodor.xueche.emp.tcp.packet.message.SubscribeReq;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceResponse;
import com.solrodor.xueche.emp.tcp.packet.BasePacket;
import com.solrodor.xueche.emp.tcp.codec.PacketEncoder;
import com.solrodor.xueche.emp.tcp.parse.BaseParser;
import com.solrodor.xueche.emp.tcp.parse.DefaultParser;
import com.solrodor.xueche.emp.tcp.parse.DeviceParser;
import com.solrodor.xueche.emp.tcp.parse.DeviceResponseEncoder;
import com.solrodor.xueche.emp.tcp.parse.DeviceStatusParser;
import com.solrodor.xueche.emp.tcp.parse.HeartBeatEncoder;
import com.solrodor.xueche.emp.tcp.parse.SubscribeEncoder;
import com.solrodor.xueche.emp.utils.DateFormats;
import com.solrodor.xueche.emp.utils.SequenceNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicePlatformTCPCoder implements PacketCodec {

  /**
   * Keyed by the four-character uppercase hex ID that getMessageIdByBytes produces. Frames with
   * any other ID are logged and dropped.
   */
  private static final Map<String, BaseParser> messageHandlers = new HashMap<String, BaseParser>();

  static {
    messageHandlers.put("0000", new DefaultParser());
    messageHandlers.put("0112", new DeviceStatusParser());
    messageHandlers.put("0113", new DeviceParser());
  }

  /**
   * Looked up by the packet's exact runtime class. A subclass with no entry of its own gets no
   * encoder and is sent with an empty body.
   */
  private static final Map<Class<? extends BasePacket>, PacketEncoder> packetCoders = new HashMap<Class<? extends BasePacket>, PacketEncoder>();

  static {
    packetCoders.put(HeartBeatReq.class, new HeartBeatEncoder());
    packetCoders.put(DeviceResponse.class, new DeviceResponseEncoder());
    packetCoders.put(SubscribeReq.class, new SubscribeEncoder());
  }

  /**
   * Holds bytes received but not yet used as a complete frame. It starts empty and is replaced
   * with a new array, never changed in place.
   */
  private byte[] buffer = new byte[0];

  @Override
  public List<Packet> decode(Object input) throws Exception {
    byte[] buf = (byte[]) input;
    List<Packet> responsePackets = new ArrayList<Packet>();
    Log.e("DevicePlatformTCPCoder", "" + ByteArrayOps.toHex(buf));
    Log.e("DevicePlatformTCPCoder", "decode start:" + DateFormats.format(new Date(), "yyyy-MM-dd HH:mm:ss"));

    // New bytes go after any partial frame left over from earlier calls.
    buffer = TCPMessageDataType.uniteByte(buffer, buf);

    int indexfrom = 0;
    do {

      // Anything before the first 0x7E is thrown away. If there is no flag at all, the whole
      // buffer is cleared.
      int start = TCPMessageDataType.indexof(buffer, new byte[] { 0x7E });
      if (start < 0) {
        buffer = new byte[0];
      } else if (start > 0) {
        buffer = TCPMessageDataType.subByte(buffer, start);
      }

      // Searching from index 1 finds the closing flag of the frame that now starts at index 0. A
      // result of -1 means the frame is not complete yet: the buffer is kept for the next call and
      // the loop ends.
      indexfrom = TCPMessageDataType.secondIndexof(buffer, new byte[] { 0x7E });

      if (indexfrom >= 0) {
        // 此时开始标志已位于缓冲区首字节
        buf = TCPMessageDataType.subByte(buffer, 1, indexfrom - 1);
        // The frame and its closing flag are removed, so the next pass starts at the following
        // frame.
        buffer = TCPMessageDataType.subByte(buffer, indexfrom + 1);
        // Unescaping happens only after the frame is cut out, because escaped content holds no raw
        // 0x7E that could be mistaken for a flag.
        buf = TCPMessageDataType.restoreBytesOfEscape(buf);
        if (buf.length < 6) {
          Log.e("DevicePlatformTCPCoder", "帧长度错误:" + buf.length);
          // In a do-while, continue jumps to the loop test. The next buffered frame is still tried
          // while indexfrom is positive.
          continue;
        }
        // Bytes 1 and 2 hold the message ID. Byte 0 comes before them, matching the single byte
        // buildPacket writes first.
        String messageId = TCPMessageDataType.getMessageIdByBytes(TCPMessageDataType.subByte(buf, 1, 2));
        // Byte 5 gives the length of a field starting at index 6, and the header runs two bytes
        // past it. For example, length 4 makes the header indexes 0 to 11, with the body starting
        // at 12.
        int length = ByteConverter.bytesToInt(TCPMessageDataType.subByte(buf, 5, 1));
        int index = 6 + length;
        // Frames too short for the full header are skipped, so the slices below stay in range.
        if (length < 0 || buf.length < index + 2) {
          Log.e("DevicePlatformTCPCoder", "帧长度错误:" + buf.length);
          continue;
        }
        byte[] header = TCPMessageDataType.subByte(buf, 0, index + 2);
        byte[] body = TCPMessageDataType.subByte(buf, index + 2, buf.length);
        Log.d("DevicePlatformTCPCoder", "" + ByteConverter.bcdToDigits(header));
        Log.d("DevicePlatformTCPCoder", "" + ByteConverter.bcdToDigits(body));

        BaseParser parser = messageHandlers.get(messageId);
        if (null == parser) {
          Log.e("DevicePlatformTCPCoder", "消息ID错误:收到消息为" + messageId);
        } else {
          Log.d("DevicePlatformTCPCoder", "Parser respones head and body");
          // The header is parsed first because the body parser needs the header it returns.
          MessageHeader responseMessageHead = parser.parse(header);
          if (null != body) {
            BasePacket responePacket = parser.parseBody(responseMessageHead, body);
            // A parser may return null for a body it does not turn into a packet. That frame then
            // adds nothing to the result.
            if (null != responePacket) {
              Log.d("DevicePlatformTCPCoder", "add responsePacket");
              responsePackets.add(responePacket);
            }
          } else {
            buffer = TCPMessageDataType.subByte(buffer, indexfrom);
          }
        }
      }

    } while (indexfrom > 0);
    Log.d("DevicePlatformTCPCoder", "Parser respones head and body end");
    Log.e("DevicePlatformTCPCoder", "decode end:" + DateFormats.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
    // The list is empty when no complete frame was found. Leftover bytes stay in buffer for the
    // next call.
    return responsePackets;
  }

  @Override
  public Object encode(Packet packet) throws Exception {
    BasePacket basePacket = (BasePacket) packet;
    byte[] buf = null;
    List<byte[]> resultedBufs;
    // Pre-built chunks come first and are returned as they are, with no new header, serial number
    // or escaping.
    if (basePacket.getByteChunks() != null && !basePacket.getByteChunks().isEmpty()) {
      Log.d("DevicePlatformTCPCoder", "send repairTransmit subPacket message");
      resultedBufs = basePacket.getByteChunks();
    } else {
      resultedBufs = new ArrayList<byte[]>();
      List<byte[]> bufs = null;
      PacketEncoder coder = packetCoders.get(packet.getClass());
      if (null != coder)
        bufs = coder.encode(basePacket);
      // Each array from the encoder becomes one frame, numbered from 1 as its segment number. With
      // no encoder, or no output, a single frame is built with an empty body and segment 0.
      if (null != bufs && bufs.size() > 0) {
        for (int i = 0; i < bufs.size(); i++) {
          buf = bufs.get(i);
          resultedBufs.add(buildPacket(basePacket, buf, i + 1));
        }
      } else {
        resultedBufs.add(buildPacket(basePacket, new byte[0], 0));
      }
    }
    // The result is a List of byte arrays, one per frame, returned as Object to fit the codec
    // interface.
    return resultedBufs;
  }

  /**
   * Lays out a fixed zero byte, the message ID bytes, the body length, a length field, a two-byte
   * serial number, then the packet total and segment number i when subpackaged, and finally the
   * body. The whole frame is then escaped and given its 0x7E marks.
   */
  private byte[] buildPacket(BasePacket basePacket, byte[] buf, int i) {
    byte[] resultBuf;
    byte[] innerBuf;
    byte[] checkCode = new byte[] { (byte) 0x00 };
    // 头

    innerBuf = TCPMessageDataType.uniteByte(checkCode, TCPMessageDataType.getBytesByMessageId(basePacket.getHeader().getMessageId())); // 消息ID
    
    // The length written is the body length before escaping, because escaping happens only at the
    // end.
    innerBuf = TCPMessageDataType.uniteByte(innerBuf, ByteConverter.shortToBytes(buf.length));
    innerBuf = TCPMessageDataType.uniteByte(innerBuf, ByteConverter.intToByte("".length()));
    // Each frame, including each segment of one packet, takes a new serial number.
    int serialNO = SequenceNumber.next(0); // 流水号
    innerBuf = TCPMessageDataType.uniteByte(innerBuf, ByteConverter.shortToBytes(serialNO));// 流水号(2byte)
    // The total and segment number are written only when the options mark the packet as
    // subpackaged, which makes this header longer.
    if (basePacket.getOptions().getSubpackage() == 1) {
      byte[] packetTotal = ByteConverter.shortToBytes(basePacket.getOptions().getPacketTotal());
      byte[] segment = ByteConverter.shortToBytes(i);
      innerBuf = TCPMessageDataType.uniteByte(innerBuf, packetTotal);
      innerBuf = TCPMessageDataType.uniteByte(innerBuf, segment);
    }
    Log.d("DevicePlatformTCPCoder", ""+serialNO+""+basePacket.getOptions().getPacketTotal()+""+i+"    deviceId: ");
    // 加入信息体
    if (null != buf && buf.length > 0) {
      innerBuf = TCPMessageDataType.uniteByte(innerBuf, buf);
    }

    // 转义
    resultBuf = TCPMessageDataType.escapeBytes(innerBuf);

    resultBuf = TCPMessageDataType.addMarkBytes(resultBuf);
    if (basePacket.getOptions().getSubpackage() == 1) {
      SubPacket subPacket = new SubPacket();
      subPacket.setSeriNo(serialNO);
      subPacket.setSubPacketNo(i);
      subPacket.setAllBytes(resultBuf);
    }
    return resultBuf;
  }

}
