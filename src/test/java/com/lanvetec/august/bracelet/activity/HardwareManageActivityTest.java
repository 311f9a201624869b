package com.lanvetec.august.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.SearchBeDeviceActivity;
import com.lanvetec.august.bracelet.base.SearchDeviceActivity;
import com.lanvetec.august.bracelet.base.SearchNoDeviceActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.veltedor.lib.bluetooth.LinkedBracelet;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Hardware manage, and the list of bracelets nearby it leads to. */
@RunWith(RobolectricTestRunner.class)
public class HardwareManageActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void boundBraceletIsShownAndUnbound() {
		new LinkedBracelet();
		CommonApi.getInstance().setStringSharePreferenceContent(context, "DevID", "BTL0190");
		Activity manage = Robolectric.buildActivity(HardwareManageActivity.class).setup().get();
		assertEquals("BTL0190 已绑定 解除绑定", text(manage, R.id.device_ID) + " " + text(manage, R.id.device_state) + " "
				+ text(manage, R.id.device_unbind));

		manage.findViewById(R.id.device_unbind).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ReceiveDeviceDataService.m_bConnected);
		assertEquals("", CommonApi.getInstance().getStringSharePreferenceContent(context, "DevID"));
		Intent next = shadowOf(manage).getNextStartedActivity();
		assertEquals(SearchNoDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("hardware", next.getStringExtra("hardware"));

		manage = Robolectric.buildActivity(HardwareManageActivity.class).setup().get();
		assertEquals("未绑定 马上绑定", text(manage, R.id.device_state) + " " + text(manage, R.id.device_unbind));
		manage.findViewById(R.id.device_unbind).performClick();
		next = shadowOf(manage).getNextStartedActivity();
		assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void braceletFoundNearbyIsListedAndChosenForBinding() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.enable();
		Activity more = Robolectric.buildActivity(MoreDeviceActivity.class).setup().get();
		BluetoothDevice bracelet = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
		shadowOf(bracelet).setName("BTL0190");
		BluetoothDevice other = adapter.getRemoteDevice("00:11:22:AA:BB:DD");
		shadowOf(other).setName("Headset");
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(bracelet, -60, new byte[0]);
			scan.onLeScan(other, -50, new byte[0]);
		}
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) more.findViewById(R.id.activity_device_lv);
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(SearchBeDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("00:11:22:AA:BB:CC BTL0190", next.getStringExtra("address") + " " + next.getStringExtra("seviceID"));
		assertTrue(more.isFinishing());
	}

	@Test
	public void searchThatFindsNoBraceletEndsOnTheNoDeviceScreen() {
		BluetoothAdapter.getDefaultAdapter().enable();
		Activity more = Robolectric.buildActivity(MoreDeviceActivity.class).setup().get();
		ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
		assertEquals("未搜索到设备", ShadowToast.getTextOfLatestToast());
		assertEquals(SearchNoDeviceActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}
}
