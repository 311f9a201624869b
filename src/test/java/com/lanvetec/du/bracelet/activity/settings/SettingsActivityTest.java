/*
 * Checks the settings screen for a logged-in user. Help must open a two-page pager, and the
 * agreement must load the server's page in a WebView. Logging out must return to LoginActivity
 * with result code 2. It clears the stored token but keeps the saved phone number.
 */
package com.lanvetec.du.bracelet.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.DuUser;
import com.lanvetec.du.bracelet.activity.LoginActivity;
import com.lanvetec.du.bracelet.net.ServerConfig;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Rule
	public DuServer server = new DuServer();

	@Test
	public void settingsShowHelpAndAgreementAndLogOut() throws Exception {
		DuUser user = new DuUser();
		// The phone is saved before logout, so the test can check that logout leaves it in place.
		PrefUtils.putString(user.context, DuServer.PHONE, "dubracelet_dfkj", "phone");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.du_settings_help_rlay).performClick();
		UserHelpActivity help = DuServer.open(settings, UserHelpActivity.class);
		assertEquals(2, ((ViewPager) help.findViewById(R.id.viewpager)).getAdapter().getCount());
		settings.findViewById(R.id.du_settings_protocol_rlay).performClick();
		UserProtocolActivity protocol = DuServer.open(settings, UserProtocolActivity.class);
		// The agreement page's address is built through ServerConfig.url, the same way the screen
		// is expected to build it.
		assertEquals(ServerConfig.url("UserAgreement.htm"), shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl());

		settings.findViewById(R.id.quit_login_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the confirm button posted before the results are inspected.
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), DuServer.next(settings).getComponent().getClassName());
		assertEquals(2, shadowOf(settings).getResultCode());
		// Logout empties the token preference.
		assertTrue(PrefUtils.getString(user.context, "dubracelet_dfkj", "dubracelet_auth").isEmpty());
		// The phone preference survives, so the login screen can still use it.
		assertEquals(DuServer.PHONE, PrefUtils.getString(user.context, "dubracelet_dfkj", "phone"));
	}
}
