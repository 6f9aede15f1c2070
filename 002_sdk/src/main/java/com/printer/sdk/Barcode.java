package com.printer.sdk;

public class Barcode {
    public byte[] getBarcodeData() { throw new UnsupportedOperationException("SKELETON"); }
}
