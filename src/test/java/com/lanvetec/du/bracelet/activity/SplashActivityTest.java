/*
 * Checks where the splash screen sends the user, based on the token in preferences: with none it
 * opens login, with a token the server issued it opens the main screen, and with one the server
 * refuses it opens login.
 */
package com.lanvetec.du.bracelet.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public DuServer server = new DuServer();

	private final Context context = RuntimeEnvironment.getApplication();

	/** Starts the splash with the token stored (or none) and returns the screen it opens. */
	private String routeWith(String token) throws InterruptedException {
		// With null, nothing is written, so the no-token case relies on the preferences starting
		// empty in each test.
		if (token != null) {
			PrefUtils.putString(context, token, "dubracelet_dfkj", "dubracelet_auth");
		}
		return DuServer.next(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName();
	}

	@Test
	public void noTokenGoesToLogin() throws Exception {
		assertEquals(LoginActivity.class.getName(), routeWith(null));
	}

	@Test
	public void aKnownTokenAtStepThreeGoesToMainAndARefusedOneToLogin() throws Exception {
		String token = DuServer.login(context, DuServer.PHONE, DuServer.PASSWORD).getString("authorization");
		assertEquals(MainActivity.class.getName(), routeWith(token));
		assertEquals(LoginActivity.class.getName(), routeWith("unknown"));
	}
}
