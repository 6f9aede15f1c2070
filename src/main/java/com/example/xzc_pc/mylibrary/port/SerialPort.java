/*
 * Opens a serial device through a native library and serves it as file streams. OpenPort parses
 * "path:baud" and, when asked, tries to gain read and write access through su. It then asks the
 * native open for a file descriptor and wraps it in FileInputStream and FileOutputStream, which
 * writes and length-bounded reads use. The BasePrinterPort open and read calls build the same
 * "path:baud" string and route through openAndPost and ReadFromPort.
 */
package com.example.xzc_pc.mylibrary.port;

import android.os.Handler;

import com.printer.sdk.BasePrinterPort;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SerialPort extends PortObjects implements BasePrinterPort {
    private File mDevice;
    private int mBaudrate;
    private int mFlags;

    public SerialPort() {
    }

    public SerialPort(File device, int baudrate, int flags, Handler handler) {
        mDevice = device;
        mBaudrate = baudrate;
        mFlags = flags;
        mHandler = handler;
    }

    @Override
    public boolean open() {
        // Needs the four-argument constructor, since it reads mDevice and mBaudrate.
        return open(mDevice.getAbsolutePath(), mBaudrate);
    }

    /** Opens the device at path with the given baud rate. */
    @Override
    public boolean open(String path, int baudrate) {
        return openAndPost(path + ":" + baudrate);
    }

    /** The bytes read into buffer, or -1 when the port is not open. */
    @Override
    public int read(byte[] buffer) {
        if (!mPortOpened) {
            return -1;
        }
        return ReadFromPort(buffer, buffer.length);
    }

    @Override
    public boolean IsConnected() {
        return mPortOpened;
    }

    @Override
    public int OpenPort(String port, boolean pre) {
        // Return codes: 1 open; 0 for a bad port string or a native open failure; 2 when access
        // could not be gained.
        mPortOpened = false;
        File device;
        FileDescriptor fd;

        String[] strList = port.split(":");
        // Needs a path and a digits-only baud part. "/dev/ttyS1:115200" opens /dev/ttyS1 at
        // 115200, while "/dev/ttyS1" or "/dev/ttyS1:fast" returns 0 before any file access.
        if (strList.length < 2 || !strList[1].trim().matches("\\d+")) return 0;
        device = new File(strList[0]);
        int baudrate = Integer.parseInt(strList[1].trim());
        // su runs only when pre is true. Otherwise a device that is not readable or writable goes
        // straight to the native open.
        if (pre) {
            if (!device.canRead() || !device.canWrite()) {
                try {
                        /* Missing read/write permission, trying to chmod the file */
                    Process su;
                    su = Runtime.getRuntime().exec("/system/bin/su");
                    String cmd = "chmod 777 " + shellQuote(device.getAbsolutePath()) + "\n"
                            + "exit\n";
                    su.getOutputStream().write(cmd.getBytes());
                    su.getOutputStream().flush();
                    // Success requires su to exit with 0 and the device to be readable and
                    // writable afterwards.
                    if ((su.waitFor() != 0) || !device.canRead()
                            || !device.canWrite()) {
                        return 2;
                    }
                } catch (Exception e) {
                    return 2;
                }
            }
        }
        // mFlags comes from the constructor and is 0 with the no-argument one.
        fd = open(device.getAbsolutePath(), baudrate, mFlags);
        if (fd == null) {
            return 0;
        }
        mInputStream = new FileInputStream(fd);
        mOutputStream = new FileOutputStream(fd);
        mPortOpened = true;
        return 1;
    }

    @Override
    public int ClosePort() {
        // Closes through the native side only, and the result is always 1.
        nativeClose();
        mPortOpened = false;
        return 1;
    }

    @Override
    public int WriteToPort(byte[] btBuffer, int start, int length) {
        if (mPortOpened == true) {
            try {
                mOutputStream.write(btBuffer, start, length);
                return length;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int ReadFromPort(byte[] btRead, int length) {
        int iRAvi = 0;
        int iRTot = 0;
        int iROne = 0;
        byte bCounter = 0;
        byte bMax = 1;    //default timeout
        try {
            while (true) {
                iRAvi = mInputStream.available();
                // Waits once, for 10 ms, for data. bCounter is not reset, so a later empty buffer
                // ends the read with what was gathered. Example: length 8 with 3 bytes buffered
                // returns 3.
                if (iRAvi == 0 && bCounter < bMax) {
                    bCounter++;
                    Thread.sleep(10);
                    continue;
                }
                if (iRAvi == 0) return iRTot;
                // Reads at most the remaining room, so the total never passes length.
                iROne = mInputStream.read(btRead, iRTot, length - iRTot);
                iRTot += iROne;
                if (iRTot == length) return iRTot;
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return iRTot;
    }

    public ArrayList<String> GetBoundDevice() {
        return null;
    }

    private static String shellQuote(String value) {
        // Wraps the path in single quotes and turns each embedded quote into '\'' so the shell
        // sees one word: a'b becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public int ReadFromPort(byte[] btRead) {
        int iROne = 0;
        // reading here is disabled, so this always reports no data
        boolean available = false;
        try {
            if (!available) return 0;
            iROne = mInputStream.read(btRead, 0, btRead.length);
        } catch (IOException e) {
        }
        return iROne;
    }

    static {
        // Loaded in the static initializer, so the native open and nativeClose are bound before
        // any instance uses them.
        System.loadLibrary("serialportprinter");
    }

    /**
     * Returns null on failure, which OpenPort reports as 0.
     */
    private static native FileDescriptor open(String path, int baudrate, int flags);

    private static native void nativeClose();
}
