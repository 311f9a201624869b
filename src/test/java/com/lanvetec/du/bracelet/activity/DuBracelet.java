package com.lanvetec.du.bracelet.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.device.Bracelet;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BleDeviceConnector;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BluetoothLeService;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.userInfor.UserInfor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The bracelet stand-in in range of the app's Bluetooth layer (as in BraceletLinkTest); a logged-in user. */
public class DuBracelet {

	public static final String ADDRESS = "00:11:22:AA:BB:CC";
	public final Bracelet bracelet = new Bracelet();
	final Application app = RuntimeEnvironment.getApplication();

	/** Clears what an earlier test left in the Bluetooth statics; Robolectric gets the LE service's binder. */
	public DuBracelet() {
		BTLinkerUtils.m_bBoundService = false;
		BTLinkerUtils.m_btsBluetoothLeService = null;
		ReceiveDeviceDataService.m_bConnected = false;
		ReceiveDeviceDataService.isrunconnect = false;
		ReceiveDeviceDataService.setBtlinkerDataListener((BtlinkerDataListener) null);
		BleDeviceConnector.todayDataReady = BleDeviceConnector.previousDayDataReady = false;
		UserInfor.sMacAddress = null;
		MainActivity.activeCount = 0;
		// The service is set up and its binder registered, so the app's bindService gets this
		// instance and not a fresh one.
		BluetoothLeService le = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				le.onBind(null));
		// This is set after setup, so the service talks to this test's bracelet.
		BluetoothLeService.device = bracelet;
		// The app's Bluetooth layer sees the adapter as on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** Logs in and stores the session as the login screen does. */
	public static String login() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		String token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		// The token is stored under the key the app reads its session from, so screens open logged
		// in.
		PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
		return token;
	}

	/** The server's whole answer {tag, message, result} to a BraceletApi request, waited for. */
	public static JSONObject ask(Consumer<ResponseCallback> request) {
		// The callback sets it and the waiting loop reads it.
		final AtomicReference<String> reply = new AtomicReference<String>();
		request.accept(new ResponseCallback() {
			@Override
			public void onResult(boolean success, String json) {
				reply.set(json);
			}
		});
		try {
			DuServer.await(() -> reply.get() != null);
		} catch (InterruptedException e) {
			// This is wrapped unchecked so ask can be called from lambdas and from methods without
			// a throws clause.
			throw new AssertionError(e);
		}
		return JSON.parseObject(reply.get());
	}

	/** Runs the data service a screen started (Robolectric only records startService). */
	public void runDataService() {
		// Flags 0 and start id 1: the service's first start.
		Robolectric.buildService(ReceiveDeviceDataService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
	}

	/** The bracelet answers the app's newest GATT connect: linked, its services found. */
	public void answerConnect() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		// The newest gatt is taken, because earlier connect attempts stay in the device's list.
		ShadowBluetoothGatt radio = shadowOf(gatts.get(gatts.size() - 1));
		// The service is added before the connection is signalled, so discovery after connect
		// finds the bracelet's service.
		radio.addDiscoverableService(bracelet.gattService());
		radio.notifyConnection(ADDRESS);
		// Runs the connection callbacks posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	/** As binding leaves it: address and name stored, the data service connected. */
	public void bindAndConnect() {
		PrefUtils.putString(app, ADDRESS, "dubracelet_dfkj", "address");
		PrefUtils.putString(app, bracelet.name, "dubracelet_dfkj", "deviceName");
		// Mirrors the stored address in the static the constructor cleared.
		UserInfor.sMacAddress = ADDRESS;
		runDataService();
		answerConnect();
	}
}
