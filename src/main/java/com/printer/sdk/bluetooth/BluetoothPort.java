/*
 * Connects to a Bluetooth printer over an RFCOMM socket and exposes it as a BasePrinterPort with
 * open, close, read and write. open() resolves the device from the stored address and calls
 * connect2Device, which tries a secure socket first and then one fallback socket through
 * retryConnect before taking the socket's streams. mState holds the connection code (103 idle, 101
 * connected, 102 failed), and setState posts each change to the handler as the message's what
 * value. verifyEncryption relies on an open connection: it writes a query with write() and matches
 * the reply from read() against a checksum derived from a MAC address.
 */
package com.printer.sdk.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.printer.sdk.BasePrinterPort;
import com.printer.sdk.utils.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothPort implements BasePrinterPort {
	private final static String TAG = "BluetoothPort";
	private BluetoothDevice mDevice;
	private BluetoothAdapter mAdapter;
	private BluetoothSocket mSocket;
	private Context mContext;
	private Handler mHandler;
	private int mState;
	/**
	 * Kept so the device can be looked up again after close() sets mDevice to null.
	 */
	private String mDeviceAddress;

	/**
	 * Service record used by both the first secure socket and the insecure fallback in
	 * retryConnect.
	 */
	private final UUID PRINTER_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805f9b34fb");

	/**
	 * Set only by connect2Device once a socket connects; read() and write() test them for null
	 * before use.
	 */
	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	/***
	 * Constructor.
	 * 
	 * @param bluetoothDevice
	 *            - Specific bluetooth device
	 * @param handler
	 *            - Handler is used to monitor and update the connection state
	 */
	public BluetoothPort(BluetoothDevice bluetoothDevice, Handler handler) {
		mHandler = handler;
		mDevice = bluetoothDevice;
		mDeviceAddress = bluetoothDevice.getAddress();
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = 103;
	}

	/***
	 * Constructor.
	 * 
	 * @param address
	 *            - device mac address (eg : 00:11:22:33:AA:BB)
	 * @param handler
	 *            - Handler is used to monitor and update the connection state
	 */
	public BluetoothPort(String address, Handler handler) {
		mHandler = handler;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mDevice = mAdapter.getRemoteDevice(address);
		mDeviceAddress = address;
		mState = 103;
	}

	@Override
	public boolean open() {
		// close() forgets the device: it is found again by its address
		if (mDevice == null) {
			mDevice = mAdapter.getRemoteDevice(mDeviceAddress);
		}
		XLog.i(TAG, "connect to: " + mDevice.getName());

		// A port that is connected (101) or failed (102) is closed and the device is looked up
		// again, so every attempt starts from a fresh socket.
		if (mState != 103) {
			close();
			mDevice = mAdapter.getRemoteDevice(mDeviceAddress);
		}
		return connect2Device();
	}

	private boolean connect2Device() {
		boolean hasError = false;

		// Discovery is cancelled before connecting because an ongoing scan competes with the
		// connection for the adapter.
		if (mAdapter.isDiscovering()) {
			mAdapter.cancelDiscovery();
		}
		try {
			mSocket = mDevice.createRfcommSocketToServiceRecord(PRINTER_UUID);
			mSocket.connect();
		} catch (IOException e) {
			XLog.v(TAG, "ConnectThread failed. retry.");
			e.printStackTrace();
			// After a failed first attempt the socket is closed and the code waits 2 s before the
			// single fallback attempt, whose result alone decides hasError.
			try {
				if (mSocket != null) {
					mSocket.close();
				}
				Thread.sleep(2000);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			hasError = retryConnect();
		} catch (Exception e) {
			try {
				if (mSocket != null) {
					mSocket.close();
				}
				Thread.sleep(2000);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			hasError = retryConnect();
		}

		if (hasError == false) {
			try {
				inputStream = mSocket.getInputStream();
				outputStream = mSocket.getOutputStream();
			} catch (IOException e) {
				hasError = true;
				XLog.e(TAG, "Get Stream failed");
				e.printStackTrace();
			}
		}
		// setState(102) runs before close() so that close() sees 102 and does not overwrite it
		// with 103; the handler therefore receives the failure code.
		if (hasError) {
			setState(102);
			close();
		} else {
			setState(101);
		}
		return !hasError;
	}

	@Override
	public void close() {
		XLog.i(TAG, "close()");
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException e) {
			XLog.i(TAG, "close socket failed");
			e.printStackTrace();
		}

		mDevice = null;
		mSocket = null;

		// A failed state stays set after closing; any other state goes back to idle.
		if (mState != 102) {
			setState(103);
		}
	}

	@Override
	public int write(byte[] srcData) {
		try {
			if (null == outputStream) {
				return -3;
			}
			outputStream.write(srcData);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			XLog.w(TAG, "write error.");
			return -1;
		} catch (Exception e) {
			XLog.w(TAG, "write error.");
			e.printStackTrace();
			return -2;
		}
		return srcData.length;
	}

	@Override
	public int read(byte[] buffer) {
		int receiveLength = -1;
		try {
			if (null != inputStream) {
				receiveLength = inputStream.available();
				if (receiveLength > 0) {
					inputStream.read(buffer);
				}
			}
		} catch (IOException e) {
			XLog.w(TAG, "read error");
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		Log.w(TAG, "read length:" + receiveLength);
		return receiveLength;

	}

	@Override
	public boolean isconnected() {
		// Reflects only the last state code; the socket itself is not queried.
		return mState == 101;
	}

	@Override
	public boolean open(String address, int port) {
		// Opening by address and port is not supported on this port and returns false for any
		// arguments.
		return false;
	}

	public int read(int timeout, byte[] buffer) {
		int receiveLength = -1;
		try {
			// Polls every 50 ms; with timeout 200 the test runs at 150, 100 and 50 and stops at 0,
			// so there are at most three sleeps (150 ms). A timeout of 50 or less polls once with
			// no sleep.
			while (((receiveLength = inputStream.available()) <= 0)
					&& ((timeout -= 50) > 0)) {
				// 如果读取数据失败，进行重试等待
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (receiveLength > 0) {
				receiveLength = inputStream.read(buffer);
			}
		} catch (IOException e) {
			XLog.w(TAG, "read error1");
			e.printStackTrace();
		}

		return receiveLength;

	}

	@SuppressLint("NewApi")
	private boolean retryConnect() {
		XLog.i(TAG, "android SDK version is:" + Build.VERSION.SDK_INT);
		boolean hasError = false;

		Method m;
		try {
			// From API 10 an insecure socket to the same service record is used; older versions
			// call createRfcommSocket through reflection on channel 1.
			if (Build.VERSION.SDK_INT >= 10) {
				mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(PRINTER_UUID);
			} else {
				m = mDevice.getClass().getMethod(
						"createRfcommSocket", new Class[] { int.class });
				mSocket = (BluetoothSocket) m.invoke(mDevice, 1);
			}
			mSocket.connect();
		} catch (Exception e) {
			hasError = true;
			XLog.i(TAG, "connect failed:");
			if (mSocket != null) {
				Log.e("fdh", "close3");
				try {
					mSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}
		return hasError;
	}

	/**
	 * Set socket connection state
	 * 
	 * @param state
	 *            - socket connection state
     *            103: Do nothing, ready to connect
     *            101: connect successfully
     *            102: connect failed
	 */
	private synchronized void setState(int state) {
		XLog.i(TAG, "setState() " + mState + " -> " + state);
		// Repeated calls with the same code send no message.
		if (mState != state) {
			mState = state;
			if (mHandler != null) {
				mHandler.obtainMessage(mState).sendToTarget();
			}
		}
	}

	/**
	 * read and check encryption module
	 * 
	 * @param mac
	 *            - device mac address the checksum is computed from
	 * @return true if the module's answer matches the computed checksum
	 */
	public boolean verifyEncryption(String mac) {
		byte[] tmpSend = { 0x1D, 0x1F, 0x00 };// 0x1D, 0x1F the check commands
		byte[] tmpData = null;
		byte[] tmpResult = new byte[4];
		int CheckSum = 0;
		int receiveLength = 0;
		// After the first read, up to 15 more reads one second apart, because testTime-- counts 15
		// down to 1.
		int testTime = 15;// retries
		try {
			receiveLength = write(tmpSend);// test write
			if (receiveLength > 0) {
				Log.i(TAG, "writeLenth length is : " + receiveLength);
				Thread.sleep(200);
				byte[] buffer = new byte[4];
				receiveLength = read(buffer);

				while ((receiveLength <= 0) && ((testTime--) > 0)) {
					// 如果读取数据失败，进行重试等待
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					receiveLength = read(buffer);
					Log.i(TAG, "receiveStream length is : " + receiveLength);
					for (int j = 0; j < receiveLength; j++) {
						Log.i(TAG, "buffer[ : " + j + "]" + buffer[j]);
					}
				}
				if (receiveLength > 0) {
					tmpData = buffer;
					mac = mac.replaceAll(":", "").toUpperCase();
					char[] tmpChar = mac.toCharArray();
					Log.i(TAG, "btDevice.getAddress() is : " + mac);
					// Each of the 12 uppercase hex characters is shifted into one of four byte
					// positions by i % 4; for "001122334455" the first four add
					// '0'+('0'<<8)+('1'<<16)+('1'<<24), and the two later groups of four add on
					// top of that.
					for (int i = 0; i < 12; i++) {
						CheckSum += (int) tmpChar[i] << (8 * (i % 4));
					}
					Log.i(TAG, "CheckSum is : " + CheckSum);
					CheckSum ^= 0x53505254;
					Log.i(TAG, "CheckSum is(after ..) : " + CheckSum);

					// The checksum is split most significant byte first, so tmpResult[0] holds
					// bits 31 to 24 and is compared with the first reply byte.
					for (int j = 0; j < 4; j++) {
						tmpResult[j] = (byte) (CheckSum >> (8 * (3 - j)));
					}
					Log.i(TAG, "receive tmpData[0] is : " + tmpData[0]
							+ ", self tmpResult[0] is: " + tmpResult[0]);
					if ((tmpData[0] == tmpResult[0])
							&& (tmpData[1] == tmpResult[1])
							&& (tmpData[2] == tmpResult[2])
							&& (tmpData[3] == tmpResult[3])) {
						return true;
					} else {
						// 校验失败
						return false;
					}

				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}

	}

}
