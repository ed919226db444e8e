/*
 * Static byte-array helpers for building framed messages. Slicing, joining and searching are
 * delegated to ByteArrayOps, while the XOR check code, the 0x7E/0x7D escaping and the 0x7E
 * start/end marks are done here. Escaping must come before addMarkBytes, or the added 0x7E flags
 * would themselves be escaped.
 */
package com.solrodor.xueche.emp.tcp;

import com.solrodor.android.adtslibrary.comm.bytes.ByteArrayOps;

import java.util.ArrayList;
import java.util.List;

public class MessageDataType {

  /**
   * 截取子串
   * 
   * @param off
   *          要截取的子串起始位置(包含这个位置的字节)
   * @param count
   *          要截取的子串的长度
   */
  public static byte[] subByte(byte[] src, int off, int count) {

    return ByteArrayOps.subBytes(src, off, count);

  }

  /**
   * 合并两个byte数组
   */
  public static byte[] uniteByte(byte[] src1, byte[] src2) {
    return ByteArrayOps.concat(src1, src2);
  }

  /**
   * 查找指定的子串在源字符串中的位置
   * 
   * @return -1表示没找到
   */
  public static int indexof(byte[] src, byte[] sub) {
    return ByteArrayOps.indexOf(src, sub);
  }
  
  
  /**
   * 取一个字节数组的校验码
   */
  public static byte getCheckCode(byte[] buf) {

    // XOR of every byte, starting from zero: an empty array gives 0, and {0x01, 0x03} gives 0x02.
    byte code = 0;

    for (int i = 0; i < buf.length; i++) {
      code = (byte) (code ^ buf[i]);
    }

    return code;
  }

  /**
   * 将dest的字节依序复制到src中，复制长度取两者中较短者
   */
  public static void copyBytes(byte[] src, byte[] dest) {

    // Bytes are read from dest and written into src, starting at index 0 of each. Using the
    // shorter length keeps the copy inside both arrays.
    System.arraycopy(dest, 0, src, 0, dest.length < src.length ? dest.length : src.length);

  }

  /**
   * 转义0x7E.转成0x7D,后面加个0x02 转义0x7D.转成0x7D,后面加个0x01 数据列表中有一个特殊字节，变成两个字节
   */
  public static byte[] escapeBytes(byte[] buf) {
    List<Byte> lst = new ArrayList<Byte>();

    // Because of this flag, an input with no special bytes is returned as the same array, not a
    // copy. For example {0x30, 0x7E} becomes {0x30, 0x7D, 0x02}.
    boolean isEscaped = false;
    for (int i = 0; i < buf.length; i++) {
      if (buf[i] == (byte) 0x7E) {
        lst.add((byte) 0x7D);
        lst.add((byte) 0x02);
        isEscaped = true;
      } else if (buf[i] == (byte) 0x7D) {
        lst.add((byte) 0x7D);
        lst.add((byte) 0x01);
        isEscaped = true;
      } else {
        lst.add(Byte.valueOf(buf[i]));
      }
    }

    if (isEscaped) {
      buf = new byte[lst.size()];
      for (int i = 0; i < buf.length; i++) {
        buf[i] = lst.get(i).byteValue();
      }
    }

    return buf;

  }

  /**
   * 添加开始/结束标志字节
   */
  public static byte[] addMarkBytes(byte[] buf) {

    byte flag = 0x7E;
    byte[] buf1 = MessageDataType.uniteByte(new byte[] { flag }, buf); // 在数据块前面加上开始标志
    buf1 = MessageDataType.uniteByte(buf1, new byte[] { flag }); // 在数据块后面加上标志

    return buf1;
  }
}
