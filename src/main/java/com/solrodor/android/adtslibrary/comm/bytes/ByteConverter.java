/*
 * Big-endian conversions between ints and 1-, 2- or 4-byte arrays, plus packing decimal digit
 * strings into BCD bytes and back. bytesToInt here treats byte 0 as most significant, the opposite
 * of ByteArrays.bytesToInt. subBytes and the unsigned reading in bcdToDigits use ByteArrays.
 */
package com.solrodor.android.adtslibrary.comm.bytes;

public class ByteConverter {
    public static int bytesToInt(byte[] data) {
        // {0x12,0x34} gives 0x1234. Lengths other than 1, 2 or 4 give -1.
        if (data.length == 1) {
            return unsignedByte(data[0]);
        }
        if (data.length == 2) {
            return (data[0] & 0xff) << 8 | (data[1] & 0xff) << 0;
        }
        if (data.length == 4) {
            return (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 0;
        }
        return -1;
    }

    public static byte[] subBytes(byte[] data, int begin, int length) {
        return ByteArrays.subBytes(data, begin, length);
    }

    public static int unsignedByte(byte b) {
        int rc = b;
        if (rc < 0) {
            rc += 256;
        }
        return rc;
    }

    public static byte[] intToByte(int value) {
        byte[] buf = new byte[1];
        // Only the low 8 bits survive, e.g. 300 becomes 0x2C.
        buf[0] = (byte) value;
        return buf;
    }

    public static byte[] shortToBytes(int value) {
        byte[] buf = new byte[2];
        // 0x1234 gives {0x12,0x34}. Bits above the low 16 are dropped.
        buf[0] = (byte) (value >> 8);
        buf[1] = (byte) (value >> 0);
        return buf;
    }

    public static byte[] longToBytes(long value) {
        // Values above Integer.MAX_VALUE are shifted down by 2^32, which leaves the low 32 bits
        // unchanged. So 4294967295 becomes -1 and is written as {FF,FF,FF,FF}.
        if (value > Integer.MAX_VALUE) {
            value -= 4294967296L;
        }
        byte[] buff = new byte[4];
        buff[0] = (byte) (value >> 24);
        buff[1] = (byte) (value >> 16);
        buff[2] = (byte) (value >> 8);
        buff[3] = (byte) (value >> 0);
        return buff;
    }

    public static int toInt(byte[] b) {
        return bytesToInt(b);
    }

    public static long bytesToLong(byte[] data) {
        int value = bytesToInt(data);
        // A 4-byte value with its top bit set decodes as a negative int, and adding 2^32 restores
        // the unsigned value: {FF,FF,FF,FF} gives -1, then 4294967295. The -1 that bytesToInt
        // returns for an unsupported length also becomes 4294967295 here.
        if (value < 0) {
            return value + 4294967296L;
        }
        return value;
    }

    // Each character is parsed as a decimal digit and packed as one nibble.
    public static byte[] digitsToBcd(String digits, int maxLen) {
        // Null input is treated as "00", so with maxLen 1 it packs to {0x00}.
        if (digits == null) {
            digits = "00";
        }
        // Left-pads with '0' until it holds at least maxLen whole digit pairs, e.g. "123" with
        // maxLen 2 or 1 becomes "0123", giving {0x01,0x23}. Longer input keeps all its digits.
        while (digits.length() < maxLen * 2 || digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        byte[] bytes = new byte[digits.length() / 2];
        char[] chars = digits.toCharArray();
        for (int i = 0; i < chars.length; i += 2) {
            // A character that is not a digit makes parseInt throw NumberFormatException. Digits
            // '1','2' pack to 0x12.
            int high = Integer.parseInt(String.valueOf(chars[i]));
            int low = Integer.parseInt(String.valueOf(chars[(i + 1)]));
            byte b = (byte) ((high << 4) | low);
            bytes[(i / 2)] = b;
        }
        return bytes;
    }

    public static String bcdToDigits(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte yields its high nibble, then its low one, as decimal numbers. 0x12 gives
            // "12", but a nibble above 9 prints as two digits, e.g. 0x1A gives "110".
            sb.append(ByteArrays.unsignedByte(bytes[i]) >> 4).append(ByteArrays.unsignedByte(bytes[i]) & 0xF);
        }
        return sb.toString();
    }
}
