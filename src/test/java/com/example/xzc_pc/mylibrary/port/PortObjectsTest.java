/*
 * Checks the serial, Ethernet and Bluetooth port classes against local peers: a Pty, a TcpPeer,
 * and Robolectric's shadow Bluetooth adapter and socket. Each test opens a port, writes and reads
 * a few bytes and closes it. Along the way it asserts the return codes those classes share: 1 for
 * a successful open or close, 0 for a failed open, and byte counts for writes and reads. The last
 * test checks which USB vendor and product pairs and which serial names PrintDeviceLists accepts.
 */
package com.example.xzc_pc.mylibrary.port;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.printer.sdk.Pty;
import com.printer.sdk.TcpPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The mylibrary ports as PortObjects and the supported devices. */
@RunWith(RobolectricTestRunner.class)
public class PortObjectsTest {

    @Test
    public void serialPort() throws Exception {
        try (Pty pty = new Pty()) {
            SerialPort port = new SerialPort();
            // The address is the device path, a colon and the baud rate.
            assertEquals(1, port.OpenPort(pty.device() + ":115200", false));
            assertTrue(port.IsConnected());
            // Offset 1 and length 3 send only 1, 2, 3, and the count sent comes back.
            assertEquals(3, port.WriteToPort(new byte[] {0, 1, 2, 3}, 1, 3));
            assertArrayEquals(new byte[] {1, 2, 3}, pty.received(3));
            pty.send(new byte[] {4, 5});
            // The pause lets the two bytes reach the port before the reads.
            Thread.sleep(200);
            byte[] buffer = new byte[2];
            // The one-argument read gives 0 here, and the two bytes are still there for the
            // two-argument read that follows.
            assertEquals(0, port.ReadFromPort(buffer));
            assertEquals(2, port.ReadFromPort(buffer, 2));
            assertArrayEquals(new byte[] {4, 5}, buffer);
            assertEquals(1, port.ClosePort());
            assertFalse(port.IsConnected());
        }
        // A path that cannot be opened gives 0.
        assertEquals(0, new SerialPort().OpenPort("/nonexistent/tty:9600", false));
        // pre asks su for access; there is no su here
        assertEquals(2, new SerialPort().OpenPort("/nonexistent/tty:9600", true));
    }

    @Test
    public void ethernetPort() throws Exception {
        try (TcpPeer peer = new TcpPeer()) {
            EthernetPort port = new EthernetPort();
            assertEquals(1, port.OpenPort("127.0.0.1:" + peer.port(), false));
            assertTrue(port.IsConnected());
            assertEquals(2, port.WriteToPort(new byte[] {1, 2}, 0, 2));
            assertArrayEquals(new byte[] {1, 2}, peer.received(2));
            peer.send(new byte[] {3, 4, 5});
            byte[] buffer = new byte[2];
            // Three bytes wait, and a read of length 2 takes only the first two.
            assertEquals(2, port.ReadFromPort(buffer, 2));
            assertArrayEquals(new byte[] {3, 4}, buffer);
            assertEquals(1, port.ClosePort());
            assertFalse(port.IsConnected());
        }
        // Closing a port that was never opened still reports 1.
        assertEquals(1, new EthernetPort().ClosePort());
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions escaping any thread are collected during the bad open, so a failure on a
        // background thread over the non-numeric port shows up in the check below. The finally
        // block puts the previous handler back for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            assertEquals(0, new EthernetPort().OpenPort("127.0.0.1:abc", false));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void bluetoothPortByNameOrAddress() throws Exception {
        // With Bluetooth reported unsupported, opening by name fails with 0.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals(0, new BluetoothPort().OpenPort("MPT-II", false));
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(device).setName("MPT-II");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The UUID is the standard Serial Port Profile one. This shadow socket is where the port's
        // writes arrive and where the test feeds bytes for it to read.
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        BluetoothPort port = new BluetoothPort();
        // A lower-case address comes back upper-case.
        assertEquals("00:11:22:33:AA:BB", port.GetBTDevicesMAC("00:11:22:33:aa:bb"));
        assertEquals(0, port.OpenPort("unknown", false));
        // Names match the bonded device regardless of case, while a name that no bonded device has
        // fails with 0.
        assertEquals(1, port.OpenPort("mpt-ii", false));
        assertTrue(port.IsConnected());
        assertEquals(2, port.WriteToPort(new byte[] {1, 2}, 0, 2));
        byte[] sent = new byte[2];
        socket.getOutputStreamSink().read(sent);
        assertArrayEquals(new byte[] {1, 2}, sent);
        socket.getInputStreamFeeder().write(new byte[] {3, 4});
        byte[] buffer = new byte[2];
        assertEquals(2, port.ReadFromPort(buffer));
        assertArrayEquals(new byte[] {3, 4}, buffer);
        assertEquals(1, port.ClosePort());
        assertFalse(port.IsConnected());
    }

    @Test
    public void supportedDevices() {
        // Acceptance depends on the vendor and product pair: vendor 0x0483 passes with 0x5740 but
        // not with 0x2303, which passes only with 0x067B.
        assertTrue(PrintDeviceLists.getValidUSB(0x067B, 0x2303));
        assertTrue(PrintDeviceLists.getValidUSB(0x0483, 0x5740));
        assertFalse(PrintDeviceLists.getValidUSB(0x0483, 0x2303));
        // Serial names match regardless of case but must otherwise match exactly.
        assertTrue(PrintDeviceLists.getValidSerial("rg-e80"));
        assertFalse(PrintDeviceLists.getValidSerial("RG-E81"));
    }
}
