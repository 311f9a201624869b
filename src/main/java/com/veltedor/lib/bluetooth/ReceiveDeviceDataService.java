package com.veltedor.lib.bluetooth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.veltedor.userInfor.UserInfor;

import java.util.Map;

/**
 * Started by the screens: binds BluetoothLeService through BTLinkerUtils, connects the bracelet
 * in UserInfor.sMacAddress, and hands every notification, parsed by DataAnalysis, to the one
 * listener that the visible screen set. A packet DataAnalysis cannot parse reaches the listener as
 * null.
 */
public class ReceiveDeviceDataService extends Service {

	/**
	 * Set only when services are discovered, not on a plain connection; onStartCommand does not
	 * connect while it is true.
	 */
	public static boolean m_bConnected = false;
	public static boolean hasdevice = false;
	// While set, a lost connection is made again; screens clear it before they disconnect.
	public static boolean isrunconnect = false;
	// Set by DataAnalysis once a scale starts sending its stored records.
	public static boolean ffc2 = false;

	/**
	 * At most one of listener and duListener is set, because each setter clears the other; only
	 * the last screen to set one gets data.
	 */
	private static BtlinkerDataListener listener;
	private static com.lanvetec.du.bluetooth.listener.BtlinkerDataListener duListener;

	public static void setBtlinkerDataListener(BtlinkerDataListener dataListener) {
		listener = dataListener;
		duListener = null;
	}

	public static void setBtlinkerDataListener(com.lanvetec.du.bluetooth.listener.BtlinkerDataListener dataListener) {
		duListener = dataListener;
		listener = null;
	}

	/** Today's steps, distance, calories and walk/jog/run time (answer 8111B5). */
	public static void sendTodaySoportCetegoryCommand() {
		BTLinkerUtils.BLECommandSport(BTLinkerUtils.DELAY_NO);
	}

	/** Today's sleep in two packets (answer 8111B9, SleepAnalize). */
	public static void sendSleepCommand() {
		BTLinkerUtils.BLECommandSleep((byte) 1, (byte) 1, BTLinkerUtils.DELAY_NO);
	}

	/** Walk, jog and run steps of the day, 0 being today (answer 8111D8). */
	public static void sendCurrentDayStepCommand(int day) {
		BTLinkerUtils.BLECommandeDetailStepbyDay((byte) day, BTLinkerUtils.DELAY_NO);
	}

	public static void sendTemperatureCommand() {
		BTLinkerUtils.BLECommandTemp(BTLinkerUtils.DELAY_NO);
	}

	public static void sendUltravioletCommand() {
		BTLinkerUtils.BLECommandUV(BTLinkerUtils.DELAY_NO);
	}

	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				m_bConnected = true;
				// Only duListener is told of discovery; both kinds hear the connect state.
				if (duListener != null) {
					duListener.getBluetoothDiscovered();
				}
				connectState(true);
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				m_bConnected = false;
				connectState(false);
				// Reconnects after every disconnect while isrunconnect is set and an address is
				// known.
				if (isrunconnect && !TextUtils.isEmpty(UserInfor.sMacAddress)) {
					BTLinkerUtils.connect(UserInfor.sMacAddress);
				}
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				received(intent.getStringExtra(BluetoothLeService.EXTRA_DATA));
			}
		}
	};

	private static void connectState(boolean connected) {
		if (listener != null) {
			listener.getBluetoothConnectState(connected);
		} else if (duListener != null) {
			duListener.getBluetoothConnectState(connected);
		}
	}

	/**
	 * The extra is the raw text, a newline, then the bytes as hex; only the hex after the last
	 * newline is parsed.
	 */
	private static void received(String extra) {
		if (extra == null) {
			return;
		}
		// Without a newline lastIndexOf gives -1 and the whole extra is parsed; "text\nAABB" gives
		// "AABB".
		String hex = extra.substring(extra.lastIndexOf('\n') + 1).trim();
		Map<String, String> datas;
		// A packet that throws is logged and passed on as null, so the receiver keeps handling
		// later packets.
		try {
			datas = DataAnalysis.DataToInfo(hex);
		} catch (RuntimeException e) {
			Log.e("ReceiveDeviceData", "bad packet " + hex, e);
			datas = null;
		}
		if (listener != null) {
			listener.getBluetoothData(datas);
		} else if (duListener != null) {
			duListener.getBluetoothData(datas);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		// Not exported, so broadcasts of these actions from other apps are not received.
		registerReceiver(gattReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		BTLinkerUtils.Init(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Connects only when not connected and an address is stored, and sets isrunconnect so that
		// later disconnects reconnect.
		if (!m_bConnected && !TextUtils.isEmpty(UserInfor.sMacAddress)) {
			isrunconnect = true;
			BTLinkerUtils.connect(UserInfor.sMacAddress);
		}
		// START_STICKY has the system restart the service after it is killed; the intent, which
		// may then be null, is not read here.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(gattReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
