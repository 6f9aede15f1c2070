/*
 * Builds printer command strings for two label command languages: the set ending in TSPL, and an
 * older set whose page header begins with "! 0 200 200". A label is meant to start with a page
 * command, then take element commands such as text, lines, boxes and codes, and end with a print
 * command. Each builder only formats and logs its text through Log with tag "fdh"; sending it is
 * the caller's job. The static LabelBuf and LabelDataSize form one shared byte buffer that
 * buf_write fills, and dealContent, bmp2str and bitmap2PrinterBytes prepare wrapped text and
 * bitmap data for those commands.
 */
package com.printer.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.printer.sdk.utils.PrintUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.util.HashMap;
import java.util.Map;

public class LabelPrint {
	/**
	 * One process-wide buffer of 8192 bytes shared by every caller. LabelDataSize is the count of
	 * bytes written so far, and no method in this class sets it back to zero.
	 */
	public static byte[] LabelBuf = new byte[8192];
	public static int LabelDataSize = 0;
	
	
	/**
	 * Copies the first nlen bytes of str after the bytes already held, so str must be at least
	 * nlen long. A chunk that would pass 8192 is dropped whole and LabelDataSize stays as it was.
	 */
	public static void buf_write(byte[] str, int nlen, int nTime) {
		// only append when the whole chunk still fits into the buffer
		if (LabelDataSize + nlen <= 8192) {
			for (int i = 0; i < nlen; i++) {
				LabelBuf[LabelDataSize + i] = str[i];
			}
			LabelDataSize += nlen;
		}
	}
	
	
	public static String label_set_page( int width, int height, int rotate)
	{
		// Width goes on its own PW line and height into the header.
		String st1 = "! 0 200 200 " + height + " 1\r\nPW " + width + "\r\n";

		Log.i("fdh", st1);
		return st1;
	}

	/**
	 * Turns a LableFontSize into the font number and size value that a text command takes. Neither
	 * field is set until getFontAndSize runs.
	 */
	public static class FontSize {
		public int font;
		public int size;

		public void getFontAndSize(PrinterConstants.LableFontSize fst) {
			switch (fst) {
			case Size_16:
				font = 55;
				size = 0;
				break;
			case Size_24:
				font = 24;
				size = 0;
				break;
			case Size_32:
				font = 55;
				size = 11;
				break;
			case Size_48:
				font = 24;
				size = 11;
				break;
			case Size_64:
				font = 55;
				size = 33;
				break;
			case Size_72:
				font = 24;
				size = 22;
				break;
			case Size_96:
				font = 24;
				size = 33;
				break;
			case Size_zike1:
				font = 4;
				size = 11;
				break;
			case Size_zike2:
				font = 4;
				size = 1;
				break;
			// Any other value falls back to the same pair as Size_24.
			default:
				font = 24;
				size = 0;
				break;
			}
		}

		public int getSize() {
			return size;
		}

		public int getFont() {
			return font;
		}
	}


	public static String label_put_box(int line_width, int top_left_x, int top_left_y,
			int bottom_right_x, int bottom_right_y)
	{
		// The line width is the first parameter but is written last in the command.
		String str1 = "BOX " + top_left_x + " " + top_left_y + " "
				+ bottom_right_x + " " + bottom_right_y + " " + line_width
				+ "\r\n";
		Log.i("fdh", str1);

		return str1;
	}

	public static String label_print(PrinterConstants.PRotate rotate,int eDeviceName)
	{
		byte bSpeed = 0;
		// Rotate_90 gives 1 and Rotate_270 gives 2; Rotate_180 and Rotate_0 both give 0.
		switch (rotate)
		{
		case Rotate_0:
			bSpeed = 0;
			break;
		case Rotate_90:
			bSpeed = 1;
			break;
		case Rotate_270:
			bSpeed = 2;
			break;
		default:
			bSpeed = 0;
			break;
		}
		
		String str1=null;

		// A device value of 1 adds a FORM line before PRINT. Any other value sends PRINT alone.
		if (eDeviceName == 1)
			str1 = "PR " + bSpeed + "\r\nFORM\r\nPRINT\r\n";
		else
			str1 = "PR " + bSpeed + "\r\nPRINT\r\n";

		Log.i("fdh", str1);
		return str1;
	}

