/*
 * Encodes integers as little-endian bytes and appends an XOR checksum byte.
 */
package com.solrodor.xueche.emp.udp;

public class PacketEncoder {

    public PacketEncoder() {
    }

    // 末尾追加异或校验字节
    public static byte[] appendChecksum(byte[] bytes) {
        // The checksum is the XOR of all the bytes, so {0x01, 0x03} gives 0x02, and an empty input
        // gets a single 0x00.
        byte checkSum = 0;

        for(int i = 0; i < bytes.length; ++i) {
            checkSum = (byte)(checkSum ^ bytes[i]);
        }

        byte[] result = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        result[bytes.length] = checkSum;
        return result;
    }

    // 小端序写入2字节
    public static byte[] shortToBytes(int i) {
        byte[] data = new byte[2];
        data[1] = (byte)(i >> 8);
        data[0] = (byte)(i >> 0);
        return data;
    }

    // 按无符号32位值写入4字节
    public static byte[] longToBytes(long i) {
        // Values above Integer.MAX_VALUE wrap to a negative int with the same low 32 bits, so
        // 4294967295 becomes -1 and is written as FF FF FF FF.
        int temp = i > Integer.MAX_VALUE?(int)(i - 4294967296L):(int)i;
        return ByteArrayUtils.intToBytes(temp);
    }
}
