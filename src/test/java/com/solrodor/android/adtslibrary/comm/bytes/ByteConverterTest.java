/*
 * Checks the byte helpers through round trips. Integers go to big-endian bytes and back, and a
 * signed byte is read as unsigned. Decimal digit strings are packed into BCD, two digits per byte,
 * with a zero added in front when the count is odd.
 */
package com.solrodor.android.adtslibrary.comm.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteConverterTest {

  @Test
  public void bigEndianRoundTrips() {
    assertEquals(8080, ByteConverter.bytesToInt(ByteConverter.shortToBytes(8080)));
    assertEquals(4294967295L, ByteConverter.bytesToLong(ByteConverter.longToBytes(4294967295L)));
    // A long's eight bytes read back by bytesToInt still give the value, because 123456789 fits in
    // 32 bits.
    assertEquals(123456789, ByteConverter.bytesToInt(ByteConverter.longToBytes(123456789L)));
    // 0xF0 is -16 as a signed Java byte, and unsignedByte maps it to 0..255, giving 240.
    assertEquals(240, ByteConverter.unsignedByte((byte) 0xF0));
  }

  @Test(timeout = 5000)
  public void bcdPacksDecimalDigits() {
    byte[] packed = ByteConverter.digitsToBcd("123", 2);
    assertArrayEquals(new byte[] {0x01, 0x23}, packed);
    // Decoding shows the padding: "123" packs as 0x01 0x23, which reads back as "0123".
    assertEquals("0123", ByteConverter.bcdToDigits(packed));
    // more digits than maxLen pairs hold are all kept
    assertArrayEquals(new byte[] {0x01, 0x23}, ByteConverter.digitsToBcd("123", 1));
    assertArrayEquals(new byte[] {0x01, 0x23, 0x45}, ByteConverter.digitsToBcd("12345", 1));
  }
}
