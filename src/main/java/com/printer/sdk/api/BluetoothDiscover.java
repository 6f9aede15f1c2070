/*
 * Finds printers among the phone's paired Bluetooth devices, either by name prefix or by hardware
 * address, reading the default adapter afresh on every call.
 */
package com.printer.sdk.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Iterator;
import java.util.Set;

public class BluetoothDiscover {
    public BluetoothDiscover() {
    }

    /**
     * Returns the first bonded device whose name starts with the prefix, ignoring case, so "mpt"
     * matches "MPT-II"; returns null if none match.
     */
    public static BluetoothDevice getBondedPrinterByName(String btPrinterNamePrefix) {
        Set<BluetoothDevice> bluetoothDevices = getBondedPrinters();
        if(bluetoothDevices.size() > 0) {
            Iterator<BluetoothDevice> iterator = bluetoothDevices.iterator();

            // Case-insensitive prefix match on the bonded device's name
            while(iterator.hasNext()) {
                BluetoothDevice bluetoothDevice = iterator.next();
                String deviceName = bluetoothDevice.getName();
                // Devices without a name are skipped, and the set's iteration order decides the
                // winner when several match.
                if(deviceName != null && deviceName.toLowerCase().startsWith(btPrinterNamePrefix.toLowerCase())) {
                    return bluetoothDevice;
                }
            }
        }

        return null;
    }

    public static Set<BluetoothDevice> getBondedPrinters() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.getBondedDevices();
    }

    /**
     * Android builds the device from the address even if it is unpaired, and throws on an
     * ill-formed address.
     */
    public static BluetoothDevice getPrinter(String bdAddr) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.getRemoteDevice(bdAddr);
    }
}
