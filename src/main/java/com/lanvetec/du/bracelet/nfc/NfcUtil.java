package com.lanvetec.du.bracelet.nfc;

/**
 * Number and byte helpers for reading cards.
 */
public final class NfcUtil {

	/** txt read in the given radix, or def when txt is no such number. */
	public static int parseInt(String txt, int radix, int def) {
		try {
			// A null txt throws too and gives def.
			return Integer.parseInt(txt.trim(), radix);
		} catch (Exception e) {
			return def;
		}
	}

	/** len bytes from off as upper-case hex; BCD fields read as their digits. */
	public static String toHex(byte[] data, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off; i < off + len; i++) {
			// The mask keeps negative bytes from printing as FFFFFF..: 0x20, 0x24 give "2024".
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/** len bytes from off as an unsigned big-endian number. */
	public static long toLong(byte[] data, int off, int len) {
		long value = 0;
		for (int i = off; i < off + len; i++) {
			// 0x01, 0x02 give 258; len up to 7 keeps the result non-negative.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}
}
