package com.lanvetec.du.bracelet.utils.common;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's Bluetooth state, and sport and sleep minutes as the sport screen shows them.
 */
public class SportStatusUtils {

	public static boolean hasBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public static boolean isBluetoothSupported() {
		return hasBluetoothAdapter();
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public static void enableBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// The adapter turns on later; this returns before Bluetooth is on, and the answer of
			// enable is not used.
			adapter.enable();
		}
	}

	/** 95 minutes give "1小时35分". */
	public static String formatStepTime(int minutes) {
		// Negative minutes give e.g. "0小时-5分".
		return minutes / 60 + "小时" + minutes % 60 + "分";
	}

	/** Same as formatStepTime; text that is no number (an unread record's "null") counts as 0. */
	public static String formatSleepTime(String minutes) {
		return formatStepTime(toMinutes(minutes));
	}

	public static String getSleepHours(String minutes) {
		return String.valueOf(toMinutes(minutes) / 60);
	}

	public static String getSleepMinutes(String minutes) {
		// 95 gives "35"; getSleepHours gives "1" for it.
		return String.valueOf(toMinutes(minutes) % 60);
	}

	private static int toMinutes(String minutes) {
		try {
			// null also throws NumberFormatException, so it counts as 0.
			return Integer.parseInt(minutes);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
