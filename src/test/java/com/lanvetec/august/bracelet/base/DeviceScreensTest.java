/*
 * Drives the august device screens and the main screen through Robolectric against a local
 * bracelet server and a simulated bracelet. Each test starts from start(), which resets the
 * Bluetooth statics, routes the LE service binding, starts the data service once, logs in to store
 * a userID and seeds today's counts. Helpers mimic the radio: braceletInRange feeds a scan hit to
 * every registered LE callback, braceletAnswers completes the newest GATT connection, and pull and
 * touch send raw touch events. next and await from AugustTesting run the main looper until a
 * screen opens or the server shows the expected upload.
 */
package com.lanvetec.august.bracelet.base;

import static com.lanvetec.august.bracelet.base.AugustTesting.await;
import static com.lanvetec.august.bracelet.base.AugustTesting.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.activity.AlarmClockActivity;
import com.lanvetec.august.bracelet.activity.MainActivity;
import com.lanvetec.august.bracelet.activity.MoreActivity;
import com.lanvetec.august.bracelet.activity.MyGoalActivity;
import com.lanvetec.august.bracelet.activity.PersonalInfoActivity;
import com.lanvetec.august.bracelet.activity.TemperatureActivity;
import com.lanvetec.august.bracelet.activity.UltravioletActivity;
import com.lanvetec.august.bracelet.activity.MoreDeviceActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.device.Bracelet;
import com.lanvetec.du.bracelet.view.DailProgressView;
import com.lanvetec.server.BraceletServer;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BluetoothLeService;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.userInfor.UserInfor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The august device search and bind screens and the main screen with the bracelet stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

	private static final String ADDRESS = "00:11:22:AA:BB:CC";
	private final Bracelet bracelet = new Bracelet();
	private final Application app = RuntimeEnvironment.getApplication();
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private BraceletServer server;
	private ServiceController<ReceiveDeviceDataService> dataService;

	@Before
	public void start() throws Exception {
		server = AugustTesting.startServer();
		// Clears Bluetooth statics that an earlier test may have left, so each test begins unbound
		// and disconnected.
		BTLinkerUtils.m_bBoundService = false;
		BTLinkerUtils.m_btsBluetoothLeService = null;
		ReceiveDeviceDataService.m_bConnected = false;
		UserInfor.sMacAddress = null;
		// Robolectric does not run bound services by itself, so bindService to BluetoothLeService
		// is answered with this service's own binder.
		BluetoothLeService le = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothLeService.class), le.onBind(null));
		BluetoothLeService.device = bracelet;
		// The data service is created and given one start command with startId 1; the main-screen
		// test later sends a second one.
		dataService = Robolectric.buildService(ReceiveDeviceDataService.class).create().startCommand(0, 1);
		shadowOf(adapter).setEnabled(true);
		ShadowLooper.idleMainLooper();
		// Logs in through /api/Login and stores the returned Result.UserID under "userID", where
		// the screens read the user.
		String login = AugustTesting.post("/api/Login", "Phone", "13800000000", "PassWord", "123456");
		CommonApi.getInstance().setIntSharePreferenceContent(app, "userID",
				JSON.parseObject(login).getJSONObject("Result").getIntValue("UserID"));
		Bracelet.Day today = bracelet.day(0);
		// Steps 500 split as walk 420 + jog 60 + run 20; distance 380 and calories 25 are what the
		// main screen is expected to show.
		today.steps = 500;
		today.distance = 380;
		today.calories = 25;
		today.walkSteps = 420;
		today.jogSteps = 60;
		today.runSteps = 20;
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The bracelet answers the connection the app started. */
	private void braceletAnswers() {
		// Takes the last GATT in the list, the connection opened most recently, since a test may
		// connect more than once.
		List<BluetoothGatt> links = shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts();
		ShadowBluetoothGatt radio = shadowOf(links.get(links.size() - 1));
		// The service must be discoverable before notifyConnection so that service discovery after
		// the link finds it.
		radio.addDiscoverableService(bracelet.gattService());
		radio.notifyConnection(ADDRESS);
		ShadowLooper.idleMainLooper();
	}

	private void braceletInRange() {
		BluetoothDevice found = adapter.getRemoteDevice(ADDRESS);
		shadowOf(found).setName(bracelet.name);
		// Every registered LE scan callback gets the hit, RSSI -50 and an empty scan record,
		// whichever screen started the scan.
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(found, -50, new byte[0]);
		}
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void bindingTheFoundBraceletOpensTheMainScreenWithItsSteps() throws Exception {
		Activity list = Robolectric.buildActivity(MoreDeviceActivity.class).setup().get();
		braceletInRange();
		ListView devices = list.findViewById(R.id.activity_device_lv);
		// Clicking row 0 relies on the scan hit above having made the bracelet the list's first
		// entry.
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		Intent toBind = next(list);

		Activity bind = Robolectric.buildActivity(SearchBeDeviceActivity.class, toBind).setup().get();
		// The bind screen shows the name taken from the picked device, which braceletInRange set
		// from the bracelet.
		assertEquals("BTL0190", text(bind, R.id.device_ID));
		bind.findViewById(R.id.device_bind).performClick();
		Intent toMain = next(bind);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// Binding is expected to save the device address under "address" before the main screen
		// opens.
		assertEquals(ADDRESS, CommonApi.getInstance().getStringSharePreferenceContent(app, "address"));

		Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		// The main screen opens the GATT connection; only after the bracelet answers do the seeded
		// steps 500, distance 380 and calories 25 appear.
		braceletAnswers();
		assertEquals("500", text(main, R.id.steps_H));
		assertEquals("380米|25卡", text(main, R.id.energy_consume_H));
	}
	private static void touch(View view, int action, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	/** Pulls the page down far enough to let go and refresh. */
	private static void pull(Activity screen, int id) {
		View page = screen.findViewById(id);
		// A press at y 100, a small move to 120 and then a drag to 700 gives a 600 pixel pull
		// before release, enough for the page to refresh.
		touch(page, MotionEvent.ACTION_DOWN, 100);
		touch(page, MotionEvent.ACTION_MOVE, 120);
		touch(page, MotionEvent.ACTION_MOVE, 700);
		touch(page, MotionEvent.ACTION_UP, 700);
		ShadowLooper.idleMainLooper();
	}

	private JSONObject serverDay(String what) {
		// Logs in on the /du API on each call and uses the returned authorization to ask for
		// today's record by ISO date.
		String token = JSON.parseObject(AugustTesting.post("/du/login", "phone", "13800000000", "password", "123456"))
				.getJSONObject("result").getString("authorization");
		return JSON.parseObject(AugustTesting.post("/du/" + what, "auth", token, "date", LocalDate.now().toString()))
				.getJSONObject("result");
	}

	@Test
	public void mainScreenPullsStepsAndSleepFromTheBraceletAgainstTheGoalsAndUploadsThem() throws Exception {
		// Goals 1000 steps and 600 minutes of sleep, with 600 shown as 10 hours; the stored
		// address makes the screen treat a bracelet as bound.
		CommonApi.getInstance().setIntSharePreferenceContent(app, "maxStep", 1000);
		CommonApi.getInstance().setIntSharePreferenceContent(app, "maxSleep", 600);
		CommonApi.getInstance().setStringSharePreferenceContent(app, "address", ADDRESS);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("1000步", text(main, R.id.max_steps_H));
		assertEquals("10小时", text(main, R.id.max_sleep_S));
		pull(main, R.id.refreshableView_H);
		// The first pull comes before the data service has linked, so it only yields a toast
		// instead of data.
		assertEquals("未绑定设备,请绑定", ShadowToast.getTextOfLatestToast());

		// A second start command, startId 2, makes the service link the stored address;
		// braceletAnswers then completes that link.
		dataService.startCommand(0, 2); // as the main screen starts it: links the bound bracelet
		braceletAnswers();
		bracelet.day(0).steps = 800;
		bracelet.day(0).walkSteps = 720;
		pull(main, R.id.refreshableView_H);
		assertEquals("800", text(main, R.id.steps_H));
		// The progress view holds the raw step count, 800 against the 1000 goal, not a percentage.
		assertEquals(800, ((DailProgressView) main.findViewById(R.id.progressView_H)).getProgress());
		// The upload runs in the background, so the test polls the server until walkStep matches
		// the 720 set on the bracelet.
		await(() -> serverDay("getDaySportData").getIntValue("walkStep") == 720);
		assertEquals(800, serverDay("getDaySportData").getIntValue("totalStep"));

		Bracelet.Day today = bracelet.day(0);
		today.sleepStart = 4; // 01:00 to 03:00
		today.sleepEnd = 12;
		// Copies the eight values into slots 4 to 11; the test expects 105 minutes in total, shown
		// as hour 1 and minutes 45, with 60 deep and one awake.
		System.arraycopy(new int[] { 0, 0, 0, 0, 1, 1, 3, 2 }, 0, today.sleep, 4, 8);
		View sport = main.findViewById(R.id.today_sport_rel);
		touch(sport, MotionEvent.ACTION_DOWN, 100);
		touch(sport, MotionEvent.ACTION_UP, 100);
		// Advancing the clock one second lets the delayed work from the tap run, switching to the
		// sleep layout.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, main.findViewById(R.id.sleep_layout).getVisibility());
		pull(main, R.id.refreshableView_S);
		assertEquals("1", text(main, R.id.sleep_hour_S));
		assertEquals("45", text(main, R.id.sleep_minutes_S));
		assertEquals("清醒1次", text(main, R.id.sleep_awake_H));
		assertEquals(105, ((DailProgressView) main.findViewById(R.id.progressView_S)).getProgress());
		// Waits until the server has any sleep record for today before checking its totals.
		await(() -> serverDay("getSleepData") != null);
		assertEquals(105, serverDay("getSleepData").getIntValue("totalTime"));
		assertEquals(60, serverDay("getSleepData").getIntValue("deepTime"));
	}

	@Test
	public void searchFindsTheBraceletElseSaysItIsNotNear() throws Exception {
		Activity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
		braceletInRange();
		Intent toBind = next(search);
		assertEquals(SearchBeDeviceActivity.class.getName(), toBind.getComponent().getClassName());
		assertEquals(ADDRESS, toBind.getStringExtra("address"));

		Activity nothing = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
		// No bracelet is reported for this second screen; after 30 seconds of looper time its
		// search is expected to give up and open the no-device screen.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(SearchNoDeviceActivity.class.getName(), next(nothing).getComponent().getClassName());
	}

	@Test
	public void searchWithBluetoothOffAsksToTurnItOn() throws Exception {
		// Bluetooth is turned off before setup so that the screen's start shows its request
		// dialog.
		shadowOf(adapter).setEnabled(false);
		Activity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.cancle_btn).performClick();
		assertEquals(SearchNoDeviceActivity.class.getName(), next(search).getComponent().getClassName());
	}

	@Test
	public void drawerOpensAndEachEntryOpensItsScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_btn).performClick();
		// The drawer opens with a delayed animation, so one second of looper time passes before
		// checking.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		int[] entries = { R.id.personal_layout, R.id.my_goal_layout, R.id.hardware_manage_layout,
				R.id.temperature_layout, R.id.ultraviolet_layout, R.id.clock_layout, R.id.more_layout };
		// This test stores no address, and the hardware entry is expected to open the no-device
		// screen.
		Class<?>[] screens = { PersonalInfoActivity.class, MyGoalActivity.class, SearchNoDeviceActivity.class,
				TemperatureActivity.class, UltravioletActivity.class, AlarmClockActivity.class, MoreActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// next pops the started intent, so each iteration sees only the screen opened by its
			// own click.
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}
		main.findViewById(R.id.home_page_layout).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}
}
