/*
 * Drives the login screen against the DuServer rule: an empty form is refused one field at a time
 * with a toast, a wrong password keeps the screen open, and the right one starts the main screen
 * and stores the token that the server issues for that phone and password.
 */
package com.lanvetec.du.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public DuServer server = new DuServer();

	@Test
	public void onlyTheRightPasswordLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = login.findViewById(R.id.phone_e), password = login.findViewById(R.id.password_e);
		login.findViewById(R.id.login_b).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		phone.setText(DuServer.PHONE);
		login.findViewById(R.id.login_b).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		password.setText("wrong1");
		login.findViewById(R.id.login_b).performClick();
		// The wrong-password answer comes back later, so the test polls for the toast instead of
		// asserting at once.
		DuServer.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		password.setText(DuServer.PASSWORD);
		login.findViewById(R.id.login_b).performClick();
		assertEquals(MainActivity.class.getName(), DuServer.next(login).getComponent().getClassName());
		// This holds only if logging in again returns the same authorization string that the
		// screen stored.
		assertEquals(DuServer.login(login, DuServer.PHONE, DuServer.PASSWORD).getString("authorization"),
				PrefUtils.getString(login, "dubracelet_dfkj", "dubracelet_auth"));
	}
}
