package com.printer.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.LablePaperType;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;
import com.printer.sdk.bluetooth.BluetoothPort;
import com.printer.sdk.serial.SerialPort;
import com.printer.sdk.usb.USBPort;
import com.printer.sdk.utils.Utils;
import com.printer.sdk.utils.XLog;
import com.printer.sdk.wifi.WiFiPort;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 打印机连接控制类，位于应用和端口之间，用于端口的连接及数据的交换
 *  使用说明（以蓝牙为例）：
 *              <pre>
 *              1.getPrinterInstance();
 *              2.openConnection();
 *              3.其他操作（打印、进纸等）
 *              4.closeConnection();
 *              </pre>
 */
public class PrinterInstance {


    public static PrinterInstance mPrinter = null;
    int paperWidth = 576;
    int mLineWidth = 0;
    // 端口
    private static BasePrinterPort myPrinterPort;

    /**
     * 构造函数
     *
     * @param mdevices 蓝牙连接端口所需参数
     * @param mHandler   用于线程通讯的Handler
     */
    private PrinterInstance(BluetoothDevice mdevices, Handler mHandler) {

        myPrinterPort = new BluetoothPort(mdevices, mHandler);

    }

    /**
     * 获得打印机操作对象
     *
     * @param mHandler Handler
     * @param mDevices 蓝牙设备
     * @return 打印机操作对象
     */
    public synchronized static PrinterInstance getPrinterInstance(BluetoothDevice mDevices, Handler mHandler) {

        if (mPrinter == null) {
            mPrinter = new PrinterInstance(mDevices, mHandler);
        }

        return mPrinter;
    }

    /**
     * USB连接的构造函数
     *
     * @param mContext   Context
     * @param usbDevice  USB设备对象
     * @param usbHandler Handler
     */
    private PrinterInstance(Context mContext, UsbDevice usbDevice, Handler usbHandler) {

        myPrinterPort = new USBPort(mContext, usbDevice, usbHandler);

    }

    public synchronized static PrinterInstance getPrinterInstance(Context mContext, UsbDevice usbDevice, Handler usbHandler) {

        if (mPrinter == null) {
            mPrinter = new PrinterInstance(mContext, usbDevice, usbHandler);
        }

        return mPrinter;
    }

    /**
     * WIFI连接的构造函数
     *
     * @param ip        IP地址
     * @param port      端口号
     * @param mhandler  Handler
     */
    private PrinterInstance(String ip, int port, Handler mhandler) {

        myPrinterPort = new WiFiPort(ip, port, mhandler);

    }

    public synchronized static PrinterInstance getPrinterInstance(String ip, int port, Handler mhandler) {

        if (mPrinter == null) {
            mPrinter = new PrinterInstance(ip, port, mhandler);
        }

        return mPrinter;
    }

