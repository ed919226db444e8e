package com.solrodor.xueche.emp.udp;

public class PacketEncoder {

    public PacketEncoder() {
    }

    // 末尾追加异或校验字节
    public static byte[] appendChecksum(byte[] bytes) {
        byte checkSum = 0;

        for(int dest = 0; dest < bytes.length; ++dest) {
            checkSum = (byte)(checkSum ^ bytes[dest]);
        }

        byte[] dest1 = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, dest1, 0, bytes.length);
        dest1[bytes.length] = checkSum;
        return dest1;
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
        int temp = i > 2147483647L?(int)(i - 4294967296L):(int)i;
        return ByteArrayUtils.intToBytes(temp);
    }
}
