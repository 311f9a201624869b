package com.lanvetec.august.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.LoginActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.net.ServerConfig;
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

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static Intent tap(Activity more, int row, Class<?> screen) {
		more.findViewById(row).performClick();
		Intent started = shadowOf(more).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void moreOpensItsPagesSyncsTheBraceletClockAndLogsOut() {
		LinkedBracelet link = new LinkedBracelet();
		link.bracelet.clock.set(2000, 0, 1);
		CommonApi.getInstance().setStringSharePreferenceContent(context, "phone", "13922225555");
		CommonApi.getInstance().setIntSharePreferenceContent(context, "userID", 5);
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		tap(more, R.id.about_layout, AboutMeActivity.class);
		tap(more, R.id.help_layout, EmployHelpActivity.class);
		tap(more, R.id.explanation_layout, ExplanationActivity.class);
		tap(more, R.id.settings_layout, AlarmClockSettingsActivity.class);
		Activity buy = Robolectric.buildActivity(BuyActivity.class, tap(more, R.id.buy_layout, BuyActivity.class)).setup().get();
		assertEquals(ServerConfig.url(""), shadowOf((WebView) buy.findViewById(R.id.webView)).getLastLoadedUrl());

		more.findViewById(R.id.time_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("时间同步成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), link.bracelet.clock.get(Calendar.YEAR));

		tap(more, R.id.quit_login_layout, LoginActivity.class);
		assertTrue(more.isFinishing());
		assertEquals(2, shadowOf(more).getResultCode());
		assertEquals(-1, CommonApi.getInstance().getIntSharePreferenceContent(context, "userID"));
		assertEquals("13922225555", CommonApi.getInstance().getStringSharePreferenceContent(context, "phone"));
	}

	@Test
	public void timeSyncWithoutBraceletOffersToBindOne() {
		ReceiveDeviceDataService.m_bConnected = false;
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.time_layout).performClick();
		Dialog bind = ShadowDialog.getLatestDialog();
		assertTrue(bind.isShowing());
		bind.findViewById(R.id.sure_btn).performClick();
		Intent started = shadowOf(more).getNextStartedActivity();
		assertEquals(MoreDeviceActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("time", started.getStringExtra("time"));
		assertTrue(more.isFinishing());
	}
}
