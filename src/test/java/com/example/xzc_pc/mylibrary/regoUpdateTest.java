package com.example.xzc_pc.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.printer.sdk.Pty;
import com.printer.sdk.StandIn;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Over a pseudo-terminal that socat joins to the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class regoUpdateTest {
    private StandIn standIn;

    @After
    public void stop() {
        // start can throw and leave standIn null, so close is only called on one that exists.
        if (standIn != null) {
            standIn.close();
        }
    }

    @Test
    public void getVersionGivesThePrintersAnswer() throws Exception {
        standIn = StandIn.start("--version=V2.7.1");
        byte[] version = new byte[32];
        assertEquals(0, new regoUpdate().getVersion(standIn.tty() + ":9600", version));
        // trim strips every char up to space, which removes the NUL bytes left in the unused end
        // of the 32-byte buffer.
        assertEquals("V2.7.1", new String(version).trim());
    }

    @Test
    public void updatePrinterDeliversTheFirmware() throws Exception {
        byte[] firmware = new byte[2500];
        // A fixed seed gives the same 2500 bytes every run. They fill three 1024-byte blocks, the
        // last padded, and the exact comparison shows that the padding does not end up in the
        // file.
        new Random(7).nextBytes(firmware);
        Path received = Files.createTempFile("firmware", ".bin");
        standIn = StandIn.start("--firmware-out=" + received);
        // -2 is the value YModem.send gives when the whole file was acknowledged.
        assertEquals(-2, new regoUpdate().UpdatePrinter(standIn.tty() + ":9600", new ByteArrayInputStream(firmware)));
        assertArrayEquals(firmware, Files.readAllBytes(received));
    }

    @Test
    public void updatePrinterGivesUpWhenNobodyAnswers() throws Exception {
        try (Pty silent = new Pty()) {
            long start = System.currentTimeMillis();
            // Nothing answers on a bare Pty, so the update must end with -1.
            assertEquals(-1, new regoUpdate().UpdatePrinter(silent.device() + ":9600", new ByteArrayInputStream(new byte[10])));
            // regoUpdate's own three 2 s pauses, then YModem's 5 s wait for 'C'
            assertTrue(System.currentTimeMillis() - start < 13000);
        }
    }
}
