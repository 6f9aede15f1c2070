package com.example.xzc_pc.mylibrary.port;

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
}
