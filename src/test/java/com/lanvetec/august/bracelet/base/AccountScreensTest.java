/*
 * Runs the august program's account screens under Robolectric against a BraceletServer started
 * before each test and stopped after it. Screens read and write the stored phone, password, userID
 * and maxStep through CommonApi's shared preferences, so tests set them to steer the splash and
 * read them back to check a login. Network calls finish off the main thread, so checks wait with
 * await for a toast or a server record, and next gives the intent a screen started. Codes sent by
 * text are read from BraceletServer.SMS rather than guessed.
 */
package com.lanvetec.august.bracelet.base;

import static com.lanvetec.august.bracelet.base.AugustTesting.await;
import static com.lanvetec.august.bracelet.base.AugustTesting.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.activity.AgreeActivity;
import com.lanvetec.august.bracelet.activity.MainActivity;
import com.lanvetec.august.bracelet.activity.MoreDeviceActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.server.BraceletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The august program's start, login, register and password reset against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private static final String PHONE = "13800000000", PASSWORD = "123456"; // the server's demo user
	private BraceletServer server;
	/**
	 * The Robolectric application is the context the screens use, so preferences written here are
	 * the ones they read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final CommonApi api = CommonApi.getInstance();

	@Before
	public void start() throws Exception {
		server = AugustTesting.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static String opened(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static void toastSays(String text) throws InterruptedException {
		// Asserting after the wait still fails the test when the latest toast never becomes this
		// text.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private Intent splashOpens(String phone, String password) throws InterruptedException {
		// The splash logs in with the stored phone and password; storing "" for both leaves no
		// user to log in.
		api.setStringSharePreferenceContent(context, "phone", phone);
		api.setStringSharePreferenceContent(context, "password", password);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two seconds of looper time let the splash's delayed work run before asking what it
		// started.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next(splash);
	}

	@Test
	public void splashLogsInTheStoredUserElseAsksForLogin() throws Exception {
		// The right password reaches the main screen, while a wrong one or no stored user lands on
		// login.
		assertEquals(MainActivity.class.getName(), opened(splashOpens(PHONE, PASSWORD)));
		assertEquals(LoginActivity.class.getName(), opened(splashOpens(PHONE, "wrong1")));
		assertEquals(LoginActivity.class.getName(), opened(splashOpens("", "")));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordThenStoresTheUser() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_b);
		// With both fields empty the button starts nothing.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(login).peekNextStartedActivity());

		type(login, R.id.phone_e, PHONE);
		type(login, R.id.password_e, "654321");
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network the attempt stops at the network toast; restoring the saved info
		// lets the next attempt reach the server, which answers 密码错误.
		shadowOf(network).setActiveNetworkInfo(null);
		click(login, R.id.login_b);
		toastSays("网络不稳定，请检查网络设置");
		shadowOf(network).setActiveNetworkInfo(connected);
		click(login, R.id.login_b);
		toastSays("密码错误");

		type(login, R.id.password_e, PASSWORD);
		click(login, R.id.login_b);
		// A good login opens the main screen and stores a positive userID, the password and a
		// maxStep of 10000.
		assertEquals(MainActivity.class.getName(), opened(next(login)));
		assertTrue(api.getIntSharePreferenceContent(context, "userID") > 0);
		assertEquals(PASSWORD, api.getStringSharePreferenceContent(context, "password"));
		assertEquals(10000, api.getIntSharePreferenceContent(context, "maxStep"));
	}

	@Test
	public void registerSendsACodeChecksItAndCreatesTheAccount() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The protocol link opens the agreement screen.
		click(register, R.id.user_protocol);
		Intent agreement = next(register);
		assertEquals(AgreeActivity.class.getName(), opened(agreement));

		// 12345678901 is refused as a phone number, while 13911112222 below gets a code.
		type(register, R.id.phone_e, "12345678901");
		click(register, R.id.sms);
		toastSays("请填入正确手机号码");

		type(register, R.id.phone_e, "13911112222");
		click(register, R.id.sms);
		// The code shows up in BraceletServer.SMS once the request arrives, keyed by phone.
		await(() -> BraceletServer.SMS.containsKey("13911112222"));
		type(register, R.id.password_e, "abc123");
		type(register, R.id.sms_e, "x");
		// A code of x is refused with 验证码错误 before the right code is tried.
		click(register, R.id.register_b);
		toastSays("验证码错误");

		type(register, R.id.sms_e, BraceletServer.SMS.get("13911112222"));
		click(register, R.id.register_b);
		// Registering opens MoreDeviceActivity and stores the phone; a login posted with the new
		// password answers Tag 1.
		assertEquals(MoreDeviceActivity.class.getName(), opened(next(register)));
		assertEquals("13911112222", api.getStringSharePreferenceContent(context, "phone"));
		assertTrue(AugustTesting.post("/api/Login", "Phone", "13911112222", "PassWord", "abc123").contains("\"Tag\":1"));
	}

	@Test
	public void registerRefusesATakenPhone() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phone_e, PHONE);
		click(register, R.id.sms);
		await(() -> BraceletServer.SMS.containsKey(PHONE));
		type(register, R.id.password_e, "abc123");
		type(register, R.id.sms_e, BraceletServer.SMS.get(PHONE));
		// The demo user's phone is already taken, so even with its right code the server refuses
		// it.
		click(register, R.id.register_b);
		toastSays("该手机号已注册");
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCodeAndLogsIn() throws Exception {
		Activity number = Robolectric.buildActivity(ForgetPWDNumberActivity.class).setup().get();
		type(number, R.id.et_number, "13977778888");
		// A number without an account is refused with 用户不存在.
		click(number, R.id.next_step);
		toastSays("用户不存在");
		type(number, R.id.et_number, PHONE);
		click(number, R.id.next_step);
		Intent toCode = next(number);
		assertEquals(ForgetPWDVerifycodeActivity.class.getName(), opened(toCode));

		Activity code = Robolectric.buildActivity(ForgetPWDVerifycodeActivity.class, toCode).setup().get();
		// Removing any stored code means the code read below can only come from the resend that
		// time_rel asks for.
		BraceletServer.SMS.remove(PHONE);
		click(code, R.id.time_rel);
		toastSays("验证码发送成功");
		type(code, R.id.vercode_et, "000000x");
		// "000000x" is refused with 请输入正确的验证码.
		click(code, R.id.verifycode_next_step);
		toastSays("请输入正确的验证码");
		type(code, R.id.vercode_et, BraceletServer.SMS.get(PHONE));
		click(code, R.id.verifycode_next_step);
		Intent toNew = next(code);
		assertEquals(ForgetPWDNewActivity.class.getName(), opened(toNew));

		Activity newPassword = Robolectric.buildActivity(ForgetPWDNewActivity.class, toNew).setup().get();
		type(newPassword, R.id.newpwd_et_number, "12345");
		// Five characters are refused with 请设置6-20密码, while the eight of newpass1 pass.
		click(newPassword, R.id.newpwd_finish_step);
		toastSays("请设置6-20密码");
		type(newPassword, R.id.newpwd_et_number, "newpass1");
		click(newPassword, R.id.newpwd_finish_step);
		// The reset opens the main screen, stores the new password, and a login posted with it
		// answers Tag 1.
		assertEquals(MainActivity.class.getName(), opened(next(newPassword)));
		assertEquals("newpass1", api.getStringSharePreferenceContent(context, "password"));
		assertTrue(AugustTesting.post("/api/Login", "Phone", PHONE, "PassWord", "newpass1").contains("\"Tag\":1"));
	}
}
