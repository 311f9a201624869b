/*
 * Builds fixed 20-byte command frames and writes them to a connected Bluetooth LE device. Two
 * methods write constant frames through the service's write characteristic. The text path turns a
 * string into two bytes per UTF-16 unit (toUnicode, then HexString2Bytes and uniteBytes) and
 * stores them in the shared pendingBytes list. setSendFont then sends them twelve at a time, each
 * frame carrying a packet count and index. Each setSendFont call writes at most one frame, and
 * leftover bytes wait in pendingBytes for the next call.
 */
package com.veltedor.lib.bluetooth;

import android.util.Log;

import java.util.ArrayList;

public class SendCommandToDevice {
	/**
	 * Bytes still to send for the current text, drained from the front by setSendFont. A new
	 * analysisFont call replaces the list and drops any bytes not yet sent.
	 */
	private static ArrayList<Byte> pendingBytes=new ArrayList<Byte>();
	/**
	 * Last mode given to analysisFont; setSendFont writes its own parameter of the same name
	 * instead.
	 */
	static int mode=0;
	/**
	 * Frame is 0x80 0x11 0xc9, bytes 3 to 6 set to 0x01, the rest zero. Returns
	 * writeCharacteristic's result, or false when no BLE service is set.
	 */
	public static boolean sendLargeI(){
		boolean bSucess = false;
		byte[] bytes3 = new byte[20];
		bytes3[0] = (byte) 0x80;
		bytes3[1] = 0x11;
		bytes3[2] = (byte) 0xc9;
		bytes3[3] = (byte) 0x01;
		bytes3[4] = (byte) 0x01;
		bytes3[5] = (byte) 0x01;
		bytes3[6] = (byte) 0x01;
		if (BTLinkerUtils.m_btsBluetoothLeService != null) {
			BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic.setValue(bytes3);
			bSucess = BTLinkerUtils.m_btsBluetoothLeService.writeCharacteristic(BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic);
		}
		return bSucess;
		
	}
	/**
	 * Same frame as sendLargeI except that byte 5 stays 0.
	 */
	public static boolean sendLowI(){
		boolean bSucess = false;
		byte[] bytes3 = new byte[20];
		bytes3[0] = (byte) 0x80;
		bytes3[1] = 0x11;
		bytes3[2] = (byte) 0xc9;
		bytes3[3] = (byte) 0x01;
		bytes3[4] = (byte) 0x01;
		bytes3[6] = (byte) 0x01;
		if (BTLinkerUtils.m_btsBluetoothLeService != null) {
			BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic.setValue(bytes3);
			bSucess = BTLinkerUtils.m_btsBluetoothLeService.writeCharacteristic(BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic);
		}
		return bSucess;
		
	}
	/**
	 * Example: "AB" becomes "00410042", then bytes 00 41 00 42. numOfPackage is (4+11)/12 = 1, the
	 * ceiling of byte count over 12. Only packet 0 is sent from here.
	 */
	public static void analysisFont(String rawStr,int mode1){
		mode=mode1;
		String sRes = toUnicode(rawStr);
		pendingBytes=HexString2Bytes(sRes);
		int numOfPackage=(pendingBytes.size()+11)/12;
		int packageIndex = 0;
		setSendFont(numOfPackage,packageIndex,mode1);
		
	}
	/**
	 * Layout: 0x80 0x11 0xcd, total packets, this packet's index, up to twelve payload bytes at 5
	 * to 16, mode at 18, payload length at 19. Count, index and mode are cast to byte, so only
	 * their low 8 bits survive.
	 */
	public static void setSendFont(int numOfPackage,int packageIndex,int mode) {
		byte bytes[] = new byte[20];
		int len = pendingBytes.size();
		Log.i("xju", len + "--unicode--len");
		// After exactly a multiple of 12 bytes has gone out, the list is empty and the next call
		// writes nothing.
		if (len == 0) {
			return;
		}
		
		bytes[0] = (byte) 0x80;
		bytes[1] = 0x11;
		bytes[2] = (byte) 0xcd;
		bytes[3] = (byte) numOfPackage;
		bytes[4] = (byte) packageIndex;
		// A full chunk removes twelve bytes from the front and leaves the rest for a call with the
		// next packageIndex.
		if (len >= 12) {
			for (int i = 0; i < 12; i++) {
				bytes[5 + i] = (byte) pendingBytes.get(0);
				pendingBytes.remove(0);
			}
			bytes[17]=(byte) 0x00;
			bytes[18]=(byte) mode;
			
			bytes[19]=(byte) 0x0c;
		
		} else {
			// Only even tails from 2 to 10 are copied, which matches two bytes per character. Any
			// other length falls to default, and the frame is written with payload, mode and
			// length all zero.
			switch (len) {
			case 2:
				bytes[5] = (byte) pendingBytes.get(0);
				bytes[6] = (byte) pendingBytes.get(1);
				for (int ii = 0; ii < 11; ii++) {
					bytes[7 + ii] = (byte) 0;
				}
				bytes[18]=(byte) mode;
				bytes[19]=(byte) len;
				break;
			case 4:
				bytes[5] = (byte) pendingBytes.get(0);
				bytes[6] = (byte) pendingBytes.get(1);
				bytes[7] = (byte) pendingBytes.get(2);
				bytes[8] = (byte) pendingBytes.get(3);
				for (int ii = 0; ii < 9; ii++) {
					bytes[9 + ii] = (byte) 0;
				}
				bytes[18]=(byte) mode;
				bytes[19]=(byte) len;
				break;
			case 6:
				bytes[5] = (byte) pendingBytes.get(0);
				bytes[6] = (byte) pendingBytes.get(1);
				bytes[7] = (byte) pendingBytes.get(2);
				bytes[8] = (byte) pendingBytes.get(3);
				bytes[9] = (byte) pendingBytes.get(4);
				bytes[10] = (byte) pendingBytes.get(5);
				for (int ii = 0; ii < 7; ii++) {
					bytes[11 + ii] = (byte) 0;
				}
				bytes[18]=(byte) mode;
				bytes[19]=(byte) len;
				break;
			case 8:
				bytes[5] = (byte) pendingBytes.get(0);
				bytes[6] = (byte) pendingBytes.get(1);
				bytes[7] = (byte) pendingBytes.get(2);
				bytes[8] = (byte) pendingBytes.get(3);
				bytes[9] = (byte) pendingBytes.get(4);
				bytes[10] = (byte) pendingBytes.get(5);
				bytes[11] = (byte) pendingBytes.get(6);
				bytes[12] = (byte) pendingBytes.get(7);
				for (int ii = 0; ii < 5; ii++) {
					bytes[13 + ii] = (byte) 0;
				}
				bytes[18]=(byte) mode;
				bytes[19]=(byte) len;
				break;
			case 10:
				bytes[5] = (byte) pendingBytes.get(0);
				bytes[6] = (byte) pendingBytes.get(1);
				bytes[7] = (byte) pendingBytes.get(2);
				bytes[8] = (byte) pendingBytes.get(3);
				bytes[9] = (byte) pendingBytes.get(4);
				bytes[10] = (byte) pendingBytes.get(5);
				bytes[11] = (byte) pendingBytes.get(6);
				bytes[12] = (byte) pendingBytes.get(7);
				bytes[13] = (byte) pendingBytes.get(8);
				bytes[14] = (byte) pendingBytes.get(9);
				for (int ii = 0; ii < 3; ii++) {
					bytes[15 + ii] = (byte) 0;
				}
				bytes[18]=(byte) mode;
				bytes[19]=(byte) 0x0a;
				break;
			default:
				break;
			}
			
			// The tail goes out in this frame, so the list is emptied and later calls return
			// early.
			pendingBytes.clear();
		}
		BTLinkerUtils.writeToDevices(bytes);
	}
	/**
	 * Packs two ASCII hex digits into one byte, with src0 as the high nibble. Example: '4','1'
	 * gives 0x4 << 4 = 0x40, and XOR 0x01 gives 0x41. The nibbles never overlap, so XOR acts as
	 * OR. A non-hex digit makes Byte.decode throw NumberFormatException.
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		byte b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (b0 ^ b1);
		return ret;
	}
	/**
	 * Each pair of hex digits becomes one byte; an odd trailing digit is dropped because len
	 * rounds down.
	 */
	public static ArrayList<Byte> HexString2Bytes(String src) {
		int len = src.length() / 2;
		ArrayList<Byte> list=new ArrayList<Byte>();
		byte[] tmp = src.getBytes();
		for (int i = 0; i < len; i++) {
			list.add(uniteBytes(tmp[i * 2], tmp[i * 2 + 1]));
		}
		return list;
	}
	/**
	 * Each UTF-16 unit becomes four lowercase hex digits, high byte first, so "A" gives "0041". A
	 * character outside the BMP gives two surrogate units, eight digits.
	 */
	public static String toUnicode(String s) {
		String as[] = new String[s.length()];
		String s1 = "";
	
		for (int i = 0; i < s.length(); i++) {		
			as[i] = String.format("%04x", s.charAt(i) & 0xffff);
			if (as[i].length() == 2) {
				as[i] = "00" + as[i];
			}
			Log.i("xju",as[i]+"------as[i]");
			s1 = s1 + as[i];

		}
		
		return s1;
	}
	
	public static String convert(String utfString) {
	    StringBuilder sb = new StringBuilder();
	    int i = -1;
	    int pos = 0;

	    while ((i = utfString.indexOf("\\u", pos)) != -1) {
	        sb.append(utfString.substring(pos, i));
	        // True only when all four digits after the backslash-u are present.
	        if (i + 5 < utfString.length()) {
	            pos = i + 6;
	            sb.append((char) Integer.parseInt(utfString.substring(i + 2, i + 6), 16));
	        } else {
	            // truncated escape at the end: stop instead of searching the same spot again
	            break;
	        }
	    }
	    // Copies the text after the last escape, including a truncated escape left by the break.
	    sb.append(utfString.substring(pos));

	    return sb.toString();
	}
}