	public static String label_put_lines(int width, int x0, int y0, int x1,
			int y1, boolean bSolid)
	{
		String str1 = null;

		// A solid line uses LINE. Otherwise DL is used with the same coordinates and two extra
		// fields of 1.
		if (bSolid)
			str1 = "LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " "
					+ width + "\r\n";
		else
			str1 = "DL " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width
					+ " 1 1\r\n";
		Log.i("fdh", str1);
		return str1;
	}

	public static String label_put_barcode( int x, int y, String code,
			String code_type, int rotate_angle, int subtype, int height_0) {
		String st1 = "B";

		// Any nonzero angle switches the prefix to VB; the angle value itself is not written.
		if (rotate_angle != 0) {
			st1 = "VB";
		}

		st1 = st1 + " 128 1 0 " + height_0 + " " + x + " " + y + " "
				+ code + "\r\n";

		Log.i("fdh", st1);

		return st1;
	}

	public static String label_put_drawBarCode(int x, int y, String text,
			int barcodeType, int linewidth,int height, int eRotate) {
		String st1 = "B";

		if (eRotate != 0) {
			st1 = "VB";
		}

		st1 = st1 + " 128 " + linewidth + " 2 " + height + " "
				+ x + " " + y + " " + text + "\r\n";

		Log.i("fdh", st1);

		return st1;
	}

	public static String label_put_drawQrCode(int x, int y, String text,
			int eRotate) {
		String st1 = "B";

		if (eRotate != 0) {
			st1 = "VB";
		}

		// The text goes in raw after "MA,", so a line break inside it would end the data line
		// before ENDQR.
		st1 = st1 + " QR "+ x + " " + y + " M 2 U 6 \r\nMA," + text + "\r\nENDQR\r\n";

		Log.i("fdh", st1);

		return st1;
	}

	// text
	public static String label_put_text( int x, int y, String strtext,
			int eType, int ewidth, PrinterConstants.PRotate eRotate, int eStyle,
			int eUnderLine, int eReverse) {

		String st1 = "TEXT";
		if (eRotate == PrinterConstants.PRotate.Rotate_90)
			st1 = "T90";
		else if (eRotate == PrinterConstants.PRotate.Rotate_180) {
			st1 = "T180";
		} else if (eRotate == PrinterConstants.PRotate.Rotate_270) {
			st1 = "T270";
		}

		// The underline, bold and reverse settings go out as separate lines just before the text
		// command. Rotate_0 keeps the plain TEXT keyword.
		st1 = "UT " + eUnderLine + "\r\nSETBOLD " + eStyle + "\r\nIT " + eReverse + "\r\n" + st1 + " " + eType
				+ " " + ewidth + " " + x + " " + y + " " + strtext + "\r\n";

		Log.i("fdh", st1);
		return st1;
	}
	
	/**
	 * Splits text into rows that fit RowWidth dots and returns them keyed by row number from 0.
	 * Each value is {width used in half-width units, row text}. It stops early once the next row
	 * would not fit in RemainHeight.
	 */
	static public Map<Integer, String[]> dealContent(String text, int RowWidth, int FontRealSize, int RemainHeight)
	  {
	    Map<Integer, String[]> contentList = new HashMap<>();

	    int tNum = 0;
	    int nNum = 0;
	    int fNum = 0;
	    int fLen = 0;
	    String rowText = "";
	    int rCount = 0;
	    int rHeight = 0;
	    RemainHeight += FontRealSize;

	    // Row capacity in half-width units; a CJK character counts 2. For example, RowWidth 384
	    // and FontRealSize 24 give 384 / 24 * 2 = 32.
	    tNum = RowWidth / FontRealSize * 2;

	    while ((!text.equals("")) && (text != null))
	    {
	      rHeight += FontRealSize;
	      // With RemainHeight 100 and FontRealSize 24, the bound becomes 124. Rows at rHeight 24,
	      // 48, 72 and 96 pass (28 > 24), and the fifth row fails (4), so 4 rows are returned.
	      if (RemainHeight - rHeight > FontRealSize) {
	        char[] testArrays = text.toCharArray();
	        char[] retArry = new char[testArrays.length];
	        for (int i = 0; i < testArrays.length; i++) {
	          if (isChinese(testArrays[i]))
	            nNum += 2;
	          else {
	            nNum++;
	          }
	          if (nNum <= tNum) {
	            fNum = i;
	            fLen = nNum;
	            retArry[i] = testArrays[i];
	          } else {
	            break;
	          }
	        }
	        // retArry keeps unused '\0' slots past the last char taken, and trim removes those
	        // along with any spaces at either end.
	        rowText = String.valueOf(retArry).trim();
	        contentList.put(rCount, new String[] { String.valueOf(fLen), rowText });
	        // fNum is the index of the last char that fit, so the next row starts right after it.
	        text = text.substring(fNum + 1);

	        rCount++;
	        nNum = 0;
	        fNum = 0;
	        fLen = 0;
	      } else {
	        return contentList;
	      }
	    }

	    return contentList;
	  }