    /**
     * 串口通讯构造函数
     *
     * @param device   设备
     * @param baudrate 波特率
     * @param flags    标志
     * @param mHandler Handler
     */
    public PrinterInstance(File device, int baudrate, int flags, Handler mHandler) {

        try {
            myPrinterPort = new SerialPort(device, baudrate, flags, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public synchronized static PrinterInstance getPrinterInstance(File device, int baudrate, int flags, Handler mHandler) {

        if (mPrinter == null) {
            mPrinter = new PrinterInstance(device, baudrate, flags, mHandler);
        }

        return mPrinter;
    }

    /**
     * 打开连接<br>
     * <br>
     * 如果连接失败，需要将单例清空
     *
     * @return true/false，表示连接成功或者失败
     */
    public boolean openConnection() {
        boolean bConnected = false;
        if (myPrinterPort == null) {
            XLog.e("printer", "no init the printer and myPrinterPort is null");

        } else {
            bConnected = myPrinterPort.open();

            if (!bConnected) {
                mPrinter = null;

            }
        }
        return bConnected;

    }

    /**
     * 关闭端口连接<br>
     * <br>
     * 端口连接关闭后，需要将单例清空
     */
    public void closeConnection() {

        if (myPrinterPort == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            myPrinterPort.close();

        }
        mPrinter = null;

    }

    /**
     * 发送数据<br>
     * 串口和USB采用分包发送的方式，其他端口直接发送
     *
     * @param srcData 需要发送的数据
     * @return 数据发送结果 负值（表示待发送数据为空，数据发送失败）/正值（表示成功发送数据的长度），
     */
    public int sendBytesData(byte[] srcData) {

        if (myPrinterPort == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");

            return -1;
        }

        if (srcData != null && srcData.length != 0) {

            if (myPrinterPort instanceof SerialPort || myPrinterPort instanceof USBPort) {

                final short PACKET_LENGTH = 512;

                int packetNum = srcData.length / PACKET_LENGTH;
                byte[] cacheBytes = new byte[PACKET_LENGTH];
                byte[] remainBytes = new byte[srcData.length - packetNum
                        * PACKET_LENGTH];

                if (packetNum >= 1) {
                    for (int i = 0; i <= packetNum - 1; i++) {
                        System.arraycopy(srcData, i * PACKET_LENGTH, cacheBytes, 0,
                                PACKET_LENGTH);
                        myPrinterPort.write(cacheBytes);

                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }

                    }

                    System.arraycopy(srcData, packetNum * PACKET_LENGTH, remainBytes,
                            0, srcData.length - packetNum * PACKET_LENGTH);

                    if (myPrinterPort.write(remainBytes) < 0) {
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

        } else {

            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }

        return srcData.length;
    }

    /**
     * 读数据<br>
     *
     * @param buffer 用于装载读取到的数据容器
     * @return -1 端口为空， -2待读取的数据容器为空/读取到的数据长度
     */
    public int read(byte[] buffer) {

        if (myPrinterPort == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");

            return -1;
        }

        if (buffer != null && buffer.length != 0) {
            return myPrinterPort.read(buffer);
        } else {
            XLog.e("PrinterInstance", "buffer is null");

            return -2;
        }


    }


    private String charsetName = "";


    public void printText(String msg) {

        byte[] data = null;
        try {
            if (charsetName != "") {
                data = msg.getBytes(charsetName);
            } else {
                data = msg.getBytes();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sendBytesData(data);

    }

    /**
     * 打印图片
     *
     * @param bitmap
     *        需要打印的Bitmap图片
     * @param pAlign
     *        图片打印时候的排列
     * @param left
     *        图片左侧位置
     * @param isCompressed
     *        是否采用压缩算法打印
     */
    public void printImage(Bitmap bitmap, PAlign pAlign, int left,
                           boolean isCompressed) {

        if (isCompressed) {
            sendBytesData(Utils.compressBitmap2PrinterBytes(bitmap, pAlign, left));
        } else {
            sendBytesData(Utils.bitmap2PrinterBytes(bitmap, pAlign, left));
        }

    }

    /**
     * 打印Bitmap图像
     *
     * @param bitmap
     *        需要打印的Bitmap图像
     * @param multiple
     *        倍数
     */
    public void printImageStylus(Bitmap bitmap, int multiple) {

        sendBytesData(Utils.bitmap2PrinterBytes_stylus(bitmap, multiple, 0));

    }

    public void printImageStylus(Bitmap bitmap, int multiple, int pointNum) {

        sendBytesData(Utils.bitmap2PrinterBytes_stylus(bitmap, multiple,
                pointNum));

    }


    public void printTable(Table tb) {

        printText(tb.getTableText());

    }


    public int printBarCode(Barcode barcode) {

        return sendBytesData(barcode.getBarcodeData());

    }


    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    /**
     * 注释：指令系统指令，设置纸张类型与页面大小 </br>
     */

    public void pageSetup(LablePaperType paperType, int pageWidth, int pageHeight) {
        switch (paperType) {
            case Size_58mm:
                setPaperWidth(384);
                break;
            case Size_80mm:
                setPaperWidth(576);
                break;
            case Size_100mm:
                setPaperWidth(724);
                break;
        }
        printText(LabelPrint.label_set_page(pageWidth, pageHeight, 0));
    }

    /**
     * 注释：指令系统指令，画线 </br>
     *
     * @param line_width
     *          线条的宽度，范围1~5
     * @param start_x
     *          线段起始的X坐标
     * @param start_y
     *          线段起始的Y坐标
     * @param end_x
     *          线段结束的X坐标
     * @param end_y
     *          线段结束的Y坐标
     * @param isSolidLine
     *          是否为实线
     */
    public void drawLine(int line_width, int start_x, int start_y, int end_x,
                         int end_y, boolean isSolidLine) {
        if ((end_x + line_width) > paperWidth) {
            end_x = paperWidth - line_width;
        }
        if (line_width > 5) {
            line_width = 1;
        }
        printText(LabelPrint.label_put_lines(line_width, start_x, start_y, end_x,
                end_y, isSolidLine));
    }

    /**
     * 注释：指令系统指令，与打印指令结合使用，绘制边框 </br>
     *
     * @param line_width  边框的宽度
     * @param top_left_x  左上角的X坐标
     * @param top_left_y  左上角的Y坐标
     * @param bottom_right_x 右下角的X坐标
     * @param bottom_right_y 右下角的Y坐标
     */

    public void drawBorder(int line_width, int top_left_x, int top_left_y,
                           int bottom_right_x, int bottom_right_y) {
        if ((bottom_right_x + line_width) > paperWidth) {
            bottom_right_x = paperWidth - line_width;
        }
        if (line_width > 5) {
            line_width = 1;
        }
        mLineWidth = line_width;
        printText(LabelPrint.label_put_box(line_width, top_left_x, top_left_y,
                bottom_right_x, bottom_right_y));
    }

    /**
     * 注释：指令系统指令，用于绘制文本 </br>
     *
     * @param text_x
     *          文本起始X坐标
     * @param text_y
     *          文本起始Y坐标
     * @param text
     *          文本数据信息
     * @param font_size
     *          字体大小
     * @param rotate
     *          顺时针旋转
     * @param bold
     *          加粗
     * @param reverse
     *        0:正常，1:反显
     * @param underline
     *        0:正常，1:下划线，2:两条下划线
     */
    public void drawText(int text_x, int text_y, String text, LableFontSize font_size, PRotate rotate, int bold, int reverse, int underline) {

        // 获取对应尺寸大小的字体信息

        LabelPrint.FontSize FS = new LabelPrint.FontSize();
        FS.getFontAndSize(font_size);
        int font = FS.getFont();
        int size = FS.getSize();

        if (underline < 0 || underline > 2){
            underline = 0 ;
        }


        printText(LabelPrint.label_put_text(text_x, text_y, text, font, size, rotate, bold, underline,
                reverse));

    }


    /**
     * 注释：指令系统指令，在区域内绘制文本 </br>
     *
     * @param area_start_x //区域原点的X地址
     * @param area_start_y //区域原点的Y地址
     * @param area_end_x   //区域终点的X地址
     * @param area_end_y   //区域终点的Y地址
     * @param xAlign       //表示文字内容与所画区域X轴的对齐方式
     * @param yAlign       //表示文字内容与所画区域Y轴的对齐方式
     * @param text         //区域文本内容
     * @param fontHeight   //字体高度
     * @param bold         //加粗
     * @param reverse      //反显控制:0是不反显，1是反显
     * @param underline    //下划线标志:0表示没有下划线，1表示有下划线
     * @param deleteline   //删除线:0表示没有删除线，1表示有删除线
     * @param rotate       //顺时针旋转
     */
    public void drawText(int area_start_x, int area_start_y, int area_end_x,
                         int area_end_y, PAlign xAlign, PAlign yAlign, String text,
                         LableFontSize fontHeight, int bold, int reverse, int underline, int deleteline,
                         PRotate rotate) {

        if ((area_end_x + mLineWidth) > paperWidth) {
            area_end_x = paperWidth - mLineWidth;
        }

        int areaWidth = area_end_x - area_start_x;
        int areaHeight = area_end_y - area_start_y;
        int text_x = 0;
        int text_y = 0;
        byte characterSize = 0;
        switch (fontHeight) {
            case Size_16:
                characterSize = 16;
                break;
            case Size_24:
                characterSize = 24;
                break;
            case Size_32:
                characterSize = 32;
                break;
            case Size_48:
                characterSize = 48;
                break;
            case Size_64:
                characterSize = 64;
                break;
            case Size_72:
                characterSize = 72;
                break;
            case Size_96:
                characterSize = 96;
                break;
            default:
                characterSize = 24;
                break;
        }

        // 每行：[0]为行宽，[1]为行内容
        Map<Integer, String[]> rowDetail = Utils.dealContent(text, areaWidth, areaHeight, fontHeight);

        for (int i = 0; i < rowDetail.size(); i++) {


            if (xAlign == PAlign.CENTER) {
                text_x = area_start_x
                        + (areaWidth - Integer.parseInt(((String[]) rowDetail
                        .get(Integer.valueOf(i)))[0])) / 2;
            } else if (xAlign == PAlign.END) {
                text_x = area_start_x
                        + (areaWidth - Integer.parseInt(((String[]) rowDetail
                        .get(Integer.valueOf(i)))[0]));
            } else {
                text_x = area_start_x;
            }

            if (yAlign == PAlign.CENTER) {
                text_y = area_start_y
                        + (areaHeight - rowDetail.size()
                        * characterSize) / 2;

            } else if (yAlign == PAlign.END) {

                text_y = area_end_y - rowDetail.size() * characterSize;
            } else {
                text_y = area_start_y;
            }

            Log.i("PrinterInstance", "area_start_x:" + area_start_x + "area_end_x" + area_end_x + "areaWidth:"
                    + areaWidth + "text_x:" + text_x + "" + Integer.parseInt(((String[]) rowDetail.get(Integer.valueOf(i)))[0]));


            if (i == 0) {
                text_y += i * characterSize;
            } else {
                text_y += i * characterSize + i * 3;
            }
            String str = ((String[]) rowDetail.get(i))[1];
            if (underline < 0 || underline > 2){
                underline = 0 ;
            }


            drawText(text_x, text_y, str, fontHeight, rotate, bold,
                    0, underline);


            if (reverse == 1) {

                if ((area_end_x + mLineWidth) > 576) {
                    area_end_x = 576 - mLineWidth;
                }

                area_end_x = area_end_x - mLineWidth;
                area_start_y += mLineWidth;
                String str1 = "INVERSE-LINE" + " " + area_start_x + " " + area_start_y + " " + area_end_x + " "
                        + area_start_y + " " + (area_end_y - area_start_y) + "\r\n";
                printText(str1);
                Log.i("", str1);

            }

        }

    }

    public void drawBarCode(int startX, int startY, String content,
                            PBarcodeType codeType, int narrow, int height, PRotate rotate) {


        String codetype = "128";
        switch (codeType) {
            case JAN3_EAN13:
                codetype = "";
                break;
            case JAN8_EAN8:
                codetype = "";
                break;
            case CODE39:
                codetype = "39";
                break;
            case CODE93:
                codetype = "93";
                break;
            case CODE128:
                codetype = "128";
                break;
            case CODABAR:
                codetype = "CODABAR";
                break;
            case UPC_A:
                codetype = "UPCA";
                break;
            default:
                codetype = "128";
                break;
        }
        byte rotateNum = 0;
        if (rotate == PRotate.Rotate_0){
            rotateNum = 0;
        }else {
            rotateNum = 1;
        }

        printText(LabelPrint.label_put_barcode(startX, startY, content, codetype, rotateNum, narrow, height));

    }




    /**
     * 注释：指令系统指令，绘制条码标签 </br>
     *
     * @param area_start_x
     *            区域原点的X地址
     * @param area_start_y
     *            区域原点的Y地址
     * @param area_end_x
     *            区域终点的X地址
     * @param area_end_y
     *            区域终点的Y地址
     * @param xAlign
     *            表示条码与所画区域X轴的对齐方式
     * @param yAlign
     *            表示条码与所画区域Y轴的对齐方式
     * @param start_x
     *            (未使用)
     * @param start_y
     *            (由yAlign重新计算)
     * @param content
     *            条码内容
     * @param codeType
     *            条码类型
     * @param narrow
     *            条码的窄单元宽度
     * @param height
     *            条形码的高度
     * @param orientation
     *            顺时针旋转
     */
    public void drawBarCode(int area_start_x, int area_start_y,
                            int area_end_x, int area_end_y, PAlign xAlign, PAlign yAlign,
                            int start_x, int start_y, String content, PBarcodeType codeType,
                            int narrow, int height, PRotate orientation) {

        int barWidth = 0;
        int y = start_y;

        if (xAlign == PAlign.CENTER) {
            barWidth = 1;
        } else if (xAlign == PAlign.END) {
            barWidth = 2;
        }

        if (yAlign == PAlign.CENTER) {
            y = area_start_y + (area_end_y - area_start_y - height) / 2;
        } else if (yAlign == PAlign.END) {
            y = area_end_y - height;
        } else {
            y = area_start_y;
        }
        String barCodeType = "128";
        if (codeType == PBarcodeType.CODABAR) {
            barCodeType = "CODABAR";
        } else if (codeType == PBarcodeType.CODE128) {
            barCodeType = "128";
        } else if (codeType == PBarcodeType.CODE39) {
            barCodeType = "39";
        } else if (codeType == PBarcodeType.CODE93) {
            barCodeType = "93";
        } else if (codeType == PBarcodeType.JAN8_EAN8) {
            barCodeType = "";
        } else if (codeType == PBarcodeType.JAN3_EAN13) {
            barCodeType = "";
        } else if (codeType == PBarcodeType.UPC_A) {
            barCodeType = "UPCA";
        } else if (codeType == PBarcodeType.UPC_E) {
            barCodeType = "UPCE";
        }

        String str = "" + area_start_x + " " + area_start_y + " " + area_end_x
                + " " + area_end_y + " " + barWidth + "\r\n";
        Log.i("", str);
        printText(str);

        String str1 = "";
        if (orientation != PRotate.Rotate_0) {
            str1 = "";
        }

        str1 = str1 + " " + barCodeType + " 1 " + narrow
                + " " + height + " " + area_start_x + " " + y + " " + content + "\r\n";
        printText(str1);

        Log.i("", str1);

        String str2 = "";
        printText(str2);
        Log.i("", str2);

    }

    /**
     * 注释：指令系统指令，绘制QR二维码 </br>
     *
     * @param start_x
     *            二维码起始X坐标
     * @param start_y
     *            二维码起始Y坐标
     * @param text
     *            二维码内容
     * @param rotate
     *            顺时针旋转
     * @param ver
     *            二维码版本
     * @param level
     *            二维码纠错等级（0~3）
     */
    public void drawQrCode(int start_x, int start_y, String text,
                           PRotate rotate,  int ver, int level) {

        String str = "";

        if (level == 0) {

            str += "";

        } else if (level == 1) {
            str += "";
        } else if (level == 2) {
            str += "";
        } else if (level == 3) {
            str += "";
        }

        String str2 = "";
        if (rotate != PRotate.Rotate_0) {
            str2 = "";
        }

        str2 += "" + start_x + " " + start_y + ""
                + ver + "\r\n";
        String str3 = str2 + str + ""+text + "";
        printText(str3);
        Log.i("", str3);

    }

    /**
     * 注释：指令系统指令，绘制位图 </br>
     *
     * @param start_x
     *            X坐标
     * @param start_y
     *            Y坐标
     * @param bmp_size_x
     *            图片宽度
     * @param bmp_size_y
     *            图片高度
     * @param bmp
     *            图片bitmap格式数据
     */
    public void drawGraphic(int start_x, int start_y, int bmp_size_x,
                            int bmp_size_y, Bitmap bmp) {

        start_x = start_x - 12 ;
        start_y = start_y - 32 ;

        int byteWidth = 0 ;
        if(bmp.getWidth() % 8 == 0){
            // 一个字节8位
            byteWidth = bmp.getWidth() / 8 ;
        }else{
            byteWidth = (bmp.getWidth() / 8) + 1 ;
        }

        String str = "" + byteWidth + " " + bmp.getHeight() + " " + start_x
                + " " + start_y + " " +LabelPrint.bmp2str(bmp);

        printText(str);
        Log.i("", str);
    }

    /**
     * 注释：指令系统指令，在区域内绘制位图 </br>
     *
     * @param area_start_x
     *            图片区域起点X坐标
     * @param area_start_y
     *            图片区域起点Y坐标
     * @param area_end_x
     *            图片区域终点X坐标
     * @param area_end_y
     *            图片区域终点Y坐标
     * @param xAlign
     *            表示图片与所画区域X轴的对齐方式
     * @param yAlign
     *            表示图片与所画区域Y轴的对齐方式
     * @param bmp_size_x
     *            图片需要缩放到的宽度
     * @param bmp_size_y
     *            图片需要缩放到的高度
     * @param bmp
     *            图片bitmap格式数据
     *
     */
    public void drawGraphic(int area_start_x, int area_start_y,
                            int area_end_x, int area_end_y, PAlign xAlign, PAlign yAlign,
                            int bmp_size_x, int bmp_size_y, Bitmap bmp) {

        int x = 0;
        int y = 0;

        Bitmap tmpbmp = Bitmap.createScaledBitmap(bmp, bmp_size_x,
                bmp_size_y, true);
        int imageHeight = tmpbmp.getHeight();
        int imageWidth = tmpbmp.getWidth();
        if (xAlign == PAlign.CENTER) {
            x = x + (area_end_x - area_start_x - imageWidth) / 2;
        } else if (xAlign == PAlign.END) {
            x = area_end_x - imageWidth;
        } else {
            x = area_start_x;
        }
        if (yAlign == PAlign.CENTER) {
            y = y + (area_end_y - area_start_y - imageHeight) / 2;
        } else if (yAlign == PAlign.END) {
            y = area_end_y - imageHeight;
        } else {
            y = area_start_y;

        }

        drawGraphic(x, y, tmpbmp.getWidth(), tmpbmp.getHeight(), tmpbmp);

    }

    /**
     * 注释：指令系统指令，打印之前绘制的东西 </br>
     *
     * @param direction_type
     *            print的方向类型
     * @param mStatus
     *            每次打印之后的走纸方式
     */

    public void print(PRotate direction_type, int mStatus) {

         printText(LabelPrint.label_print(direction_type, mStatus));

    }

    /**
     * 功能：初始化打印机
     */
    public void initPrinter() {
        byte[] cmd = {};
        this.sendBytesData(cmd);
    }

    /**
     * 注释：设置左边距离指令
     * 注释：命令 1D 4C nL nH
     * 功能：设置左边距离
     * 范围：设置值 = nL + nH * 256
     */
    public void setLeftMargin(int mLeftMargin){
        byte nL = (byte)(mLeftMargin % 256) ;
        byte nH = (byte)(mLeftMargin / 256) ;
        byte[] cmd = {0x1D, 0x4C, nL, nH};
        this.sendBytesData(cmd);

    }

    /**
     * 注释：设置字体的多种格式
     * 注释：命令 1B 21 n 与 1D 21 n
     * 功能：设置字体的多种格式
     * 参数：
     * mCharacterType:字符类型，0或1
     * mWidth:水平方向倍数 0～7
     * mHeight:垂直方向倍数 0～7
     * mBold:加粗，0:标准;1:加粗
     * mUnderline:下划线。0:无;1:下划线
     */
    public void setFont(int mCharacterType, int mWidth, int mHeight, int mBold, int mUnderline){
        // bit4~6:宽度倍数，bit0~2:高度倍数
        byte mFontSize = 0x0;

        // bit0:字符类型;bit3:0标准1加粗;bit7:0无下划线，1有下划线
        byte mFontMode = 0b0;

        if(mBold != 0 && mBold != 1){
            mBold = 0;
        }
        mFontMode |= (mBold << 3);

        if(mUnderline != 0 && mUnderline != 1){
            mUnderline = 0;
        }
        mFontMode |= (mUnderline << 7);

        if(mCharacterType != 0 && mCharacterType != 1){
            mCharacterType = 0;
        }
        mFontMode |= (mCharacterType << 0);

        byte[] cmd = {0x1B, 0x21, mFontMode};
        this.sendBytesData(cmd);

        if(mWidth <0 || mWidth > 7){
            mWidth = 0;
        }
        mFontSize |= (mWidth << 4);

        if(mHeight <0 | mHeight > 7){
            mHeight = 0;
        }
        mFontSize |= mHeight;

        byte[] cmd2 = {0x1D, 0x21, mFontSize};
        this.sendBytesData(cmd2);

    }

    /**
     * 注释：用于产生各种不同打印机的指令
     * mFuncId:功能类型（0、1、4、11、13）
     * value：指令参数
     */
    public void setPrinter(int mFuncId, int value){


        byte[] cmd = new byte[3];
        switch (mFuncId){
            case 0:
                cmd[0] = 0x1B;
                cmd[1] = 0x4A;
                break;
            case 1:
                cmd[0] = 0x1B;
                cmd[1] = 0x64;
                break;
            case 4:
                cmd[0] = 0x1B;
                cmd[1] = 0x56;
                break;
            case 11:
                cmd[0] = 0x1B;
                cmd[1] = 0x20;
                break;
            case 13: // ESC a
                cmd[0] = 0x1B;
                cmd[1] = 0x61;
                if(value > 2 || value < 0){
                    value = 0;
                }
                break;
        }

        cmd[2] = (byte)value;
        this.sendBytesData(cmd);

    }

    /**
     * 切纸指令
     *
     * cutterType：切纸方式，为48或49时cutCord置0
     * cutCord：切纸时的走纸距离
     */
    public void cutPaper(int cutterType, int cutCord){

        if(cutterType == 48 || cutterType == 49){
            cutCord = 0;
        }

        byte[] cmd = new byte[4];
        cmd[0] = 0x1D;
        cmd[1] = 0x56;
        cmd[2] = (byte)cutterType;
        cmd[3] = (byte)cutCord;

        this.sendBytesData(cmd);
    }

    /**
     * 注释：蜂鸣控制
     */

    public void ringBuzzer(int buzzerNum){

        byte[] cmd = new byte[3];
        cmd[0] = 0x1D;
        cmd[1] = 0x69;
        cmd[2] = (byte)buzzerNum;

        this.sendBytesData(cmd);
    }

    // --------------------------------------读打印机指令-------------------------------------
    /**
     * 检测打印机是否缺纸
     * @return	true 缺纸
     * 			false 不缺纸
     */
    public boolean isPaperOut() {
        return getCurrentStatus() == -2;
    }

    public boolean isPaperWillOut() {
        return getCurrentStatus() == -3;
    }

    /**
     * 获取打印机当前的状态
     *
     * @return -1 表示未获取到传感器的状态
     * 			-2 表示缺纸
     * 			-3 表示纸将尽
     * 			-4 表示开盖
     * 			0  表示正常
     */
    public int getCurrentStatus() {

        int readLen=-1;
        byte temp = -1;
        // 发送获取打印机状态指令
        for(int k = 0;k<2;k++) {
            sendBytesData(new byte[] {});
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (int j = 0; j < 3; j++) {

            // 读取打印机返回的状态
            byte[] buffer = new byte[16];
            readLen = read(buffer);
            Log.i("PrinterInstance", "readLen:" + readLen);
            if (readLen > 1 && readLen < 65535) {
                for (int i1=0;i1<readLen;i1++) {
                    Log.i("status1", "" + i1 + ":" + buffer[i1]);
                    if(buffer[i1] != 0){
                        temp = buffer[i1];
                    }
                }
                break;
            }else if (readLen == 1){
                temp = buffer[0];
                if(temp != 0){
                    Log.i("status1", "" + temp);
                    break;
                }else {
                    Log.i("status1", "");
                    continue;
                }

            }else if (readLen == 65535 ) {
                return -1;
            }

        }
        if(readLen == 0){
            return -1;
        }
        Log.e("PrinterInstance", "" + temp);

        // 分离出缺纸状态位

        if((temp & 0x60) == 0x60) {
            return -2;
        }

        //分离纸将尽状态位
        if((temp & 0x0c) == 0x0c) {
            return -3;
        }



        //------------双次检查------------------
        for(int k = 0;k<2;k++) {
            sendBytesData(new byte[] {});
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (int j = 0; j < 3; j++) {

            // 读取打印机返回的状态
            byte[] buffer = new byte[16];
            readLen = read(buffer);
            Log.i("PrinterInstance", "readLen:" + readLen);
            if (readLen > 1 && readLen < 65535) {
                for (int i1=0;i1<readLen;i1++) {
                    Log.i("status1", "" + i1 + ":" + buffer[i1]);
                    if(buffer[i1] != 0){
                        temp = buffer[i1];
                    }
                }
                break;
            }else if (readLen == 1){
                temp = buffer[0];
                if(temp != 0){
                    Log.i("status1", "" + temp);
                    break;
                }else {
                    Log.i("status1", "");
                    continue;
                }

            }else if (readLen == 65535 ) {
                return -1;
            }
        }
        if(readLen == 0){
            return -1;
        }
        Log.e("PrinterInstance", "" + temp);

        //分离开盖状态位
        if((temp & 0x04) == 0x04){
            return -4;
        }


        return 0;
    }

    /**
     * 获取打印机当前的打印状态<br>
     * 1.读取残留数据 2.发送询问命令，若失败则根据打印机状态返回错误信息 3.读取返回数据，根据返回数据返回信息<br>
     *
     * @return 0 打印完成<br>
     *         -1 写命令失败且能获取到打印机状态，或出现异常<br>
     *         -2 未读到数据，打印机正常，正在打印中<br>
     *         -3 未读到数据，打印机缺纸<br>
     *         -4 未读到数据，打印机开盖	<br>
     *         -5 未读到数据，未获取到打印机状态<br>
     *         -6 写命令失败且未获取到打印机状态<br>
     *         -7 读到状态不足7个或数据不匹配<br>
     */
    public int getPrintingStatus(StringBuffer Msg,int timeout){
        short period =500;//单位毫秒
        int bread= 0;
        byte[] pReadBytes= null;

        try
        {
            byte[] readBytes = new byte[16];

            bread = read(readBytes);

            //判断读到的数据
            if(bread!= 0)
            {
                Log.e("", "read() old data this.tempReadBytes!=null!");
            }

            Log.i("", "");
            //最多写3次
            byte[] command = {};
            for(int i =0;i<3;i++)
            {
                bread = sendBytesData(command);

                if(bread > 0)
                {
                    Log.i("", "write ok!");
                    break;
                }
            }
            if(bread<0)
            {
                int i= getCurrentStatus();
                Log.e("", "write failed! getPrinterStatus is:" + i);
                if(i != -1)
                {
                    Msg.append("");
                    return -1;
                }
                Msg.append("");
                return -6;//write写状态命令 返回值 &lt; 0
            }

            Thread.sleep(100);

            pReadBytes = new byte[16];

            int nloop= (timeout-100-200) / period;
            Log.e("", "read count=" + nloop + "");

            bread = 0;
            for(int i=nloop;i>0;i--)
            {//第一次读到数据或nloop次都没读到
                bread = read(pReadBytes);
                if(bread!= 0)
                {
                    Log.d("", "read1  is not null!");
                    break;
                }

                Log.d("", "sleep(" + period + ")...");
                Thread.sleep(period);
                Log.d("", "" + (timeout / period - i) + "");
            }

            Log.i("PrinterInstance", "readLen0:" + bread);
            for (int i1=0;i1<bread;i1++) {
                Log.i("PrinterInstance", String.valueOf(pReadBytes[i1]));
            }
            if(bread == 0)
            {
                Log.d("", "timeout and read pReadBytes is null!");
                int i= getCurrentStatus();
                Log.e("", "read failed! and getPrinterStatus is:" + i);

                if(i== 0)
                {
                    Msg.append("未打印完成，正在打印中！" );
                    return -2;
                }
                else if(i== -2)
                {
                    Msg.append("未打印完成，因为缺纸！" );
                    return -3;
                }
                else if(i== -4)
                {
                    Msg.append("打印未完成，纸舱盖开盖！" );
                    return -4;
                }
                else if(i== -1)
                {
                    Msg.append("" );
                    return -5;
                }
            }

            if(bread< 7)
            {
                Log.e("", "pReadBytes.length!=7 pReadBytes.length=" + pReadBytes.length);
                return -7;//不足7个字节
            }

            XLog.i("", "读到7个以上数据是:" + Utils.bytesToHexString(pReadBytes, bread));

            //校验返回数据是否是正常打印完成的数据
            if((pReadBytes[0] == 0x37) && (pReadBytes[1] == 0x22)
                    && (pReadBytes[2] == 0x31) && (pReadBytes[3] == 0x32)
                    && (pReadBytes[4] == 0x33) && (pReadBytes[5] == 0x34)
                    && (pReadBytes[6] == 0))
            {
                XLog.i("", "恭喜。打印已经完成！");
                Msg.append("当前打印已经完成");//打印完成

            }else
            {
                Msg.append("");
                return -7;//数据不匹配
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e("", "err at PrinterInstance.java getPrintingStatus() Exception! ex.getMessage()="+ex.getMessage());
            Msg.append("");
            return -1;
        }
        return 0;//打印完成
    }

    /**
     * 获取打印机当前状态
     * @return 0 正常，1 缺纸，2 开盖，3 没数据
     */
    public int getPrinterStatus(){
        // 保存打印机返回的状态字节
        byte temp = -1;

        byte Ret = 0x00;
        byte[] rev = new byte[4];
        int revLen = 0;
        byte[] cmd = {};
        for(int j = 0; j < 3; j++){

            sendBytesData(cmd);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            revLen = read(rev);
            if (revLen >0) {
                Log.i("status1", ""+revLen+"");
                for(int i1=0;i1<revLen;i1++){
                    Log.i("status1", ""+i1+":"+rev[i1]);
                    if(rev[i1] != 0){

                        temp = rev[i1];
                        break;
                    }
                }
            }
        }

        Log.v("status1", "Utils2:" + temp);
        if((temp & 0x20)  !=   0x00)
            Ret = 1;//1:缺纸

        if((temp & 0x04)  !=   0x00)
            Ret = 2;//2:开盖

        if(temp  ==    -1)
            Ret = 3;//3:没数据


        Log.v("status1", "" + Ret);


        if(temp != -1){
            temp = -1;
        }
        return Ret;

    }

    //----------------------------
    public int getPrinterStatus2(){


        byte[] temp={(byte)0xFF,(byte)0xFF};

        int i=0;

        byte Ret = 0x00;
        //---------------------------------------
        byte[] cmd3 = {};

        while(3>(i++))
        {
            if(temp[0]!= (byte)0xFF)
            {
                break;
            }
            temp= this.getData2(200,cmd3);
        }

        if(temp[0]  ==    (byte)0xFF)
        {
            Ret = 16;
            return  Ret;
        }

        if((temp[0] & 0x12) !=   0x00)
            Ret = 0x00;
        if((temp[0] & 0x20) !=   0x00)
            Ret = 0x01;//缺纸
        if((temp[0] & 0x04) !=   0x00)
            Ret = 0x02;//开盖
        if( ((temp[0] & 0x20) !=   0x00) && ((temp[0] & 0x04) !=   0x00))
            Ret = 0x03;//开盖+缺纸

        if(Ret == 0x00)
        {
            if((temp[1] & 0x12) !=   0x00)
                Ret = 0x00;
            if((temp[1] & 0x08) !=   0x00)
                Ret = 0x0D;
            if((temp[1] & 0x40) !=   0x00)
                Ret = 0x0E;
            if( ((temp[1] & 0x08) !=   0x00) && ((temp[1] & 0x40) !=   0x00))
                Ret = 0x0F;
        }

        if(Ret == 0x01)
        {
            if((temp[1] & 0x08) !=   0x00)
                Ret = 0x04;
            if((temp[1] & 0x40) !=   0x00)
                Ret = 0x05;
            if( ((temp[1] & 0x08) !=   0x00) && ((temp[1] & 0x40) !=   0x00))
                Ret = 0x06;
        }


        if(Ret == 0x02)
        {
            if((temp[1] & 0x08) !=   0x00)
                Ret = 0x07;
            if((temp[1] & 0x40) !=   0x00)
                Ret = 0x08;
            if( ((temp[1] & 0x08) !=   0x00) && ((temp[1] & 0x40) !=   0x00))
                Ret = 0x09;
        }

        if(Ret == 0x03)
        {
            if((temp[1] & 0x08) !=   0x00)
                Ret = 0x0A;
            if((temp[1] & 0x40) !=   0x00)
                Ret = 0x0B;
            if( ((temp[1] & 0x08) !=   0x00) && ((temp[1] & 0x40) !=   0x00))
                Ret = 0x0C;
        }


        Log.v("status1", "" + Ret);
        return Ret;

    }

    public byte[] getData2(int time,byte[] cmd)
    {

        byte[] rev={-1,-1};

        int revLen = 0;

        //------------------------------------------


        byte[] cmd2 = cmd;
        sendBytesData(cmd2);
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        for(int j = 0; j < 3; j++){

            revLen = read(rev);
            if (revLen >0) {

                break;
            }
        }

        return rev;

    }
    /**
     * 获取打印机的打印密度
     * @return -1 表示未获取到打印密度，否则为打印机返回的密度值
     */
    public int getPrintDensity() {
        byte[] cmd = new byte[3];
        byte[] rev = new byte[16];
        int density = -1;
        int revLen = -1;
        int i = 0;

        //获取打印机打印浓度指令
        cmd[0] = 0x1D;
        cmd[1] = 0x49;
        cmd[2] = 0x04;

        sendBytesData(cmd);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        revLen = read(rev);
        if (revLen >0) {
            for(i=0;i<revLen;i++){
                Log.i("Density", ""+i+":"+rev[i]);
                if(rev[i] != 0){

                    density = rev[i];
                }
            }

            Log.i("Density", ""+Utils.bytesToHexString(rev, revLen));

        }
        return density;
    }

    /**
     * 获取打印机设置的纸张类型
     * @return -1 表示未获取到纸张类型，否则为打印机返回的类型值
     */
    public int getPaperType() {
        byte[] cmd = new byte[3];
        byte[] rev = new byte[16];
        int papertype = -1;
        int revLen = -1;
        int i = 0;
        //获取打印机纸张类型指令
        cmd[0] = 0x1D;
        cmd[1] = 0x49;
        cmd[2] = 0x05;

        sendBytesData(cmd);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        revLen = read(rev);
        if (revLen >0) {
            for(i=0;i<revLen;i++){
                Log.i("PaperType", ""+i+":"+rev[i]);
                if(rev[i] != 0){

                    papertype = rev[i];
                }
            }
            Log.i("PaperType", ""+Utils.bytesToHexString(rev, revLen));
        }

        return papertype;
    }

    /**
     * 获取打印机的灵敏度数值
     * @return -1 表示未获取到灵敏度，否则为打印机返回的灵敏度值
     */
    public int getPaperSensitivity() {
        byte[] cmd = new byte[3];
        byte[] rev = new byte[16];
        int papersensitivity = -1;
        int revLen = -1;
        int i = 0;

        //获取打印机灵敏度指令
        cmd[0] = 0x1D;
        cmd[1] = 0x49;
        cmd[2] = 0x06;

        sendBytesData(cmd);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        revLen = read(rev);
        if (revLen >0) {
           for(i=0;i<revLen;i++){
                Log.i("PaperSensitivity", ""+i+":"+rev[i]);
                if(rev[i] != 0){

                    papersensitivity = rev[i];
                }
            }

            Log.i("PaperSensitivity", ""+Utils.bytesToHexString(rev, revLen));
       }

        return papersensitivity;

    }
}
