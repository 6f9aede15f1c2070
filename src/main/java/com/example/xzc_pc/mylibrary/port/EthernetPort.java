/*
 * Talks to a printer over a TCP socket, with a background thread feeding received bytes into a
 * shared list. OpenPort starts ConnectThread, which parses "host:number", connects with a
 * five-second timeout and sets mPortOpened, while the caller polls that flag. Once the flag is
 * set, OpenPort creates mRecvBuff and starts ConnectedThread, which copies each chunk it reads
 * into mRecvBuff under that list's lock. Both ReadFromPort overloads drain the list under the same
 * lock, and writes go straight through ConnectedThread. The com.printer.sdk.BasePrinterPort open
 * and read calls route through openAndPost and ReadFromPort.
 */
package com.example.xzc_pc.mylibrary.port;

import android.os.Handler;
import android.util.Log;

import com.printer.sdk.BasePrinterPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class EthernetPort extends PortObjects implements BasePrinterPort {


	/**
	 * Chunks received but not yet read, in arrival order. This list is also the lock shared by the
	 * reader thread and both ReadFromPort overloads.
	 */
	private ArrayList<byte[]> mRecvBuff;	

	private Socket mSocket ;
	public String strPortName;

	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
		
	public EthernetPort(){		
		mPortOpened = false;	
	}

	private String mIp;
	private int mPort;

	public EthernetPort(String ip, int port, Handler handler) {
		this();
		mIp = ip;
		mPort = port;
		mHandler = handler;
	}

	@Override
	public boolean open() {
		return open(mIp, mPort);
	}

	@Override
	public boolean open(String ip, int port) {
		// Joined as "host:number" because ConnectThread parses exactly that form.
		return openAndPost(ip + ":" + port);
	}

	/** The bytes that came since the last read, as many as buffer holds, or -1 when the port is not open. */
	@Override
	public int read(byte[] buffer) {
		if (!mPortOpened) {
			return -1;
		}
		return ReadFromPort(buffer);
	}

	@Override
	public  boolean IsConnected(){
		return mPortOpened;
	}
	@Override
	public int OpenPort(String port,boolean pre) {
		strPortName= port;
		mConnectThread = new ConnectThread();
		mConnectThread.start();
		// Polls 100 times at 50 ms, about five seconds, matching the connect timeout. If the flag
		// is not set by then, the result is 0.
		for(int i=0;i<100;i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!mPortOpened) continue;
			// Reads need this list, which exists only after a successful open, so ReadFromPort
			// must not run before OpenPort returns 1.
			mRecvBuff = new ArrayList<byte[]>();
			mConnectedThread = new ConnectedThread(mSocket);
			mConnectedThread.start();
			return 1;
		}
		return 0;
	}

	@Override
	public int ClosePort() {
		byte iRet = 1;
		try {
			// Streams are closed first, then cancel closes the socket, which makes the blocked
			// read in ConnectedThread throw and end its loop.
			if(mOutputStream!=null) mOutputStream.close();
			if(mInputStream!=null) mInputStream.close();
			if(mConnectedThread!=null) mConnectedThread.cancel();
			strPortName = null;
			mPortOpened = false;
		}catch (IOException e){
			iRet = 0;
		}
		return iRet;
	}

	@Override
	public int WriteToPort(byte[] btBuffer,int start,int length) {
		if(mConnectedThread.write(btBuffer,start,length))
			return length;
		return 0;
	}

	@Override
	public int ReadFromPort(byte[] btRead,int length) {	
		int i,j;
		int iRead=0;
		byte[] btBuf;
		for(int t=0;t<50;t++){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Sleeps before each check, so even waiting data costs at least 100 ms. All queued
			// chunks are copied and the list is cleared, so bytes past btRead's end are dropped.
			// Example: length 10, with 4 bytes in round one and 6 in round three, returns 10 after
			// about 300 ms. Otherwise about five seconds pass.
			synchronized (mRecvBuff) {
				if(mRecvBuff.isEmpty())
					continue;
				for(i=0;i<mRecvBuff.size();i++){
					btBuf = mRecvBuff.get(i);
					for(j=0;j<btBuf.length && iRead<btRead.length;j++)
						btRead[iRead++] = btBuf[j];
				}
				mRecvBuff.clear();
			}
			if(iRead>=length) return iRead;
		}	
		return iRead;
	}

	@Override
	public int ReadFromPort(byte[] btRead)	{
		int i,j;
		int iRet=0;
		byte[] btBuf;
		// Does not wait: it returns 0 at once when nothing has arrived.
		synchronized (mRecvBuff) {
			if(mRecvBuff.isEmpty())
				return 0;
			for(i=0;i<mRecvBuff.size();i++){
				btBuf = mRecvBuff.get(i);
				for(j=0;j<btBuf.length && iRet<btRead.length;j++)
					btRead[iRet++] = btBuf[j];
			}
			mRecvBuff.clear();
		}
		return iRet;
	}
	private class ConnectThread extends Thread {
		
		public void run() {
			
			InetSocketAddress isa = null;
			String port = strPortName;
			String ipAddr = null;
			String ipPort = null;
			// Cleared first, so OpenPort keeps polling until this run succeeds.
			mPortOpened = false;
			try {
				int colon = port.indexOf(':');
				// Without a colon the thread ends with mPortOpened false, and OpenPort returns 0
				// after its full wait.
				if(colon==-1) return;
				// The split uses the first colon: "host:9100" gives "host" and 9100.
				ipAddr = port.substring(0, port.indexOf(':'));
				ipPort = port.substring(port.indexOf(':')+1, port.length());
				int iPort = Integer.parseInt(ipPort);

				if(ipAddr == null || ipPort == null) return;
				isa = new InetSocketAddress(ipAddr, iPort);
				mSocket = new Socket();
				
				try {
					mSocket.connect(isa, 5000);
				} catch (IOException e) {
					// The unconnected socket is closed before the error goes on to the IOException
					// handler below.
					mSocket.close();
					throw e;
				}
				
				mOutputStream = mSocket.getOutputStream();
				mInputStream = mSocket.getInputStream();
				strPortName = port;
				// Set last, after the socket and streams, because OpenPort uses mSocket as soon as
				// it sees this flag.
				mPortOpened = true;
			}catch (SocketException e) {				
				e.getMessage();
			}catch(IndexOutOfBoundsException e){
				e.printStackTrace();
			}catch(IllegalArgumentException e){
				// a port that is not a number or is out of range
				e.printStackTrace();
			}catch (UnknownHostException e) {				
				e.getMessage();
			}catch (IOException e) {				
				e.getMessage();
			}						
		}
	}
	
	private class ConnectedThread extends Thread {
		private final Socket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;
		private final String TAG="REGOLIB";

		public ConnectedThread(Socket socket) {			
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "temp sockets not created", e);
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void run() {
			byte[] buffer = new byte[1024];
			int bytes;
			int i;
			
			while (true) {
				try {					
					bytes = mmInStream.read(buffer);
					if(bytes < 0) {
						// the peer closed the connection
						connectionLost();
						break;
					}
					// A zero-length read just loops again.
					if(bytes < 1) continue;
					
					synchronized (mRecvBuff) {
						// Copied into a fresh array of exactly bytes length, since buffer is
						// reused by the next read.
						byte[] btRead = new byte[bytes];
						for(i=0;i<bytes;i++)
							btRead[i] = buffer[i];
						
						mRecvBuff.add(btRead);
					}

				} catch (IOException e) {
					Log.e(TAG, "disconnected", e);
					connectionLost();					
					break;
				}
			}
		}

		public boolean write(byte[] buffer,int start,int length) {

			boolean bRet = false;
			try {
				// True only when the write does not throw. WriteToPort turns that into length or
				// 0.
				mmOutStream.write(buffer,start,length);
				bRet = true;
			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
			}

			return bRet;
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connect socket failed", e);
			}
		}
	}

	private void connectionLost() {
		
	}
	static public ArrayList<String> GetBoundDevices() {
		return null;
	}
}
