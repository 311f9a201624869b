/*
 * Checks three entries of the settings screen. With a bound and connected bracelet, time sync sets
 * its clock to the current year, leaves the latest dialog closed and toasts success. With no
 * bracelet, it shows a bind offer whose confirm opens the device search with a "time" extra. Buy
 * opens the store address, and logout returns to login, clearing the stored token but keeping the
 * stored phone.
 */
package com.lanvetec.du.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.ServerConfig;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.lanvetec.du.bracelet.view.BindConfirmDialog;

import org.junit.Rule;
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

	@Rule
	public DuServer server = new DuServer();

	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void timeSyncSetsTheBraceletsClockAndClosesOnItsAnswer() throws Exception {
		DuBracelet rig = new DuBracelet();
		rig.bindAndConnect();
		// The clock is first set to a past year, so the year check after the sync can only pass if
		// the sync changed it.
		rig.bracelet.clock.set(2001, Calendar.JANUARY, 1, 0, 0);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

		more.findViewById(R.id.time_layout).performClick();
		// Runs the work posted to the main looper, so the bracelet's answer is handled before the
		// asserts.
		ShadowLooper.idleMainLooper();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), rig.bracelet.clock.get(Calendar.YEAR));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("时间同步成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoBraceletTimeSyncOffersBinding() {
		// The rig is built but bindAndConnect is not called, which is the no-bracelet case.
		new DuBracelet();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

		more.findViewById(R.id.time_layout).performClick();
		BindConfirmDialog offer = (BindConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		offer.confirmButton.performClick();
		Intent search = shadowOf(more).getNextStartedActivity();
		assertEquals(MoreDeviceActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("time", search.getStringExtra("time"));
	}

	@Test
	public void buyOpensTheStoreAndLogoutEndsTheSession() throws Exception {
		DuBracelet.login();
		PrefUtils.putString(context, DuServer.PHONE, "dubracelet_dfkj", "phone");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

		more.findViewById(R.id.buy_layout).performClick();
		Intent store = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The expected link is what ServerConfig.url gives for an empty path.
		assertEquals(ServerConfig.url(""), store.getDataString());

		more.findViewById(R.id.quit_login_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		// Logout must empty the stored token while the stored phone stays.
		assertEquals("", PrefUtils.getString(context, "dubracelet_dfkj", "dubracelet_auth"));
		assertEquals(DuServer.PHONE, PrefUtils.getString(context, "dubracelet_dfkj", "phone"));
		assertTrue(more.isFinishing());
	}
}
