/*
 * Enums passed to the printer methods; code elsewhere relies on their order and their names.
 */
package com.printer.sdk;

/**
 * Constants that the printer methods take as arguments.
 */
public class PrinterConstants {

    public enum LableFontSize {
        /**
         * Utils.dealContent reads the dot height from the text after "Size_", and names starting
         * "Size_zike" stand for 24. A new entry must follow one of those two forms.
         */
        Size_16, Size_24, Size_32, Size_48, Size_64, Size_72, Size_96, Size_zike1, Size_zike2
    }

    public enum LablePaperType {
        Size_58mm, Size_80mm, Size_100mm
    }

    /** Alignment; START is what every alignment's else branch stands for. */
    public enum PAlign {
        START, CENTER, END
    }

    /**
     * Barcode turns the ordinal into the GS k code, so the first nine must stay in this order; the
     * four after them are sent as CODE128.
     */
    public enum PBarcodeType {
        UPC_A, UPC_E, JAN3_EAN13, JAN8_EAN8, CODE39, ITF, CODABAR, CODE93, CODE128,
        EAN13Plus2, EAN13Plus5, EAN8Plus2, JAN128
    }

    public enum PRotate {
        Rotate_0, Rotate_90, Rotate_180, Rotate_270
    }

    public enum TwoDarCodeType {
        QR, DMATRIX, PDF417
    }
}
