/*
 * Exercises the screens that read from or command the bracelet under Robolectric, with a
 * LinkedBracelet supplying device readings and static fields of BluetoothLeService and
 * ReceiveDeviceDataService set directly to pick the connection case. Data screens are reached
 * through open, which builds the launching screen, taps its button and builds the started activity
 * from the captured intent. Along the way tap asserts which activity each click started, so
 * navigation is checked at every step. Outcomes are read from view texts, the latest toast and
 * dialog, and shared preferences through CommonApi.
 */
package com.lanvetec.august.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.LoginActivity;
import com.lanvetec.august.bracelet.base.SearchBeDeviceActivity;
import com.lanvetec.august.bracelet.base.SearchDeviceActivity;
import com.lanvetec.august.bracelet.base.SearchNoDeviceActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.net.ServerConfig;
import com.veltedor.lib.bluetooth.BluetoothLeService;
import com.veltedor.lib.bluetooth.LinkedBracelet;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The august screens that talk to the bracelet: temperature, ultraviolet, hardware manage, nearby bracelets, More. */
@RunWith(RobolectricTestRunner.class)
public class BraceletScreensTest {

	/**
	 * Preferences written here, such as "DevID", "phone" and "userID", are the ones the screens
	 * read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the intent it started, which must open the screen (or none). */
	private static Intent tap(Activity activity, int view, Class<?> screen) {
		activity.findViewById(view).performClick();
		// Robolectric removes the intent it returns, so each tap sees only what its own click
		// started.
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Both sides become class names or null, so one assertion covers the started and the
		// not-started case.
		assertEquals(screen == null ? null : screen.getName(), started == null ? null : started.getComponent().getClassName());
		return started;
	}

