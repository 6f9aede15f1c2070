/*
 * Carries printer bytes over one Android USB device. open finds and claims a suitable interface,
 * write and read move bytes through its bulk endpoints, and close releases it. The claimed
 * interface doubles as the connected flag, so write, read and isconnected all start by checking
 * it. Each change of state is also posted to the optional Handler.
 */
package com.printer.sdk.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.printer.sdk.BasePrinterPort;

/**
 * USB port: the first interface with a bulk OUT endpoint carries the data, its bulk IN endpoint
 * (when it has one) the answers.
 */
public class USBPort implements BasePrinterPort {
    /**
     * Milliseconds one bulk transfer may take: writes get 3 s, while reads give up after 200 ms so
     * that a silent printer does not hold the caller long.
     */
    private static final int WRITE_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 200;

    private Context mContext;
    private UsbDevice mDevice;
    private Handler mHandler;
    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mOutEndpoint;
    private UsbEndpoint mInEndpoint;

    public USBPort(Context context, UsbDevice device, Handler handler) {
        mContext = context;
        mDevice = device;
        mHandler = handler;
    }

    @Override
    public boolean open() {
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mConnection = manager.openDevice(mDevice);
        // The loop stops at the first interface that has a bulk OUT endpoint and can be claimed.
        // Claiming with force true lets Android detach a kernel driver that holds the interface. A
        // null connection, when openDevice refuses, skips the loop entirely.
        for (int i = 0; mConnection != null && mInterface == null && i < mDevice.getInterfaceCount(); i++) {
            UsbInterface usbInterface = mDevice.getInterface(i);
            UsbEndpoint out = bulkEndpoint(usbInterface, UsbConstants.USB_DIR_OUT);
            if (out != null && mConnection.claimInterface(usbInterface, true)) {
                mInterface = usbInterface;
                mOutEndpoint = out;
                // The IN endpoint may be missing; read then returns -1 while write still works.
                mInEndpoint = bulkEndpoint(usbInterface, UsbConstants.USB_DIR_IN);
            }
        }
        // Without a usable interface the connection is closed, so a failed open leaves nothing
        // open.
        if (mInterface == null && mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
        postState(mInterface != null ? 101 : 102);
        return mInterface != null;
    }

    /** The device is given to the constructor, so this does not open anything. */
    @Override
    public boolean open(String ip, int port) {
        return false;
    }

    @Override
    public void close() {
        // Only an open port is released, but 103 is posted even when nothing was open.
        if (mInterface != null) {
            mConnection.releaseInterface(mInterface);
            mConnection.close();
            mInterface = null;
            mConnection = null;
        }
        postState(103);
    }

    /** The length sent, or negative when the port is not open or the transfer fails. */
    @Override
    public int write(byte[] data) {
        if (mInterface == null) {
            return -1;
        }
        // The whole array goes out in one transfer. bulkTransfer gives the byte count sent, or a
        // negative number on failure or timeout.
        return mConnection.bulkTransfer(mOutEndpoint, data, data.length, WRITE_TIMEOUT);
    }

    /** The bytes received, 0 when nothing came, or -1 when there is nothing to read from. */
    @Override
    public int read(byte[] buffer) {
        if (mInterface == null || mInEndpoint == null) {
            return -1;
        }
        int length = mConnection.bulkTransfer(mInEndpoint, buffer, buffer.length, READ_TIMEOUT);
        // A failed or timed-out transfer reads as 0, the same as an answer of no bytes.
        return length < 0 ? 0 : length;
    }

    @Override
    public boolean isconnected() {
        return mInterface != null;
    }

    private static UsbEndpoint bulkEndpoint(UsbInterface usbInterface, int direction) {
        // Returns the first endpoint that is bulk and points the given way, or null.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    /** Tells the handler, when there is one: 101 connected, 102 failed, 103 closed. */
    private void postState(int state) {
        if (mHandler != null) {
            // The state travels as the message's what field and is handled on the Handler's own
            // thread.
            mHandler.obtainMessage(state).sendToTarget();
        }
    }
}
