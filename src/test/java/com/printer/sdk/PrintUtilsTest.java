package com.printer.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, queries and stored images through PrintUtils, against the stand-in or a TcpPeer. */
@RunWith(RobolectricTestRunner.class)
public class PrintUtilsTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own TcpPeer; creating it can
     * throw, hence the constructor's throws clause.
     */
    private final TcpPeer peer = new TcpPeer();
    private StandIn standIn;

    public PrintUtilsTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        // mPrinter is static and outlives the test, so it is closed here.
        if (PrinterInstance.mPrinter != null) {
            PrinterInstance.mPrinter.closeConnection();
        }
        peer.close();
        if (standIn != null) {
            standIn.close();
        }
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so 0xFE becomes byte -2.
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void settingsReadBack() throws Exception {
        standIn = StandIn.start("--sensitivity=4");
        PrinterInstance printer = StandIn.connect(standIn.port());
        assertTrue(printer.setPrintDesity(5) && printer.setPageType(2));
        assertEquals(5, printer.getPrintDensity());
        assertEquals(2, printer.getPaperType());
        assertEquals(4, printer.getPaperSensitivity());
    }

    @Test
    public void settingsSendTheirCommandsInRange() throws Exception {
        PrinterInstance printer = StandIn.connect(peer.port());
        // Each value lies just outside its range. None may send anything, since the 32 bytes
        // checked below are only the in-range commands. Because every call is false, || evaluates
        // all four.
        assertFalse(printer.setPrintDesity(15) || printer.setPrintSpeed(-1) || printer.setPrintQulity(3) || printer.setPageType(3));
        assertTrue(printer.setPrintDesity(14) && printer.setPrintSpeed(4) && printer.setPrintQulity(2) && printer.setPageType(1));
        // Each command is 1D 28 4B, length 3 low byte first, a function byte from 0x30 to 0x33,
        // then 0x30 and the value.
        assertArrayEquals(bytes(0x1D, 0x28, 0x4B, 3, 0, 0x30, 0x30, 14, 0x1D, 0x28, 0x4B, 3, 0, 0x31, 0x30, 4,
                0x1D, 0x28, 0x4B, 3, 0, 0x32, 0x30, 2, 0x1D, 0x28, 0x4B, 3, 0, 0x33, 0x30, 1), peer.received(32));
        printer.closeConnection();
        // After closing, every setter fails even with an in-range value.
        assertFalse(printer.setPrintDesity(1) || printer.setPrintSpeed(1) || printer.setPrintQulity(1) || printer.setPageType(1));
    }

    @Test
    public void queriesGiveTheStandInsAnswers() throws Exception {
        standIn = StandIn.start("--paper=low", "--width=576", "--battery=7400", "--links=0,1");
        PrinterInstance printer = StandIn.connect(standIn.port());
        assertEquals(0x1E, printer.getPrinterStatus(4));
        assertEquals(0x1E, printer.queryPrintingStatus(1));
        assertEquals("StandInPrinter", printer.findPrinterInfo(0x43));
        // 576 dots wide gives {576, 72}, 72 being 576 / 8.
        assertArrayEquals(new int[]{576, 72}, printer.queryLen());
        // 7400 is 0x1CE8, sent low byte first.
        assertArrayEquals(bytes(0xE8, 0x1C), printer.getPrintV());
        assertEquals(2, printer.queryConnectStatus());
        // Codes past the supported ones give -1, or null from findPrinterInfo.
        assertEquals(-1, printer.getPrinterStatus(5));
        assertEquals(-1, printer.queryPrintingStatus(3));
        assertNull(printer.findPrinterInfo(0x47));
    }

    @Test
    public void labelsAndStoredImagesGoOutAsCommands() throws Exception {
        PrinterInstance printer = StandIn.connect(peer.port());
        // 8 x 8 black dots, then the right half made white for the stored image
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        assertTrue(printer.printLabel(b, 1, 1) && printer.printLabel(b, 1, 1, 2, 3));
        for (int y = 0; y < 8; y++) {
            for (int x = 4; x < 8; x++) {
                b.setPixel(x, y, Color.WHITE);
            }
        }
        assertTrue(printer.drawLine(300, 1, 2) && printer.onDownImgIntoPrinter(b, 3) && printer.onPrintDownPrinter(3));
        assertTrue(printer.powerOff());
        // A negative line length and image number 8 are out of range and fail.
        assertFalse(printer.drawLine(-1, 1, 1) || printer.onDownImgIntoPrinter(b, 8) || printer.onPrintDownPrinter(8));
        // 10 dots wide: the two past the first byte are not sent and don't reach the next row
        Bitmap tail = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        tail.eraseColor(Color.WHITE);
        tail.setPixel(8, 0, Color.BLACK);
        tail.setPixel(9, 0, Color.BLACK);
        assertTrue(printer.onDownImgIntoPrinter(tail, 4));
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        for (int[] label : new int[][]{{1, 1}, {2, 3}}) {
            // 8 rows, no blank one, 1 byte wide, 8 * 50 data bytes: each row padded to 48 bytes
            want.write(bytes(0x17, 8, 0, 0, 0, 1, 0, label[0], label[1], 400 % 256, 1, 0, 0));
            for (int row = 0; row < 8; row++) {
                want.write(bytes(0x16, 48));
                want.write(new byte[47]);
                // The 8 black dots land in the last byte of each 48-byte row, after 47 zero bytes.
                want.write(0xFF);
            }
            // 0x0C follows each label.
            want.write(0x0C);
        }
        // drawLine(300, 1, 2) accounts for both nine-byte sequences; 300 appears as 0x2C, 0x01,
        // low byte first.
        want.write(bytes(0x1B, 0x27, 1, 0, 1, 0, 0x2C, 1, 0x0D, 0x1B, 0x27, 1, 0, 1, 0, 0x2C, 1, 0x0D));
        // Stored image 3 is 1 byte by 8 rows, each row 0xF0 for the black left half. The print of
        // image 3 and the power-off command follow it.
        want.write(bytes(0x1B, 0xFE, 3, 1, 0, 8, 0, 0xF0, 0xF0, 0xF0, 0xF0, 0xF0, 0xF0, 0xF0, 0xF0, 0x1C, 'P', 3, 0x1B, 0xFF, 0x30, 0));
        // Image 4 is 1 byte wide and 2 rows high, both rows zero.
        want.write(bytes(0x1B, 0xFE, 4, 1, 0, 2, 0, 0, 0));
        assertArrayEquals(want.toByteArray(), peer.received(want.size() + 1));
    }
}