	/**
	 * Chars in these blocks count as double width in dealContent. Besides CJK ideographs, they
	 * include general punctuation and full-width forms.
	 */
	protected static boolean isChinese(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		if ((ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
				|| (ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
				|| (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
				|| (ub == UnicodeBlock.GENERAL_PUNCTUATION)
				|| (ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
				|| (ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
			return true;
		}
		return false;
	}
	public static String bmp2str(Bitmap bmp) {
		String ret = "";
		for (int i = 0; i < bmp.getHeight(); i++) {
			// k is the count of pixels left over past the last full group of 8. For a width of 10,
			// the loop covers x 0 to 7 and k = 2.
			int k = bmp.getWidth() % 8;
			int tmp = 0;
			for (tmp = 0; tmp < bmp.getWidth() - k; tmp += 8) {
				// Only a pixel exactly equal to Color.WHITE gives a 0 bit. Any other colour, even
				// near-white, gives 1, with the leftmost pixel in the high bit.
				int n1 = (bmp.getPixel(tmp + 0, i) == Color.WHITE) ? (0) : (128);
				int n2 = (bmp.getPixel(tmp + 1, i) == Color.WHITE) ? (0) : (64);
				int n3 = (bmp.getPixel(tmp + 2, i) == Color.WHITE) ? (0) : (32);
				int n4 = (bmp.getPixel(tmp + 3, i) == Color.WHITE) ? (0) : (16);
				int n5 = (bmp.getPixel(tmp + 4, i) == Color.WHITE) ? (0) : (8);
				int n6 = (bmp.getPixel(tmp + 5, i) == Color.WHITE) ? (0) : (4);
				int n7 = (bmp.getPixel(tmp + 6, i) == Color.WHITE) ? (0) : (2);
				int n8 = (bmp.getPixel(tmp + 7, i) == Color.WHITE) ? (0) : (1);
				// Each byte becomes two hex digits, so a row of width 16 adds 4 characters.
				ret += "" + int2String((byte) (n1 + n2 + n3 + n4 + n5 + n6 + n7 + n8));
			}
			if (k > 0) {
				tmp = 0;
				for (int j = 0; j < k; j++) {
					// The leftover pixels fill the high bits in order and the low bits stay 0. For
					// 2 black pixels, 128 + 64 = 192 gives "C0".
					tmp += ((bmp.getPixel(bmp.getWidth() - k + j, i) == Color.WHITE) ? (0)
							: (Math.pow(2, 7 - j)));
				}
				ret += "" + int2String((byte) (tmp));
			}
		}
		return ret;
	}
	public static String int2String(byte num) {
		// Masking the promoted int keeps only the low byte. For example, (byte) -128 gives n1 = 8
		// and n2 = 0, so the result is "80"; 0xAB gives "AB".
		byte n1 = (byte) ((num & 0xf0) >> 4);
		byte n2 = (byte) (num & 0xf);
		if (n1 >= 0 && n1 <= 9)
			n1 |= 0x30;
		if (n1 >= 10 && n1 <= 15)
			n1 = (byte) (0x41 + n1 - 10);
		if (n2 >= 0 && n2 <= 9)
			n2 |= 0x30;
		if (n2 >= 10 && n2 <= 15)
			n2 = (byte) (0x41 + n2 - 10);
		byte[] bb = new byte[] { n1, n2 };
		String s = "";
		try {
			// The bytes are all ASCII digits or capitals, which GBK decodes unchanged.
			s = new String(bb, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	// SIZE takes the label in mm, CLS clears the image buffer for the new label.
	public static String label_set_pageTSPL(int widthMm, int heightMm) {
		return logged("SIZE " + widthMm + " mm," + heightMm + " mm\r\nCLS\r\n");
	}

	public static String label_put_linesTSPL(int x, int y, int width, int height) {
		return logged("BAR " + x + "," + y + "," + width + "," + height + "\r\n");
	}

	public static String label_put_boxTSPL(int lineWidth, int x0, int y0, int x1, int y1) {
		return logged("BOX " + x0 + "," + y0 + "," + x1 + "," + y1 + "," + lineWidth + "\r\n");
	}

	public static String label_put_circleTSPL(int x, int y, int diameter, int thickness) {
		return logged("CIRCLE " + x + "," + y + "," + diameter + "," + thickness + "\r\n");
	}

	// "TSS24.BF2" is the simplified Chinese 24 x 24 font, "2" the built-in 12 x 20 font (12 dots a
	// half-width character, as Utils.dealContentTL measures).
	public static String label_put_textTSPL(int x, int y, boolean isSimplifiedChinese, int xMultiplication,
			int yMultiplication, PrinterConstants.PRotate rotate, String content) {
		// The font name and the content are both written inside double quotes, so a quote inside
		// content would end the string early.
		String font = isSimplifiedChinese ? "TSS24.BF2" : "2";
		return logged("TEXT " + x + "," + y + ",\"" + font + "\"," + degreesTSPL(rotate) + "," + xMultiplication
				+ "," + yMultiplication + ",\"" + content + "\"\r\n");
	}

	public static String label_put_drawBarcodeTSPL(int x, int y, String codeType, int height, int readable,
			int rotation, int narrow, int wide, String content) {
		// The rotation field takes the raw int here, while the text and PDF417 commands convert a
		// PRotate through degreesTSPL.
		return logged("BARCODE " + x + "," + y + ",\"" + codeType + "\"," + height + "," + readable + ","
				+ rotation + "," + narrow + "," + wide + ",\"" + content + "\"\r\n");
	}

	// "A" is the automatic encoding mode.
	public static String label_put_drawQrcodeTSPL(int x, int y, String level, int cellWidth, int rotation,
			String content) {
		return logged("QRCODE " + x + "," + y + "," + level + "," + cellWidth + ",A," + rotation + ",\"" + content
				+ "\"\r\n");
	}

	public static String label_put_drawDataMatrixTSPL(int x, int y, int width, int height, String content) {
		return logged("DMATRIX " + x + "," + y + "," + width + "," + height + ",\"" + content + "\"\r\n");
	}

	public static String label_put_drawPDF417TSPL(int x, int y, int width, int height,
			PrinterConstants.PRotate rotate, String content) {
		return logged("PDF417 " + x + "," + y + "," + width + "," + height + "," + degreesTSPL(rotate) + ",\""
				+ content + "\"\r\n");
	}

	// Ends with the comma before the raster: the caller sends the raster and then the line end.
	public static String label_put_drawGraphicTSPL(int x, int y, int widthBytes, int height, int mode) {
		return logged("BITMAP " + x + "," + y + "," + widthBytes + "," + height + "," + mode + ",");
	}

	/**
	 * The BITMAP raster: height rows of widthBytes bytes, the leftmost pixel in the high bit. TSPL
	 * prints a cleared bit, so a bit is set (white) where the grey value is above 192. The last
	 * argument is not read.
	 */
	public static byte[] bitmap2PrinterBytes(Bitmap bmp, int widthBytes, int height, int unused) {
		// A new array starts at zero, so every bit left untouched stays cleared and prints. bmp
		// must be at least widthBytes * 8 pixels wide and height rows tall, or getPixel throws.
		byte[] data = new byte[widthBytes * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < widthBytes * 8; x++) {
				int pixel = bmp.getPixel(x, y);
				if (PrintUtils.toGray(Color.red(pixel), Color.green(pixel), Color.blue(pixel)) > 192) {
					// For x = 10, this is byte 1 of the row with mask 0x80 >> 2 = 0x20.
					data[y * widthBytes + x / 8] |= 0x80 >> (x % 8);
				}
			}
		}
		return data;
	}

	public static String label_printTSPL(int sets, int copies) {
		return logged("PRINT " + sets + "," + copies + "\r\n");
	}

	// The library's own monochrome BMP (res/raw/logo.bmp); null when it cannot be read.
	public static byte[] readFromRaw(Context context) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Reads in 1 KiB chunks until read returns no more bytes.
			InputStream in = context.getResources().openRawResource(R.raw.logo);
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out.toByteArray();
	}

	/**
	 * Returns the command unchanged, so each builder can log and return it in one expression.
	 */
	private static String logged(String command) {
		Log.i("fdh", command);
		return command;
	}

	/**
	 * Rotate_0 and any other value give 0.
	 */
	private static int degreesTSPL(PrinterConstants.PRotate rotate) {
		switch (rotate) {
		case Rotate_90:
			return 90;
		case Rotate_180:
			return 180;
		case Rotate_270:
			return 270;
		default:
			return 0;
		}
	}
}
