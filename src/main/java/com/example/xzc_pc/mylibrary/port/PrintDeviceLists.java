/*
 * Static allow-lists: getValidUSB accepts a vendor and product ID pair found in mListDevice, and
 * getValidSerial accepts a model name found in strPrint, ignoring case.
 */
package com.example.xzc_pc.mylibrary.port;

public class PrintDeviceLists {
	/**
	 * Loop bound for mListDevice; it must equal that table's row count.
	 */
	private static final int mRows = 3;
	private static int[][] mListDevice = { 
		{ 0x067B, 0x2303 }, 	{ 0x0FEE, 0x811E },	{ 0x0483, 0x5740 }
	};

	private static final String[] strPrint = { "MPT-II", "MPT-III", "RG-E48", "E48", "RG-E80", "E80", "RG-E112", "E112", "RG-POS88V", "POS88V","EPT-561" };

	static public boolean getValidUSB(int VendorID, int ProductID) {

		boolean bRet = false;

		for (int i = 0; i < mRows; i++) {
			if (mListDevice[i][0] == VendorID && mListDevice[i][1] == ProductID) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}
	static public boolean getValidSerial(String print) {

		boolean bRet = false;

		for (int i = 0; i < strPrint.length; i++) {
			if (print.equalsIgnoreCase(strPrint[i])) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}
}
