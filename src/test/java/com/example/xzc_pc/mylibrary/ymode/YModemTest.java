/*
 * Runs YModem.send on the two-byte file "ab" with all of the receiver's answers queued in advance.
 * The tests then check the exact bytes written, including resends after NAK and the stop on CAN.
 */
package com.example.xzc_pc.mylibrary.ymode;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YModemTest {
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    /** Sends the file "ab" to a receiver whose answers are all there from the start. */
    private int send(String answers) {
        // ISO-8859-1 turns each char into one byte of the same value, so the octal escapes give
        // the control bytes: \6 ACK, \25 NAK, \30 CAN.
        byte[] in = answers.getBytes(StandardCharsets.ISO_8859_1);
        return new YModem(new ByteArrayInputStream(in), sent).send(new ByteArrayInputStream("ab".getBytes()));
    }

    private String sent(int off, int len) {
        return new String(sent.toByteArray(), off, len, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void sendsABlockAndEotAgainOnNak() {
        // C, ACK block 0, C, NAK then ACK block 1, NAK then ACK EOT, C, ACK the closing block 0
        assertEquals(-2, send("C\6C\25\6\25\6C\6"));
        // 133 for block 0, 1029 for block 1 sent twice, 2 for EOT sent twice and 133 for the
        // closing block, 2326 in all.
        assertEquals(133 + 2 * 1029 + 2 + 133, sent.size());
        assertEquals("\1\0\u00fffirmware.bin\0" + "2\0\0", sent(0, 19));
        // Block 1: STX, 1, its complement 0xFE, the file, then 0x1A padding.
        assertEquals("\2\1\u00feab\u001a\u001a", sent(133, 7));
        assertEquals(sent(133, 1029), sent(133 + 1029, 1029));
        // At 133 + 2 x 1029 = 2191 come the two EOTs, then the closing block's SOH, 0, 0xFF.
        assertEquals("\4\4\1\0\u00ff", sent(2191, 5));
        // Its 128 zero data bytes give CRC 0, so all 130 bytes that follow are zero.
        assertEquals(new String(new char[130]), sent(2196, 130));
    }

    @Test
    public void givesUpOnCan() {
        // CAN in answer to block 0 ends the transfer, with only that one 133-byte block written.
        assertEquals(-1, send("C\30"));
        assertEquals(133, sent.size());
    }
}
