/*
 * Opens, writes, reads and closes PrinterInstance over TCP (a local TcpPeer), serial (a socat
 * pseudo-terminal) and USB (a Robolectric UsbDevice), then checks the data at the far end and the
 * state codes given to the handler. The tests show 101 on a successful open, 103 on close and 102
 * on a failed open. A failed open also clears the static mPrinter. tearDown closes any printer
 * that a test left assigned.
 */
package com.printer.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** Wi-Fi/TCP, USB and serial through PrinterInstance as an app calls it. */
@RunWith(RobolectricTestRunner.class)
public class PrinterPortsTest {
    /**
     * JUnit makes a new test object for every method, so each test starts with an empty list of
     * states.
     */
    private final StateRecorder handler = new StateRecorder();
    private PrinterInstance printer;

    @After
    public void tearDown() {
        // printer stays null in portsThatWillNotOpen, which never assigns it.
        if (printer != null) {
            printer.closeConnection();
        }
    }

    /** Waits until the printer's read gives something; returns the length. */
    private int readSome(byte[] buffer) throws InterruptedException {
        int n = 0;
        // Polls up to 100 times at 20 ms, about two seconds, and stops at the first positive
        // count. On timeout it returns 0 or less, so the assertion fails.
        for (int i = 0; i < 100 && n <= 0; i++) {
            Thread.sleep(20);
            n = printer.read(buffer);
        }
        return n;
    }

    private static byte[] data(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            // The cast wraps past 127, so the 600 bytes repeat a 256-value pattern that shows any
            // lost or reordered byte.
            data[i] = (byte) i;
        }
        return data;
    }

    @Test
    public void tcp() throws Exception {
        try (TcpPeer peer = new TcpPeer()) {
            printer = PrinterInstance.getPrinterInstance("127.0.0.1", peer.port(), handler);
            assertTrue(printer.openConnection());
            // sendBytesData returns the number of bytes it wrote.
            assertEquals(3, printer.sendBytesData(new byte[] {1, 2, 3}));
            assertArrayEquals(new byte[] {1, 2, 3}, peer.received(3));
            peer.send(new byte[] {9, 8});
            byte[] buffer = new byte[8];
            assertEquals(2, readSome(buffer));
            assertEquals(9, buffer[0]);
            printer.closeConnection();
            assertEquals(Arrays.asList(101, 103), handler.states);
        }
    }

    /** The flags reach the native open: O_CREAT|O_EXCL on the existing device fails, and the singleton is cleared. */
    @Test
    public void serial() throws Exception {
        try (Pty pty = new Pty()) {
            // The flags are written in octal, so 0300 sets the two bits O_CREAT and O_EXCL.
            assertFalse(PrinterInstance.getPrinterInstance(pty.device(), 9600, 0300, handler).openConnection());
            assertNull(PrinterInstance.mPrinter);
            printer = PrinterInstance.getPrinterInstance(pty.device(), 9600, 0, handler);
            assertTrue(printer.openConnection());
            assertEquals(600, printer.sendBytesData(data(600)));
            assertArrayEquals(data(600), pty.received(600));
            pty.send(new byte[] {7, 6});
            byte[] buffer = new byte[2];
            assertEquals(2, readSome(buffer));
            assertArrayEquals(new byte[] {7, 6}, buffer);
            printer.closeConnection();
            // 102 comes first because the handler is shared and the earlier failed open reported
            // to it.
            assertEquals(Arrays.asList(102, 101, 103), handler.states);
        }
    }

    private static UsbDevice usbDevice(UsbEndpoint... endpoints) {
        // The interface has class 7, the USB printer class.
        UsbInterface usbInterface = new UsbInterface(0, 0, null, 7, 1, 2);
        usbInterface.setEndpoints(endpoints);
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 50);
        configuration.setInterfaces(new UsbInterface[] {usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
    }

    @Test
    public void usb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 0x81 is a bulk IN endpoint and 0x01 a bulk OUT endpoint (type 2 is bulk, bit 0x80 marks
        // IN), each with 64-byte packets.
        UsbDevice device = usbDevice(new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0));
        printer = PrinterInstance.getPrinterInstance(app, device, handler);
        assertTrue(printer.openConnection());
        assertEquals(600, printer.sendBytesData(data(600)));
        // Reflection reaches the port's UsbDeviceConnection, so the test can read back what the
        // shadow recorded as sent.
        Object port = ReflectionHelpers.getStaticField(PrinterInstance.class, "myPrinterPort");
        UsbDeviceConnection connection = ReflectionHelpers.getField(port, "mConnection");
        byte[] sent = new byte[600];
        new java.io.DataInputStream(shadowOf(connection).getOutgoingDataStream()).readFully(sent);
        assertArrayEquals(data(600), sent);
        printer.closeConnection();
        assertEquals(Arrays.asList(101, 103), handler.states);
    }

    /** Ports that will not open give false, tell the handler 102 and clear the singleton. */
    @Test
    public void portsThatWillNotOpen() {
        // The second endpoint is an interrupt endpoint (type 3), so there is no bulk OUT endpoint
        // and the open fails.
        UsbDevice noBulkOut = usbDevice(new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x02, 3, 8, 10));
        assertFalse(PrinterInstance.getPrinterInstance(RuntimeEnvironment.getApplication(), noBulkOut, handler).openConnection());
        assertNull(PrinterInstance.mPrinter);
        // A device path that does not exist cannot be opened.
        assertFalse(PrinterInstance.getPrinterInstance(new File("/nonexistent/tty"), 9600, 0, handler).openConnection());
        assertNull(PrinterInstance.mPrinter);
        assertEquals(Arrays.asList(102, 102), handler.states);
    }
}
