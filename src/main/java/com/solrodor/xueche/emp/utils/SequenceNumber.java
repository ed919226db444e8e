/*
 * Hands out wrapping sequence numbers from one shared static counter.
 */
package com.solrodor.xueche.emp.utils;

public class SequenceNumber {

    public static int sequence = 0;


    /**
     * Counter 65530 with offset 10 reaches 65540, wraps to 5, returns 5 and leaves 6; with offset
     * 0 a counter at 65535 returns 0 and leaves 1.
     */
    public static synchronized int next(int offset) {
        int strideValue = 0;
        if (offset != 0) {
            sequence += offset;
            if (sequence > 65535) {
                sequence = sequence - 65535;
            }
            strideValue = sequence;
            sequence++;

        } else {
            if (sequence >= 65535) {
                sequence = 0;
                strideValue = sequence;
                sequence++;
            } else {
                strideValue = sequence;
                sequence++;
            }
        }
        return strideValue;
    }
}
