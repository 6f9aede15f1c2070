/*
 * Drives a printer through the shared PrinterInstance.mPrinter connection: sends setting, query
 * and drawing commands, and reads the printer's replies back as statuses, lengths, battery bytes
 * or connection flags. Replies are only read after a fixed sleep, since read returns whatever has
 * already arrived. Labels follow one path: printLabel scales the bitmap, encodes each row with
 * bitmapRowToBytesArrayNoPressed (which uses pixelToByteArray and toGray), drops blank rows at the
 * top and bottom, then sends the initPrintOrder header, the row data and ORDER_END_CMD in that
 * order. The two status polls also write their raw replies into the static PrinterInstance fields
 * times2, data2 and len2.
 */
package com.printer.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.printer.sdk.PrinterInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Holds only static members; every call goes through PrinterInstance.mPrinter, which must already
 * be set.
 */
public class PrintUtils {
    /**
     * 最大横向数据长度查询指令
     */
    public static final byte[] ORDER_QUERY_LEN = new byte[]{0x1d, 0x28, 0x48, 0x02, 0x00, '1', '0'};

    /**
     * 查询电量指令
     */
    public static final byte[] ORDER_QUERY_BATTERY = new byte[]{0x1d, 0x28, 0x48, 0x02, 0x00, '2', '0'};

    /**
     * 查询连接状态指令
     */
    public static final byte[] ORDER_QUERY_CONNECT_TYPE = new byte[]{0x1d, 0x28, 0x48, 0x02, 0x00, '3', '0'};

    /**
     * 空白行指令（0x15）
     */
    public static final byte[] ORDER_ONE_LINE = new byte[]{21, 1};

    /**
     * Sent by printLabel after the row data, closing the label.
     */
    public static final byte[] ORDER_END_CMD = new byte[]{0x0C};

    /**
     * A full row in bytes: 48 bytes hold 384 dots, the same cap used by
     * bitmapRowToBytesArrayNoPressed, which left-pads narrower rows up to this width.
     */
    public static final int MAX_WIDTH = 48;

    /**
     * 设置打印浓度
     *
     * @param desity 打印浓度
     */
    public static void setPrintDesity(int desity) {
        // Only the low 8 bits of the int reach the printer, so 256 goes out as 0. The four setters
        // send the same prefix and differ only in the sixth byte, 0x30 to 0x33.
        PrinterInstance.mPrinter.sendBytesData(new byte[]{0x1D, 0x28, 0x4B, 0x03, 0x00, 0x30, 0x30, (byte) desity});
    }

    /**
     * 设置打印速度
     *
     * @param speed 打印速度
     */
    public static void setPrintSpeed(int speed) {
        PrinterInstance.mPrinter.sendBytesData(new byte[]{0x1D, 0x28, 0x4B, 0x03, 0x00, 0x31, 0x30, (byte) speed});
    }

    /**
     * 设置打印质量
     *
     * @param qulity 打印质量
     */
    public static void setPrintQulity(int qulity) {
        PrinterInstance.mPrinter.sendBytesData(new byte[]{0x1D, 0x28, 0x4B, 0x03, 0x00, 0x32, 0x30, (byte) qulity});
    }

    /**
     * 设置页检测类型
     *
     * @param type 页检测类型
     */
    public static void setPageType(int type) {
        PrinterInstance.mPrinter.sendBytesData(new byte[]{0x1D, 0x28, 0x4B, 0x03, 0x00, 0x33, 0x30, (byte) type});
    }

