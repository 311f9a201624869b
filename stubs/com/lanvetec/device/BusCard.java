// Stands for a PBOC e-purse bus card held to the phone's NFC reader (a device): answer() takes each APDU that IsoDep carries and responds from the balance and trade records it holds.
package com.lanvetec.device;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BusCard {

	/** A trade; kind 2 is a load, 6 a purchase. date is "yyyyMMdd", time "HHmmss". */
	public static class Trade {
		public int number, fen, kind;
		public String date, time;

		public Trade(int number, int fen, int kind, String date, String time) {
			this.number = number;
			this.fen = fen;
			this.kind = kind;
			this.date = date;
			this.time = time;
		}
	}

	public int balanceFen;
	/** Newest first, as the card's cyclic record file gives them. */
	public final List<Trade> trades = new ArrayList<Trade>();
	public String number = "31040000123456789012";
	public String validFrom = "20150101", validTo = "20301231";

	private boolean pseSelected, purseSelected;

	/** The tag Android hands an app when this card is held to the phone: an IsoDep card. */
	public Tag tag() {
		return Tag.createMockTag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.ISO_DEP },
				new Bundle[] { new Bundle() }, 0L);
	}

	/** One APDU in, the card's response (data and status word) out. */
	public byte[] answer(byte[] apdu) {
		int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
		if (ins == 0xA4 && p1 == 0x04 && "1PAY.SYS.DDF01".equals(new String(apdu, 5, apdu[4]))) {
			pseSelected = true;
			return status(null, 0x9000);
		}
		if (ins == 0xA4 && p1 == 0x00 && pseSelected && apdu[5] == 0x10 && apdu[6] == 0x01) {
			purseSelected = true;
			return status(null, 0x9000);
		}
		if (!purseSelected) {
			return status(null, 0x6985);
		}
		if (ins == 0xB0 && p1 == 0x95) { // public information
			byte[] info = new byte[30];
			info[8] = 2;
			info[9] = 1;
			bcd(number, info, 10);
			bcd(validFrom, info, 20);
			bcd(validTo, info, 24);
			return status(info, 0x9000);
		}
		if (ins == 0x5C && (apdu[0] & 0xFF) == 0x80 && p2 == 0x02) {
			byte[] value = new byte[4];
			put(value, 0, balanceFen, 4);
			return status(value, 0x9000);
		}
		if (ins == 0xB2 && p2 == 0xC4) { // record p1 of SFI 18
			if (p1 < 1 || p1 > trades.size()) {
				return status(null, 0x6A83);
			}
			Trade t = trades.get(p1 - 1);
			byte[] r = new byte[23];
			put(r, 0, t.number, 2);
			put(r, 5, t.fen, 4);
			r[9] = (byte) t.kind;
			bcd(t.date, r, 16);
			bcd(t.time, r, 20);
			return status(r, 0x9000);
		}
		return status(null, 0x6D00);
	}

	private static byte[] status(byte[] data, int sw) {
		int n = data == null ? 0 : data.length;
		byte[] out = new byte[n + 2];
		if (n > 0) {
			System.arraycopy(data, 0, out, 0, n);
		}
		out[n] = (byte) (sw >> 8);
		out[n + 1] = (byte) sw;
		return out;
	}

	private static void put(byte[] to, int off, long value, int len) {
		for (int i = len - 1; i >= 0; i--) {
			to[off + i] = (byte) value;
			value >>= 8;
		}
	}

	private static void bcd(String digits, byte[] to, int off) {
		for (int i = 0; i + 1 < digits.length(); i += 2) {
			to[off + i / 2] = (byte) Integer.parseInt(digits.substring(i, i + 2), 16);
		}
	}
}
