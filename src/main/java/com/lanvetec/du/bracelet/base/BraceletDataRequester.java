package com.lanvetec.du.bracelet.base;

import com.lanvetec.du.bracelet.bean.SportDataInfo;
import com.veltedor.lib.bluetooth.BTLinkerUtils;

import java.util.List;

/**
 * The "DU" bracelets' requester: reads like BleDeviceConnector but keeps every count in decimal.
 * A single day is today's record stored under the number passed in (the screens pass 7); several
 * days are a list, today first.
 */
public class BraceletDataRequester extends BleDeviceConnector {

	/** The requested record or list is in SportDataStore. */
	public static boolean dataReady = false;
	/** Set with dataReady; SportDetailsActivity clears it once it took the data. */
	public static boolean requesting = false;

	@Override
	public void requestData(int key) {
		// Always reads today; key only names the stored record.
		request(0, 1, String.valueOf(key));
	}

	/** Sets the bracelet's clock to the phone's. */
	public void sendRequest() {
		BTLinkerUtils.BLECommandCurrentTime(BTLinkerUtils.DELAY_NO);
	}

	@Override
	protected String value(String hex) {
		// Converts hex to decimal text: "1A2B" becomes "6699". A missing field throws
		// NumberFormatException.
		return String.valueOf(Long.parseLong(hex, 16));
	}

	@Override
	protected void done(String key, List<SportDataInfo> records) {
		// Leaves BleDeviceConnector's flags unchanged.
		store(key, records);
		dataReady = true;
		requesting = true;
	}
}
