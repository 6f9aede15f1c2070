package com.example.xzc_pc.mylibrary.port;

import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared contract for serial, Bluetooth and TCP ports. OpenPort returns 1 when open. Writes return
 * length, or 0 on failure.
 */
public abstract class PortObjects {
	public InputStream mInputStream;
	public OutputStream mOutputStream;
	public String mPortName;
	protected int mIOTimeout;
	protected boolean mPortOpened;
	
	public abstract boolean IsConnected();
	
	public abstract int OpenPort(String port,boolean perm);
	public abstract int ClosePort();
	public abstract int WriteToPort(byte[] btBuffer,int start,int length);
	public abstract int ReadFromPort(byte[] btRead,int length);
	public abstract int ReadFromPort(byte[] btRead);

	/** Where the com.printer.sdk.BasePrinterPort side posts its state; may be null. */
	protected Handler mHandler;

	/** Opens port ("name:number") and tells the handler 101 connected or 102 failed. */
	protected boolean openAndPost(String port) {
		boolean opened = OpenPort(port, false) == 1;
		postState(opened ? 101 : 102);
		return opened;
	}

	/** Closes the port when it is open and tells the handler 103. */
	public void close() {
		if (mPortOpened) {
			ClosePort();
		}
		postState(103);
	}

	/** The length written, or -1 when the port is not open or the write fails. */
	public int write(byte[] data) {
		if (!mPortOpened || WriteToPort(data, 0, data.length) != data.length) {
			return -1;
		}
		return data.length;
	}

	public boolean isconnected() {
		return IsConnected();
	}

	/** Tells the handler, when there is one: 101 connected, 102 failed, 103 closed. */
	protected void postState(int state) {
		if (mHandler != null) {
			mHandler.obtainMessage(state).sendToTarget();
		}
	}
}
