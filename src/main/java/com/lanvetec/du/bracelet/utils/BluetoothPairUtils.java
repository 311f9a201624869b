package com.lanvetec.du.bracelet.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls made by reflection on the device's class, as older SDKs hid them.
 */
public class BluetoothPairUtils {

	/** Starts bonding; the result arrives as ACTION_BOND_STATE_CHANGED. */
	public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method createBond = btClass.getMethod("createBond");
		// The boolean is the hidden method's answer; reflection errors reach the caller.
		return (Boolean) createBond.invoke(device);
	}

	/** Answers a pairing request with the PIN shown on the bracelet. */
	public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
		Method setPin = btClass.getMethod("setPin", byte[].class);
		// The PIN text becomes bytes in the platform's default charset.
		return (Boolean) setPin.invoke(device, new Object[] { pin.getBytes() });
	}
}
