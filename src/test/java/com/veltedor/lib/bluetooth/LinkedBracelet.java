/*
 * Builds the same connected link as BraceletLinkTest's setup, but routes every write through a
 * device that records a copy of the written bytes in commands before passing them on to the
 * bracelet. The constructor resets the static link state, enables the default adapter, starts the
 * data service and connects. last then searches the recorded commands newest first by the code in
 * their third byte.
 */
package com.veltedor.lib.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;

import com.lanvetec.device.Bracelet;
import com.veltedor.userInfor.UserInfor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The bracelet stand-in connected through the app's own data service, as the screens find it; keeps every command written to it. */
public class LinkedBracelet {

	public final Bracelet bracelet = new Bracelet();
	public final List<byte[]> commands = new ArrayList<byte[]>();

	public LinkedBracelet() {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter.getDefaultAdapter().enable();
		BTLinkerUtils.m_bBoundService = false;
		BTLinkerUtils.m_btsBluetoothLeService = null;
		ReceiveDeviceDataService.m_bConnected = false;
		BluetoothLeService le = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothLeService.class), le.onBind(null));
		BluetoothLeService.device = new BluetoothLeService.Device() {
			public void write(BluetoothGatt gatt, BluetoothGattCallback callback, BluetoothGattCharacteristic written) {
				// Cloned so that later changes to the characteristic's value leave the recorded
				// bytes as they were written.
				commands.add(written.getValue().clone());
				bracelet.write(gatt, callback, written);
			}
		};
		UserInfor.sMacAddress = "00:11:22:AA:BB:CC";
		Robolectric.buildService(ReceiveDeviceDataService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		ShadowBluetoothGatt radio = shadowOf(BTLinkerUtils.m_btsBluetoothLeService.gatt);
		radio.addDiscoverableService(bracelet.gattService());
		radio.notifyConnection(UserInfor.sMacAddress);
		ShadowLooper.idleMainLooper();
	}

	/** The last command written with this code, or null. */
	public byte[] last(int code) {
		for (int i = commands.size() - 1; i >= 0; i--) {
			// Byte 2 holds the command code; & 0xFF reads it unsigned, so codes 128 to 255 match
			// too: a stored byte of -127 reads as 129.
			if ((commands.get(i)[2] & 0xFF) == code) {
				return commands.get(i);
			}
		}
		return null;
	}
}
