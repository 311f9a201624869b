/*
 * Exercises the du binding screens: picking a scanned bracelet, confirming, connecting and
 * unbinding, with checks of stored preferences and the server's card state. The DuServer rule
 * starts the server for each test, logIn gets a token, and a new DuBracelet resets the Bluetooth
 * statics. After each flow the test reads the stored preferences and asks the server through
 * checkCard, whose tag is 200 when the bracelet's card is the user's and 410 otherwise.
 */
package com.lanvetec.du.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.lanvetec.du.bracelet.view.BindConfirmDialog;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {

	/**
	 * Starts a server for each test and stops it afterwards.
	 */
	@Rule
	public DuServer server = new DuServer();

	final Context context = RuntimeEnvironment.getApplication();
	String token;
	DuBracelet rig;

	@Before
	public void logIn() throws Exception {
		token = DuBracelet.login();
		rig = new DuBracelet();
	}

	int cardTag() {
		// Returns only the tag of checkCard for the fixed address, waiting for the answer.
		return DuBracelet.ask(c -> BraceletApi.checkCard(context, DuBracelet.ADDRESS, token, c)).getIntValue("tag");
	}

	String stored(String key) {
		// Reads the key from the "dubracelet_dfkj" preferences, where binding stores address,
		// DevID and deviceName.
		return PrefUtils.getString(context, "dubracelet_dfkj", key);
	}

	/** The search screen's scan (Android runs the data service it starts) comes upon the bracelet, which is picked. */
	MoreDeviceActivity findAndPick(String name) {
		MoreDeviceActivity search = Robolectric.buildActivity(MoreDeviceActivity.class).setup().get();
		// The search screen only asks for the data service; it must run here before the scan
		// starts.
		rig.runDataService();
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DuBracelet.ADDRESS);
		shadowOf(found).setName(name);
		// getSingleLeScanCallback expects exactly one scan running, the one the search screen
		// started.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(found, -60, new byte[0]);
		ShadowLooper.idleMainLooper();
		ListView list = search.findViewById(R.id.activity_device_lv);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return search;
	}

	@Test
	public void bindingTheFoundBraceletStoresItAndTellsTheServer() throws Exception {
		MoreDeviceActivity search = findAndPick("BTL0190");
		((BindConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
		// The confirm button starts a GATT connection, and the bind completes only once the
		// bracelet answers it.
		rig.answerConnect();

		Intent bound = DuServer.next(search);
		assertEquals(UnBindDeviceActivity.class.getName(), bound.getComponent().getClassName());
		assertEquals(DuBracelet.ADDRESS, stored("address"));
		assertEquals("BTL0190", stored("DevID"));
		assertEquals("BTL0190", stored("deviceName"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("绑定设备成功"));
		// The bracelet's e-card is the server's card for the user now.
		assertEquals(200, cardTag());
	}

	@Test
	public void theFoundBraceletsScreenBindsIt() throws Exception {
		// The extra keys "address" and "seviceID" are the ones the bind screen reads, spelled as
		// the screen expects.
		Intent found = new Intent().putExtra("address", DuBracelet.ADDRESS).putExtra("seviceID", "BTL0190");
		SearchBeDeviceActivity bind = Robolectric.buildActivity(SearchBeDeviceActivity.class, found).setup().get();
		rig.runDataService();
		bind.findViewById(R.id.device_bind).performClick();
		rig.answerConnect();

		assertEquals(MainActivity.class.getName(), DuServer.next(bind).getComponent().getClassName());
		assertEquals(DuBracelet.ADDRESS, stored("address"));
		assertEquals("BTL0190", stored("DevID"));
		assertEquals(200, cardTag());
	}

	@Test
	public void aBraceletThatDoesNotPairIsReported() throws Exception {
		MoreDeviceActivity search = findAndPick("DU-B1");
		// No connection is answered for "DU-B1"; 31 seconds of looper time pass, and the test
		// expects the retry toast, an empty stored address and card tag 410.
		shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(31));

		assertEquals("请重新配对", ShadowToast.getTextOfLatestToast());
		assertEquals("", stored("address"));
		assertEquals(410, cardTag());
	}

	@Test
	public void unbindingClearsTheDeviceAndTellsTheServer() throws Exception {
		rig.bindAndConnect();
		// Binds on the server too, so that unbinding has a server record to clear.
		DuBracelet.ask(c -> BraceletApi.bindDevice(context, token, DuBracelet.ADDRESS, c));
		UnBindDeviceActivity unbind = Robolectric.buildActivity(UnBindDeviceActivity.class).setup().get();
		assertEquals(DuBracelet.ADDRESS, ((TextView) unbind.findViewById(R.id.device_ID)).getText().toString());

		unbind.findViewById(R.id.device_unbind).performClick();
		Intent next = DuServer.next(unbind);
		assertEquals(SearchNoDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", stored("address"));
		assertFalse(ReceiveDeviceDataService.m_bConnected);
		// The server's unbind reply comes asynchronously, so the test waits for its success toast
		// before checking the card.
		DuServer.await(() -> "解除绑定成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(410, cardTag());
	}
}
