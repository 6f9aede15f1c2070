package com.printer.sdk.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.printer.sdk.BasePrinterPort;

public class USBPort implements BasePrinterPort {
    public USBPort(Context context, UsbDevice device, Handler handler) { }
    public boolean open() { throw new UnsupportedOperationException("SKELETON"); }
    public boolean open(String ip, int port) { throw new UnsupportedOperationException("SKELETON"); }
    public void close() { throw new UnsupportedOperationException("SKELETON"); }
    public int write(byte[] data) { throw new UnsupportedOperationException("SKELETON"); }
    public int read(byte[] buffer) { throw new UnsupportedOperationException("SKELETON"); }
    public boolean isconnected() { throw new UnsupportedOperationException("SKELETON"); }
}
