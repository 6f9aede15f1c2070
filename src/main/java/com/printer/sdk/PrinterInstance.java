/*
 * Wraps one shared printer port (Bluetooth, USB, network or serial) behind a process-wide
 * singleton and turns high-level print, draw, setting and query calls into raw command bytes or
 * text commands written to that port. A getPrinterInstance overload builds the port,
 * openConnection opens it, and closeConnection or a failed open clears the singleton again. Text
 * commands pass through printText, which encodes with charsetName, and every byte this class
 * writes reaches the port through sendBytesData, which splits serial and USB payloads into
 * 512-byte packets. Three command families share the port: raw byte sequences, LabelPrint
 * area-layout strings that clamp against paperWidth and mLineWidth, and TSPL-style strings
 * validated against paperWidthTSPL and paperHeightTSPL that turn -1 and -3 send results into
 * exceptions. Status queries write a request, sleep, poll read a few times and decode bits of the
 * reply, and the PrintUtils-backed methods at the end refuse to run while the singleton is null.
 */
package com.printer.sdk;

import android.annotation.SuppressLint;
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
import com.printer.sdk.PrinterConstants.TwoDarCodeType;
import com.printer.sdk.bluetooth.BluetoothPort;
import com.printer.sdk.exception.ParameterErrorException;
import com.printer.sdk.exception.PrinterPortNullException;
import com.printer.sdk.exception.ReadException;
import com.printer.sdk.exception.WriteException;
import com.example.xzc_pc.mylibrary.port.SerialPort;
import com.printer.sdk.usb.USBPort;
import com.printer.sdk.utils.PrintUtils;
import com.printer.sdk.utils.Utils;
import com.printer.sdk.utils.XLog;
import com.example.xzc_pc.mylibrary.port.EthernetPort;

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
    /**
     * Log tag; inside this class only getPrintingStatus logs with it, the other log calls pass
     * literal or empty tags.
     */
    private static final String TAG = "PrinterInstance";


    /**
     * Process-wide singleton handed out by every getPrinterInstance overload; it is public and
     * static, so openConnection, closeConnection and outside code can null it, and the
     * PrintUtils-backed methods below refuse to work while it is null.
     */
    public static PrinterInstance mPrinter = null;
    /**
     * Printable width in dots used to clamp right edges in drawLine, drawBorder and both area text
     * methods; 576 is the value pageSetup assigns for Size_80mm, and pageSetup or setPaperWidth
     * changes it.
     */
    int paperWidth = 576;
    /**
     * Width of the last border drawn by drawBorder or drawBorderTSPL; it stays 0 until one of them
     * runs, and the area text methods subtract it when clamping the right edge and when insetting
     * the inverted block.
     */
    int mLineWidth = 0;

    // printer for TSPL//////////////////////////////////////////////////////
    int paperWidthTSPL = 440;
    /**
     * Upper bound, in dots, for every TSPL y coordinate and height check; pageSetupTSPL changes
     * only the width and no method of this class assigns this field, so it stays 1500.
     */
    int paperHeightTSPL = 1500;

    private int MAX_WIDTH_DOT = 384;

    // POS机打印参数///////////////////////////////////////////////////////
    public static byte[] data2 = new byte[10];
    public static int len2 = 0;
    public static int times2 = 0;
    // 端口
    private static BasePrinterPort myPrinterPort;

    /**
     * 构造函数
     *
     * @param mdevices 蓝牙连接端口所需参数
     * @param mHandler   用于线程通讯的Handler
     */
    private PrinterInstance(BluetoothDevice mdevices, Handler mHandler) {

        // myPrinterPort is static, so building any instance replaces the port that every existing
        // reference writes to and reads from; the Handler is handed to the port.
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

        // Only a call made while mPrinter is null builds anything; later calls return the existing
        // instance and ignore the new device and handler until closeConnection or a failed
        // openConnection clears mPrinter.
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

        // Builds the USB port from the caller's Context and device; like the other constructors it
        // overwrites the shared static port.
        myPrinterPort = new USBPort(mContext, usbDevice, usbHandler);

    }

    public synchronized static PrinterInstance getPrinterInstance(Context mContext, UsbDevice usbDevice, Handler usbHandler) {

        // Same rule as the Bluetooth overload. The singleton is shared by all overloads, so asking
        // for a USB printer while a Bluetooth instance is live returns the Bluetooth instance and
        // its port.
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

        // Builds the network port from ip and port and installs it as the shared port.
        myPrinterPort = new EthernetPort(ip, port, mhandler);

    }

    public synchronized static PrinterInstance getPrinterInstance(String ip, int port, Handler mhandler) {

        // Returns the existing singleton whichever transport built it, so ip and port matter only
        // on the first call after the singleton was cleared.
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

        // This constructor is public and the serial port constructor inside it can throw; any
        // exception is caught, so construction itself still succeeds.
        try {
            myPrinterPort = new SerialPort(device, baudrate, flags, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
            // With a null port, openConnection returns false and sendBytesData and read return -1,
            // so a failed serial setup shows up only at those calls.
            myPrinterPort = null;
        }

    }


    public synchronized static PrinterInstance getPrinterInstance(File device, int baudrate, int flags, Handler mHandler) {

        // Because the serial constructor is public, code can also call it directly, which skips
        // this singleton check but still replaces the shared port.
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
        // Stays false when no port exists; only the result of open() can turn it true.
        boolean bConnected = false;
        if (myPrinterPort == null) {
            XLog.e("printer", "no init the printer and myPrinterPort is null");

        } else {
            // The boolean from the port's open() is the only success signal this class looks at.
            bConnected = myPrinterPort.open();

            if (!bConnected) {
                // A failed open drops the singleton so the next getPrinterInstance call builds a
                // fresh instance and port instead of returning this one.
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
        // The singleton is cleared even when there was no port, but the static myPrinterPort stays
        // in place, so a reference the caller kept still writes to the port that close() was just
        // called on.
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

        // Checked before the data, so a missing port reports -1 even for empty input.
        if (myPrinterPort == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");

            return -1;
        }

        // Null or zero-length data is rejected with -2 before anything is written.
        if (srcData != null && srcData.length != 0) {

            // Serial and USB ports receive the data in 512-byte packets; every other port type
            // gets the whole array in a single write call.
            if (myPrinterPort instanceof SerialPort || myPrinterPort instanceof USBPort) {

                final short PACKET_LENGTH = 512;

                // Example: 1300 bytes give packetNum 2 and a 276-byte remainder; 300 bytes give
                // packetNum 0 and take the single-write branch below.
                int packetNum = srcData.length / PACKET_LENGTH;
                // One 512-byte array is refilled by arraycopy for each full packet.
                byte[] cacheBytes = new byte[PACKET_LENGTH];
                // The remainder length is the input length modulo 512; for an exact multiple such
                // as 1024 it is zero, and that empty array is still passed to write after the
                // loop.
                byte[] remainBytes = new byte[srcData.length - packetNum
                        * PACKET_LENGTH];

                if (packetNum >= 1) {
                    for (int i = 0; i <= packetNum - 1; i++) {
                        System.arraycopy(srcData, i * PACKET_LENGTH, cacheBytes, 0,
                                PACKET_LENGTH);
                        // Any negative write result stops sending and returns -3; packets already
                        // written stay sent.
                        if (myPrinterPort.write(cacheBytes) < 0) {
                            return -3;
                        }

                        try {
                            // 20 ms pause after every full packet; an interruption is only logged
                            // and sending continues.
                            Thread.sleep(20);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }

                    }

                    // Copies the tail that starts right after the last full packet, at offset
                    // packetNum * 512.
                    System.arraycopy(srcData, packetNum * PACKET_LENGTH, remainBytes,
                            0, srcData.length - packetNum * PACKET_LENGTH);

                    if (myPrinterPort.write(remainBytes) < 0) {
                        return -3;
                    }

                } else {

                    // Under 512 bytes: one write of the original array.
                    if (myPrinterPort.write(srcData) < 0) {
                        return -3;
                    }

                }

            } else {

                // Bluetooth and network ports receive the array unsplit, whatever its size.
                if (myPrinterPort.write(srcData) < 0) {
                    return -3;
                }
            }

        } else {

            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }

        // Success returns the requested length, not a count reported by the port.
        return srcData.length;
    }

    /**
     * 读数据<br>
     *
     * @param buffer 用于装载读取到的数据容器
     * @return -1 端口为空， -2待读取的数据容器为空/读取到的数据长度
     */
    public int read(byte[] buffer) {

        // -1 for a missing port, matching sendBytesData.
        if (myPrinterPort == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");

            return -1;
        }

        if (buffer != null && buffer.length != 0) {
            // Returns whatever the port's read reports; the status methods below treat it as a
            // byte count, with 0 meaning nothing arrived.
            return myPrinterPort.read(buffer);
        } else {
            XLog.e("PrinterInstance", "buffer is null");

            // A null or empty buffer returns -2 without touching the port.
            return -2;
        }


    }


    /**
     * Encoding used by printText, set through setCharsetName or setCharsetNameTSPL.
     */
    private String charsetName = "";


    public int printText(String content) {
        byte[] data = null;
        try {
            // When a charset name is set, content is encoded with it; otherwise String.getBytes
            // uses the platform default charset.
            if (charsetName != "") {
                data = content.getBytes(charsetName);
            } else {
                data = content.getBytes();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An unsupported charset name leaves data null, so sendBytesData returns -2 and nothing is
        // printed; empty content also gives a zero-length array and -2. The other codes are
        // sendBytesData's -1 and -3.
        return sendBytesData(data);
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

        // Only the encoder differs; both results go through sendBytesData, whose return code is
        // dropped here.
        if (isCompressed) {
            sendBytesData(Utils.compressBitmap2PrinterBytes(bitmap, pAlign, left));
        } else {
            sendBytesData(Utils.bitmap2PrinterBytes(bitmap, pAlign, left));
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
        // Grey conversion and the compression flag are both handled inside Utils.convertGreyImg;
        // the send result is ignored.
        this.sendBytesData(Utils.convertGreyImg(bitmap, alignType, left, isCompressed));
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

        // Same as the three-argument overload with pointNum 0.
        sendBytesData(Utils.bitmap2PrinterBytes_stylus(bitmap, multiple, 0));

    }

    public void printImageStylus(Bitmap bitmap, int multiple, int pointNum) {

        // multiple and pointNum go straight to the stylus encoder without range checks.
        sendBytesData(Utils.bitmap2PrinterBytes_stylus(bitmap, multiple,
                pointNum));

    }


    public void printTable(Table tb) {

        // The table is printed as the text from getTableText, encoded by printText with the
        // current charset.
        printText(tb.getTableText());

    }


    public int printBarCode(Barcode barcode) {

        // Returns the sendBytesData code, so -2 means the barcode produced no data.
        return sendBytesData(barcode.getBarcodeData());

    }


    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        // No range check; in this class the value only serves as the right-edge clamp of the
        // drawing methods.
        this.paperWidth = paperWidth;
    }

    /**
     * 注释：指令系统指令，设置纸张类型与页面大小 </br>
     */

    public void pageSetup(LablePaperType paperType, int pageWidth, int pageHeight) {
        // Maps the paper size to a dot width for later clamping; enum values without a case keep
        // the current paperWidth.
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
        // The page command is sent even when paperWidth was left unchanged; pageWidth and
        // pageHeight go to the printer unchecked.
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
        // Clamps the end so line plus width fits the paper: with paperWidth 576 and line_width 3,
        // end_x 600 becomes 573. start_x and both y values are not checked.
        if ((end_x + line_width) > paperWidth) {
            end_x = paperWidth - line_width;
        }
        // Widths above 5 fall back to 1; zero or negative widths are passed on unchanged.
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
        // Same right-edge clamp as drawLine, applied to the bottom-right corner.
        if ((bottom_right_x + line_width) > paperWidth) {
            bottom_right_x = paperWidth - line_width;
        }
        if (line_width > 5) {
            line_width = 1;
        }
        // Remembered so the area drawText can keep its rows and its inverted block inside this
        // border width.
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

        LabelPrint.FontSize fontSize = new LabelPrint.FontSize();
        // FontSize turns the enum into the font and size values that label_put_text expects.
        fontSize.getFontAndSize(font_size);
        int font = fontSize.getFont();
        int size = fontSize.getSize();

        // Underline values outside 0..2 are sent as 0; bold and reverse pass through unchecked.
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

        // Keeps the area inside the paper minus the last border width: with paperWidth 576 and
        // mLineWidth 2, area_end_x 600 becomes 574.
        if ((area_end_x + mLineWidth) > paperWidth) {
            area_end_x = paperWidth - mLineWidth;
        }

        int areaWidth = area_end_x - area_start_x;
        int areaHeight = area_end_y - area_start_y;
        int text_x = 0;
        int text_y = 0;
        byte characterSize = 0;
        // characterSize is the row height in dots used for vertical alignment and row spacing;
        // sizes without a case count as 24.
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

        // Rows are looked up by index, so the map from dealContent must use keys 0 to size-1; an
        // empty map draws nothing and also skips the inversion.
        for (int i = 0; i < rowDetail.size(); i++) {


            // Horizontal alignment uses each row's own width: in an area from 0 to 300, a row 120
            // dots wide starts at 90 when centred and at 180 with END.
            if (xAlign == PAlign.CENTER) {
                text_x = area_start_x
                        + (areaWidth - Integer.parseInt(rowDetail.get(i)[0])) / 2;
            } else if (xAlign == PAlign.END) {
                text_x = area_start_x
                        + (areaWidth - Integer.parseInt(rowDetail.get(i)[0]));
            } else {
                text_x = area_start_x;
            }

            // Vertical alignment places all rows as one block: an area 0..200 with three rows of
            // size 24 starts the block at 64 when centred, and at 200 - 72 = 128 with END.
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
                    + areaWidth + "text_x:" + text_x + "" + Integer.parseInt(rowDetail.get(i)[0]));


            // text_y is recomputed from the block origin on every pass, so the offset is absolute:
            // row i sits i*(characterSize+3) below the block top, e.g. row 2 at size 24 is 54 dots
            // down, and row 0 gets none.
            if (i == 0) {
                text_y += i * characterSize;
            } else {
                text_y += i * characterSize + i * 3;
            }
            String str = rowDetail.get(i)[1];
            // An out-of-range underline becomes 0 on the first row and stays 0 for the rest.
            if (underline < 0 || underline > 2){
                underline = 0 ;
            }


            // Each row is drawn with reverse forced to 0; inversion happens once for the whole
            // area after the last row.
            drawText(text_x, text_y, str, fontHeight, rotate, bold,
                    0, underline);


            // the whole area is inverted once, after its last row is drawn
            if (reverse == 1 && i == rowDetail.size() - 1) {

                if ((area_end_x + mLineWidth) > paperWidth) {
                    area_end_x = paperWidth - mLineWidth;
                }

                // The inverted rectangle is pulled in by mLineWidth on the right and at the top,
                // and its height is taken after area_start_y moves: an area 10..110 with
                // mLineWidth 2 gives start y 12 and height 98.
                area_end_x = area_end_x - mLineWidth;
                area_start_y += mLineWidth;
                // The command carries start x, start y, end x, the same y again and the height,
                // ended by CRLF.
                String str1 = "INVERSE-LINE" + " " + area_start_x + " " + area_start_y + " " + area_end_x + " "
                        + area_start_y + " " + (area_end_y - area_start_y) + "\r\n";
                printText(str1);
                Log.i("", str1);

            }

        }

    }

    public void drawBarCode(int startX, int startY, String content,
                            PBarcodeType codeType, int narrow, int height, PRotate rotate) {


        // Maps the enum to the code name placed in the barcode command; types without a case fall
        // back to 128, as does the initial value.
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
        // Any rotation other than Rotate_0 is sent as 1, so 90, 180 and 270 degrees are not told
        // apart.
        byte rotateNum = 0;
        if (rotate == PRotate.Rotate_0){
            rotateNum = 0;
        }else {
            rotateNum = 1;
        }

        // narrow and height are passed on without checks.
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

        // barWidth encodes the horizontal alignment as 0 for start or anything else, 1 for centre
        // and 2 for end; it only appears in the area header, since the barcode line always uses
        // area_start_x.
        int barWidth = 0;
        int y = start_y;

        if (xAlign == PAlign.CENTER) {
            barWidth = 1;
        } else if (xAlign == PAlign.END) {
            barWidth = 2;
        }

        // y is recomputed from the area and the bar height, so the start_y argument never reaches
        // the printer: an area 100..300 with height 80 gives 160 when centred and 220 with END.
        if (yAlign == PAlign.CENTER) {
            y = area_start_y + (area_end_y - area_start_y - height) / 2;
        } else if (yAlign == PAlign.END) {
            y = area_end_y - height;
        } else {
            y = area_start_y;
        }
        // Same mapping as the short drawBarCode written as an if chain, which also covers UPC_E;
        // unmatched types keep 128.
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

        // Three strings go out in order: this header with the area and alignment code, then the
        // barcode line, then a closing string.
        String str = "" + area_start_x + " " + area_start_y + " " + area_end_x
                + " " + area_end_y + " " + barWidth + "\r\n";
        Log.i("", str);
        printText(str);

        String str1 = "";
        if (orientation != PRotate.Rotate_0) {
            str1 = "";
        }

        // The barcode line carries the type, a fixed 1, narrow width, height, the area's left x,
        // the aligned y and the content.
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

        // The level selects the part placed between the header and the text; a level outside 0..3
        // is not rejected.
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
        // As with the barcodes, every rotation other than Rotate_0 is treated alike.
        if (rotate != PRotate.Rotate_0) {
            str2 = "";
        }

        str2 += "" + start_x + " " + start_y + ""
                + ver + "\r\n";
        // Everything goes out in one printText call: position and version first, then the level
        // part, then the text.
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

        // The position sent is 12 dots left and 32 dots up from the arguments; results below zero
        // are not checked.
        start_x = start_x - 12 ;
        start_y = start_y - 32 ;

        int byteWidth = 0 ;
        // Bytes per row round up at 8 pixels per byte: 100 pixels give 13 bytes, 96 give 12.
        if(bmp.getWidth() % 8 == 0){
            // 一个字节8位
            byteWidth = bmp.getWidth() / 8 ;
        }else{
            byteWidth = (bmp.getWidth() / 8) + 1 ;
        }

        // One string holds the byte width, height, shifted position and the bitmap text from
        // LabelPrint.bmp2str.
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

        // The bitmap is scaled to the requested size first, and alignment uses the scaled
        // dimensions.
        Bitmap tmpbmp = Bitmap.createScaledBitmap(bmp, bmp_size_x,
                bmp_size_y, true);
        int imageHeight = tmpbmp.getHeight();
        int imageWidth = tmpbmp.getWidth();
        // Example: an area 0..400 with a 200-wide image starts at 100 when centred and at 200 with
        // END.
        if (xAlign == PAlign.CENTER) {
            x = area_start_x + (area_end_x - area_start_x - imageWidth) / 2;
        } else if (xAlign == PAlign.END) {
            x = area_end_x - imageWidth;
        } else {
            x = area_start_x;
        }
        if (yAlign == PAlign.CENTER) {
            y = area_start_y + (area_end_y - area_start_y - imageHeight) / 2;
        } else if (yAlign == PAlign.END) {
            y = area_end_y - imageHeight;
        } else {
            y = area_start_y;

        }

        // Delegates to the point overload, which then applies its own 12 and 32 dot shift to the
        // aligned position.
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

         // direction_type and mStatus go to LabelPrint.label_print unchecked.
         printText(LabelPrint.label_print(direction_type, mStatus));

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
        // Only codes 0, 1 and 2 are known; any other code returns silently without sending the
        // page command.
        switch (paperSizeType) {
            case 0:
                setPaperWidthTSPL(448);
                break;
            case 1:
                setPaperWidthTSPL(640);
                break;
            case 2:
                setPaperWidthTSPL(800);
                break;
            default:
                return;
        }
        // Result handling shared by the TSPL methods: -1 from sendBytesData becomes
        // PrinterPortNullException and -3 becomes WriteException, while -2 (nothing to send)
        // passes without an exception.
        int result = printText(LabelPrint.label_set_pageTSPL(pageWidth, pageHeight));
        if (result == -1) {
            throw new PrinterPortNullException("");
        } else if (result == -3) {
            throw new WriteException("");
        }
    }

    public void drawLineTSPL(int startX, int startY, int lineLength, int lineHeight)
            throws WriteException, PrinterPortNullException, ParameterErrorException, Exception {

        // Rejects non-positive sizes, a start at or beyond the label edge and sizes larger than
        // the label; the end point start plus size is not checked.
        if (startX < 0 || startY < 0 || lineLength < 0 || lineLength == 0 || lineHeight < 0 || lineHeight == 0
                || startX > paperWidthTSPL || startX == paperWidthTSPL || startY == paperHeightTSPL
                || startY > paperHeightTSPL || lineHeight > paperHeightTSPL || lineLength > paperWidthTSPL) {
            throw new ParameterErrorException("");
        } else {

            // At least one side must be 5 dots or less, so only thin horizontal or vertical bars
            // are drawn: 200 by 3 is sent, 200 by 10 is rejected.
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
        // Corners must lie on the label with non-zero bottom-right values and the width must be
        // 1..5; a top-left beyond the bottom-right is not rejected.
        if (top_left_x < 0 || top_left_y < 0 || bottom_right_x < 0 || bottom_right_y < 0
                || top_left_x > paperWidthTSPL || top_left_x == paperWidthTSPL || top_left_y == paperHeightTSPL
                || top_left_y > paperHeightTSPL || bottom_right_x > paperWidthTSPL || bottom_right_y > paperHeightTSPL
                || bottom_right_x == 0 || bottom_right_y == 0 || lineWidth < 0 || lineWidth == 0 || lineWidth > 5) {
            throw new ParameterErrorException("");
        } else {
            // Shares mLineWidth with the receipt-side drawBorder, so later area text clamps with
            // whichever border was drawn last.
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
        // Unlike the other TSPL shapes, zero coordinates are rejected here; the diameter must be
        // below paperHeightTSPL and at most paperWidthTSPL, and thickness must be 1..5.
        if (thickness < 0 || thickness == 0 || start_x < 0 || start_x == 0 || start_y < 0 || start_y == 0
                || diameter < 0 || diameter == 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL || diameter > paperHeightTSPL
                || diameter == paperHeightTSPL || diameter > paperWidthTSPL || thickness > 5) {
            throw new ParameterErrorException("");
        } else {

            // Arguments are reordered for the builder: position, then diameter, then thickness.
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
        // The start must lie strictly inside the label and both multipliers must be 1..4; content
        // is not checked in this overload.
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

        // Unlike the point overload, null or empty content is rejected, and the end corner must be
        // positive and on the label.
        if (area_start_x < 0 || area_start_y < 0 || area_end_x < 0 || area_end_x == 0 || area_end_y < 0
                || area_end_y == 0 || area_start_x > paperWidthTSPL || area_start_x == paperWidthTSPL
                || area_start_y == paperHeightTSPL || area_start_y > paperHeightTSPL || area_end_x > paperWidthTSPL
                || area_end_y > paperHeightTSPL || xMultiplication < 1 || xMultiplication > 4 || yMultiplication < 1
                || yMultiplication > 4 || content == null || content.equals("")) {
            throw new ParameterErrorException("");
        } else {
            // The right-edge clamp uses paperWidth and mLineWidth, the same fields as the
            // receipt-side area text.
            if ((area_end_x + mLineWidth) > paperWidth) {
                area_end_x = paperWidth - mLineWidth;
            }
            int areaWidth = area_end_x - area_start_x;
            int areaHeight = area_end_y - area_start_y;
            int nowY = 0;
            int text_x = 0;
            int text_y = 0;

            // Rows come back as index to [width, text]; the width string is parsed as an integer
            // for alignment.
            Map<Integer, String[]> contentArry = Utils.dealContentTL(content, areaWidth, areaHeight, xMultiplication);
            for (int i = 0; i < contentArry.size(); i++) {

                if (Xalign == PAlign.CENTER)
                    text_x = area_start_x + (areaWidth - Integer.parseInt(contentArry.get(i)[0])) / 2;
                else if (Xalign == PAlign.END)
                    text_x = area_start_x + (areaWidth - Integer.parseInt(contentArry.get(i)[0]));
                else
                    text_x = area_start_x;
                // Row height is 24 dots per vertical multiplier step, e.g. yMultiplication 3 gives
                // 72.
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
                // Block placement works like the receipt-side area text: three rows at multiplier
                // 2 (48 dots) in an area 0..300 start at 78 when centred.
                if (Yalign == PAlign.CENTER)
                    text_y = area_start_y + (areaHeight - (contentArry.size() * fontRealSize)) / 2;
                else if (Yalign == PAlign.END)
                    text_y = area_end_y - (contentArry.size() * fontRealSize);
                else
                    text_y = area_start_y;
                Log.i("PrinterInstance",
                        "area_start_x:" + area_start_x + "area_end_x" + area_end_x + "areaWidth:" + areaWidth
                                + "text_x:" + text_x + "" + Integer.parseInt(contentArry.get(i)[0]));
                // Row i is placed i*(fontRealSize+3) below the block top.
                if (i == 0)
                    nowY = text_y + i * fontRealSize;
                else
                    nowY = text_y + i * fontRealSize + i * 3;
                String rowContent = contentArry.get(i)[1];

                // Each row goes through the validated point overload, so a row that alignment
                // pushes off the label throws ParameterErrorException partway through, after the
                // earlier rows were already sent.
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
        // Accepts narrow widths 1..3 and wide widths 1..7, a positive height up to the label
        // height, non-empty content and a start strictly inside the label.
        if (start_x < 0 || start_y < 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL || height < 0 || height == 0
                || height > paperHeightTSPL || narrowWidth < 1 || narrowWidth > 3 || wideWidth < 1 || wideWidth > 7
                || content == null || content.equals("")) {
            throw new ParameterErrorException("");
        } else {
            String codeType = "";
            // Translates the enum into the barcode type name of the command; values without a case
            // take the default branch.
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
            // isReadable is sent as 1 or 0.
            int readable = 0;
            if (isReadable) {
                readable = 1;
            }
            // Rotate_0 and any value not listed are sent as 0 degrees.
            int degrees = 0;
            if (rotate == PRotate.Rotate_90) {
                degrees = 90;
            } else if (rotate == PRotate.Rotate_180) {
                degrees = 180;
            } else if (rotate == PRotate.Rotate_270) {
                degrees = 270;
            }
            int result = printText(LabelPrint.label_put_drawBarcodeTSPL(start_x, start_y, codeType, height, readable,
                    degrees, narrowWidth, wideWidth, content));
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
        // Only the start point is validated up front; each type branch adds its own limits.
        if (start_x < 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL || start_y < 0
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL) {
            throw new ParameterErrorException("");
        } else {
            int degrees = 0;
            if (rotate == PRotate.Rotate_90) {
                degrees = 90;
            } else if (rotate == PRotate.Rotate_180) {
                degrees = 180;
            } else if (rotate == PRotate.Rotate_270) {
                degrees = 270;
            }
            // QR accepts level 0..3 and width 1..6; a type other than QR, DMATRIX or PDF417 sends
            // nothing and returns normally.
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
                printText(LabelPrint.label_put_drawQrcodeTSPL(start_x, start_y, level, width, degrees, content));
            } else if (type == TwoDarCodeType.DMATRIX) {
                // For DataMatrix and PDF417, lel must be positive and at most paperHeightTSPL, and
                // width positive and at most paperWidthTSPL.
                if (lel < 0 || lel == 0 || lel > paperHeightTSPL || width < 0 || width == 0 || width > paperWidthTSPL) {
                    throw new ParameterErrorException("");
                }
                // The builder takes width before lel.
                printText(LabelPrint.label_put_drawDataMatrixTSPL(start_x, start_y, width, lel, content));
            } else if (type == TwoDarCodeType.PDF417) {
                if (lel < 0 || lel == 0 || lel > paperHeightTSPL || width < 0 || width == 0 || width > paperWidthTSPL) {
                    throw new ParameterErrorException("");
                }
                // PDF417 receives the PRotate value itself rather than the degrees computed above.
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
        // mode must be 0..2 and the start strictly inside the label; bmp is not checked for null.
        if (start_x < 0 || start_x > paperWidthTSPL || start_x == paperWidthTSPL || start_y < 0
                || start_y > paperHeightTSPL || start_y == paperHeightTSPL || mode < 0 || mode > 2) {

            throw new ParameterErrorException("");
        } else {
            // The header declares bmp.getWidth()/8 bytes per row, truncated: a 100-pixel-wide
            // bitmap is declared as 12.
            int result1 = printText(LabelPrint.label_put_drawGraphicTSPL(start_x, start_y, bmp.getWidth() / 8,
                    bmp.getHeight(), mode));
            if (result1 == -1) {
                throw new PrinterPortNullException("");
            } else if (result1 == -3) {
                throw new WriteException("");
            }
            // Pixel data goes through sendBytesData, so on serial and USB it is split into
            // 512-byte packets; a CRLF follows in a third write.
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
            // Scaling to the bitmap's own size gives a bitmap of the same dimensions, which is
            // used for positioning and sending.
            Bitmap tmpbmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
            int imageHeight = tmpbmp.getHeight();
            int imageWidth = tmpbmp.getWidth();
            // Every horizontal case adds 5 dots and the vertical cases do not: an area 0..400 with
            // a 200-wide image starts at 105 when centred.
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
            // The computed start goes through the point overload's checks, so an image larger than
            // its area can produce a start that is rejected there.
            drawBitmapTSPL(start_x, start_y, mode, tmpbmp);
        }

    }

    public void printTSPL(int mSets, int mCopy) throws WriteException, PrinterPortNullException, ParameterErrorException {

        // Label sets must be 1..65535 and copies at least 0.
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
        // Reads once into a throwaway buffer so bytes left over from earlier commands are not
        // taken as this reply.
        byte[] clear = new byte[20];
        read(clear);
        byte[] data = new byte[3];
        data[0] = 0x1B;
        data[1] = 0x21;
        data[2] = 0x3F;
        // Written as raw bytes with sendBytesData, so charsetName does not affect the query.
        int result1 = sendBytesData(data);
        Log.i("", "向打印机写入数据的长度：" + result1);
        if (result1 == -1) {
            throw new PrinterPortNullException("");
        } else if (result1 == -3) {
            throw new WriteException("");
        } else {

            try {
                // Gives the printer 100 ms before the first poll.
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            byte[] buffer = new byte[16];
            // Polls up to three times and stops early only on a one-byte reply; a longer reply
            // also passes the check below, and only its first byte is decoded.
            for (int i = 0; i < 3; i++) {
                readLen = this.read(buffer);
                if (readLen == 1) {
                    break;
                }
            }
            // Zero or a negative value from the last poll means no reply and raises ReadException.
            if (readLen < 1) {
                throw new ReadException("");
            }
            retByte = buffer[0];
            byte[] last = new byte[1];
            last[0] = retByte;
            hex = Utils.bytesToHexString(last, last.length);
            Log.i("", hex + "");
            Log.i("", "查询到的byte值---------------------------------------------------------------------------++" + retByte);
            Log.i("", Utils.bytesToHexString(buffer, buffer.length) + "");

            // The first byte decodes as 0x00 to 0, 0xC1 to -2, 0x84 to -1 and anything else to -3;
            // the byte casts matter because 0xC1 and 0x84 exceed Byte.MAX_VALUE, so a plain int
            // literal would never equal retByte.
            if (retByte == 0x00) {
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
        // mDot must be 1..1000 even for FORMFEED, which does not use it.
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
        // The start must lie strictly inside the label, and width and height must be positive and
        // no larger than the label.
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
        // Same bounds as reverseAreaTSPL.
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
        // The command index is checked first, then each case checks its own value.
        if (command < 0 || command > 13) {
            throw new ParameterErrorException("");
        } else {
            switch (command) {
                case 0:
                    // Direction accepts only 0 or 1.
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
                    // Feed distance must be 0..1000.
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
                    // On/off settings take 0 for OFF and 1 for ON and throw for anything else; the
                    // print key, key 1, key 2, tear and peel cases below follow the same rule.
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
                    // Speed has only a lower bound here.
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
                    // Density must be 0..15.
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
                    // Shift accepts -203..203.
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
                    // The offset is sent divided by 8.0 as a decimal: 40 becomes 5.0 and 4 becomes
                    // 0.5.
                    int result6 = printText("OFFSET " + value / 8.0 + "");
                    if (result6 == -1) {
                        throw new PrinterPortNullException("");
                    } else if (result6 == -3) {
                        throw new WriteException("");
                    }
                    break;
                }
                case 7:
                    // FORMFEED and HOME ignore value.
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
        // Both timing values must fit in 0..255.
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
        // Drains stale input before the query, as getPrinterStatusTSPL does.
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
            // Up to three polls, stopping at the first positive length.
            for (int i = 0; i < 3; i++) {
                readLen = this.read(buffer);
                if (readLen > 0) {
                    break;
                }
            }
            // Only a -1 poll result raises ReadException; when every poll returns 0, the
            // zero-filled buffer is still decoded below.
            if (readLen == -1) {
                throw new ReadException("");
            }
            try {
                // The whole 16-byte buffer is decoded, not just readLen bytes, so unused zero
                // bytes become NUL characters at the end; the detour through UTF-8 bytes and ASCII
                // decoding turns any non-ASCII character into a replacement character.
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
        // blackHeight must be 0..203 and value 0..paperHeightTSPL; both are sent after integer
        // division by 8, so 100 becomes 12.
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
        // value may be up to 25 and offset up to paperHeightTSPL/8, which is 187 with the fixed
        // height of 1500.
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
            // Listed code pages pass through unchanged and any other non-negative value becomes
            // 437, e.g. 936 is sent as 437.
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
            // Negative codes throw; codes without a case use the default branch.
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
        // Level must be 1..9 and interval 1..4095; SOUND and BEEP go out in a single write.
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
            // The declared size is (width/8) * height, so a 200 by 100 bitmap declares 2500 bytes;
            // widths not divisible by 8 are truncated.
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
            // The payload comes from LabelPrint.readFromRaw(mContext); bmp only supplies the size
            // declared in the header.
            result = sendBytesData(LabelPrint.readFromRaw(mContext));

            if (result == -1) {
                throw new PrinterPortNullException("");
            } else if (result == -3) {
                throw new WriteException("");
            }
            int result3;
            // The closing write depends on isMove2Flash.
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
        // The start must lie strictly inside the label; fileName is passed on as given.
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
        // The string is sent through printText as-is; unlike most commands here, no CRLF is
        // appended.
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
        // Same exception mapping as the other TSPL commands.
        int result = printText("SELFTEST" + "\r\n");
        if (result == -1) {
            throw new PrinterPortNullException("");
        } else if (result == -3) {
            throw new WriteException("");
        }
    }

    public void setLabelReferenceTSPL(int left, int top)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        // left and top are in units of 8 dots and must stay below paperWidthTSPL/8 and
        // paperHeightTSPL/8 (55 and 187 with the defaults); they are multiplied back by 8, so left
        // 3 is sent as 24.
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
        // Splits the dot count into low and high bytes: 300 gives nL 44 and nH 1. From 65536 up
        // the high byte wraps, and negative margins are not checked.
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

        // Bold, underline and character type values other than 0 or 1 become 0.
        if(mBold != 0 && mBold != 1){
            mBold = 0;
        }
        // Example: bold 1, underline 1, type 0 give 0x88; the compound |= narrows the int back to
        // byte, so 0x88 is stored as -120 without error.
        mFontMode |= (mBold << 3);

        if(mUnderline != 0 && mUnderline != 1){
            mUnderline = 0;
        }
        mFontMode |= (mUnderline << 7);

        if(mCharacterType != 0 && mCharacterType != 1){
            mCharacterType = 0;
        }
        mFontMode |= (mCharacterType << 0);

        // The mode command is sent before the size command, each in its own sendBytesData call.
        byte[] cmd = {0x1B, 0x21, mFontMode};
        this.sendBytesData(cmd);

        // Multipliers outside 0..7 become 0; width 1 and height 2 give 0x12.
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


        // cmd[2] always carries value cast to a byte; function IDs other than 0, 1, 4, 11 and 13
        // leave the first two bytes at 0.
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
                // Only the alignment case range-checks value, sending 0 for anything outside 0..2;
                // the other cases send the low 8 bits of value, so 300 becomes 44.
                if(value > 2 || value < 0){
                    value = 0;
                }
                break;
        }

        cmd[2] = (byte)value;
        this.sendBytesData(cmd);

    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }


    /**
     * 切纸指令
     *
     * cutterType：切纸方式，为48或49时cutCord置0
     * cutCord：切纸时的走纸距离
     */
    public void cutPaper(int cutterType, int cutCord){

        // For cutter types 48 and 49 the feed distance is forced to 0; both values are sent as
        // their low 8 bits.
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
        // buzzerNum is truncated to its low byte.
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
        // Each call runs the whole getCurrentStatus exchange, sleeps included.
        return getCurrentStatus() == -2;
    }

    public boolean isPaperWillOut() {
        // True only for getCurrentStatus's -3, which is reached only after the paper-out check
        // failed, so a byte with both bit pairs set reports paper out, not nearly out.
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

        // Starts at -1 so that ending without any successful read reports -1.
        int readLen=-1;
        byte temp = -1;
        // 发送获取打印机状态指令
        for(int k = 0;k<2;k++) {
            // Each of the two send passes is followed by a 100 ms pause before reading begins.
            sendBytesData(new byte[] {});
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Up to three reads, each into a fresh 16-byte buffer.
        for (int j = 0; j < 3; j++) {

            // 读取打印机返回的状态
            byte[] buffer = new byte[16];
            readLen = read(buffer);
            Log.i("PrinterInstance", "readLen:" + readLen);
            // A multi-byte reply keeps its last non-zero byte and ends polling; a length of
            // exactly 65535 returns -1 at once.
            if (readLen > 1 && readLen < 65535) {
                for (int i1=0;i1<readLen;i1++) {
                    Log.i("status1", "" + i1 + ":" + buffer[i1]);
                    if(buffer[i1] != 0){
                        temp = buffer[i1];
                    }
                }
                break;
            }else if (readLen == 1){
                // A single byte is accepted when non-zero; a lone 0 is retried, and after three
                // zeros readLen is 1 with temp 0, which passes every check and ends in 0.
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
        // Zero or negative from the last poll means no reply: -1.
        if(readLen <= 0){
            return -1;
        }
        // The first pass decides paper state: both bits of 0x60 give -2 (0x6C counts, 0x20 alone
        // does not), then both bits of 0x0C give -3 (0x0C or 0x1C count, 0x04 alone does not).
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
            // A second exchange runs before the cover check; temp keeps the first pass's byte when
            // this pass reads no bytes at all.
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
        // As in the first pass, no reply yields -1.
        if(readLen <= 0){
            return -1;
        }
        // Only bit 0x04 decides the cover here: 0x04 gives -4 and 0x00 gives 0, while 0x0C never
        // gets this far because the first pass already returned -3.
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
    public int getPrintingStatus(StringBuffer Msg, int timeout) {
        int ret = 0;
        int retStatus = 0;
        try {
            byte[] tempReadBytes = new byte[16];// 先读取清空缓存，为了下面正确读到7个字节时再退出
            int readLen = read(tempReadBytes);
            // Leftover bytes are only logged and dropped, so the seven-byte check below sees the
            // reply to this query.
            if (readLen != 0) {
                Log.e("", "read() old data this.tempReadBytes!=null!");
            }

            Log.i("", "");

            // Writes the query up to three times and stops at the first positive result.
            for (int i = 0; i < 3; i++) {

                byte[] cmdReadStatus = new byte[]{0x1D, 0x28, 0x48, 0x06, 0x00, 0x30, 0x30, 0x31, 0x32, 0x33, 0x34};
                ret = sendBytesData(cmdReadStatus);
                if (ret > 0) {
                    Log.i("", "write ok!");
                    break;
                }
            }

            // When the last write failed, getCurrentStatus chooses between -1 (a status was read)
            // and -6 (no status).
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

            // The first read happens 100 ms after the write.
            Thread.sleep(100);
            int readLen0 = 0;
            int count = 0;
            byte[] pReadBytes = new byte[16];// 返回数据长度不定

            int intervalMillis = 500;// 每检测一次并读数据的毫秒数

            // The polling budget is timeout minus 300 ms in 500 ms steps, rounded down: timeout
            // 3000 gives 5 reads, and any timeout below 800 gives none, which leads straight to
            // the no-data branch.
            count = (timeout - 100 - 200) / intervalMillis;
            Log.e("", "read count=" + count + "");

            while (count > 0) {
                readLen0 = read(pReadBytes);

                // Any non-zero read result ends polling, including a negative one, which the
                // length check below then reports as -7.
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
            // No reply: the printer's general status explains the wait. A status of -3 matches
            // none of these branches and continues to the length check, returning -7.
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

            // At least seven bytes are required, and only the first seven are compared.
            if (readLen0 < 7) {
                Log.e("", "pReadBytes.length!=7 pReadBytes.length=" + pReadBytes.length);
                return -7;

            } else {
                XLog.i("", "读到7个以上数据是:" + Utils.bytesToHexString(pReadBytes, readLen0));
                // The reply must start with 0x37 0x22, repeat the last four bytes of the query and
                // have a zero seventh byte.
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
            // Any exception, including an interrupted sleep, ends in -1.
            ex.printStackTrace();
            Log.e("", "dev at PrinterInstance.java getPrintingStatus() Exception! ex.getMessage()=" + ex.getMessage());
            Msg.append("");
            return -1;
        }
    }

    /**
     * 获取打印机当前状态
     * @return 0 正常，1 缺纸，2 开盖，3 没数据
     */
    public int getPrinterStatus(){
        // 保存打印机返回的状态字节
        byte temp = -1;

        // temp starts at -1, which doubles as the no-data marker for code 3.
        byte Ret = 0x00;
        byte[] rev = new byte[4];
        int revLen = 0;
        byte[] cmd = {};
        // Three exchanges, each waiting 500 ms before reading, so the call takes at least 1.5 s; a
        // reply in a later pass overwrites temp from an earlier one.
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
                    // Takes the first non-zero byte of each reply.
                    if(rev[i1] != 0){

                        temp = rev[i1];
                        break;
                    }
                }
            }
        }

        Log.v("status1", "Utils2:" + temp);
        // The checks run in order and the later one wins: a byte with both 0x20 and 0x04 set
        // reports 2. Since -1 is 0xFF with every bit set, a real reply byte of 0xFF cannot be told
        // from no data and gives 3.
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


        // Both bytes start at 0xFF, the same marker getData2 leaves when nothing is read.
        byte[] temp={(byte)0xFF,(byte)0xFF};

        int i=0;

        byte Ret = 0x00;
        //---------------------------------------
        byte[] cmd3 = {};

        // i++ is compared before it increments, so the body runs three times; the first pass
        // always calls getData2 because temp[0] starts at 0xFF.
        while(3>(i++))
        {
            if(temp[0]!= (byte)0xFF)
            {
                break;
            }
            temp= this.getData2(200,cmd3);
        }

        // Still 0xFF after three tries: returns 16.
        if(temp[0]  ==    (byte)0xFF)
        {
            Ret = 16;
            return  Ret;
        }

        if((temp[0] & 0x12) !=   0x00)
            Ret = 0x00;
        // First byte: 0x20 gives 1, 0x04 gives 2, both give 3.
        if((temp[0] & 0x20) !=   0x00)
            Ret = 0x01;//缺纸
        if((temp[0] & 0x04) !=   0x00)
            Ret = 0x02;//开盖
        if( ((temp[0] & 0x20) !=   0x00) && ((temp[0] & 0x04) !=   0x00))
            Ret = 0x03;//开盖+缺纸

        // The second byte refines each first-byte result into three codes for 0x08, 0x40 or both:
        // 0 becomes 13, 14 or 15; 1 becomes 4, 5 or 6; 2 becomes 7, 8 or 9; 3 becomes 10, 11 or
        // 12. Example: {0x24, 0x08} gives 3, then 10.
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

        // Starts as {-1, -1}; a read fills from index 0, so a one-byte reply leaves rev[1] at
        // 0xFF, which getPrinterStatus2 reads as both 0x08 and 0x40 set.
        byte[] rev={-1,-1};

        int revLen = 0;

        //------------------------------------------


        sendBytesData(cmd);
        try {
            // Waits time milliseconds after sending before the first read.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // Up to three reads back to back with no pause between them; the first positive length
        // ends the loop.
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

        // The send result is not checked; a failed write leads to no reply and -1.
        sendBytesData(cmd);
        try {
            // Fixed 500 ms wait, then a single read.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        revLen = read(rev);
        if (revLen >0) {
            for(i=0;i<revLen;i++){
                Log.i("Density", ""+i+":"+rev[i]);
                // Keeps the last non-zero byte, sign-extended to int: a reply {0x00, 0x05} gives
                // 5, bytes of 0x80 and above come back negative, and 0xFF gives -1, the same as no
                // reply.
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

        // Same exchange and decoding as getPrintDensity, with a different last query byte.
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

        // Same exchange and decoding as getPrintDensity, with a different last query byte.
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

    /**
     * 设置打印密度
     *
     * @param desity 打印密度（0~14） 值越小则打印密度越大
     * @return 是否设置成功
     */
    public boolean setPrintDesity(int desity) {
        // Settings are refused while no singleton exists, e.g. after closeConnection, even when
        // called on a kept reference.
        if (mPrinter == null) return false;
        // true only means the value passed this range check and was handed to PrintUtils.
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
        // Same guard and range rule as setPrintDesity, for 0..4.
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
        // Quality must be 0..2.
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
        // Paper type must be 0..2.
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
        // -1 covers a missing singleton and a type outside 1..4 as well as the documented unknown
        // result.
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
        // type must be one of the six codes 0x41..0x46; anything else returns null without a
        // query.
        if (type < 0x41 || type > 0x46) return null;
        return PrintUtils.sendFindPrint(type);
    }

    /**
     * 查询当前打印机打印状态
     * @param time_out 取值1或2
     */
    public int queryPrintingStatus(int time_out) {
        if (mPrinter == null) return -1;
        // Only 1 and 2 are accepted.
        if (time_out != 1 && time_out != 2) return -1;
        return PrintUtils.queryPrintingStatus(time_out);
    }
    /**
     *  查询打印机指令执行速度
     *  @return  速度
     */
    public int[] queryLen(){
        // null when no singleton exists.
        if (mPrinter == null) return null;
        return PrintUtils.queryLen();
    }

    /**
     * 返回电池电压
     *
     * @return  Voltage
     */
    public byte[] getPrintV() {
        // Returns null without a singleton.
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
        // The guard's -1 matches the documented unknown code.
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
        // Zero values pass; only negatives are rejected.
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
        // Only the singleton is checked before the call is passed on.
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
        // groud selects one of eight positions, 0..7.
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
        // A null bitmap is rejected here, unlike in printLabel.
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
        // Prints with one label and one set.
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
        // Counts and the bitmap are passed to PrintUtils without checks.
        PrintUtils.printLabel(b,num_label_x,num_label_y,num_label,num_sets);
        return true;
    }
}
