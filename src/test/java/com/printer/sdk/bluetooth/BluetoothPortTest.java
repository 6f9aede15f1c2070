/*
 * Drives BluetoothPort and PrinterInstance against Robolectric's shadow Bluetooth sockets. Bytes
 * the port writes are read back from the shadow socket's output sink, and bytes written into its
 * input feeder are what the port reads. A StateRecorder keeps the order of the state messages the
 * port posts. PrinterInstance.mPrinter is static and outlives a test, so tearDown closes it.
 */
package com.printer.sdk.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.StateRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPortTest {
    private static final String MAC = "00:11:22:33:AA:BB";
    /**
     * A new recorder per test, since JUnit builds a fresh instance for each test method, so every
     * states list starts empty.
     */
    private final StateRecorder handler = new StateRecorder();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device = adapter.getRemoteDevice(MAC);

    /** The socket the shadow device hands out for the SPP UUID: the one the port connects first. */
    private BluetoothSocket socket() throws Exception {
        return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
    }

    @After
    public void tearDown() {
        if (PrinterInstance.mPrinter != null) {
            PrinterInstance.mPrinter.closeConnection();
        }
    }

    @Test
    public void connectWriteReadClose() throws Exception {
        // Taken before the port opens, so the test holds the same shadow socket that the port then
        // connects.
        ShadowBluetoothSocket socket = shadowOf(socket());
        BluetoothPort port = new BluetoothPort(MAC, handler);
        assertTrue(port.open());
        assertTrue(port.isconnected());
        assertEquals(2, port.write(new byte[] {1, 2}));
        byte[] sent = new byte[2];
        socket.getOutputStreamSink().read(sent);
        assertArrayEquals(new byte[] {1, 2}, sent);
        // a second port, to another printer on a socket of its own, keeps to its own link
        ShadowBluetoothDevice.reset();
        // A null handler, so this second port adds nothing to handler.states.
        assertTrue(new BluetoothPort("00:11:22:33:AA:CC", null).open());
        // more than the buffer holds: the count is what the buffer took
        socket.getInputStreamFeeder().write(new byte[] {5, 6, 7});
        byte[] buffer = new byte[2];
        assertEquals(2, port.read(500, buffer));
        assertArrayEquals(new byte[] {5, 6}, buffer);
        // opening a connected port connects again
        assertTrue(port.open());
        port.close();
        // Two opens and one close of the first port are expected to post exactly these four codes,
        // in this order.
        assertEquals(Arrays.asList(101, 103, 101, 103), handler.states);
    }

    /** The secure socket fails; the insecure retry fails while the adapter is off and connects once it is on. */
    @Test
    public void retryPathThroughPrinterInstance() throws Exception {
        // Closing the socket the shadow hands out for the SPP UUID makes the first connect attempt
        // fail.
        socket().close();
        PrinterInstance printer = PrinterInstance.getPrinterInstance(device, handler);
        assertFalse(printer.openConnection());
        // A failed open leaves the static mPrinter null.
        assertNull(PrinterInstance.mPrinter);
        shadowOf(adapter).setEnabled(true);
        // the same instance tries again
        assertTrue(printer.openConnection());
        // The failed attempt is expected to post only 102, and the later successful one only 101.
        assertEquals(Arrays.asList(102, 101), handler.states);
    }

    @Test
    public void verifyEncryptionFalseUnlessTheModuleAnswersTheChecksum() throws Exception {
        ShadowBluetoothSocket socket = shadowOf(socket());
        BluetoothPort port = new BluetoothPort(MAC, null);
        assertTrue(port.open());
        // Four zero bytes stand as the module's answer, which the test expects verifyEncryption to
        // reject.
        socket.getInputStreamFeeder().write(new byte[] {0, 0, 0, 0});
        assertFalse(port.verifyEncryption(MAC));
        byte[] sent = new byte[3];
        socket.getOutputStreamSink().read(sent);
        // Only the first three bytes written are checked; any bytes after them are left unread.
        assertArrayEquals(new byte[] {0x1D, 0x1F, 0x00}, sent);
        // With the output sink closed, the method is still expected to return false rather than
        // throw.
        socket.getOutputStreamSink().close();
        assertFalse(port.verifyEncryption(MAC));
    }
}
