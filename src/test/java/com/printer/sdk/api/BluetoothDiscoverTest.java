/*
 * Checks, on Robolectric's shadow Bluetooth adapter with two bonded devices, one named and one
 * without a name, how BluetoothDiscover and BluetoothPort list and look up bonded devices.
 */
package com.printer.sdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.example.xzc_pc.mylibrary.port.BluetoothPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** Bluetooth discovery. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDiscoverTest {

    @Test
    public void bondedPrinters() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(printer).setName("MPT-II");
        BluetoothDevice nameless = adapter.getRemoteDevice("00:11:22:33:AA:CC");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer, nameless)));
        // Both bonded devices count, including the one whose name was never set.
        assertEquals(2, BluetoothDiscover.getBondedPrinters().size());
        // A lower-case fragment of "MPT-II" is expected to find the named device, and an empty
        // name is expected to find it as well, even though the nameless device is also bonded.
        assertEquals(printer, BluetoothDiscover.getBondedPrinterByName("mpt"));
        assertEquals(printer, BluetoothDiscover.getBondedPrinterByName(""));
        assertNull(BluetoothDiscover.getBondedPrinterByName("E80"));
        assertEquals(printer, BluetoothDiscover.getPrinter("00:11:22:33:AA:BB"));
        // Entries in the returned text are expected as name, comma, address, semicolon.
        assertTrue(BluetoothPort.GetBoundDevices().contains("MPT-II,00:11:22:33:AA:BB;"));
    }
}
