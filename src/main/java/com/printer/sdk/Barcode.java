/*
 * Builds the ESC/POS bytes for one linear barcode from the constructor's values: height, module
 * width, then symbol type and data. getBarcodeData changes nothing, so it can be called any number
 * of times.
 */
package com.printer.sdk;

import com.printer.sdk.PrinterConstants.PBarcodeType;

import java.io.ByteArrayOutputStream;

/**
 * ESC/POS 一维条码：GS h 高度，GS w 模块宽度，GS k m n d1...dn（m = 65 起的形式）
 */
public class Barcode {
    private final PBarcodeType type;
    private final int width;
    private final int height;
    private final String content;

    public Barcode(PBarcodeType type, int width, int height, String content) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.content = content;
    }

    public byte[] getBarcodeData() {
        // PBarcodeType 的前九项与 GS k 的 65（UPC-A）~ 73（CODE128）同序，其后各项 GS k 无对应，按 CODE128 发送
        int m = 65 + Math.min(type.ordinal(), PBarcodeType.CODE128.ordinal());
        // CODE128 以 "{B" 选择字符集 B
        byte[] data = ((m == 73 ? "{B" : "") + content).getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write(0x68);
        // write(int) keeps only the low 8 bits, so height, width and the data length must each lie
        // in 0 to 255.
        out.write(height);
        out.write(0x1D);
        out.write(0x77);
        out.write(width);
        out.write(0x1D);
        out.write(0x6B);
        out.write(m);
        out.write(data.length);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }
}
