package com.lanvetec.august.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.veltedor.lib.bluetooth.LinkedBracelet;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {

	/** Taps the screen's update button and opens the data screen it starts. */
	private static Activity update(Class<? extends Activity> screen, int button) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		activity.findViewById(button).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		Activity data = Robolectric.buildActivity(classOf(started), started).setup().get();
		ShadowLooper.idleMainLooper();
		return data;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void temperatureAndUltravioletTheBraceletMeasuresShow() {
		LinkedBracelet link = new LinkedBracelet();
		link.bracelet.temperatureTenths = 368;
		link.bracelet.uv = 7;
		Activity temperature = update(TemperatureActivity.class, R.id.temperature_update_data);
		assertEquals("36.8", ((TextView) temperature.findViewById(R.id.ambient_temperature_number)).getText());
		assertEquals("获取环境温度成功", ShadowToast.getTextOfLatestToast());
		Activity uv = update(UltravioletActivity.class, R.id.ultraviolet_update_data);
		assertEquals("07", ((TextView) uv.findViewById(R.id.ambient_ultraviolet_number)).getText());
		assertEquals("获取紫外线强度成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noBraceletOrBluetoothOffOpensNoReading() {
		BluetoothAdapter.getDefaultAdapter().enable();
		ReceiveDeviceDataService.m_bConnected = false;
		assertNull(update(TemperatureActivity.class, R.id.temperature_update_data));
		assertEquals("请绑定设备", ShadowToast.getTextOfLatestToast());
		BluetoothAdapter.getDefaultAdapter().disable();
		assertNull(update(UltravioletActivity.class, R.id.ultraviolet_update_data));
		assertEquals("请开启蓝牙", ShadowToast.getTextOfLatestToast());
	}
}
