/*
 * Holds a Bluetooth state receiver for its whole life, registered in onCreate and removed in
 * onDestroy. It is started, not bound, and asks the system to restart it after being killed.
 */
package com.lanvetec.du.bracelet.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.userInfor.UserInfor;

/**
 * Watches the phone's Bluetooth: when it is turned off the bracelet counts as disconnected, and
 * when it comes back on ReceiveDeviceDataService is started again to reconnect the bound bracelet.
 */
public class BTEDetoctorService extends Service {

	/**
	 * Only STATE_OFF and STATE_ON act; the turning states are ignored.
	 */
	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as ERROR, which matches neither branch, so nothing happens.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_OFF) {
				ReceiveDeviceDataService.m_bConnected = false;
			} else if (state == BluetoothAdapter.STATE_ON && !TextUtils.isEmpty(UserInfor.sMacAddress)) {
				startService(new Intent(context, ReceiveDeviceDataService.class));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service, and so the receiver, after it is
		// killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(stateReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound.
		return null;
	}
}
