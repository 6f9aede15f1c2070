/*
 * Updates printer firmware over a SerialPort. getVersion opens the port, sends the query bytes and
 * polls for a reply into the caller's array. UpdatePrinter runs two sessions: updateMode sends the
 * upgrade command at the given rate, then updatePrinter reopens the same path at 115200. That
 * second session exchanges single handshake bytes and sends the file with YModem over the port's
 * raw streams. Each call opens and closes the port itself, and setPermission decides whether
 * OpenPort may try su.
 */
package com.example.xzc_pc.mylibrary;

import android.content.Context;
import android.util.Log;

import com.example.xzc_pc.mylibrary.port.PortObjects;
import com.example.xzc_pc.mylibrary.port.SerialPort;
import com.example.xzc_pc.mylibrary.ymode.YModem;

import java.io.InputStream;

public class regoUpdate 
{
	private PortObjects port = new SerialPort();
	private byte[] enterUpgrade = { 0x1B, 0x09, 0x1B, (byte) 0xFA, 0x75, 0x70, 0x67, 0x72, 0x61, 0x64, 0x65 };
	private byte[] send = { 0x55 };
	private byte[] end = { 0x32 };
	private byte[] ready = { 0x31 };
	private byte[] query = { 0x1D, 0x49, 0x41 };
	private byte[] self = { 0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02 };

	private byte[] rev;
	private YModem yModem;
	boolean sendt = true;
	int result = 0;
	Context mContext;
	boolean per=false;
	public void setPermission(boolean permission){
		per=permission;
	}

	/**
	 * Returns 0 after a reply, 1 if the port does not open, 2 if the query is not fully written,
	 * and 3 after about six seconds with no reply.
	 */
	public int getVersion(String strport, byte[] revVersion) {
		int i = 0;
		int res;
		if (port.OpenPort(strport,per)== 1){
			port.ReadFromPort(new byte[1024]);
			if (port.WriteToPort(query, 0, query.length) == query.length) {
				try {
					Thread.sleep(100);//wait 100 ms
					do {
						// Any nonzero count counts as a reply, so revVersion may be only partly
						// filled.
						if(port.ReadFromPort(revVersion , revVersion.length)!=0)
							break;
						Thread.sleep(100);
					}while(++i!=60);
					if(i==60) {
						port.ClosePort();
						return 3;
					}
				} catch (InterruptedException e) {
				}
				res = 0;
			} else {
				res = 2;
			}
		} else {
			res = 1;
		}
		port.ClosePort();
		return res;
	}

	// returns 0 if the port can't be opened, 3 if the upgrade command can't be sent,
	// otherwise the result of the firmware transfer
	public int UpdatePrinter(String strport,InputStream fileIn) {
		// updateMode reports success as -2, and only then does the firmware transfer run.
		int state = updateMode(strport);
		if (state== -2) {
			state =updatePrinter(false,fileIn,strport);
		}
		return state;
	}

	private int updateMode(String strport){
		int res = 0;
		if (port.OpenPort(strport,per)== 1) {
			if (port.WriteToPort(enterUpgrade, 0, enterUpgrade.length) == enterUpgrade.length) {
				try {
					// Waits two seconds before the port is closed and reopened at the new rate.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				port.ReadFromPort(clear);
				Log.d("updata", "1 writer shengji moshi ");
				res = -2;
			} else
				res = 3;
		} else
			res = 0;
		port.ClosePort();
		return res;
	}
	private int num=0;
	byte[]clear=new byte[900];
	private String portName;
	private int updatePrinter(boolean updatea,InputStream fileIn,String strport) {
		// -1 stays the result when the port opens but the first byte cannot be written; 2 means
		// the reopen failed.
		int res=-1;
		num=0;

		// Keeps the path and swaps the rate: "/dev/ttyS1:9600" becomes "/dev/ttyS1:115200".
		if(port.OpenPort(strport.split(":")[0]+":115200",per)==1){
			port.ReadFromPort(clear);
			Log.d("updata", "2 con 115200 ");
			if(port.WriteToPort(send,0,send.length)==send.length){
				res=0;
				rev=new byte[900];
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				port.ReadFromPort(rev);
				Log.d("updata", "3 writer 0x55 ");
			}
		}else
			res=2;
		if(res==0) {
			port.WriteToPort(ready, 0, ready.length);
			Log.d("updata", "4 writer 0x31 ");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			port.ReadFromPort(rev);
			yModem = new YModem(port.mInputStream, port.mOutputStream);
			res= yModem.send(fileIn);
			// The end byte is sent only when the transfer returns -2, the same value that reaches
			// UpdatePrinter's caller.
			if(res==-2) {
				port.WriteToPort(end, 0, end.length);
			}
			Log.d("updata", "5 writer 0x32 ");
			port.ReadFromPort(clear);
			port.ClosePort();
			sendt = true;
			num = 0;
		}else
			port.ClosePort();
		return res;
	}
}