	/**
	 * The data screen is built from the captured intent, so it receives whatever extras the
	 * launching screen put in.
	 */
	private static Activity open(Class<? extends Activity> screen, int button, Class<? extends Activity> data) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		return Robolectric.buildActivity(data, tap(activity, button, data)).setup().get();
	}

	@Test
	public void temperatureAndUltravioletTheBraceletMeasuresShow() {
		// The instance is kept only to set the readings the bracelet answers with.
		LinkedBracelet link = new LinkedBracelet();
		// 368 tenths is shown as "36.8".
		link.bracelet.temperatureTenths = 368;
		// 7 is shown padded as "07".
		link.bracelet.uv = 7;
		Activity data = open(TemperatureActivity.class, R.id.temperature_update_data, TemperatureDataActivity.class);
		// The value and the toast are joined so one assertion checks both.
		assertEquals("36.8 获取环境温度成功", text(data, R.id.ambient_temperature_number) + " " + ShadowToast.getTextOfLatestToast());
		data = open(UltravioletActivity.class, R.id.ultraviolet_update_data, UltravioletDataActivity.class);
		assertEquals("07 获取紫外线强度成功", text(data, R.id.ambient_ultraviolet_number) + " " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGarbledReadingClosesTheDialogAndTheNextReadingShows() {
		LinkedBracelet link = new LinkedBracelet();
		// A device that does nothing with what is written, so the broadcast below is the only
		// reading the screen gets.
		BluetoothLeService.device = (gatt, callback, written) -> { };
		Activity data = open(UltravioletActivity.class, R.id.ultraviolet_update_data, UltravioletDataActivity.class);
		// "ZZ" is not a hex byte, which makes the frame unreadable.
		context.sendBroadcast(new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE)
				.putExtra(BluetoothLeService.EXTRA_DATA, "\n81 11 BF 00 ZZ 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"));
		// Delivers the broadcast to the screen's receiver.
		ShadowLooper.idleMainLooper();
		assertEquals("蓝牙连接不稳定,请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The same data screen stays open; swapping in the bracelet and resending the command must
		// still update it.
		BluetoothLeService.device = link.bracelet;
		ReceiveDeviceDataService.sendUltravioletCommand();
		ShadowLooper.idleMainLooper();
		assertEquals("03 获取紫外线强度成功", text(data, R.id.ambient_ultraviolet_number) + " " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noBraceletOrBluetoothOffOpensNoReading() {
		// Bluetooth is on but nothing is connected, so the screen asks to bind a device and opens
		// nothing.
		BluetoothAdapter.getDefaultAdapter().enable();
		ReceiveDeviceDataService.m_bConnected = false;
		tap(Robolectric.buildActivity(TemperatureActivity.class).setup().get(), R.id.temperature_update_data, null);
		assertEquals("请绑定设备", ShadowToast.getTextOfLatestToast());
		// With Bluetooth off the other screen asks to turn it on instead.
		BluetoothAdapter.getDefaultAdapter().disable();
		tap(Robolectric.buildActivity(UltravioletActivity.class).setup().get(), R.id.ultraviolet_update_data, null);
		assertEquals("请开启蓝牙", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void boundBraceletIsShownAndUnbound() {
		// Not kept; the test relies only on what constructing it sets up.
		new LinkedBracelet();
		// The stored "DevID" is what the manage screen shows as the bound bracelet.
		CommonApi.getInstance().setStringSharePreferenceContent(context, "DevID", "BTL0190");
		Activity manage = Robolectric.buildActivity(HardwareManageActivity.class).setup().get();
		assertEquals("BTL0190 已绑定 解除绑定", text(manage, R.id.device_ID) + " " + text(manage, R.id.device_state) + " "
				+ text(manage, R.id.device_unbind));
		// Unbinding opens the no-device screen with the extra "hardware" set to "hardware".
		assertEquals("hardware", tap(manage, R.id.device_unbind, SearchNoDeviceActivity.class).getStringExtra("hardware"));
		// Lets the unbind take effect before the connection flag and stored id are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(ReceiveDeviceDataService.m_bConnected);
		assertEquals("", CommonApi.getInstance().getStringSharePreferenceContent(context, "DevID"));

		// A new manage screen shows the unbound state, and the same button now leads to the search
		// screen.
		manage = Robolectric.buildActivity(HardwareManageActivity.class).setup().get();
		assertEquals("未绑定 马上绑定", text(manage, R.id.device_state) + " " + text(manage, R.id.device_unbind));
		tap(manage, R.id.device_unbind, SearchDeviceActivity.class);
	}

	@Test
	public void braceletFoundNearbyIsListedAndChosenForBinding() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth must be on for the screen to register scan callbacks, which are read back from
		// the shadow adapter and fed results directly.
		adapter.enable();
		Activity more = Robolectric.buildActivity(MoreDeviceActivity.class).setup().get();
		BluetoothDevice bracelet = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
		shadowOf(bracelet).setName("BTL0190");
		BluetoothDevice other = adapter.getRemoteDevice("00:11:22:AA:BB:DD");
		shadowOf(other).setName("Headset");
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			// Of three reports, one is another device and one repeats the bracelet, yet the list
			// holds a single row.
			scan.onLeScan(bracelet, -60, new byte[0]);
			scan.onLeScan(other, -50, new byte[0]);
			// A scan reports a bracelet again and again: it is listed once.
			scan.onLeScan(bracelet, -58, new byte[0]);
		}
		// Scan results are applied to the list on the main looper.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) more.findViewById(R.id.activity_device_lv);
		assertEquals(1, list.getAdapter().getCount());

		// Choosing the row passes its address and name to the binding screen and finishes the list
		// screen.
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
		// Moves the main looper 21 s ahead with no scan results, past the point where the screen
		// gives up.
		ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
		assertEquals("未搜索到设备", ShadowToast.getTextOfLatestToast());
		assertEquals(SearchNoDeviceActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreOpensItsPagesSyncsTheBraceletClockAndLogsOut() {
		LinkedBracelet link = new LinkedBracelet();
		// A past year, so the sync below visibly changes the bracelet clock.
		link.bracelet.clock.set(2000, 0, 1);
		CommonApi.getInstance().setStringSharePreferenceContent(context, "phone", "13922225555");
		// Both are set so logout can be shown to clear the user id but keep the phone.
		CommonApi.getInstance().setIntSharePreferenceContent(context, "userID", 5);
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		tap(more, R.id.about_layout, AboutMeActivity.class);
		tap(more, R.id.help_layout, EmployHelpActivity.class);
		tap(more, R.id.explanation_layout, ExplanationActivity.class);
		tap(more, R.id.settings_layout, AlarmClockSettingsActivity.class);
		Activity buy = Robolectric.buildActivity(BuyActivity.class, tap(more, R.id.buy_layout, BuyActivity.class)).setup().get();
		// The buy page loads ServerConfig.url with an empty path.
		assertEquals(ServerConfig.url(""), shadowOf((WebView) buy.findViewById(R.id.webView)).getLastLoadedUrl());

		more.findViewById(R.id.time_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("时间同步成功", ShadowToast.getTextOfLatestToast());
		// Only the year is compared, so the check does not depend on the exact time of the sync.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), link.bracelet.clock.get(Calendar.YEAR));

		tap(more, R.id.quit_login_layout, LoginActivity.class);
		assertTrue(more.isFinishing());
		// Logout finishes More with result code 2, resets "userID" to -1 and leaves "phone"
		// stored.
		assertEquals(2, shadowOf(more).getResultCode());
		assertEquals(-1, CommonApi.getInstance().getIntSharePreferenceContent(context, "userID"));
		assertEquals("13922225555", CommonApi.getInstance().getStringSharePreferenceContent(context, "phone"));
	}

	@Test
	public void timeSyncWithoutBraceletOffersToBindOne() {
		// With no connection, time sync offers a bind dialog instead of syncing.
		ReceiveDeviceDataService.m_bConnected = false;
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.time_layout).performClick();
		Dialog bind = ShadowDialog.getLatestDialog();
		assertTrue(bind.isShowing());
		bind.findViewById(R.id.sure_btn).performClick();
		Intent started = shadowOf(more).getNextStartedActivity();
		// The sure button starts the device list with the extra "time" set to "time" and finishes
		// More.
		assertEquals(MoreDeviceActivity.class.getName() + " time", started.getComponent().getClassName() + " " + started.getStringExtra("time"));
		assertTrue(more.isFinishing());
	}
}
