/*
 * Turns bitmaps into printer commands and splits text into printed lines. Every image path first
 * reduces the bitmap to a grid of black dots, either by a fixed threshold or by error diffusion.
 * The ESC/POS paths then pack that grid into GS v 0 raster blocks, while the stylus path packs it
 * into 8-dot bands. The text helpers hand the splitting to LabelPrint.dealContent and convert its
 * line widths from half-width units to dots. All methods are static and keep no state.
 */
package com.printer.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.printer.sdk.LabelPrint;
import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.PAlign;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

public class Utils {

    /**
     * ESC a 对齐，再以 GS v 0 发送整幅图像，每行左侧先留 left 个白点
     */
    public static byte[] bitmap2PrinterBytes(Bitmap bitmap, PAlign align, int left) {
        return rasterBytes(dots(bitmap), align, left, false);
    }

    /**
     * 同上，但连续的空白行改用 ESC J n 走纸，不发送点阵数据
     */
    public static byte[] compressBitmap2PrinterBytes(Bitmap bitmap, PAlign align, int left) {
        return rasterBytes(dots(bitmap), align, left, true);
    }

    /**
     * 彩色图像转灰度后以 Floyd–Steinberg 误差扩散成黑白点再打印
     */
    public static byte[] convertGreyImg(Bitmap bitmap, PAlign align, int left, boolean isCompressed) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[][] grey = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = bitmap.getPixel(x, y);
                grey[y][x] = PrintUtils.toGray(Color.red(color), Color.green(color), Color.blue(color));
            }
        }
        boolean[][] black = new boolean[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Here the cut is 128, not the 192 that dots uses; the diffused error decides the
                // rest.
                black[y][x] = grey[y][x] < 128;
                // The error is what the chosen dot misses by. Grey 100 becomes black with error
                // 100 and passes 43, 18, 31 and 6 to the right, lower-left, lower and lower-right
                // neighbours; integer division drops the remainders. Neighbours can so go below 0
                // or above 255.
                int error = grey[y][x] - (black[y][x] ? 0 : 255);
                spread(grey, x + 1, y, error * 7 / 16);
                spread(grey, x - 1, y + 1, error * 3 / 16);
                spread(grey, x, y + 1, error * 5 / 16);
                spread(grey, x + 1, y + 1, error / 16);
            }
        }
        return rasterBytes(black, align, left, isCompressed);
    }

    /**
     * 针式打印机：每 8 行一带，ESC * 0 nL nH，每列一个字节（顶点在 bit7），
     * 每列重复 multiple 次，前面留 pointNum 个空白列，每带之后走纸 8 点
     */
    public static byte[] bitmap2PrinterBytes_stylus(Bitmap bitmap, int multiple, int pointNum) {
        boolean[][] black = dots(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A multiple below 1 prints each column once.
        int times = Math.max(multiple, 1);
        // nL and nH carry this count: 10 blank columns plus 100 dots printed twice give 210, so nL
        // 210 and nH 0.
        int columns = pointNum + width * times;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int top = 0; top < height; top += 8) {
            out.write(0x1B);
            out.write(0x2A);
            out.write(0);
            out.write(columns % 256);
            out.write(columns / 256);
            out.write(new byte[pointNum], 0, pointNum);
            for (int x = 0; x < width; x++) {
                int column = 0;
                // The last band may have fewer than 8 rows; the missing rows stay 0, that is
                // white.
                for (int row = 0; row < 8 && top + row < height; row++) {
                    if (black[top + row][x]) {
                        // Row 0 of the band sets 0x80 and row 7 sets 0x01.
                        column |= 0x80 >> row;
                    }
                }
                for (int i = 0; i < times; i++) {
                    out.write(column);
                }
            }
            // ESC J 8 feeds 8 dots, one band's height, before the next ESC *.
            out.write(0x1B);
            out.write(0x4A);
            out.write(8);
        }
        return out.toByteArray();
    }

    /**
     * 按字体实际高度分行，每行 [0] 为行宽（点），[1] 为行内容
     */
    public static Map<Integer, String[]> dealContent(String text, int areaWidth, int areaHeight, LableFontSize fontSize) {
        // Size_16 ~ Size_96 为其名称中的点数，其余按 24 点
        int size = fontSize.name().startsWith("Size_zike") ? 24 : Integer.parseInt(fontSize.name().substring(5));
        return rows(text, areaWidth, size, areaHeight, size / 2);
    }

    /**
     * TSPL 24 点字体横向放大 xMultiplication 倍时的分行，[0] 为行宽（点）
     */
    public static Map<Integer, String[]> dealContentTL(String text, int areaWidth, int areaHeight, int xMultiplication) {
        // (areaWidth / x) / 24 与 areaWidth / (24 * x) 取整相同
        return rows(text, areaWidth / xMultiplication, 24, areaHeight, 12 * xMultiplication);
    }

    public static String bytesToHexString(byte[] src, int len) {
        // A len shorter than src cuts the array; a longer one pads it with zeros.
        return PrintUtils.bytesToHexString(Arrays.copyOf(src, len));
    }

    /**
     * LabelPrint.dealContent 的 [0] 是半角单位数，这里换成点数
     */
    private static Map<Integer, String[]> rows(String text, int rowWidth, int fontRealSize, int areaHeight, int unitDots) {
        Map<Integer, String[]> rows = LabelPrint.dealContent(text, rowWidth, fontRealSize, areaHeight);
        for (String[] row : rows.values()) {
            // The arrays inside the map are changed in place: a row of 10 units at 12 dots each
            // becomes "120".
            row[0] = String.valueOf(Integer.parseInt(row[0]) * unitDots);
        }
        return rows;
    }

    private static void spread(int[][] grey, int x, int y, int error) {
        // Errors only go to the same or the next row, so y is never negative and only its upper
        // bound is checked. Shares past an edge are dropped.
        if (y < grey.length && x >= 0 && x < grey[y].length) {
            grey[y][x] += error;
        }
    }

    /**
     * 灰度不大于192视为黑点，与 PrintUtils 相同
     */
    private static boolean[][] dots(Bitmap bitmap) {
        boolean[][] black = new boolean[bitmap.getHeight()][bitmap.getWidth()];
        for (int y = 0; y < black.length; y++) {
            for (int x = 0; x < black[y].length; x++) {
                int color = bitmap.getPixel(x, y);
                black[y][x] = PrintUtils.toGray(Color.red(color), Color.green(color), Color.blue(color)) <= 192;
            }
        }
        return black;
    }

    private static byte[] rasterBytes(boolean[][] black, PAlign align, int left, boolean compressed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x61);
        // ESC a takes 1 for CENTER, 2 for END and 0 for anything else, null included.
        out.write(align == PAlign.CENTER ? 1 : align == PAlign.END ? 2 : 0);
        int height = black.length;
        // Each raster row covers the left margin plus the image: left 3 and width 10 give 13 dots,
        // so 2 bytes. black must have at least one row.
        int widthBytes = (left + black[0].length + 7) / 8;
        byte[][] rows = new byte[height][widthBytes];
        boolean[] white = new boolean[height];
        for (int y = 0; y < height; y++) {
            white[y] = true;
            for (int x = 0; x < black[y].length; x++) {
                if (black[y][x]) {
                    // Dot x lands after the margin: left 3 and x 6 make dot 9, so byte 1 with mask
                    // 0x40.
                    rows[y][(left + x) / 8] |= 0x80 >> ((left + x) % 8);
                    white[y] = false;
                }
            }
        }
        for (int y = 0; y < height; ) {
            int end = y;
            // 压缩时一段连续空白行只发走纸，其余行成段发送点阵
            while (end < height && (!compressed || white[end] == white[y])) {
                end++;
            }
            if (compressed && white[y]) {
                // ESC J takes at most 255, so 600 blank rows become feeds of 255, 255 and 90.
                for (int feed = end - y; feed > 0; feed -= 255) {
                    out.write(0x1B);
                    out.write(0x4A);
                    out.write(Math.min(feed, 255));
                }
            } else {
                out.write(0x1D);
                out.write(0x76);
                out.write(0x30);
                out.write(0);
                // GS v 0 with mode 0, then the width in bytes and the run's row count, each low
                // byte first.
                out.write(widthBytes % 256);
                out.write(widthBytes / 256);
                out.write((end - y) % 256);
                out.write((end - y) / 256);
                for (int i = y; i < end; i++) {
                    out.write(rows[i], 0, widthBytes);
                }
            }
            y = end;
        }
        return out.toByteArray();
    }
}
