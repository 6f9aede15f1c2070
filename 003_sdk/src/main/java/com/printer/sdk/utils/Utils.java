package com.printer.sdk.utils;

import android.graphics.Bitmap;

import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.PAlign;

import java.util.Map;

public class Utils {
    public static byte[] bitmap2PrinterBytes(Bitmap bitmap, PAlign align, int left) { throw new UnsupportedOperationException("SKELETON"); }
    public static byte[] compressBitmap2PrinterBytes(Bitmap bitmap, PAlign align, int left) { throw new UnsupportedOperationException("SKELETON"); }
    public static byte[] convertGreyImg(Bitmap bitmap, PAlign align, int left, boolean isCompressed) { throw new UnsupportedOperationException("SKELETON"); }
    public static byte[] bitmap2PrinterBytes_stylus(Bitmap bitmap, int multiple, int pointNum) { throw new UnsupportedOperationException("SKELETON"); }
    public static Map<Integer, String[]> dealContent(String text, int areaWidth, int areaHeight, LableFontSize fontSize) { throw new UnsupportedOperationException("SKELETON"); }
    public static Map<Integer, String[]> dealContentTL(String text, int areaWidth, int areaHeight, int xMultiplication) { throw new UnsupportedOperationException("SKELETON"); }
    public static String bytesToHexString(byte[] src, int len) { throw new UnsupportedOperationException("SKELETON"); }
}
