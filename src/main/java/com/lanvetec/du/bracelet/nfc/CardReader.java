package com.lanvetec.du.bracelet.nfc;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;

import com.lanvetec.august.bracelet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a PBOC e-purse bus card over IsoDep (ISO 7816-4 APDUs): selects the payment system and
 * the purse application (file 1001), reads the public information file (SFI 15), the balance
 * (GET BALANCE) and the trade records (SFI 18, newest first).
 */
public final class CardReader {

	public static final String[][] TECH_LISTS = { { IsoDep.class.getName() } };
	public static final IntentFilter[] FILTERS = { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };

	/**
	 * The Lc byte gives 14 data bytes, the length of the name that follows.
	 */
	private static final byte[] SELECT_PSE = { 0x00, (byte) 0xA4, 0x04, 0x00, 0x0E,
			'1', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.', 'D', 'D', 'F', '0', '1' };
	private static final byte[] SELECT_PURSE = { 0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01 };
	private static final byte[] READ_INFO = { 0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x00 };
	private static final byte[] GET_BALANCE = { (byte) 0x80, 0x5C, 0x00, 0x02, 0x04 };
	private static final int MAX_RECORDS = 10;

	/**
	 * The card on the tag, or null when the tag is no IsoDep card, is lost, or answers any of the
	 * reads with an error status.
	 */
	public static CardRecordInfo readCard(Parcelable parcelable, Resources res) {
		IsoDep iso = IsoDep.get((Tag) parcelable);
		if (iso == null) {
			return null;
		}
		try {
			// close() in finally runs on every path, including a null result or a lost tag.
			iso.connect();
			return read(iso, res);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				iso.close();
			} catch (IOException e) {
			}
		}
	}

	private static CardRecordInfo read(IsoDep iso, Resources res) throws IOException {
		// The purse can only be selected once the payment system is selected, so the order
		// matters.
		if (!ok(iso.transceive(SELECT_PSE)) || !ok(iso.transceive(SELECT_PURSE))) {
			return null;
		}
		byte[] info = iso.transceive(READ_INFO);
		byte[] balance = iso.transceive(GET_BALANCE);
		// Status words take 2 bytes: info fields reach offset 28, so 30 bytes; the balance is 4,
		// so 6.
		if (!ok(info) || info.length < 30 || !ok(balance) || balance.length < 6) {
			return null;
		}
		List<CardTradeRecordInfo> list = new ArrayList<CardTradeRecordInfo>();
		// Records are read from 1 up; the first missing or short one ends the list, so fewer than
		// 10 is normal.
		for (int i = 1; i <= MAX_RECORDS; i++) {
			// P1 is the record number; P2 picks the record file and asks for that record by
			// number.
			byte[] record = iso.transceive(new byte[] { 0x00, (byte) 0xB2, (byte) i, (byte) 0xC4, 0x00 });
			// Fields reach offset 23, plus 2 status bytes, so 25.
			if (!ok(record) || record.length < 25) {
				break;
			}
			list.add(trade(record, res));
		}
		CardRecordInfo card = new CardRecordInfo();
		// Byte 8 is skipped; the date range is the start and end date of the card.
		card.setSerl(NfcUtil.toHex(info, 0, 8));
		card.setVersion(NfcUtil.toHex(info, 9, 1));
		card.setId(NfcUtil.toHex(info, 10, 10));
		card.setDate(date(NfcUtil.toHex(info, 20, 4)) + "-" + date(NfcUtil.toHex(info, 24, 4)));
		// The number of records read here, at most 10, not the card's own trade count.
		card.setCount(String.valueOf(list.size()));
		card.setCash(yuan(NfcUtil.toLong(balance, 0, 4)));
		card.setList(list);
		return card;
	}

	/**
	 * A record: trade number (2 bytes), overdraft limit (3), amount in fen (4), kind (1; 1 and 2
	 * are loads), terminal (6), date YYYYMMDD and time HHMMSS in BCD.
	 */
	private static CardTradeRecordInfo trade(byte[] r, Resources res) {
		boolean load = r[9] == 0x01 || r[9] == 0x02;
		// Only hours and minutes are shown; the seconds byte is read but dropped.
		String time = NfcUtil.toHex(r, 20, 3);
		return new CardTradeRecordInfo(
				date(NfcUtil.toHex(r, 16, 4)) + " " + time.substring(0, 2) + ":" + time.substring(2, 4),
				res.getString(load ? R.string.bt_trade_load : R.string.bt_trade_purchase),
				(load ? "+" : "-") + yuan(NfcUtil.toLong(r, 5, 4)),
				String.valueOf(NfcUtil.toLong(r, 0, 2)));
	}

	private static boolean ok(byte[] response) {
		// Success is the status word 90 00 at the end of the answer.
		int n = response.length;
		return n >= 2 && response[n - 2] == (byte) 0x90 && response[n - 1] == 0x00;
	}

	/** "20240315" gives "2024.03.15". */
	private static String date(String digits) {
		return digits.substring(0, 4) + "." + digits.substring(4, 6) + "." + digits.substring(6, 8);
	}

	private static String yuan(long fen) {
		// 1234 fen gives "12.34"; 5 gives "0.05"; toLong never makes it negative.
		return fen / 100 + "." + String.format("%02d", fen % 100);
	}
}
