package com.printer.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.LablePaperType;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

/** Receipts, tables, barcodes and CPCL labels through PrinterInstance over TCP: what the peer receives. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptAndCpclTest {
    private TcpPeer peer;
    private PrinterInstance printer;

    @Before
    public void open() throws IOException {
        peer = new TcpPeer();
        printer = PrinterInstance.getPrinterInstance("127.0.0.1", peer.port(), null);
        assertTrue(printer.openConnection());
    }

    @After
    public void close() throws IOException {
        printer.closeConnection();
        peer.close();
    }

    private static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private void assertSent(byte[] expected) throws InterruptedException {
        assertArrayEquals(expected, peer.received(expected.length));
    }

    private static Bitmap white(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        return b;
    }

    @Test
    public void receiptTextAndSettings() throws Exception {
        printer.setCharsetName("GBK");
        printer.printText("中A");
        printer.setFont(1, 1, 2, 1, 1);
        printer.setLeftMargin(300);
        printer.initPrinter(); // an empty command: nothing goes out
        printer.setPrinter(13, 5);
        printer.setPrinter(1, 3);
        printer.cutPaper(48, 9);
        printer.cutPaper(65, 9);
        printer.ringBuzzer(2);
        assertSent(hex("D6D041 1B2189 1D2112 1D4C2C01 1B6100 1B6403 1D563000 1D564109 1D6902"));
    }

    @Test
    public void receiptImages() throws Exception {
        Bitmap b = white(9, 3);
        b.setPixel(0, 0, Color.BLACK);
        b.setPixel(8, 0, Color.BLACK);
        b.setPixel(1, 2, 0xFFC0C0C0); // grey 192 prints
        b.setPixel(2, 2, 0xFFC1C1C1); // grey 193 does not
        printer.printImage(b, PAlign.CENTER, 3, false);
        printer.printImage(b, PAlign.END, 3, true);
        printer.printColorImg2Gray(b, PAlign.START, 0, false);
        printer.printImageStylus(b, 2);
        printer.printImageStylus(b, 0, 2);
        assertSent(hex("1B6101 1D76300002000300 1010 0000 0800"
                + "1B6102 1D76300002000100 1010 1B4A01 1D76300002000100 0800"
                + "1B6100 1D76300002000300 8080 0000 0000"
                + "1B2A001200 8080 2020 000000000000000000000000 8080 1B4A08"
                + "1B2A000B00 0000 80 20 000000000000 80 1B4A08"));
    }

    @Test
    public void longWhiteRunsGoAsFeedsAndGreyIsDithered() throws Exception {
        Bitmap tall = white(1, 301);
        tall.setPixel(0, 300, Color.BLACK);
        printer.printImage(tall, PAlign.START, 0, true);
        Bitmap grey = white(16, 16);
        grey.eraseColor(Color.GRAY);
        printer.printColorImg2Gray(grey, PAlign.START, 0, true);
        byte[] got = peer.received(18 + 43);
        assertArrayEquals(hex("1B6100 1B4AFF 1B4A2D 1D76300001000100 80 1B6100 1D76300002001000"),
                Arrays.copyOf(got, 29));
        int dots = 0;
        for (int i = 29; i < got.length; i++) {
            dots += Integer.bitCount(got[i] & 0xFF);
        }
        assertEquals(61, got.length);
        assertTrue("about half of 256 dots: " + dots, dots > 100 && dots < 140);
    }

    @Test
    public void tableAndBarcode() throws Exception {
        printer.printTable(new Table(new int[]{4, 3}, new String[][]{{"中文字", "ab"}, {"x", "长度"}}));
        assertEquals(14, printer.printBarCode(new Barcode(PBarcodeType.CODE128, 2, 80, "A1")));
        assertSent("中文ab \nx   长 \n\u001DhP\u001Dw\u0002\u001DkI\u0004{BA1".getBytes());
    }

    @Test
    public void barcodeLengthByteCountsItsDataAndTypesWithoutCodeGoAsCode128() throws Exception {
        printer.printBarCode(new Barcode(PBarcodeType.JAN3_EAN13, 3, 100, "123456789012"));
        printer.printBarCode(new Barcode(PBarcodeType.EAN13Plus2, 3, 100, "12"));
        assertSent("\u001Dhd\u001Dw\u0003\u001DkC\f123456789012\u001Dhd\u001Dw\u0003\u001DkI\u0004{B12".getBytes());
    }

    @Test
    public void areaTextInvertsOnceAndTakesLongRows() throws Exception {
        printer.drawText(100, 50, 196, 150, PAlign.START, PAlign.START, "中文AB中文",
                LableFontSize.Size_24, 0, 1, 0, 0, PRotate.Rotate_0);
        // 832 dots in 16-dot type hold 104 characters a row
        printer.setPaperWidth(832);
        printer.drawText(0, 0, 832, 100, PAlign.START, PAlign.START, "a".repeat(110),
                LableFontSize.Size_16, 0, 0, 0, 0, PRotate.Rotate_0);
        assertSent(("UT 0\r\nSETBOLD 0\r\nIT 0\r\nTEXT 24 0 100 50 中文AB中\r\n"
                + "UT 0\r\nSETBOLD 0\r\nIT 0\r\nTEXT 24 0 100 77 文\r\nINVERSE-LINE 100 50 196 50 100\r\n"
                + "UT 0\r\nSETBOLD 0\r\nIT 0\r\nTEXT 55 0 0 0 " + "a".repeat(104) + "\r\n"
                + "UT 0\r\nSETBOLD 0\r\nIT 0\r\nTEXT 55 0 0 19 aaaaaa\r\n").getBytes());
    }

    @Test
    public void cpclLabel() throws Exception {
        Bitmap bmp = white(10, 2);
        bmp.setPixel(0, 0, Color.BLACK);
        bmp.setPixel(8, 0, Color.BLACK);
        bmp.setPixel(9, 1, Color.BLACK);
        printer.pageSetup(LablePaperType.Size_58mm, 384, 200);
        printer.drawLine(2, 0, 0, 500, 0, true);
        printer.drawBorder(1, 0, 0, 383, 199);
        printer.drawText(10, 20, "Hi", LableFontSize.Size_32, PRotate.Rotate_0, 1, 0, 1);
        // 96 dots hold 8 half-width units: two rows, each centred by its width in dots
        printer.drawText(100, 50, 196, 150, PAlign.CENTER, PAlign.START, "中文AB中文",
                LableFontSize.Size_24, 0, 0, 0, 0, PRotate.Rotate_0);
        printer.drawBarCode(10, 20, "123", PBarcodeType.CODE39, 2, 50, PRotate.Rotate_90);
        printer.drawBarCode(0, 0, 200, 100, PAlign.CENTER, PAlign.CENTER, 0, 0, "456",
                PBarcodeType.CODE128, 2, 40, PRotate.Rotate_0);
        printer.drawQrCode(5, 6, "QR", PRotate.Rotate_0, 3, 1);
        printer.drawGraphic(20, 40, 10, 2, bmp);
        printer.drawGraphic(100, 50, 130, 60, PAlign.CENTER, PAlign.CENTER, 10, 2, bmp);
        LabelPrint.LabelDataSize = 0;
        byte[] qr = LabelPrint.label_put_drawQrCode(3, 4, "Q", 0).getBytes();
        LabelPrint.buf_write(qr, qr.length, 0);
        LabelPrint.buf_write(new byte[8192], 8192, 0); // does not fit: dropped whole
        byte[] bar = LabelPrint.label_put_drawBarCode(1, 2, "X", 0, 2, 30, 1).getBytes();
        LabelPrint.buf_write(bar, bar.length, 0);
        printer.sendBytesData(Arrays.copyOf(LabelPrint.LabelBuf, LabelPrint.LabelDataSize));
        printer.print(PRotate.Rotate_90, 1);
        // bmp2str: the last two pixels of a row of 10 go into bits 7 and 6 of the extra byte
        assertSent(("! 0 200 200 200 1\r\nPW 384\r\nLINE 0 0 382 0 2\r\nBOX 0 0 383 199 1\r\n"
                + "UT 1\r\nSETBOLD 1\r\nIT 0\r\nTEXT 55 11 10 20 Hi\r\n"
                + "UT 0\r\nSETBOLD 0\r\nIT 0\r\nTEXT 24 0 100 50 中文AB中\r\n"
                + "UT 0\r\nSETBOLD 0\r\nIT 0\r\nTEXT 24 0 136 77 文\r\n"
                + "VB 128 1 0 50 10 20 123\r\n0 0 200 100 1\r\n 128 1 2 40 0 30 456\r\n5 63\r\nQR"
                + "2 2 8 8 80800040" + "2 2 98 22 80800040"
                + "B QR 3 4 M 2 U 6 \r\nMA,Q\r\nENDQR\r\nVB 128 2 2 30 1 2 X\r\n"
                + "PR 1\r\nFORM\r\nPRINT\r\n").getBytes());
    }
}
