/*
 * Tests PrinterInstance's TSPL label commands by connecting it over TCP to a local TcpPeer and
 * comparing the exact bytes the peer receives, read as ISO-8859-1 so that each byte becomes one
 * char. Each test gets a new peer and an open connection from open(), and close() releases both
 * afterwards. The drawing, setting and storage tests make several calls and then check the whole
 * command stream with one assertSent. The status tests use answerWhenAsleep so that the reply
 * reaches the port only after the printer has sent its query. The error tests check that bad
 * arguments throw ParameterErrorException before anything is written, and that a closed or null
 * port throws WriteException or PrinterPortNullException.
 */
package com.printer.sdk;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;
import com.printer.sdk.PrinterConstants.TwoDarCodeType;
import com.printer.sdk.exception.ParameterErrorException;
import com.printer.sdk.exception.PrinterPortNullException;
import com.printer.sdk.exception.ReadException;
import com.printer.sdk.exception.WriteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PrinterInstanceTsplTest {
    /** bitmap()'s raster: a set bit is a white dot; grey 192 is black, 193 white. */
    private static final String RASTER = "\u007f\u00bf\u00ff\u00fe";
    /**
     * Made again for every test, so no test sees bytes left over from another.
     */
    private TcpPeer peer;
    private PrinterInstance printer;

    @Before
    public void open() throws IOException {
        peer = new TcpPeer();
        printer = PrinterInstance.getPrinterInstance("127.0.0.1", peer.port(), null);
        // Opened before every test, so that each command call writes straight to the peer.
        printer.openConnection();
    }

    @After
    public void close() throws IOException {
        printer.closeConnection();
        peer.close();
    }

    /**
     * At 16 by 2 dots, each row fills two bytes and the raster is four bytes, which gives the
     * "2,2" of the BITMAP lines. Pixel 0 clears the top bit of the first byte and pixel 9 clears
     * the second bit of the second byte. In row 1, grey 192 at pixel 15 clears the lowest bit of
     * the fourth byte, and grey 193 at pixel 14 leaves its bit set.
     */
    private static Bitmap bitmap() {
        Bitmap bmp = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        bmp.setPixel(9, 0, Color.BLACK);
        bmp.setPixel(14, 1, Color.rgb(193, 193, 193));
        bmp.setPixel(15, 1, Color.rgb(192, 192, 192));
        return bmp;
    }

    private void assertSent(String expected) throws InterruptedException {
        // ISO-8859-1 turns each byte into one char from 0 to 255, so the expected string's length
        // is also its byte count and the RASTER chars compare byte for byte.
        assertEquals(expected, new String(peer.received(expected.length()), ISO_8859_1));
    }

    /** Sends the answer once the calling thread sleeps: after it drained the port and asked. */
    private void answerWhenAsleep(byte[] answer) {
        // Taken before the helper starts, because inside the lambda currentThread() would be the
        // helper thread.
        Thread caller = Thread.currentThread();
        new Thread(() -> {
            // TIMED_WAITING means the status call has reached its timed wait after writing the
            // query, so the port drain cannot throw the answer away.
            while (caller.getState() != Thread.State.TIMED_WAITING) {
                Thread.onSpinWait();
            }
            try {
                // A failed send is ignored, and the test then fails on the missing or wrong
                // status.
                peer.send(answer);
            } catch (IOException ignored) {
            }
        }).start();
    }

    @Test
    public void drawsLabelTSPL() throws Exception {
        // Gives SIZE plus CLS. The first argument, 0 here and 1 in the last call, never appears in
        // the output.
        printer.pageSetupTSPL(0, 56, 30);
        printer.drawLineTSPL(10, 20, 300, 2);
        // The thickness comes first in the call and last in BOX, and CIRCLE below does the same.
        printer.drawBorderTSPL(2, 5, 6, 400, 200);
        printer.drawCircleTSPL(3, 50, 60, 40);
        // With true the font is "TSS24.BF2". The rotation goes out as degrees (90), followed by
        // the two scale factors.
        printer.drawTextTSPL(30, 40, true, 1, 2, PRotate.Rotate_90, "Hi");
        printer.drawTextTSPL(30, 80, false, 2, 1, PRotate.Rotate_0, "Ok");
        // 200 dots hold 8 characters widened twice: two rows, each centred by its width in dots
        printer.drawTextTSPL(0, 0, 200, 100, PAlign.CENTER, PAlign.START, false, 2, 1, PRotate.Rotate_0, "ABCDEFGHIJ");
        printer.drawBarCodeTSPL(10, 100, PBarcodeType.ITF, 50, true, PRotate.Rotate_0, 2, 4, "123");
        printer.draw2DBarCodeTSPL(10, 200, TwoDarCodeType.QR, 1, 4, PRotate.Rotate_180, "qr");
        // The two size arguments 60 and 80 go out in reverse order, as 80,60.
        printer.draw2DBarCodeTSPL(10, 300, TwoDarCodeType.DMATRIX, 60, 80, PRotate.Rotate_0, "dm");
        printer.draw2DBarCodeTSPL(10, 400, TwoDarCodeType.PDF417, 60, 200, PRotate.Rotate_270, "pdf");
        // BITMAP gets the width in bytes, the height in rows, and then the mode 0.
        printer.drawBitmapTSPL(8, 16, 0, bitmap());
        // END in a 50-dot-high area puts the 2-row bitmap at y = 50 − 2 = 48.
        printer.drawBitmapTSPL(0, 0, 100, 50, PAlign.CENTER, PAlign.END, 1, bitmap());
        printer.printTSPL(1, 2);
        // A second page setup after PRINT shows that a new SIZE and CLS follow the print.
        printer.pageSetupTSPL(1, 80, 40);
        assertSent("SIZE 56 mm,30 mm\r\nCLS\r\nBAR 10,20,300,2\r\nBOX 5,6,400,200,2\r\nCIRCLE 50,60,40,3\r\n"
                + "TEXT 30,40,\"TSS24.BF2\",90,1,2,\"Hi\"\r\nTEXT 30,80,\"2\",0,2,1,\"Ok\"\r\n"
                + "TEXT 4,0,\"2\",0,2,1,\"ABCDEFGH\"\r\nTEXT 76,27,\"2\",0,2,1,\"IJ\"\r\n"
                + "BARCODE 10,100,\"UPCA\",50,1,0,2,4,\"123\"\r\nQRCODE 10,200,,4,A,180,\"qr\"\r\n"
                + "DMATRIX 10,300,80,60,\"dm\"\r\nPDF417 10,400,200,60,270,\"pdf\"\r\n"
                + "BITMAP 8,16,2,2,0," + RASTER + "\r\nBITMAP 47,48,2,2,1," + RASTER + "\r\nPRINT 1,2\r\nSIZE 80 mm,40 mm\r\nCLS\r\n");
    }

    @Test
    public void sendsPrinterCommandsTSPL() throws Exception {
        // Commands 0 to 13 each give one line, in the order of the expected stream from DIRECTION
        // to SET PEEL. Command 14 is rejected in badArgumentsThrowBeforeSending.
        for (int command = 0; command <= 13; command++) {
            printer.setPrinterTSPL(command, 1);
        }
        // true with 100 gives BACKFEED 100, and false gives FORMFEED.
        printer.setPaperbackOrPaperFeedTSPL(true, 100);
        printer.setPaperbackOrPaperFeedTSPL(false, 1);
        printer.reverseAreaTSPL(10, 20, 30, 40);
        printer.eraseAreaTSPL(1, 2, 3, 4);
        printer.openCashBoxTSPL(5, 6);
        printer.setBlineTSPL(16, 80);
        printer.setGAPTSPL(2, 3);
        printer.selectCodePageTSPL(850);
        // 850 goes out as given, while 999 comes out as CODEPAGE 437.
        printer.selectCodePageTSPL(999);
        printer.selectCountryTSPL(44);
        printer.beepTSPL(3, 200);
        printer.setLabelReferenceTSPL(2, 3);
        // An empty charset name sends nothing, and "GBK" is rejected further down.
        printer.setCharsetNameTSPL("");
        // A raw string goes out unchanged.
        printer.sendStrToPrinterTSPL("CLS\r\n");
        printer.printSelfTestTSPL();
        assertSent("DIRECTION 1\r\nFEED 1\r\nSET REPRINT ON\r\nSPEED 1\r\nDENSITY 1\r\nSHIFT 1\r\nOFFSET 0.125"
                + "FORMFEED\r\nHOME\r\nSET PRINTKEY ON\r\nSET KEY1 ON\r\nSET KEY2 ON\r\nSET TEAR ON\r\n"
                + "SET PEEL ON\r\nBACKFEED 100\r\nFORMFEED\r\nREVERSE 10203040\r\nERASE 1234\r\n"
                + "CASHDRAWER 0,56\r\nBLINE 210GAP 23CODEPAGE 850\r\nCODEPAGE 437\r\nCOUNTRY \r\n"
                + "SOUND 3200\r\nBEEP\r\nREFERENCE 1624\r\nCLS\r\nSELFTEST\r\n");
    }

    @Test
    public void storesBitmapTSPL() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        printer.downloadBitmap2PrinterTSPL(false, bitmap(), "LOGO.BMP", context);
        printer.putBitmapTSPL("LOGO.BMP", 10, 20);
        try (InputStream logo = context.getResources().openRawResource(R.raw.logo)) {
            // The expected payload is the bytes of the raw resource logo, not the 16×2 bitmap that
            // was passed in, so the test build must contain R.raw.logo.
            assertSent("DOWNLOAD \"LOGO.BMP4" + new String(logo.readAllBytes(), ISO_8859_1)
                    + "\r\nPUTBMP 1020LOGO.BMP");
        }
    }

    @Test
    public void readsStatusAndNameTSPL() throws Exception {
        // Each answer byte is sent for one call, and the status with the same index is expected:
        // 0x00 gives 0, 0xC1 gives −2, 0x84 gives −1 and 0x10 gives −3.
        byte[] answers = {0x00, (byte) 0xC1, (byte) 0x84, 0x10};
        int[] statuses = {0, -2, -1, -3};
        for (int i = 0; i < answers.length; i++) {
            answerWhenAsleep(new byte[] {answers[i]});
            assertEquals(statuses[i], printer.getPrinterStatusTSPL());
        }
        // no answer
        assertThrows(ReadException.class, printer::getPrinterStatusTSPL);
        answerWhenAsleep("TP-80".getBytes(ISO_8859_1));
        // trim() removes any spacing around the name that was read.
        assertEquals("TP-80", printer.getPrinterNameTSPL().trim());
        // Only the first 15 bytes are compared: five identical three-byte status queries (four
        // answered, one unanswered). The bytes of the name request are not read.
        assertSent("\u001b!?\u001b!?\u001b!?\u001b!?\u001b!?");
    }

    @Test
    public void badArgumentsThrowBeforeSending() throws Exception {
        // The only bytes the peer gets are SELFTEST, which proves that none of the rejected calls
        // wrote anything first.
        Class<ParameterErrorException> bad = ParameterErrorException.class;
        assertThrows(bad, () -> printer.drawLineTSPL(10, 10, 10, 10));
        assertThrows(bad, () -> printer.drawBorderTSPL(6, 5, 5, 100, 100));
        // A thickness of 0 is rejected, where 3 was accepted above.
        assertThrows(bad, () -> printer.drawCircleTSPL(0, 50, 50, 40));
        assertThrows(bad, () -> printer.drawTextTSPL(0, 0, true, 5, 1, PRotate.Rotate_0, "x"));
        assertThrows(bad, () -> printer.drawBarCodeTSPL(0, 0, PBarcodeType.ITF, 50, true, PRotate.Rotate_0, 2, 4, ""));
        assertThrows(bad, () -> printer.draw2DBarCodeTSPL(0, 0, TwoDarCodeType.QR, 4, 4, PRotate.Rotate_0, "q"));
        // Only the modes 0 and 1 used above are accepted, so 3 is rejected.
        assertThrows(bad, () -> printer.drawBitmapTSPL(0, 0, 3, bitmap()));
        // A label count of 0 is rejected.
        assertThrows(bad, () -> printer.printTSPL(0, 1));
        assertThrows(bad, () -> printer.setPrinterTSPL(14, 0));
        assertThrows(bad, () -> printer.beepTSPL(0, 100));
        assertThrows(bad, () -> printer.setCharsetNameTSPL("GBK"));
        assertThrows(bad, () -> printer.putBitmapTSPL("", 0, 0));
        printer.printSelfTestTSPL();
        assertSent("SELFTEST\r\n");
    }

    @Test
    public void failedWriteAndMissingPortThrow() throws Exception {
        // With the connection closed, every write fails, including the status query, which throws
        // before any read.
        printer.closeConnection();
        assertThrows(WriteException.class, () -> printer.pageSetupTSPL(0, 56, 30));
        assertThrows(WriteException.class, () -> printer.drawBitmapTSPL(0, 0, 0, bitmap()));
        assertThrows(WriteException.class, () -> printer.getPrinterStatusTSPL());
        Field port = PrinterInstance.class.getDeclaredField("myPrinterPort");
        port.setAccessible(true);
        // The null target works only because myPrinterPort is static, so this clears the port for
        // every PrinterInstance, not only printer.
        port.set(null, null);
        assertThrows(PrinterPortNullException.class, () -> printer.printTSPL(1, 1));
        assertThrows(PrinterPortNullException.class, () -> printer.getPrinterStatusTSPL());
        assertThrows(PrinterPortNullException.class, () -> printer.getPrinterNameTSPL());
    }
}
