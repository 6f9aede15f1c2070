/*
 * Connects to a paired Bluetooth device over an RFCOMM socket and serves it through the
 * PortObjects read and write calls. OpenPort looks up the given name or address among the bonded
 * devices and builds a socket from the cached default adapter. It then connects the socket and
 * publishes its streams in mInputStream and mOutputStream, which the write and read methods use
 * afterwards. mPortOpened is the only open/closed flag: OpenPort must succeed before any write or
 * read, and ClosePort clears it.
 */
package com.example.xzc_pc.mylibrary.port;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class BluetoothPort extends PortObjects{
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothSocket mSocket;
	/**
	 * Static, so every instance shares the adapter once it has been looked up.
	 */
	private static BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothDevice mDevice;
	
	public BluetoothPort(){
		mPortOpened=false;
		getLocalAdapter();
	}
	public  boolean IsConnected(){
		return mPortOpened;
	}
	
	/**
	 * True only when a default adapter exists and is switched on. The constructor calls this so
	 * that GetBTDevicesMAC, which needs the adapter, works even before OpenPort.
	 */
	private static boolean getLocalAdapter(){
		if(mBluetoothAdapter==null)
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return mBluetoothAdapter!=null && mBluetoothAdapter.isEnabled();
	}

	@Override
	public int OpenPort(String port,boolean pre) {
		// 1 means the socket was created and a connect should follow, 0 means failure.
		byte iRet = 0;
		// A second OpenPort on an open port reports success without reconnecting.
		if(mPortOpened==true){
			iRet = 1;
			return iRet;
		}
		try {
			String strAddress = GetBTDevicesMAC(port);
			if(strAddress != null)
			{
				if(getLocalAdapter())
				{
					mDevice = mBluetoothAdapter.getRemoteDevice(strAddress);
					mSocket = mDevice.createRfcommSocketToServiceRecord(MY_UUID);
					iRet = 1; 
				}
				else
				{					
					// A missing device and a disabled adapter both become IOException, so one
					// catch sets the failure code.
					throw new IOException();
				}
			}
			else
			{					
				throw new IOException();
			}
		} catch (IllegalArgumentException e) {
			iRet = 0;
		} catch (IOException e) {
			iRet = 0;
		}finally{
			// Discovery is cancelled on every path, before the connect attempt below.
			if(mBluetoothAdapter!=null)
				mBluetoothAdapter.cancelDiscovery(); 
			// The connect runs here so that a failed connect also ends in return code 0. The
			// socket is then closed so it is not left half-open.
			if(iRet==1){
				try {
					mSocket.connect();
					mInputStream = mSocket.getInputStream();
					mOutputStream = mSocket.getOutputStream();
					mPortOpened = true;
				} catch (IOException e) {
					iRet = 0;
					try {
						mSocket.close();
					} catch (IOException e2) {
					}
				}
			}
		}
		return iRet;
	}

	@Override
	public int ClosePort() {
		byte bRet = 1;
		try {
			if(mPortOpened==true){
				// Returns 1 even when nothing was open. When close throws, it returns 0 and
				// mPortOpened stays true.
				mSocket.close();
				mPortOpened = false;
			}
		} catch (IOException e) {
			bRet = 0;
		}
		
		return bRet;
	}

	@Override
	public int WriteToPort(byte[] btBuffer,int start,int length) {
		int iRet=0;
		try{
			mOutputStream.write(btBuffer,start,length);
			iRet = length;
		}catch(IOException e){
			e.printStackTrace();
		}
		return iRet;
	}
	
	@Override
	public int ReadFromPort(byte[] btRead,int length) {
		int iRAvi=0;
		int iRTot=0;
		int iROne=0;
		byte bCounter=0;
		byte bMax = 1;	//default timeout
		
		try{
			while(true){			
				iRAvi = mInputStream.available();	//get available data count in buffer.
				// bCounter is never reset, so the loop waits for data only once, for 10 ms. After
				// that, an empty buffer ends the read. Example: length 8 with 5 bytes buffered
				// returns 5 without a second wait.
				if(iRAvi==0 && bCounter<bMax){
					bCounter++;
					Thread.sleep(10);
					continue;
				}
				if( iRAvi==0) return iRTot;
				// Reads at most the remaining room, so iRTot never passes length.
				iROne = mInputStream.read(btRead,iRTot,length-iRTot);
				iRTot += iROne;
				if(iRTot==length) return iRTot;
			}
		}catch(IOException e){
		}catch(InterruptedException e){
			e.printStackTrace();
		}		
		return iRTot;
	}

	@Override
	public int ReadFromPort(byte[] btRead)	{
		int iAvi;
		int iRet = 0;
		
		byte bCounter=0;
		// Up to 10 polls of 100 ms, about one second, before giving up with 0. After that, a
		// single read returns whatever has arrived, up to btRead.length.
		byte bMax = 10;	//default timeout
		
		try {
			while(true){
				iAvi = mInputStream.available();
				if(iAvi==0 && bCounter<bMax )
				{
					bCounter++;
					Thread.sleep(100);
					continue;
				}
				if(iAvi==0) return 0;
				iRet = mInputStream.read(btRead, 0, btRead.length);
				return iRet;
			}
		} catch (IOException e) {
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		
		return iRet;
	}

	public String GetBTDevicesMAC(String btDevice) {
		String strMac = null;
		if (mBluetoothAdapter != null) {
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					// Matches either the device name or its address, ignoring case. The first
					// match in the bonded set's iteration order wins, and null means no match or
					// no adapter.
					if (btDevice.equalsIgnoreCase(device.getName()) ||device.getAddress().equalsIgnoreCase(btDevice))
					{
						strMac = device.getAddress();
						break;
					}
				}
			}
		}
		return strMac;
	}

	public static ArrayList<String> GetBoundDevices() {
		BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
		ArrayList<String> strValue = new ArrayList<>();
		if (blueAdapter != null) {
			Set<BluetoothDevice> btdevice = blueAdapter.getBondedDevices();
			for (Iterator<BluetoothDevice> iterator = btdevice.iterator(); iterator.hasNext();) {
				BluetoothDevice bt = iterator.next();
				// Each entry has the form name,address; and the list is empty when there is no
				// adapter.
				strValue.add(bt.getName() + "," + bt.getAddress() + ";");
			}
		}
		return strValue;
	}
}
