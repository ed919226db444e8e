/*
 * Static byte-array helpers for the TCP frame codec. Slicing, joining and searching are delegated
 * to ByteArrays. This class itself computes the XOR check code, escapes and unescapes 0x7E/0x7D,
 * adds the 0x7E frame marks, and converts between strings, zero-terminated byte fields and
 * four-digit hex message IDs. Outgoing frames get their check code first, then escaping, then
 * marks. Incoming frames are found by their 0x7E marks and must go through restoreBytesOfEscape
 * before any field is read.
 */
package com.solrodor.xueche.emp.tcp;

import com.solrodor.android.adtslibrary.comm.bytes.ByteArrays;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class TCPMessageDataType {

  /**
   * 截取子串
   * 
   * @param off
   *          要截取的子串起始位置(包含这个位置的字节)
   * @param count
   *          要截取的子串的长度
   */
  public static byte[] subByte(byte[] src, int off, int count) {

    return ByteArrays.subBytes(src, off, count);

  }

  /**
   * The count is src.length - off, so the slice runs from off to the end of src.
   */
  public static byte[] subByte(byte[] src, int off) {
    return ByteArrays.subBytes(src, off, src.length - off);
  }

  /**
   * 合并两个byte数组
   */
  public static byte[] uniteByte(byte[] src1, byte[] src2) {
    return ByteArrays.concat(src1, src2);
  }

  /**
   * 查找指定的子串在源字符串中的位置
   * 
   * @return -1表示没找到
   */
  public static int indexof(byte[] src, byte[] sub) {
    return ByteArrays.indexOf(src, sub);
  }
  
  /**
   * The search starts at index 1. When src begins with a 0x7E flag, this finds the closing flag
   * instead of that same first byte.
   */
  public static int secondIndexof(byte[] src, byte[] sub) {
	  return ByteArrays.indexOfFrom(1, src, sub);
  }

  /**
   * 取一个字节数组的校验码
   */
  public static byte getCheckCode(byte[] buf) {

    // XOR over all bytes, starting at zero, so {0x01, 0x03} gives 0x02 and an empty array gives 0.
    byte code = 0;

    for (int i = 0; i < buf.length; i++) {
      code = (byte) (code ^ buf[i]);
    }

    return code;
  }

  /**
   * 给指定的字节数组末尾增加校验码
   */
  public static byte[] addCheckCode(byte[] buf) {

    // The check code covers every byte of buf and is placed after them, so the result is one byte
    // longer than buf.
    byte checkCode = getCheckCode(buf);
    byte[] newBuf = new byte[buf.length + 1]; // 重建一个数组放入校验码
    System.arraycopy(buf, 0, newBuf, 0, buf.length);
    newBuf[buf.length] = checkCode;

    return newBuf;
  }

  /**
   * 将dest的字节依序复制到src中，复制长度取两者中较短者
   */
  public static void copyBytes(byte[] src, byte[] dest) {

    System.arraycopy(dest, 0, src, 0, dest.length < src.length ? dest.length : src.length);

  }

  /**
   * 转义0x7E.转成0x7D,后面加个0x02 转义0x7D.转成0x7D,后面加个0x01 数据列表中有一个特殊字节，变成两个字节
   */
  public static byte[] escapeBytes(byte[] buf) {
    List<Byte> lst = new ArrayList<Byte>();

    // If no byte needs escaping, the input array itself is returned. Otherwise each 0x7E or 0x7D
    // grows into two bytes, e.g. {0x30, 0x7D} becomes {0x30, 0x7D, 0x01}.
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
   * 恢复转义：0x7D后跟0x02还原为0x7E，0x7D后跟0x01还原为0x7D，两个字节变回一个字节
   */
  public static byte[] restoreBytesOfEscape(byte[] buf) {
    List<Byte> lst = new ArrayList<Byte>();

    boolean isEscaped = false;

    for (int i = 0; i < buf.length;) {
      // Undoes escapeBytes: {0x7D, 0x02} becomes 0x7E and {0x7D, 0x01} becomes 0x7D. A 0x7D that
      // is last, or followed by any other byte, is kept as it is.
      if (buf[i] == (byte) 0x7D && i + 1 < buf.length && buf[i + 1] == (byte) 0x02) {
        lst.add((byte) 0x7E);
        // Skipping two bytes after a pair means the pair's second byte is never read again as
        // data.
        i += 2;
        isEscaped = true;
      } else if (buf[i] == (byte) 0x7D && i + 1 < buf.length && buf[i + 1] == (byte) 0x01) {
        lst.add((byte) 0x7D);
        i += 2;
        isEscaped = true;
      } else {
        lst.add(Byte.valueOf(buf[i]));
        i++;
      }
    }

    // When no pair was found, the input array is returned unchanged instead of a copy.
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
    byte[] buf1 = TCPMessageDataType.uniteByte(new byte[] { flag }, buf); // 在数据块前面加上开始标志
    buf1 = TCPMessageDataType.uniteByte(buf1, new byte[] { flag }); // 在数据块后面加上标志

    return buf1;
  }

  /**
   * 打印字节数组
   */
  public static void printBytes(byte[] buf) {
    for (int i = 0; i < buf.length; i++) {
      if (i != 0) {
        System.out.print(" ");
      }
      // Bytes print as signed decimals, so 0xFF shows as -1.
      System.out.print(buf[i]);
    }
    System.out.println();
  }
  
  /**
   * 截取到第一个0字节之前的部分
   */
  public static byte[] removeByteOfInteger0(byte[] buf) {
	  byte[] result = buf;
	  // For example {0x41, 0x00, 0x42} becomes {0x41}. With no zero byte, the original array is
	  // returned.
	  int position = TCPMessageDataType.indexof(buf, new byte[] { 0 });
	  if (-1 != position) {
		  result = TCPMessageDataType.subByte(buf, 0, position);
	  }
	  return result;
  }
  
  
  /**
   * 字节转字符串
   */
  public static String getStringOfBytes(byte[] buf) throws UnsupportedEncodingException {
	  // Everything from the first zero byte onward is dropped before the bytes become a String.
	  byte[] temp = removeByteOfInteger0(buf);
	  return new String(temp, "");
  }
  
  /**
   * 字符串按指定，字节数转byte[]
   */
  public static byte[] getBytesByString(String s, int c) {
	  byte[] result = null;
	  // Always gives exactly c bytes. A null string gives c zero bytes. A shorter encoding is
	  // padded with zeros on the right, e.g. 3 bytes with c = 5 gain two zeros, and a longer one
	  // is cut to its first c bytes.
	  if (s == null) {
		  result = new byte[c];
	  } else {
		  try {
			  byte[] temp = s.getBytes("");
			  if (c > temp.length) {
				  result = MessageDataType.uniteByte(temp,new byte[c - temp.length]);
			  } else {
				  result = MessageDataType.subByte(temp, 0, c);
			  }
		  } catch (UnsupportedEncodingException e) {
			  // If encoding fails, the result falls back to c zero bytes so the field keeps its
			  // fixed width.
			  e.printStackTrace();
			  result = new byte[c];
		  }
	  }
	  return result;
  }
  
  /**
   * 字符串转byte[]，末尾加一个0字节
   */
  public static byte[] getBytesByStringGbk(String s) {
	  byte[] result = null;
	  // One zero byte is added as a terminator, and null gives just that terminator. This is the
	  // form removeByteOfInteger0 strips when reading.
	  if (s == null) {
		  result = new byte[1];
	  } else {
		  try {
			  byte[] temp = s.getBytes("");
			  result = TCPMessageDataType.uniteByte(temp,new byte[1]);
		  } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
			  result = new byte[1];
		  }
	  }
	  return result;
  }
  
  /**
   * 把一个字节转换为２位的16进制字符串显示
   */
  public static String getHexStringOfByte(byte b) {
    // Masking with 0xFF stops negative bytes from sign-extending, so (byte)0xAB gives ab. A single
    // digit gets a leading zero, e.g. 0x05 gives 05.
    String reValue = Integer.toHexString(b & 0xFF);
    if (reValue.length() == 1) {
      reValue = "0" + reValue;
    }
    return reValue;
  }
  
  /**
   * 把两个字节叠加转换为４位的16进制messageId
   */
  public static String getMessageIdByBytes(byte[] messageId) {
	  // Only the first two bytes are read, and the result is uppercased, e.g. {0x01, 0x12} gives
	  // 0112. This is the key form used by the decoder's handler map.
	  return (getHexStringOfByte(messageId[0])+getHexStringOfByte(messageId[1])).toUpperCase();
  }

  /**
   * 把４位的16进制messageId转换为两个字节
   */
  public static byte[] getBytesByMessageId(String messageId) {
	messageId = messageId.replace("", "");
	messageId = messageId.replace("", "");
	// The first two characters become the high byte and the rest the low byte, each read as hex.
	// Input shorter than two characters, or with non-hex digits, throws.
	return new byte[] { 
			(byte) ((int)Integer.valueOf(messageId.substring(0, 2), 16)),
			(byte) ((int)Integer.valueOf(messageId.substring(2), 16))
	};
  }
}
