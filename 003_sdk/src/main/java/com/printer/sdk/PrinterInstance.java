package com.printer.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import com.printer.sdk.LabelPrint.FontSize;
import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.LablePaperType;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;
import com.printer.sdk.PrinterConstants.TwoDarCodeType;
import com.printer.sdk.bluetooth.BluetoothPort;
import com.printer.sdk.exception.ParameterErrorException;
import com.printer.sdk.exception.PrinterPortNullException;
import com.printer.sdk.exception.ReadException;
import com.printer.sdk.exception.WriteException;
import com.printer.sdk.serial.SerialPort;
import com.printer.sdk.usb.USBPort;
import com.printer.sdk.utils.PrintUtils;
import com.printer.sdk.utils.Utils;
import com.printer.sdk.utils.XLog;
import com.printer.sdk.wifi.WiFiPort;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class PrinterInstance {
    private static final String TAG = "PrinterInstance";

    private static BasePrinterPort myPrinterPort;

    private String charsetName = "";

    public static PrinterInstance mPrinter = null;

    int paperWidth = 576;
    // 线条粗细
    int mLineWidth = 0;

    // printer for TSPL//////////////////////////////////////////////////////
    int paperWidthTSPL = 440;
    int paperHeightTSPL = 1500;

    private int MAX_WIDTH_DOT = 384;

    // POS机打印参数///////////////////////////////////////////////////////
    public static byte[] data2 = new byte[10];
    public static int len2 = 0;
    public static int times2 = 0;

    private PrinterInstance(BluetoothDevice mdevices, Handler handler) {
        myPrinterPort = new BluetoothPort(mdevices, handler);
    }

    public static synchronized PrinterInstance getPrinterInstance(BluetoothDevice bthDevice, Handler handler) {
        if (null == mPrinter) {
            mPrinter = new PrinterInstance(bthDevice, handler);
        }
        return mPrinter;
    }

    private PrinterInstance(Context context, UsbDevice usbDevice, Handler handler) {
        myPrinterPort = new USBPort(context, usbDevice, handler);
    }

    public static synchronized PrinterInstance getPrinterInstance(Context context, UsbDevice usbDevice, Handler handler) {
        if (null == mPrinter) {
            mPrinter = new PrinterInstance(context, usbDevice, handler);
        }
        return mPrinter;
    }

    private PrinterInstance(String ipAddress, int port, Handler handler) {
        myPrinterPort = new WiFiPort(ipAddress, port, handler);

    }

    public static synchronized PrinterInstance getPrinterInstance(String ipAddress, int port, Handler handler) {
        if (null == mPrinter) {
            mPrinter = new PrinterInstance(ipAddress, port, handler);
        }
        return mPrinter;
    }

    public PrinterInstance(File mdevices, int baudrate, int flags, Handler handler) {
        try {
            myPrinterPort = new SerialPort(mdevices, baudrate, flags, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized PrinterInstance getPrinterInstance(File mdevices, int baudrate, int flags,
                                                                  Handler handler) {
        if (null == mPrinter) {
            mPrinter = new PrinterInstance(mdevices, baudrate, flags, handler);
        }
        return mPrinter;
    }

    /**
     * To open printer port, start the thread of receive data.Remember to invoke
     * in future.
     *
     * @return Whether port is opened
     */
    public boolean openConnection() {
        boolean isConnected = false;
        if (null == myPrinterPort) {
            XLog.e("printer", "no init the printer and myPrinterPort is null");
            return false;
        } else
            isConnected = myPrinterPort.open();
        if (!isConnected)
            mPrinter = null;
        return isConnected;
    }

    public void closeConnection() {

        if (null == myPrinterPort) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            myPrinterPort.close();
        }
        mPrinter = null;
    }

    public int sendBytesData(byte[] srcData) {
        // check special input
        if (null == myPrinterPort) {
            XLog.e(TAG, "sendBytesData failed! myPrinterPort is null");
            return -1;
        } else if ((null == srcData) || (srcData.length == 0)) {
            XLog.w(TAG, "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }

        // serial and USB ports get the data split into packets
        if ((myPrinterPort instanceof SerialPort) || (myPrinterPort instanceof USBPort)) {
            int packetSize = 512;
            int num = srcData.length / packetSize;
            byte[] pack = new byte[packetSize];
            byte[] temp = new byte[srcData.length - packetSize * num];
            if (num >= 1) {
                for (int i = 0; i <= num - 1; i++) {
                    System.arraycopy(srcData, i * packetSize, pack, 0, packetSize);
                    myPrinterPort.write(pack);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                System.arraycopy(srcData, num * packetSize, temp, 0, srcData.length - packetSize * num);
                if (myPrinterPort.write(temp) < 0) {
                    return -3;
                }
            } else {
                if (myPrinterPort.write(srcData) < 0) {
                    return -3;
                }
            }
        } else {
            if (myPrinterPort.write(srcData) < 0) {
                return -3;
            }
        }
        return srcData.length;
    }

    public int read(byte[] buffer) {
        if (null == myPrinterPort) {
            XLog.e(TAG, "sendBytesData failed! myPrinterPort is null");
            return -1;
        } else if (null == buffer || buffer.length == 0) {
            XLog.e(TAG, "buffer is null");
            return -2;
        } else {
            return myPrinterPort.read(buffer);
        }

    }

    public int printText(String content) {
        byte[] data = null;
        try {
            if (charsetName != "") {
                data = content.getBytes(charsetName);
            } else {
                data = content.getBytes();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int result = sendBytesData(data);
        return result;
    }

    /**
     * 打印图片
     *
     * @param bitmap       要打印的图片
     * @param alignType    对齐方式
     * @param left         左边距
     * @param isCompressed 是否压缩发送
     */
    public void printImage(Bitmap bitmap, PAlign alignType, int left, boolean isCompressed) {
        if (isCompressed) {
            this.sendBytesData(Utils.compressBitmap2PrinterBytes(bitmap, alignType, left));
        } else {
            this.sendBytesData(Utils.bitmap2PrinterBytes(bitmap, alignType, left));
        }
    }

    /**
     * 彩色图像转灰度打印
     *
     * @param bitmap
     * @param alignType 对齐方式
     * @param left      左边距
     */
    public void printColorImg2Gray(Bitmap bitmap, PAlign alignType, int left, boolean isCompressed) {
        this.sendBytesData(Utils.convertGreyImg(bitmap, alignType, left, isCompressed));
    }

    public void printImageStylus(Bitmap bitmap, int multiple) {
        this.sendBytesData(Utils.bitmap2PrinterBytes_stylus(bitmap, multiple, 0));
    }

    public void printImageStylus(Bitmap bitmap, int multiple, int pointNum) {
        this.sendBytesData(Utils.bitmap2PrinterBytes_stylus(bitmap, multiple, pointNum));
    }

    public void printTable(Table table) {
        String content = table.getTableText();
        printText(content);
    }

    public int printBarCode(Barcode barcode) {
        return this.sendBytesData(barcode.getBarcodeData());
    }

    public int getPaperWidth() {
        return this.paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    /*
     * Tscpl printer method
     *
     * */
    public void pageSetup(LablePaperType paperWidth, int pageWidth, int pageHeight) {

        switch (paperWidth) {
            case Size_58mm:
                setPaperWidth(576);
                break;
            case Size_80mm:
                setPaperWidth(724);
                break;
            case Size_100mm:
                setPaperWidth(384);
                break;
            default:
                break;
        }
        printText(LabelPrint.label_set_page(pageWidth, pageHeight, 0));
    }

    public void drawLine(int lineWidth, int startX, int startY, int endX, int endY, boolean isSolidLine) {

        if ((endX + lineWidth) > paperWidth) {
            endX = paperWidth - lineWidth;
        }

        if (lineWidth > 5) {
            lineWidth = 1;
        }

        printText(LabelPrint.label_put_lines(lineWidth, startX, startY, endX, endY, isSolidLine));
    }

    public void drawBorder(int lineWidth, int top_left_x, int top_left_y, int bottom_right_x, int bottom_right_y) {

        if ((bottom_right_x + lineWidth) > paperWidth) {
            bottom_right_x = paperWidth - lineWidth;
        }

        if (lineWidth > 5) {
            lineWidth = 1;
        }
        mLineWidth = lineWidth;

        printText(LabelPrint.label_put_box(lineWidth, top_left_x, top_left_y, bottom_right_x, bottom_right_y));

    }

    /*
     * Text is word. Therefore, the text width and height cannot be arbitrary
     * and must have a fixed size
     * @param text_x text position x
     * @param text_y text position y
     * @param text text content
     * */
    public void drawText(int text_x, int text_y, String text, LableFontSize fontSize, PRotate rotate, int bold,
                         int reverse, int underline) {
        FontSize FS = new FontSize();
        FS.getFontAndSize(fontSize);
        int font = FS.getFont();
        int size = FS.getSize();
        if (underline < 0 || underline > 2) {
            underline = 0;
        }

        printText(LabelPrint.label_put_text(text_x, text_y, text, font, size, rotate, bold, underline, reverse));
    }

    /**
     * Text is word, so the text width and height cannot be arbitrary and must
     * have a fixed size.
     *
     * @param area_start_x The upper left X-coordinate of the specified area.
     *                     Note: area The value of start_x should be less than the value of
     *                     end_x.
     * @param area_start_y The upper left Y-coordinate of the specified area.
     * @param area_end_x   The lower right X-coordinate of the specified area. Note:
     *                     The value of area end_x should be greater than the value of
     *                     start_x.
     * @param area_end_y   The lower right Y-coordinate of the specified area.
     * @param text         The specific text content.
     */
    public void drawText(int area_start_x, int area_start_y, int area_end_x, int area_end_y, PAlign Xalign,
                         PAlign Yalign, String text, LableFontSize fontSize, int bold, int reverse, int underline,
                         int deleteline, PRotate rotate) {

        if ((area_end_x + mLineWidth) > paperWidth) {
            area_end_x = paperWidth - mLineWidth;
        }
        int areaWidth = area_end_x - area_start_x;
        int areaHeight = area_end_y - area_start_y;
        int nowY = 0;
        int text_x = 0;
        int text_y = 0;
        int fontRealSize = 0;
        switch (fontSize) {
            case Size_16:
                fontRealSize = 16;
                break;
            case Size_24:
                fontRealSize = 24;
                break;
            case Size_32:
                fontRealSize = 32;
                break;
            case Size_48:
                fontRealSize = 48;
                break;
            case Size_64:
                fontRealSize = 64;
                break;
            case Size_72:
                fontRealSize = 72;
                break;
            case Size_96:
                fontRealSize = 96;
                break;
            default:
                fontRealSize = 24;
                break;
        }
        Map<Integer, String[]> contentArry = Utils.dealContent(text, areaWidth, areaHeight, fontSize);

        for (int i = 0; i < contentArry.size(); i++) {

            if (Xalign == PAlign.CENTER)
                text_x = area_start_x + (areaWidth - Integer.parseInt(contentArry.get(i)[0])) / 2;
            else if (Xalign == PAlign.END)
                text_x = area_start_x + (areaWidth - Integer.parseInt(contentArry.get(i)[0]));
            else
                text_x = area_start_x;
            if (Yalign == PAlign.CENTER)
                text_y = area_start_y + (areaHeight - (contentArry.size() * fontRealSize)) / 2;
            else if (Yalign == PAlign.END)
                text_y = area_end_y - (contentArry.size() * fontRealSize);
            else
                text_y = area_start_y;
            Log.i("PrinterInstance",
                    "area_start_x:" + area_start_x + "area_end_x" + area_end_x + "areaWidth:" + areaWidth + "text_x:"
                            + text_x + "" + Integer.parseInt(contentArry.get(i)[0]));
            if (i == 0)
                nowY = text_y + i * fontRealSize;
            else
                nowY = text_y + i * fontRealSize + i * 3;
            String rowContent = contentArry.get(i)[1];
            if (underline < 0 || underline > 2) {
                underline = 0;
            }
            drawText(text_x, nowY, rowContent, fontSize, rotate, bold, 0, underline);

            if (reverse == 1) {
                String cmd;
                if ((area_end_x + mLineWidth) > 576) {
                    area_end_x = 576 - mLineWidth;
                }
                area_end_x = area_end_x - mLineWidth;
                area_start_y = area_start_y + mLineWidth;
                cmd = "INVERSE-LINE " + area_start_x + " " + area_start_y + " " + area_end_x + " " + area_start_y + " "
                        + (area_end_y - area_start_y) + "\r\n";
                printText(cmd);
                Log.i("", cmd);
            }

        }

    }

    public void drawBarCode(int start_x, int start_y, String text, PBarcodeType type, int linewidth,
                            int height, PRotate rotate) {
        String codeType = "";
        switch (type) {
            case CODE93:
                codeType = "";
                break;
            case CODE128:
                codeType = "";
                break;
            case CODABAR:
                codeType = "";
                break;
            case ITF:// UPC-A
                codeType = "UPCA";
                break;
            case EAN13Plus2:
                codeType = "";
                break;
            case EAN13Plus5:
                codeType = "";
                break;
            case EAN8Plus2:
                codeType = "CODABAR";
                break;
            default:
                codeType = "";
                break;
        }
        int rotate1;
        if (rotate == PRotate.Rotate_0) {
            rotate1 = 0;
        } else {
            rotate1 = 1;
        }
        printText(LabelPrint.label_put_barcode(start_x, start_y, text, codeType, rotate1, linewidth, height));
    }

    public void drawBarCode(int area_start_x, int area_start_y, int area_end_x, int area_end_y, PAlign Xalign,
                            PAlign Yalign, int start_x, int start_y, String text, PBarcodeType type,
                            int linewidth, int height, PRotate rotate) {
        String cmd = "";
        int xa = 0;
        if (Xalign == PAlign.CENTER)
            xa = 1;
        else if (Xalign == PAlign.END)
            xa = 2;
        else
            xa = 0;
        if (Yalign == PAlign.CENTER)
            start_y = area_start_y + ((area_end_y - area_start_y) - height) / 2;
        else if (Yalign == PAlign.END)
            start_y = area_end_y - height;
        else
            start_y = area_start_y;

        String codeType = "";
        if (type == PBarcodeType.CODABAR)
            codeType = "CODABAR";
        else if (type == PBarcodeType.CODE128)
            codeType = "";
        else if (type == PBarcodeType.CODE39)
            codeType = "";
        else if (type == PBarcodeType.CODE93)
            codeType = "";
        else if (type == PBarcodeType.JAN8_EAN8)
            codeType = "";
        else if (type == PBarcodeType.JAN3_EAN13)
            codeType = "";
        else if (type == PBarcodeType.UPC_A)
            codeType = "UPCA";
        else if (type == PBarcodeType.UPC_E)
            codeType = "UPCE";

        cmd = "" + area_start_x + " " + area_start_y + " " + area_end_x + " " + area_end_y + " " + xa + "\r\n";
        Log.i("", cmd);
        printText(cmd);
        // =============条形码命令===================

        String rotate1 = "";
        if (rotate != PRotate.Rotate_0) {
            rotate1 = "";
        }
        cmd = rotate1 + " " + codeType + " " + linewidth + "" + height + " " + area_start_x + " " + start_y + " "
                + text + "\r\n";
        printText(cmd);
        Log.i("", cmd);
        cmd = "";
        printText(cmd);
        Log.i("", cmd);
    }

    public void drawQrCode(int start_x, int start_y, String text, PRotate rotate, int ver, int lel) {
        String level = "";
        if (lel == 0) {
            level = "";
        } else if (lel == 1) {
            level = "";
        } else if (lel == 2) {
            level = "";
        } else if (lel == 3) {
            level = "";
        }

        String rot = "";
        if (rotate != PRotate.Rotate_0) {
            rot = "";
        }
        String cmd = rot + "" + start_x + " " + start_y + "" + ver + "\r\n" + level + "" + text + "\r\n" + "ENDQR"
                + "\r\n";
        printText(cmd);
        Log.i("", cmd);
    }

    public void drawGraphic(int start_x, int start_y, int bmp_size_x, int bmp_size_y, Bitmap bmp) {
        start_x = start_x - 12;
        start_y = start_y - 32;
        int width = 0;
        if (bmp.getWidth() % 8 == 0)
            width = bmp.getWidth() / 8;
        else
            width = bmp.getWidth() / 8 + 1;
        String cmd2 = "" + width + " " + bmp.getHeight() + " " + start_x + " " + start_y + " " + LabelPrint.bmp2str(bmp);
        printText(cmd2);
        Log.i("", cmd2);
    }

    public void drawGraphic(int area_start_x, int area_start_y, int area_end_x, int area_end_y, PAlign Xalign,
                            PAlign Yalign, int bmp_size_x, int bmp_size_y, Bitmap bmp) {
        int start_x = 0, start_y = 0;

        Bitmap tmpbmp = Bitmap.createScaledBitmap(bmp, bmp_size_x, bmp_size_y, true);

        int imageHeight = tmpbmp.getHeight();
        int imageWidth = tmpbmp.getWidth();
        if (Xalign == PAlign.CENTER)
            start_x = area_start_x + ((area_end_x - area_start_x) - imageWidth) / 2;
        else if (Xalign == PAlign.END)
            start_x = area_end_x - imageWidth;
        else
            start_x = area_start_x;

        if (Yalign == PAlign.CENTER)
            start_y = area_start_y + ((area_end_y - area_start_y) - imageHeight) / 2;
        else if (Yalign == PAlign.END)
            start_y = area_end_y - imageHeight;
        else
            start_y = area_start_y;

        drawGraphic(start_x, start_y, tmpbmp.getWidth(), tmpbmp.getHeight(), tmpbmp);

    }

    public void print(PRotate rotate /* 顺时针 */, int say/* 打印标签数量 */) {
        printText(LabelPrint.label_print(rotate, say));
    }


    //////////////////////////////////
    public int getPaperWidthTSPL() {
        return this.paperWidthTSPL;
    }

    public void setPaperWidthTSPL(int paperWidth) {
        this.paperWidthTSPL = paperWidth;
    }

    public void pageSetupTSPL(int paperSizeType, int pageWidth, int pageHeight)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        switch (paperSizeType) {
            case 0:
                setPaperWidthTSPL(448);
                int result = printText(LabelPrint.label_set_pageTSPL(pageWidth, pageHeight));
                if (result == -1) {
                    throw new PrinterPortNullException("");
                } else if (result == -3) {
                    throw new WriteException("");
                }
                break;
            case 1:
                setPaperWidthTSPL(640);
                break;
            case 2:
                setPaperWidthTSPL(800);
                break;
            default:
                break;
        }
    }

    public void drawLineTSPL(int startX, int startY, int lineLength, int lineHeight)
            throws WriteException, PrinterPortNullException, ParameterErrorException, Exception {

        if (startX < 0 || startY < 0 || lineLength < 0 || lineLength == 0 || lineHeight < 0 || lineHeight == 0
                || startX > paperWidthTSPL || startX == paperWidthTSPL || startY == paperHeightTSPL
                || startY > paperHeightTSPL || lineHeight > paperHeightTSPL || lineLength > paperWidthTSPL) {
            throw new ParameterErrorException("");
        } else {

            if (lineLength > 5 && lineHeight > 5) {
                throw new ParameterErrorException("");
            } else {
                int result = printText(LabelPrint.label_put_linesTSPL(startX, startY, lineLength, lineHeight));
                if (result == -1) {
                    throw new PrinterPortNullException("");
                } else if (result == -3) {
                    throw new WriteException("");
                }
            }

        }

    }

    public void drawBorderTSPL(int lineWidth, int top_left_x, int top_left_y, int bottom_right_x, int bottom_right_y)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        if (top_left_x < 0 || top_left_y < 0 || bottom_right_x < 0 || bottom_right_y < 0
                || top_left_x > paperWidthTSPL || top_left_x == paperWidthTSPL || top_left_y == paperHeightTSPL
                || top_left_y > paperHeightTSPL || bottom_right_x > paperWidthTSPL || bottom_right_y > paperHeightTSPL
                || bottom_right_x == 0 || bottom_right_y == 0 || lineWidth < 0 || lineWidth == 0 || lineWidth > 5) {
            throw new ParameterErrorException("");
        } else {
            mLineWidth = lineWidth;

            int result = printText(LabelPrint.label_put_boxTSPL(lineWidth, top_left_x, top_left_y, bottom_right_x,
                    bottom_right_y));
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    public void drawCircleTSPL(int thickness, int start_x, int start_y, int diameter)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        if (thickness < 0 || thickness == 0 || start_x < 0 || start_x == 0 || start_y < 0 || start_y == 0
                || diameter < 0 || diameter == 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL || diameter > paperHeightTSPL
                || diameter == paperHeightTSPL || diameter > paperWidthTSPL || thickness > 5) {
            throw new ParameterErrorException("");
        } else {

            int result = printText(LabelPrint.label_put_circleTSPL(start_x, start_y, diameter, thickness));
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    /*
     * xMultiplication横向放大 取值范围：1~4,yMultiplication纵向放大 取值范围：1~4
     * */
    public void drawTextTSPL(int start_x, int start_y, boolean isSimplifiedChinese, int xMultiplication,
                             int yMultiplication, PRotate rotate, String content)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        if (start_x < 0 || start_y < 0 || xMultiplication < 1 || yMultiplication < 1 || start_x > paperWidthTSPL
                || start_x == paperWidthTSPL || start_y > paperHeightTSPL || start_y == paperHeightTSPL
                || xMultiplication > 4 || yMultiplication > 4) {
            throw new ParameterErrorException("");
        } else {
            int result = printText(LabelPrint.label_put_textTSPL(start_x, start_y, isSimplifiedChinese, xMultiplication,
                    yMultiplication, rotate, content));
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    public void drawTextTSPL(int area_start_x, int area_start_y, int area_end_x, int area_end_y, PAlign Xalign,
                             PAlign Yalign, boolean isSimplifiedChinese, int xMultiplication, int yMultiplication,
                             PRotate rotate, String content)
            throws WriteException, PrinterPortNullException, ParameterErrorException {

        if (area_start_x < 0 || area_start_y < 0 || area_end_x < 0 || area_end_x == 0 || area_end_y < 0
                || area_end_y == 0 || area_start_x > paperWidthTSPL || area_start_x == paperWidthTSPL
                || area_start_y == paperHeightTSPL || area_start_y > paperHeightTSPL || area_end_x > paperWidthTSPL
                || area_end_y > paperHeightTSPL || xMultiplication < 1 || xMultiplication > 4 || yMultiplication < 1
                || yMultiplication > 4 || content == null || content.equals("")) {
            throw new ParameterErrorException("");
        } else {
            if ((area_end_x + mLineWidth) > paperWidth) {
                area_end_x = paperWidth - mLineWidth;
            }
            int areaWidth = area_end_x - area_start_x;
            int areaHeight = area_end_y - area_start_y;
            int nowY = 0;
            int text_x = 0;
            int text_y = 0;

            Map<Integer, String[]> contentArry = Utils.dealContentTL(content, areaWidth, areaHeight, xMultiplication);
            for (int i = 0; i < contentArry.size(); i++) {

                if (Xalign == PAlign.CENTER)
                    text_x = area_start_x + (areaWidth - Integer.parseInt(contentArry.get(i)[0])) / 2;
                else if (Xalign == PAlign.END)
                    text_x = area_start_x + (areaWidth - Integer.parseInt(contentArry.get(i)[0]));
                else
                    text_x = area_start_x;
                int fontRealSize = 0;
                switch (yMultiplication) {
                    case 1: {
                        fontRealSize = 24;
                        break;
                    }
                    case 2:
                        fontRealSize = 48;
                        break;
                    case 3:
                        fontRealSize = 72;
                        break;
                    case 4:
                        fontRealSize = 96;
                        break;
                    default:
                        fontRealSize = 24;
                        break;
                }
                if (Yalign == PAlign.CENTER)
                    text_y = area_start_y + (areaHeight - (contentArry.size() * fontRealSize)) / 2;
                else if (Yalign == PAlign.END)
                    text_y = area_end_y - (contentArry.size() * fontRealSize);
                else
                    text_y = area_start_y;
                Log.i("PrinterInstance",
                        "area_start_x:" + area_start_x + "area_end_x" + area_end_x + "areaWidth:" + areaWidth
                                + "text_x:" + text_x + "" + Integer.parseInt(contentArry.get(i)[0]));
                if (i == 0)
                    nowY = text_y + i * fontRealSize;
                else
                    nowY = text_y + i * fontRealSize + i * 3;
                String rowContent = contentArry.get(i)[1];

                drawTextTSPL(text_x, nowY, isSimplifiedChinese, xMultiplication, yMultiplication, rotate, rowContent);

            }
        }

    }

    /*
     *
     * narrowWidth:条形码窄条宽度,取值范围1~3,wideWidth:条形码宽条宽度 取值范围1~7,isReadable：为false时不打印文字，为true时打印文字
     *
     *
     * */

    public void drawBarCodeTSPL(int start_x, int start_y, PBarcodeType type, int height, boolean isReadable,
                                PRotate rotate, int narrowWidth, int wideWidth, String content)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        if (start_x < 0 || start_y < 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL || height < 0 || height == 0
                || height > paperHeightTSPL || narrowWidth < 1 || narrowWidth > 3 || wideWidth < 1 || wideWidth > 7
                || content == null || content.equals("")) {
            throw new ParameterErrorException("");
        } else {
            String codeType = "";
            switch (type) {
                case CODE39:
                    codeType = "";
                    break;
                case CODE93:
                    codeType = "";
                    break;
                case CODE128:
                    codeType = "";
                    break;
                case CODABAR:
                    codeType = "";
                    break;
                case ITF:// UPC-A
                    codeType = "UPCA";
                    break;
                case EAN13Plus2:
                    codeType = "";
                    break;
                case EAN13Plus5:
                    codeType = "";
                    break;
                case EAN8Plus2:
                    codeType = "CODA";
                    break;
                case JAN128:
                    codeType = "UPCE+5";
                    break;
                default:
                    codeType = "";
                    break;
            }
            int readable = 0;
            if (isReadable) {
                readable = 1;
            }
            int rotate1 = 0;
            if (rotate == PRotate.Rotate_90) {
                rotate1 = 90;
            } else if (rotate == PRotate.Rotate_180) {
                rotate1 = 180;
            } else if (rotate == PRotate.Rotate_270) {
                rotate1 = 270;
            }
            int result = printText(LabelPrint.label_put_drawBarcodeTSPL(start_x, start_y, codeType, height, readable,
                    rotate1, narrowWidth, wideWidth, content));
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    public void draw2DBarCodeTSPL(int start_x, int start_y, TwoDarCodeType type, int lel, int width, PRotate rotate,
                                  String content)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        if (start_x < 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL || start_y < 0
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL) {
            throw new ParameterErrorException("");
        } else {
            int rotate1 = 0;
            if (rotate == PRotate.Rotate_90) {
                rotate1 = 90;
            } else if (rotate == PRotate.Rotate_180) {
                rotate1 = 180;
            } else if (rotate == PRotate.Rotate_270) {
                rotate1 = 270;
            }
            if (type == TwoDarCodeType.QR) {
                if (lel < 0 || lel > 3 || width < 1 || width > 6) {
                    throw new ParameterErrorException("");
                }
                String level = "";
                if (lel == 0) {
                    level = "";
                } else if (lel == 1) {
                    level = "";
                } else if (lel == 2) {
                    level = "";
                } else if (lel == 3) {
                    level = "";
                }
                printText(LabelPrint.label_put_drawQrcodeTSPL(start_x, start_y, level, width, rotate1, content));
            } else if (type == TwoDarCodeType.DMATRIX) {
                if (lel < 0 || lel == 0 || lel > paperHeightTSPL || width < 0 || width == 0 || width > paperWidthTSPL) {
                    throw new ParameterErrorException("");
                }
                printText(LabelPrint.label_put_drawDataMatrixTSPL(start_x, start_y, width, lel, content));
            } else if (type == TwoDarCodeType.PDF417) {
                if (lel < 0 || lel == 0 || lel > paperHeightTSPL || width < 0 || width == 0 || width > paperWidthTSPL) {
                    throw new ParameterErrorException("");
                }
                int result = printText(LabelPrint.label_put_drawPDF417TSPL(start_x, start_y, width, lel, rotate, content));
                if (result == -1) {
                    throw new PrinterPortNullException("");
                } else if (result == -3) {
                    throw new WriteException("");
                }
            }

        }

    }

    /*
     * mode 图片色彩模式 [0 :1bit-color; 1 :3bit-color flash image; 2 :3bit-color tag
     * copy to flash]
     *
     *
     * */

    public void drawBitmapTSPL(int start_x, int start_y, int mode, Bitmap bmp)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        if (start_x < 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL || start_y < 0
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL || mode < 0 || mode > 2) {

            throw new ParameterErrorException("");
        } else {
            int result1 = printText(LabelPrint.label_put_drawGraphicTSPL(start_x, start_y, bmp.getWidth() / 8,
                    bmp.getHeight(), mode));
            if (result1 == -1) {
                throw new PrinterPortNullException("");
            } else if (result1 == -3) {
                throw new WriteException("");
            }
            int result2 = sendBytesData(LabelPrint.bitmap2PrinterBytes(bmp, bmp.getWidth() / 8, bmp.getHeight(), 2));
            if (result2 == -1) {
                throw new PrinterPortNullException("");
            } else if (result2 == -3) {
                throw new WriteException("");
            }
            int result3 = printText("\r\n");
            if (result3 == -1) {
                throw new PrinterPortNullException("");
            } else if (result3 == -3) {
                throw new WriteException("");
            }
        }

    }

    public void drawBitmapTSPL(int area_start_x, int area_start_y, int area_end_x, int area_end_y, PAlign Xalign,
                               PAlign Yalign, int mode, Bitmap bmp)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        if (area_start_x < 0 || area_start_x > paperWidthTSPL || area_start_x == paperWidthTSPL
                || area_start_y < 0 || area_start_y > paperHeightTSPL || area_start_y == paperHeightTSPL
                || area_end_x < 0 || area_end_x == 0 || area_end_x > paperWidthTSPL || area_end_y < 0 || area_end_y == 0
                || area_end_y > paperHeightTSPL || mode < 0 || mode > 2) {
            throw new ParameterErrorException("");
        } else {
            int start_x = 0, start_y = 0;
            Bitmap tmpbmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
            int imageHeight = tmpbmp.getHeight();
            int imageWidth = tmpbmp.getWidth();
            if (Xalign == PAlign.CENTER) {
                start_x = area_start_x + 5 + ((area_end_x - area_start_x) - imageWidth) / 2;
                Log.i("", area_start_x + "");
                Log.i("", area_end_x + "");
                Log.i("", area_start_y + "");
                Log.i("", area_end_y + "");
                Log.i("", imageWidth + "");
                Log.i("", start_x + "");

            } else if (Xalign == PAlign.END) {
                start_x = area_end_x - imageWidth + 5;
            } else {
                start_x = area_start_x + 5;
            }
            if (Yalign == PAlign.CENTER) {
                start_y = (area_start_y + ((area_end_y - area_start_y) - imageHeight) / 2);
                Log.i("", start_y + "");
            } else if (Yalign == PAlign.END) {
                start_y = (area_end_y - imageHeight);
            } else {
                start_y = area_start_y;
            }
            drawBitmapTSPL(start_x, start_y, mode, tmpbmp);
        }

    }

    public void printTSPL(int mSets, int mCopy) throws WriteException, PrinterPortNullException, ParameterErrorException {

        if (mSets < 1 || mCopy < 0 || mSets > 65535) {
            throw new ParameterErrorException("");
        } else {
            int result = printText(LabelPrint.label_printTSPL(mSets, mCopy));
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    public int getPrinterStatusTSPL() throws WriteException, ReadException, PrinterPortNullException {
        // 0：正常 -2：缺纸 -1：机器处于打印暂停状态 -3：未知
        int status = 0;
        int readLen = -1;
        byte retByte = (byte) 0xFF;
        String hex = null;
        byte[] clear = new byte[20];
        read(clear);
        byte[] data = new byte[3];
        data[0] = (byte) 0x1B;
        data[1] = (byte) 0x21;
        data[2] = (byte) 0x3F;
        int result1 = sendBytesData(data);
        Log.i("", "向打印机写入数据的长度：" + result1);
        if (result1 == -1) {
            throw new PrinterPortNullException("");
        } else if (result1 == -3) {
            throw new WriteException("");
        } else {

            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            byte[] buffer = new byte[16];
            for (int i = 0; i < 3; i++) {
                readLen = this.read(buffer);
                if (readLen == 1) {
                    break;
                }
            }
            if (readLen == -1) {
                throw new ReadException("");
            }
            retByte = buffer[0];
            byte[] last = new byte[1];
            last[0] = retByte;
            hex = Utils.bytesToHexString(last, last.length);
            Log.i("", hex + "");
            Log.i("", "查询到的byte值---------------------------------------------------------------------------++" + retByte);
            Log.i("", Utils.bytesToHexString(buffer, buffer.length) + "");

            if (retByte == (byte) 0x00) {
                status = 0;
            } else if (retByte == (byte) 0xC1) {
                status = -2;
            } else if (retByte == (byte) 0x84) {
                status = -1;
            } else {
                status = -3;
            }
        }

        return status;
    }

    public void setCharsetNameTSPL(String charsetName) throws ParameterErrorException {
        if (!charsetName.equals("") && !charsetName.equals("") && !charsetName.equals("")
                && !charsetName.equals("")) {
            throw new ParameterErrorException("");
        }
        this.charsetName = charsetName;
    }

    /*
     * isFeedBack：true为回倒纸张(BACKFEED)，false为进纸(FORMFEED)；
     * mDot：回倒纸张时表示回倒多少个点，取值范围:1~1000
     */
    public void setPaperbackOrPaperFeedTSPL(boolean isFeedBack, int mDot)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (mDot > 1000 || mDot < 1) {
            throw new ParameterErrorException("");
        } else {
            if (isFeedBack) {
                int result = printText("BACKFEED " + mDot + "\r\n");
                if (result == -1) {
                    throw new PrinterPortNullException("");
                } else if (result == -3) {
                    throw new WriteException("");
                }
            } else {
                int result = printText("FORMFEED" + "\r\n");
                if (result == -1) {
                    throw new PrinterPortNullException("");
                } else if (result == -3) {
                    throw new WriteException("");
                }
            }
        }

    }

    public void reverseAreaTSPL(int start_x, int start_y, int width, int height)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (start_x < 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL || start_y < 0
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL || width < 0 || width == 0
                || width > paperWidthTSPL || height < 0 || height > paperHeightTSPL || height == 0) {
            throw new ParameterErrorException("");
        } else {
            int result = printText(
                    "REVERSE " + start_x + "" + start_y + "" + width + "" + height + "\r\n");
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    public void eraseAreaTSPL(int start_x, int start_y, int width, int height)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (start_x < 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL || start_y < 0
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL || width < 0 || width == 0
                || width > paperWidthTSPL || height < 0 || height > paperHeightTSPL || height == 0) {
            throw new ParameterErrorException("");
        } else {

            int result = printText("ERASE " + start_x + "" + start_y + "" + width + "" + height + "\r\n");
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    /*
     * command：0、方向 1、走纸(FEED) 2、重复打印 3、打印速度 4、打印密度 5、横向偏移 6、纵向偏移 7、走纸(FORMFEED)
     * 8、回到初始化位置 9、打印键有效无效 10、按键1 11、按键2 12、撕纸 13、剥纸
     */
    public void setPrinterTSPL(int command, int value)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (command < 0 || command > 13) {
            throw new ParameterErrorException("");
        } else {
            switch (command) {
                case 0:
                    if (value == 0 || value == 1) {
                        int result = printText("DIRECTION " + value + "\r\n");
                        if (result == -1) {
                            throw new PrinterPortNullException("");
                        } else if (result == -3) {
                            throw new WriteException("");
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 1:
                    if (value < 0 || value > 1000) {
                        throw new ParameterErrorException("");
                    }
                    int result1 = printText("FEED " + value + "\r\n");
                    if (result1 == -1) {
                        throw new PrinterPortNullException("");
                    } else if (result1 == -3) {
                        throw new WriteException("");
                    }
                    break;
                case 2:
                    if (value == 0 || value == 1) {
                        if (value == 0) {
                            int result2 = printText("SET REPRINT OFF\r\n");
                            if (result2 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result2 == -3) {
                                throw new WriteException("");
                            }
                        } else if (value == 1) {
                            int result2 = printText("SET REPRINT ON\r\n");
                            if (result2 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result2 == -3) {
                                throw new WriteException("");
                            }
                        }

                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 3:
                    if (value < 0) {
                        throw new ParameterErrorException("");
                    }
                    int result3 = printText("SPEED " + value + "\r\n");
                    if (result3 == -1) {
                        throw new PrinterPortNullException("");
                    } else if (result3 == -3) {
                        throw new WriteException("");
                    }
                    Log.i("", value + "");
                    break;
                case 4:
                    if (value < 0 || value > 15) {
                        throw new ParameterErrorException("");
                    }
                    int result4 = printText("DENSITY " + value + "\r\n");
                    if (result4 == -1) {
                        throw new PrinterPortNullException("");
                    } else if (result4 == -3) {
                        throw new WriteException("");
                    }
                    Log.i("", value + "");
                    break;
                case 5: {
                    if (value < -203 || value > 203) {
                        throw new ParameterErrorException("");
                    }
                    int result5 = printText("SHIFT " + value + "\r\n");
                    if (result5 == -1) {
                        throw new PrinterPortNullException("");
                    } else if (result5 == -3) {
                        throw new WriteException("");
                    }
                    Log.i("", value + "");

                    break;
                }
                case 6: {
                    if (value < -203 || value > 203) {
                        throw new ParameterErrorException("");
                    }
                    int result6 = printText("OFFSET " + value / 8.0 + "");
                    if (result6 == -1) {
                        throw new PrinterPortNullException("");
                    } else if (result6 == -3) {
                        throw new WriteException("");
                    }
                    break;
                }
                case 7:
                    int result7 = printText("FORMFEED" + "\r\n");
                    if (result7 == -1) {
                        throw new PrinterPortNullException("");
                    } else if (result7 == -3) {
                        throw new WriteException("");
                    }
                    break;
                case 8:
                    int result8 = printText("HOME" + "\r\n");
                    if (result8 == -1) {
                        throw new PrinterPortNullException("");
                    } else if (result8 == -3) {
                        throw new WriteException("");
                    }
                    break;
                case 9:
                    if (value == 0 || value == 1) {
                        if (value == 0) {
                            int result9 = printText("SET PRINTKEY OFF\r\n");
                            if (result9 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result9 == -3) {
                                throw new WriteException("");
                            }
                        } else if (value == 1) {
                            int result9 = printText("SET PRINTKEY ON\r\n");
                            if (result9 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result9 == -3) {
                                throw new WriteException("");
                            }
                        }

                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 10:
                    if (value == 0 || value == 1) {
                        if (value == 0) {
                            int result10 = printText("SET KEY1 OFF\r\n");
                            if (result10 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result10 == -3) {
                                throw new WriteException("");
                            }
                        } else if (value == 1) {
                            int result10 = printText("SET KEY1 ON\r\n");
                            if (result10 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result10 == -3) {
                                throw new WriteException("");
                            }
                        }

                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 11:
                    if (value == 0 || value == 1) {
                        if (value == 0) {
                            int result11 = printText("SET KEY2 OFF\r\n");
                            if (result11 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result11 == -3) {
                                throw new WriteException("");
                            }
                        } else if (value == 1) {
                            int result11 = printText("SET KEY2 ON\r\n");
                            if (result11 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result11 == -3) {
                                throw new WriteException("");
                            }
                        }

                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 12:
                    if (value == 0 || value == 1) {
                        if (value == 0) {
                            int result12 = printText("SET TEAR OFF\r\n");
                            if (result12 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result12 == -3) {
                                throw new WriteException("");
                            }
                        } else if (value == 1) {
                            int result13 = printText("SET TEAR ON\r\n");
                            if (result13 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result13 == -3) {
                                throw new WriteException("");
                            }
                        }
                        Log.i("", "PrinterInstance-----------------Tear---------" + value);
                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 13:
                    if (value == 0 || value == 1) {
                        if (value == 0) {
                            int result14 = printText("SET PEEL OFF\r\n");
                            if (result14 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result14 == -3) {
                                throw new WriteException("");
                            }
                        } else if (value == 1) {
                            int result15 = printText("SET PEEL ON\r\n");
                            if (result15 == -1) {
                                throw new PrinterPortNullException("");
                            } else if (result15 == -3) {
                                throw new WriteException("");
                            }
                        }
                        Log.i("", "PrinterInstance-----------------PEEL----------" + value);
                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void openCashBoxTSPL(int t1, int t2)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (t1 < 0 || t1 > 255 || t2 < 0 || t2 > 255) {
            throw new ParameterErrorException("");
        } else {
            int result = printText("CASHDRAWER" + " 0," + t1 + "" + t2 + "\r\n");
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    public String getPrinterNameTSPL() throws ReadException, PrinterPortNullException, WriteException {
        String str = null;
        int readLen = -1;
        byte[] clear = new byte[20];
        read(clear);
        int result1 = printText("");
        if (result1 == -1) {
            throw new PrinterPortNullException("");
        } else if (result1 == -3) {
            throw new WriteException("");
        } else {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            byte[] buffer = new byte[16];
            for (int i = 0; i < 3; i++) {
                readLen = this.read(buffer);
                if (readLen > 0) {
                    break;
                }
            }
            if (readLen == -1) {
                throw new ReadException("");
            }
            try {
                byte[] bytes = new String(buffer).getBytes("utf-8");
                str = new String(bytes, "ascii");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.i("", "返回的打印机的型号的字符串----------------------------------：" + str);
            }
        }
        return str;
    }

    public void setBlineTSPL(int blackHeight, int value)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (blackHeight < 0 || blackHeight > 203 || value < 0 || value > paperHeightTSPL) {
            throw new ParameterErrorException("");
        } else {

            int result = printText("BLINE " + blackHeight / 8 + "" + value / 8 + "");
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    /*
     * value:GAP或BLACKMARK的高度。 offset:GAP或BLACKMARK之间的间距
     *
     *
     * */

    public void setGAPTSPL(int value, int offset)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (value < 0 || value > 25 || offset < 0 || offset > (paperHeightTSPL / 8)) {
            throw new ParameterErrorException("");
        } else {

            int result = printText("GAP " + value + "" + offset + "");
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
            Log.i("", value + "" + offset + "");
        }

    }

    /*
     * 支持的codePage：437、850、852、860、863、865、1250、1252、1253、1254，其它值使用437
     *
     *
     * */

    public void selectCodePageTSPL(int value)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (value < 0) {
            throw new ParameterErrorException("");
        } else {
            switch (value) {
                case 437:
                    value = 437;
                    break;
                case 850:
                    value = 850;
                    break;
                case 852:
                    value = 852;
                    break;
                case 860:
                    value = 860;
                    break;
                case 863:
                    value = 863;
                    break;
                case 865:
                    value = 865;
                    break;
                case 1250:
                    value = 1250;
                    break;
                case 1252:
                    value = 1252;
                    break;
                case 1253:
                    value = 1253;
                    break;
                case 1254:
                    value = 1254;
                    break;

                default:
                    value = 437;
                    break;
            }
        }

        int result = printText("CODEPAGE " + value + "\r\n");
        if (result == -1) {
            throw new PrinterPortNullException("");
        } else if (result == -3) {
            throw new WriteException("");
        }
    }

    /*
     * value：国家代码，不支持的值使用默认值
     *
     *
     * */

    public void selectCountryTSPL(int value)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (value < 0) {
            throw new ParameterErrorException("");
        } else {
            String value1 = "";
            switch (value) {
                case 1:
                    value1 = "";
                    break;
                case 2:
                    value1 = "";
                    break;
                case 3:
                    value1 = "";
                    break;
                case 33:
                    value1 = "";
                    break;
                case 34:
                    value1 = "";
                    break;
                case 39:
                    value1 = "";
                    break;
                case 42:
                    value1 = "";
                    break;
                case 44:
                    value1 = "";
                    break;
                case 45:
                    value1 = "";
                    break;
                case 46:
                    value1 = "";
                    break;
                case 47:
                    value1 = "";
                    break;
                case 49:
                    value1 = "";
                    break;
                case 61:
                    value1 = "";
                    break;
                default:
                    value1 = "";
                    break;
            }
            int result = printText("COUNTRY " + value1 + "\r\n");
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }

        }
    }

    /*
     * level 蜂鸣声响度：1至9共九级。
     * interval 蜂鸣声时间：以毫秒为单位，取值范围是1~4095。
     *
     *
     * */

    public void beepTSPL(int level, int interval)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (level < 1 || level > 9 || interval < 1 || interval > 4095) {
            throw new ParameterErrorException("");
        } else {

            int result = printText("SOUND " + level + "" + interval + "\r\n" + "BEEP" + "\r\n");
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    /*
     * bmp:要打印图片 filename:要传给打印机的图片的文件名称 context：要打印图片的容器的上下文
     * isMove2Flash:是否要移动到flash当中
     *
     *
     *
     * */
    @SuppressLint("NewApi")
    public void downloadBitmap2PrinterTSPL(boolean isMove2Flash, Bitmap bmp, String fileName, Context mContext)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (fileName.equals("")) {
            throw new ParameterErrorException("");
        } else {
            int result = 0;
            int width = bmp.getWidth() / 8;
            int height = bmp.getHeight();
            int size = width * height;
            int result1 = printText("DOWNLOAD " + "\"" + fileName + "" + size + "");
            Log.e("", "------------------------DOWNLOAD " + "\"" + fileName + "" + size + "");
            Log.e("", bmp.getWidth() + "");
            Log.e("", height + "");
            Log.e("", "getByteCount()方法算下的字节数--------------------------------" + bmp.getByteCount());
            Log.e("", "getRowbyte()方法算下的字节数--------------------------------" + bmp.getRowBytes() * bmp.getHeight());
            if (result1 == -1) {
                throw new PrinterPortNullException("");
            } else if (result1 == -3) {
                throw new WriteException("");
            }
            result = sendBytesData(LabelPrint.readFromRaw(mContext));

            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
            int result3;
            if (isMove2Flash) {
                result3 = printText("");
            } else {
                result3 = printText("\r\n");
            }
            if (result3 == -1) {
                throw new PrinterPortNullException("");
            } else if (result3 == -3) {
                throw new WriteException("");
            }
        }

    }

    /*
     * filename flash中名的文件名字的格式:"XXX.BMP 取值范围：[a~z][A~Z][0~9] 有效长度为8个字符，例如："LOGO.BMP"
     *
     *
     *
     * */

    public void putBitmapTSPL(String fileName, int start_x, int start_y)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (start_x < 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL || start_y < 0
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL || fileName.equals("")) {
            throw new ParameterErrorException("");
        } else {
            int result = printText("PUTBMP " + start_x + "" + start_y + "" + fileName + "");
            Log.e("", "--------------------------------PUTBMP " + start_x + "" + start_y + "" + fileName + "");
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    public void sendStrToPrinterTSPL(String str)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        if (str == null || str.equals("")) {
            throw new ParameterErrorException("");
        } else {
            int result = printText(str);
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    public void printSelfTestTSPL() throws WriteException, PrinterPortNullException {
        int result = printText("SELFTEST" + "\r\n");
        if (result == -1) {
            throw new PrinterPortNullException("");
        } else if (result == -3) {
            throw new WriteException("");
        }
    }

    public void setLabelReferenceTSPL(int left, int top)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        if (left < 0 || left > (paperWidthTSPL / 8) || left == (paperWidthTSPL / 8) || top < 0
                || top > (paperHeightTSPL / 8) || top == (paperHeightTSPL / 8)) {
            throw new ParameterErrorException("");
        } else {
            int result = printText("REFERENCE " + (left * 8) + "" + (top * 8) + "\r\n");
            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
        }

    }

    //////////////////////////////////////////
    /*
     * POS机打印方法开始 ///////////////////////////////////////////////////////////
     */

    /**
     * 初始化打印机，使打印机恢复为默认值
     */
    public void initPrinter() {
        this.sendBytesData(new byte[]{});
    }

    /**
     * 设置打印机左边距
     *
     * @param leftMargin 左边距（点数）
     */
    public void setLeftMargin(int leftMargin) {
        byte nL = (byte) (leftMargin % 256);
        byte nH = (byte) (leftMargin / 256);
        this.sendBytesData(new byte[]{29, 76, nL, nH});
    }

    /**
     * 选择字体大小
     *
     * @param characterType 字符集类型[0,1]（正常字体、压缩字体）
     * @param width         字体宽度倍率[0-7]
     * @param height        字体高度倍率[0-7]
     * @param bold          字体是否加粗(0:否，1:是)
     * @param underline     字体是否加下划线(0:否，1:是)
     */
    public void setFont(int characterType, int width, int height, int bold, int underline) {
        byte fontSize = 0x00;
        byte fontMode = 0x00;

        if (bold != 0 && bold != 1) {
            bold = 0;
        }
        fontMode |= bold << 3;

        if (underline != 0 && underline != 1) {
            underline = 0;
        }
        fontMode |= underline << 7;

        if (characterType != 0 && characterType != 1) {
            characterType = 0;
        }
        fontMode |= characterType << 0;

        this.sendBytesData(new byte[]{27, 33, fontMode});

        if (width < 0 || width > 7) {
            width = 0;
        }
        fontSize |= width << 4;

        if (height < 0 | height > 7) {
            height = 0;
        }
        fontSize |= height;

        this.sendBytesData(new byte[]{29, 33, fontSize});
    }

    /**
     * 设置打印机定制功能
     *
     * @param par   参数
     * @param value 对应的值
     */
    public void setPrinter(int par, int value) {
        byte[] cmd = new byte[3];
        switch (par) {
            case 0: // 打印并走纸到标签起点位置
                cmd[0] = 27;
                cmd[1] = 74;
                break;
            case 1: // 打印并按指定的行数走纸
                cmd[0] = 27;
                cmd[1] = 100;
                break;

            case 4: // 按指定的行数走纸
                cmd[0] = 27;
                cmd[1] = 86;
                break;

            case 11: // 设置字符间距(ESC SP)
                cmd[0] = 27;
                cmd[1] = 32;
                break;

            case 13: // 打印黑标纸,走纸到下一标签的起始位置
                cmd[0] = 27;
                cmd[1] = 97;
                if ((value > 2) || (value < 0)) {
                    value = 0;
                }
                break;
            default:
                break;
        }
        cmd[2] = (byte) value;
        this.sendBytesData(cmd);
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * 切纸(立即切纸功能)：
     * 字符后面尽量多发几个空行及撕纸线距
     *
     * @param cutterType 切纸类型，为48或49时不使用n
     * @param n          撕纸线距离空行数
     */
    public void cutPaper(int cutterType, int n) {
        byte[] cmd = new byte[4];

        if (cutterType == 48 || cutterType == 49) {
            n = 0;
        }

        cmd[0] = 29;
        cmd[1] = 86;
        cmd[2] = (byte) cutterType;
        cmd[3] = (byte) n;

        this.sendBytesData(cmd);
    }

    /**
     * 蜂鸣器：
     * 调用此方法，用于发出蜂鸣声
     *
     * @param time 表示蜂鸣次数
     */
    public void ringBuzzer(int time) {
        this.sendBytesData(new byte[]{29, 105, (byte) time});
    }

    /**
     * 判断当前打印机是否缺纸
     *
     * @return true为缺纸
     */
    public boolean isPaperOut() {
        if (getCurrentStatus() == -2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前打印机纸是否快用完
     *
     * @return true为快用完
     */
    public boolean isPaperWillOut() {
        if (getCurrentStatus() == -3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回当前的打印机状态码 0：正常状态无异常 -1：打印机数据线被拔出或者开关没有打开 -2：缺纸 -3：纸快用完 -4:纸盖打开
     *
     * @return 返回的int类型的状态码
     */
    public int getCurrentStatus() {

        int readLen = -1;
        byte retByte = (byte) 0xFF;
        for (int i = 0; i < 2; i++) {
            this.sendBytesData(new byte[]{});
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < 3; i++) {
            byte[] buffer = new byte[16];
            readLen = this.read(buffer);
            Log.i(TAG, "readLen:" + readLen);
            if (readLen > 1 && readLen < 65535) {
                for (int k = 0; k < readLen; k++) {
                    Log.i("status1", "" + k + "" + buffer[k]);
                    if (buffer[k] != 0) {
                        retByte = buffer[k];
                    }
                }
                break;
            } else if (readLen == 1) {
                retByte = buffer[0];
                if (retByte != 0) {
                    Log.i("status1", "" + retByte);
                    break;
                } else {
                    Log.i("status1", "");
                }
            } else if (readLen == 65535) {
                return -1;
            }

        }


        if (readLen == 0) {
            return -1;
        }
        Log.e(TAG, retByte + "");
        if ((retByte & 0x60) == 0x60) {
            return -2;
        } else if ((retByte & 0x0C) == 0x0C) {
            return -3;
        } else {
            for (int i = 0; i < 2; i++) {
                this.sendBytesData(new byte[]{});
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < 3; i++) {
                byte[] buffer = new byte[16];
                readLen = this.read(buffer);
                Log.i(TAG, "readLen:" + readLen);

                if (readLen > 1 && readLen < 65535) {
                    for (int k = 0; k < readLen; k++) {
                        Log.i("status1", "" + k + "" + buffer[k]);
                        if (buffer[k] != 0) {
                            retByte = buffer[k];
                        }
                    }
                    break;
                } else if (readLen == 1) {
                    retByte = buffer[0];
                    if (retByte != 0) {
                        Log.i("status1", "" + retByte);
                        break;
                    } else {
                        Log.i("status1", "");
                    }
                } else if (readLen == 65535) {
                    return -1;
                }

            }
            if (readLen == 0) {
                return -1;
            }
            Log.e(TAG, retByte + "");
            if ((retByte & 0x04) == 0x04) {
                return -4;
            }

        }

        return 0;
    }

    public int getPrintingStatus(StringBuffer Msg, int timeout) {
        int ret = 0;
        int retStatus = 0;
        try {
            byte[] tempReadBytes = new byte[16];// 先读取清空缓存，为了下面正确读到7个字节时再退出
            int readLen = read(tempReadBytes);
            if (readLen != 0) {
                Log.e("", "read() old data this.tempReadBytes!=null!");
            }

            Log.i("", "");

            for (int i = 0; i < 3; i++) {

                byte[] cmdReadStatus = new byte[]{0x1D, 0x28, 0x48, 0x06, 0x00, 0x30, 0x30, 0x31, 0x32, 0x33, 0x34};
                ret = sendBytesData(cmdReadStatus);
                if (ret > 0) {
                    Log.i("", "write ok!");
                    break;
                }
            }

            if (ret < 0) {
                retStatus = getCurrentStatus();
                Log.e("", "write failed! getPrinterStatus is:" + retStatus);
                if (retStatus != -1) {
                    Msg.append("");
                    return -1;
                } else {
                    Msg.append("");
                    return -6;
                }
            }

            Thread.sleep(100);
            int readLen0 = 0;
            int count = 0;
            byte[] pReadBytes = new byte[16];// 返回数据长度不定

            int intervalMillis = 500;// 每检测一次并读数据的毫秒数

            count = (timeout - 100 - 200) / intervalMillis;
            Log.e("", "read count=" + count + "");

            while (count > 0) {
                readLen0 = read(pReadBytes);

                if (readLen0 != 0) {
                    Log.d("", "read1  is not null!");
                    break;
                }
                Log.d("", "sleep(" + intervalMillis + ")...");
                Thread.sleep(intervalMillis);
                Log.d("", "" + (timeout / intervalMillis - count) + "");
                count--;
            }
            Log.i(TAG, "readLen0:" + readLen0);
            for (int i = 0; i < readLen0; i++) {
            }
            if (readLen0 == 0) {
                Log.d("", "timeout and read pReadBytes is null!");
                retStatus = getCurrentStatus();
                Log.e("", "read failed! and getPrinterStatus is:" + retStatus);
                if (retStatus == 0) {
                    Msg.append("未打印完成，正在打印中！");
                    return -2;
                } else if (retStatus == -2) {
                    Msg.append("未打印完成，因为缺纸！");
                    return -3;
                } else if (retStatus == -4) {
                    Msg.append("打印未完成，纸舱盖开盖！");
                    return -4;
                } else if (retStatus == -1) {
                    Msg.append("");
                    return -5;
                }

            }

            if (readLen0 < 7) {
                Log.e("", "pReadBytes.length!=7 pReadBytes.length=" + pReadBytes.length);
                return -7;

            } else {
                XLog.i("", "读到7个以上数据是:" + Utils.bytesToHexString(pReadBytes, readLen0));
                if (pReadBytes[0] == 0x37 && pReadBytes[1] == 0x22 && pReadBytes[2] == 0x31 && pReadBytes[3] == 0x32
                        && pReadBytes[4] == 0x33 && pReadBytes[5] == 0x34 && pReadBytes[6] == 0) {
                    XLog.i("", "恭喜。打印已经完成！");

                    Msg.append("当前打印已经完成");
                    return 0;
                } else {
                    Msg.append("");
                    return -7;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("", "dev at PrinterInstance.java getPrintingStatus() Exception! ex.getMessage()=" + ex.getMessage());
            Msg.append("");
            return -1;
        }
    }

    /**
     * 设置打印密度
     *
     * @param desity 打印密度（0~14） 值越小则打印密度越大
     * @return 是否设置成功
     */
    public boolean setPrintDesity(int desity) {
        if (mPrinter == null) return false;
        if (desity < 0 || desity > 14) {
            return false;
        }
        PrintUtils.setPrintDesity(desity);
        return true;
    }

    /**
     * 设置打印速度
     *
     * @param speed 打印速度（0~4） 值越小则打印速度越快
     * @return 是否设置成功
     */
    public boolean setPrintSpeed(int speed) {
        if (mPrinter == null) return false;
        if (speed < 0 || speed > 4) return false;
        PrintUtils.setPrintSpeed(speed);
        return true;
    }

    /**
     * 设置打印质量
     *
     * @param qulity 打印质量 0：高 1：中 2：低
     * @return 是否设置成功
     */
    public boolean setPrintQulity(int qulity) {
        if (mPrinter == null) return false;
        if (qulity > 2 || qulity < 0) return false;
        PrintUtils.setPrintQulity(qulity);
        return true;
    }

    /**
     * 设置纸张类型
     *
     * @param type 纸张类型（0：间隙纸 1：连续纸 2：定位孔纸）
     * @return 是否设置成功
     */
    public boolean setPageType(int type) {
        if (mPrinter == null) return false;
        if (type > 2 || type < 0) return false;
        PrintUtils.setPageType(type);
        return true;
    }

    /**
     * 获取当前打印机状态
     *
     * @param type
     *            查询类型（1~4）
     * @return  -1 未知   0 缺纸 1 有纸    2 开盖     3 忙
     *
     */
    public int getPrinterStatus(int type) {
        if (mPrinter == null) return -1;
        if (type > 4 || type < 1) return -1;
        return PrintUtils.getPrinterStatus(type);
    }

    /**
     * 获取打印机的信息
     *
     * @param type
     *            查询类型（0x41~0x46）
     * @return  打印机信息
     *
     */
    public String findPrinterInfo(int type) {
        if (mPrinter == null) return null;
        if (type < 0x41 || type > 0x46) return null;
        return PrintUtils.sendFindPrint(type);
    }

    /**
     * 查询当前打印机打印状态
     * @param time_out 取值1或2
     */
    public int queryPrintingStatus(int time_out) {
        if (mPrinter == null) return -1;
        if (time_out != 1 && time_out != 2) return -1;
        return PrintUtils.queryPrintingStatus(time_out);
    }
    /**
     *  查询打印机指令执行速度
     *  @return  速度
     */
    public int[] queryLen(){
        if (mPrinter == null) return null;
        return PrintUtils.queryLen();
    }

    /**
     * 返回电池电压
     *
     * @return  Voltage
     */
    public byte[] getPrintV() {
        if (mPrinter != null) return PrintUtils.queryBattery();
        return null;
    }

    /**
     * 查询打印机当前连接状态
     *
     * @return  -1 未知   0 无连接 1 蓝牙连接    2 USB连接 3 WIFI连接 4 串口连接
     *
     */
    public int queryConnectStatus() {
        if (mPrinter == null) return -1;
        return PrintUtils.queryConnectStatus();
    }

    /**
     * 画垂直线
     *
     * @param x x轴坐标
     * @param y y轴坐标
     * @param w 宽度
     *
     */
    public boolean drawLine(int x, int y, int w){
        if (mPrinter == null) return false;
        if (x < 0 || y < 0 || w < 0) return false;
        PrintUtils.drawVerticalLine(x,y,w);
        return true;
    }
    /**
     * 关机
     *
     */
    public boolean powerOff(){
        if (mPrinter == null) return false;
        PrintUtils.powerOff();
        return true;
    }

    /**
     * 打印机下载打印数据到flash中
     *
     * @param groud 位置
     *
     */
    public boolean onPrintDownPrinter(int groud){
        if (mPrinter == null) return false;
        if (groud < 0 || groud > 7) return false;
        PrintUtils.onPrintDownPrinter(groud);
        return true;
    }

    /**
     * 图片下载到打印机中
     *
     * @param b bitMap
     * @param groud 位置
     *
     */
    public boolean onDownImgIntoPrinter(Bitmap b, int groud){
        if (mPrinter == null) return false;
        if(b == null) return false;
        if (groud < 0 || groud > 7) return false;
        PrintUtils.onDownImgIntoPrinter(b,groud);
        return true;
    }

    /**
     * 打印标签
     *
     * @param b bitMap
     * @param num_label_x 纸张的x
     * @param num_label_y 纸张的y
     *
     */
    public boolean printLabel(Bitmap b, int num_label_x, int num_label_y){
        if (mPrinter == null) return false;
        PrintUtils.printLabel(b,num_label_x,num_label_y,1,1);
        return true;
    }

    /**
     * 打印标签
     *
     * @param b bitMap
     * @param num_label_x 纸张的x
     * @param num_label_y 纸张的y
     * @param num_label num_label
     * @param num_sets num_sets
     *
     */
    public boolean printLabel(Bitmap b, int num_label_x, int num_label_y, int num_label, int num_sets){
        if (mPrinter == null) return false;
        PrintUtils.printLabel(b,num_label_x,num_label_y,num_label,num_sets);
        return true;
    }
}