    /**
     * 查询 10 与 04命令集
     *
     * @return 打印机返回的状态字节，-1响应超时
     */
    public static int getPrinterStatus(int n) {
        PrinterInstance.mPrinter.sendBytesData(new byte[]{0x10, 0x04, (byte) n});

        byte[] data = new byte[10];
        int heard = -1;
        try {
            int x = 15;
            int len = 0;
            // Reset here so that afterwards times2 counts the reads this call made, while data2
            // and len2 hold the last raw reply for other code to inspect.
            PrinterInstance.times2 = 0;

            // Polls up to 15 times at 200 ms, so a silent printer makes the call block for about 3
            // seconds.
            while (x-- > 0) {
                Thread.sleep(200);
                len = PrinterInstance.mPrinter.read(data);
                PrinterInstance.times2++;

                System.arraycopy(data, 0, PrinterInstance.data2, 0, 10);
                PrinterInstance.len2 = len;

                // 长度为1且不为-1、0时认定为有效
                if (len == 1 && (data[0] != -1) && data[0] != 0) {
                    // The byte is signed, so a reply of 0x90 comes back as -112; 0xFF reads as -1
                    // and is rejected with 0, so -1 is only returned when no valid reply arrived
                    // or the sleep was interrupted.
                    heard = data[0];
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return heard;
    }

    /**
     * 查询 10与06命令集
     *
     * @return 打印机返回的状态字节，-1响应超时
     */
    public static int queryPrintingStatus(int n) {
        // Same polling as getPrinterStatus with the 0x10 0x06 prefix; it shares and overwrites the
        // same PrinterInstance diagnostic fields.
        PrinterInstance.mPrinter.sendBytesData(new byte[]{0x10, 0x06, (byte) n});

        byte[] data = new byte[10];
        int heard = -1;
        try {
            int x = 15;
            int len = 0;
            PrinterInstance.times2 = 0;

            while (x-- > 0) {
                Thread.sleep(200);
                len = PrinterInstance.mPrinter.read(data);
                PrinterInstance.times2++;

                System.arraycopy(data, 0, PrinterInstance.data2, 0, 10);
                PrinterInstance.len2 = len;

                // 长度为1且不为-1、0时认定为有效
                if (len == 1 && (data[0] != -1) && data[0] != 0) {
                    heard = data[0];
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return heard;
    }

    /**
     * Gives the printer time to answer, since read only takes what has already come: 500 ms, as
     * PrinterInstance waits before reading the settings it queries.
     */
    private static void waitAnswer() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input gives null, not an empty string; each byte becomes two lowercase hex
     * digits, e.g. {0x0A, 0xFF} gives "0aff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a byte of -1 into 255, so it prints as "ff" instead of a sign-extended
            // eight-digit value.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values such as 0x0A ("a") get a leading zero to keep two characters per
            // byte.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 使用findPrint 查找与该手机连接的打印机
     *
     * @return 打印机返回的内容
     */
    public static String sendFindPrint(int n) {
        PrinterInstance.mPrinter.sendBytesData(new byte[]{0x1D, 0x49, (byte) n});

        byte[] data = new byte[100];
        waitAnswer();
        int len = PrinterInstance.mPrinter.read(data);

        // Only the len bytes actually read are decoded, using the platform default charset.
        return new String(data, 0, len);
    }

    /**
     * 查询最大横向数据长度
     *
     * @return 两个长度值，返回数据长度不为4时为 [-1, -1]
     */
    public static int[] queryLen() {
        PrinterInstance.mPrinter.sendBytesData(ORDER_QUERY_LEN);

        byte[] data = new byte[10];
        waitAnswer();
        int len = PrinterInstance.mPrinter.read(data);

        if (len != 4) {
            return new int[]{-1, -1};
        }

        // Two little-endian 16-bit values; e.g. the reply 80 01 40 00 gives 0x80 + 1*256 = 384 and
        // 0x40 = 64.
        return new int[]{(data[0] & 0xFF) + (data[1] & 0xFF) * 256, (data[2] & 0xFF) + (data[3] & 0xFF) * 256};
    }

    /**
     * 查询电量
     *
     * @return 长度为2的返回数据，返回数据长度不为2时为null
     */
    public static byte[] queryBattery() {
        PrinterInstance.mPrinter.sendBytesData(ORDER_QUERY_BATTERY);

        byte[] data = new byte[10];
        waitAnswer();
        int len = PrinterInstance.mPrinter.read(data);

        byte[] battery = null;

        // Callers must handle null, which stands for any reply not exactly 2 bytes long.
        if (len != 2) {
            return battery;
        }

        battery = new byte[2];
        battery[0] = data[0];
        battery[1] = data[1];

        return battery;
    }

    /**
     * 查询连接状态
     *
     * @return 第一个返回字节为1时置位 0x01，第二个返回字节为1时置位 0x02
     */
    public static int queryConnectStatus() {
        PrinterInstance.mPrinter.sendBytesData(ORDER_QUERY_CONNECT_TYPE);

        byte[] data = new byte[10];
        waitAnswer();
        int len = PrinterInstance.mPrinter.read(data);

        int result = 0;

        if (len != 2) {
            return result;
        }

        // The bytes are compared as signed values and only an exact 1 sets a flag, so the result
        // is 0 to 3, e.g. reply 01 01 gives 3; a wrong-length reply also gives 0, the same as both
        // flags clear.
        int first = data[0];
        int second = data[1];

        if (first == 1) {
            result |= 0x00000001;
        }
        if (second == 1) {
            result |= 0x00000002;
        }

        return result;
    }

    /**
     * @param bitmap      传入原始位图
     * @param labelWidth  标签宽度
     * @param labelHeight 标签高度
     * @param labelCount  标签数量
     * @param labelIndex  标签序号
     */
    public static void printLabel(Bitmap bitmap, int labelWidth,
                                  int labelHeight, int labelCount, int labelIndex) {

        // Only the local variable is replaced: the caller's bitmap is left as is, and the scaled
        // copy is the one recycled in finally.
        bitmap = compressBitmap(bitmap, labelWidth, labelHeight);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Bytes per row; since compressBitmap makes the width labelWidth * 8, this equals
        // labelWidth and is sent as the FW header byte.
        int bw = bitmap.getWidth() / 8;
        int bh = bitmap.getHeight();

        // 顶部空行数（不打印，用作走纸）
        int frontBlankRows = 0;
        // 先统计尾部空行数，之后为需要打印的真实行数
        int printRows = 0;

        boolean isfront = true;
        // 最后一个顶部空行的行号
        int frontEnd = 0;
        // 尚未写出的中间空行数
        int change = 0;

        try {
            // Blank rows come back as ORDER_ONE_LINE; those before the first inked row are
            // counted, not written, and later blank rows wait in change and are only written when
            // an inked row follows, so trailing blanks are never written.
            for (int i = 0; i < bh; i++) {
                byte[] rowBytes = bitmapRowToBytesArrayNoPressed(bitmap, i);
                if (rowBytes.length != 2 || rowBytes[0] != 0x15) {
                    while (change > 0) {
                        baos.write(ORDER_ONE_LINE);
                        change--;
                    }
                    isfront = false;
                    baos.write(rowBytes);
                } else {
                    if (isfront) {
                        frontBlankRows++;
                        frontEnd = i;
                    } else {
                        change++;
                    }
                }
            }
            // 统计尾部空白行数

            for (int i = bh - 1; i > frontEnd; i--) {
                // Walks up from the bottom counting blank rows until an inked row or frontEnd; if
                // every row is blank, frontEnd is bh - 1, the loop never runs and printRows ends
                // at 0.
                byte[] rowBytes = bitmapRowToBytesArrayNoPressed(bitmap, i);
                if (rowBytes.length != 2 || rowBytes[0] != 0x15) {
                    break;
                }
                printRows++;
            }

            // From here printRows holds the rows actually sent, e.g. 240 rows with 10 leading and
            // 30 trailing blanks gives 200.
            printRows = bh - frontBlankRows - printRows;

            // Each count is split into low and high bytes, so values up to 65535 fit; e.g. 300
            // gives nL 44 and nH 1.
            int nL = printRows % 256; // 打印行数低字节
            int nH = printRows / 256;
            int sL = frontBlankRows % 256; // 顶部空行数低字节
            int sH = frontBlankRows / 256;

            int D1 = 0;
            int D2 = 0;
            int D3 = 0;
            int D4 = 0;

            byte[] data = baos.toByteArray();

            // 数据长度按低位在前拆成4个字节
            int count = data.length;
            // E.g. 70000 bytes (0x00011170) gives D1 0x70, D2 0x11, D3 0x01, D4 0x00.
            D1 = (count >> 0) & 0xFF;
            D2 = (count >> 8) & 0xFF;
            D3 = (count >> 16) & 0xFF;
            D4 = (count >> 24) & 0xFF;


            /** 行数、空行数、行宽、标签数量、标签序号与数据长度 */
            PrinterInstance.mPrinter.sendBytesData(initPrintOrder(nL, nH, sL,
                    sH, bw, 0, labelCount, labelIndex, D1, D2, D3, D4));

            // The printer expects this order: header, then row data, then the end byte.
            PrinterInstance.mPrinter.sendBytesData(data);
            PrinterInstance.mPrinter.sendBytesData(ORDER_END_CMD);

        } catch (IOException e) {
        } finally {
            // Frees the scaled copy made by compressBitmap, whether or not sending succeeded.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            baos = null;
        }
    }


    /**
     * 将位图缩放到标签尺寸（每单位 8 像素）
     */
    private static Bitmap compressBitmap(Bitmap bitmap, int labelW, int labelH) {
        // Label sizes are in units of 8 pixels, e.g. 48 by 30 becomes 384 by 240; the whole source
        // is stretched to fill it, so its aspect ratio is not kept.
        int labelWPixel = labelW * 8;
        int labelHPixel = labelH * 8;

        Bitmap scalingBitmap = Bitmap.createBitmap(labelWPixel, labelHPixel,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(scalingBitmap);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap
                .getHeight()), new Rect(0, 0, labelWPixel, labelHPixel),
                new Paint());
        return scalingBitmap;
    }

    /**
     * 画竖线
     *
     * @param start  起始位置
     * @param end    结束位置
     * @param height 重复发送的行数
     */
    public static void drawVerticalLine(int start, int end, int height) {
        // Nothing is sent for a zero-length line or a zero height; a negative height also sends
        // nothing, since the loop below never runs.
        if (start == end || height == 0) {
            return;
        }
        // Swapped so the command always carries the smaller position first.
        if (start > end) {
            int s = start;
            start = end;
            end = s;
        }

        ByteArrayOutputStream b = new ByteArrayOutputStream();

        // One 9-byte command with start and end as little-endian 16-bit values ending in a
        // carriage return, e.g. start 300 goes out as 0x2C 0x01.
        b.write(0x1B);
        b.write('\''); // 指令 1B 27
        b.write(1);
        b.write(0);
        b.write(start % 256); // start 低位
        b.write(start / 256); // start 高位
        b.write(end % 256); // end 低位
        b.write(end / 256); // end 高位
        b.write('\r');

        for (int i = 0; i < height; i++) {
            // The same command is resent once per row, height times.
            PrinterInstance.mPrinter.sendBytesData(b.toByteArray());
        }
        try {
            b.flush();
            b.close();
        } catch (IOException e) {
        }
        b = null;
    }

    /**
     * 关闭打印机
     */
    public static void powerOff() {
        PrinterInstance.mPrinter.sendBytesData(new byte[]{0x1B, (byte) 0xFF, 0x30, 0x00});
        // 读取响应
        byte[] data = new byte[10];
        // Reads once with no wait, and the reply is dropped.
        PrinterInstance.mPrinter.read(data);
    }

    /**
     * 打印已下载到打印机指定位置的图片
     *
     * @param n 打印机内的位置
     */
    public static void onPrintDownPrinter(int n) {
        byte[] data = new byte[3];
        data[0] = 0x1C;
        data[1] = 'P';
        data[2] = (byte) n;
        PrinterInstance.mPrinter.sendBytesData(data);
    }

    /**
     * 下载图片到指定位置
     *
     * @param bitmap   图片
     * @param position 打印机内的位置
     */
    public static void onDownImgIntoPrinter(Bitmap bitmap, int position) {

        int w0 = bitmap.getWidth();
        int h0 = bitmap.getHeight();

        // Width in whole bytes, rounded down: a 100-pixel-wide bitmap gives 12 bytes, i.e. 96
        // pixels per row.
        int widthBytes = w0 / 8;

        int dataLength = widthBytes * h0;

        byte[] data = new byte[dataLength + 7];

        // Seven-byte header: 1B FE, the slot, the byte width and then the height, both
        // little-endian.
        data[0] = 0x1B;
        data[1] = (byte) 0xFE;
        data[2] = (byte) position;
        data[3] = (byte) (widthBytes % 256);
        data[4] = (byte) (widthBytes / 256);
        data[5] = (byte) (h0 % 256);
        data[6] = (byte) (h0 / 256);

        int index = 7;
        int temp = 0;

        //循环图片的y轴
        for (int y = 0; y < h0; y++) {
            // The pixels after the last full byte of a row are not sent and do not carry into the next row.
            temp = 0;
            //循环图片的x轴
            for (int x = 0; x < w0; x++) {
                //取得当前像素点
                int color = bitmap.getPixel(x, y);
                //获取R G B三像素
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                //根据以上三个像素，生成灰度
                int px = PrintUtils.toGray(red, green, blue);
                // 灰度不大于192视为黑点
                if (px <= 192) {
                    // 高位在前，置位第 (7 - x % 8) 位
                    temp = temp | 0x01 << (7 - (x % 8));
                }

                // 每满8个像素写入一个字节
                if (((x + 1) % 8) == 0) {
                    // Exactly widthBytes bytes are written per row, so index ends at dataLength +
                    // 7, the array's length.
                    data[index++] = (byte) temp;
                    temp = 0;
                }
            }
        }
        PrinterInstance.mPrinter.sendBytesData(data);
    }

    /**
     * @param nL 打印行数低字节
     * @param nH 打印行数高字节
     * @param sL 顶部空行数低字节
     * @param sH 顶部空行数高字节
     * @param FW 每行字节数
     * @param m  模式
     * @param L1 标签数量
     * @param L2 标签序号
     * @param D1 数据长度（低位在前）
     * @param D2
     * @param D3
     * @param D4
     * @return 打印指令
     */
    public static byte[] initPrintOrder(int nL, int nH, int sL, int sH, int FW,
                                        int m, int L1, int L2, int D1, int D2, int D3, int D4) {
        // A 13-byte header: 0x17 followed by each argument cast to one byte, in parameter order.
        byte[] data = new byte[13];
        data[0] = 0x17;
        data[1] = (byte) nL;
        data[2] = (byte) nH;
        data[3] = (byte) sL;
        data[4] = (byte) sH;
        data[5] = (byte) FW;
        data[6] = (byte) m;
        data[7] = (byte) L1;
        data[8] = (byte) L2;
        data[9] = (byte) D1;
        data[10] = (byte) D2;
        data[11] = (byte) D3;
        data[12] = (byte) D4;

        return data;
    }

    public static byte[] bitmapRowToBytesArrayNoPressed(Bitmap bitmap, int row) {
        int bitmapWidth = bitmap.getWidth();

        // Rows are capped at 384 pixels; pixels to the right of that are not encoded.
        int rowWidth = bitmapWidth >= 384 ? 384 : bitmapWidth;

        // 宽度不足384点时左侧补零的字节数
        int x = (bitmapWidth >= 384 ? 0 : MAX_WIDTH - bitmapWidth / 8);

        // With x zero bytes on the left, a narrow image ends at the right edge of the 48-byte row;
        // e.g. width 320 gives 40 data bytes and x = 48 - 40 = 8.
        int currentRowByteLength = rowWidth / 8;

        byte[] rowData = new byte[currentRowByteLength];

        pixelToByteArray(rowWidth, bitmap, row, rowData);

        int max = rowData.length - 1; // 可用的最大数值

        // 去除掉rowData尾部0值数据，减少要发送的总数据量
        while (max >= 0 && rowData[max] == 0) {
            max--;
        }

        // An all-white row returns the shared ORDER_ONE_LINE array itself, which printLabel
        // detects by its length 2 and first byte 0x15; callers must not change it.
        if (max < 0) {
            return ORDER_ONE_LINE;
        }

        int count = 0;

        // Two header bytes, the padding, then data up to the last non-zero byte; e.g. x 8 with the
        // last ink in byte 19 gives a count of 28 and 30 bytes in all.
        byte[] printBytes = new byte[x + max + 1 + 2];

        printBytes[count++] = 0x16;
        printBytes[count++] = (byte) (x + max + 1);

        for (int i = 0; i < x; i++) {
            printBytes[count++] = 0;
        }
        for (int i = 0; i <= max; i++) {
            printBytes[count++] = rowData[i];
        }
        return printBytes;
    }

    /**
     * 计算灰度值（0~255）
     */
    public static int toGray(int r, int g, int b) {
        // The weights add up to 65536, so the shift by 16 gives a weighted mean in 0 to 255; white
        // (255, 255, 255) gives exactly 255.
        int grey = 19661 * r + 38666 * g + 7209 * b;
        return (grey >> 16) & 0xFF;
    }

    private static void pixelToByteArray(int rowWidth, Bitmap bitmap, int y,
                                         byte[] rowData) {

        int sum = 0; // 当前正在拼接的字节
        int index = 0;

        int gray;

        boolean blackDot;

        // 循环横向点数
        for (int x = 0; x < rowWidth; x++) {
            // The row is read left to right; rowData holds rowWidth / 8 bytes, so index never runs
            // past its end.
            gray = PrintUtils.toGray(Color.red(bitmap.getPixel(x, y)),
                    Color.green(bitmap.getPixel(x, y)),
                    Color.blue(bitmap.getPixel(x, y)));

            // 灰度不大于192视为黑点
            blackDot = gray <= 192;

            if (blackDot) {
                // Most significant bit first: x = 0 sets 0x80 and x = 7 sets 0x01.
                sum |= 1 << (7 - (x % 8));
            }

            // 每满8个像素写入一个字节
            if ((x + 1) % 8 == 0) {
                rowData[index++] = (byte) sum;
                sum = 0;
            }
        }
    }
}
