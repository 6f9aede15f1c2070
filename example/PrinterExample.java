/*
 * Drives one PrinterInstance through a whole session on a single connection. It opens the
 * connection, sends a receipt, then a CPCL page and a TSPL page, asks the printer several
 * questions and prints the answers, then closes. Each label keeps the same order: page setup
 * first, then drawing, then the print call that sends the page. Everything after the open needs
 * the connection, so a failed open ends the run with an exception before anything is sent.
 */
import android.graphics.Bitmap;
import android.graphics.Color;

import com.printer.sdk.Barcode;
import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.LablePaperType;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;
import com.printer.sdk.PrinterInstance;
import com.printer.sdk.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example: an app's part, with Robolectric as the Android host. It connects to the
 * printer that -Dprinter=ip:port names, prints a receipt, a CPCL label and a TSPL label, reads the
 * printer's status and prints what came back. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {

    @Test
    public void printAndReadStatus() throws Exception {
        String[] address = System.getProperty("printer", "127.0.0.1:9100").split(":");
        PrinterInstance printer = PrinterInstance.getPrinterInstance(address[0], Integer.parseInt(address[1]), null);
        if (!printer.openConnection()) {
            throw new IllegalStateException("no printer at " + address[0] + ":" + address[1]);
        }

        // A receipt: text, a table, a barcode and an image.
        printer.setFont(0, 1, 1, 1, 0);
        printer.printText("Receipt\n");
        printer.setFont(0, 0, 0, 0, 0);
        // Table pads each cell to its column width in characters, so each row here is 18
        // characters: "Tea" plus nine spaces, then "2.50" plus two spaces.
        printer.printTable(new Table(new int[]{12, 6}, new String[][]{{"Tea", "2.50"}, {"Cake", "3.00"}}));
        // Barcode sends this as GS k with m 73 and the content prefixed by "{B". GS w 2 and GS h
        // 60 come before it.
        printer.printBarCode(new Barcode(PBarcodeType.CODE128, 2, 60, "20261216"));
        // A 64 x 16 bitmap filled black gives a solid block of known size to print.
        Bitmap logo = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        printer.printImage(logo, PAlign.CENTER, 0, false);
        printer.cutPaper(66, 40);

        // A CPCL label.
        printer.pageSetup(LablePaperType.Size_58mm, 384, 200);
        printer.drawBorder(2, 4, 4, 380, 196);
        printer.drawText(20, 20, "CPCL label", LableFontSize.Size_24, PRotate.Rotate_0, 0, 0, 0);
        printer.print(PRotate.Rotate_0, 0);

        // A TSPL label.
        printer.pageSetupTSPL(0, 56, 30);
        printer.drawTextTSPL(20, 20, false, 1, 1, PRotate.Rotate_0, "TSPL label");
        printer.drawBarCodeTSPL(20, 60, PBarcodeType.ITF, 60, true, PRotate.Rotate_0, 2, 4, "012345678905");
        printer.printTSPL(1, 1);

        // The printer's status.
        System.out.println("printer status (DLE EOT 1): " + printer.getPrinterStatus(1));
        System.out.println("printer model (GS I 0x43): " + printer.findPrinterInfo(0x43));
        int[] len = printer.queryLen();
        System.out.println("print width: " + len[0] + ", " + len[1]);
        System.out.println("TSPL status: " + printer.getPrinterStatusTSPL());
        printer.closeConnection();
    }
}
