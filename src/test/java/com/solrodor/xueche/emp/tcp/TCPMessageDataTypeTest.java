/*
 * Checks the frame helpers for the platform protocol. The 0x7E and 0x7D bytes are escaped and
 * restored, the 0x7E marker is added at both ends, and an XOR check code is appended.
 */
package com.solrodor.xueche.emp.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TCPMessageDataTypeTest {

  @Test
  public void escapingMarkersRoundTrips() {
    byte[] inner = {0x01, 0x7E, 0x02, 0x7D, 0x03};
    byte[] escaped = TCPMessageDataType.escapeBytes(inner);
    // Worked example: 0x7E becomes 0x7D 0x02 and 0x7D becomes 0x7D 0x01, so five bytes grow to
    // seven.
    assertArrayEquals(new byte[] {0x01, 0x7D, 0x02, 0x02, 0x7D, 0x01, 0x03}, escaped);
    assertArrayEquals(inner, TCPMessageDataType.restoreBytesOfEscape(escaped));
    byte[] framed = TCPMessageDataType.addMarkBytes(escaped);
    assertEquals(0x7E, framed[0]);
    assertEquals(0x7E, framed[framed.length - 1]);
    assertEquals(escaped.length + 2, framed.length);
  }

  @Test
  public void checkCodeIsXorOfAllBytes() {
    byte[] withCode = TCPMessageDataType.addCheckCode(new byte[] {0x12, 0x34, (byte) 0xF0});
    assertEquals((byte) (0x12 ^ 0x34 ^ 0xF0), withCode[3]);
    // XOR over the data plus its own check byte cancels out to 0, which is what a valid frame
    // gives.
    assertEquals(0, TCPMessageDataType.getCheckCode(withCode));
  }
}
