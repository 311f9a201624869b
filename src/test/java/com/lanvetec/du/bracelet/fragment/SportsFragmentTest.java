/*
 * Drives the sports tab with a bracelet model from DuBracelet and the fake server. The first two
 * tests fill the bracelet's days, bind and connect it and build the main screen. They then check
 * the dial and its texts and the step totals the server reports per date, including a pending
 * previous day. The others cover a pull with no bracelet bound, which offers the device search,
 * and shares through the WeChat SDK, whose sent requests WXAPIFactory keeps in a list. A
 * registered share raises the coin balance to 10. Every test logs in and creates a new DuBracelet
 * before building a screen.
 */
package com.lanvetec.du.bracelet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.device.Bracelet;
import com.lanvetec.du.bracelet.activity.DuBracelet;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.MainActivity;
import com.lanvetec.du.bracelet.activity.SearchNoDeviceActivity;
import com.lanvetec.august.bracelet.wxapi.WXEntryActivity;
import com.lanvetec.du.bracelet.view.BindDialog;
import com.lanvetec.du.bracelet.view.UnbindDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.view.DailProgressView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SportsFragmentTest {

	@Rule
	public DuServer server = new DuServer();

	final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Casts the newest entry of the sent request list; with nothing sent the index is -1 and the
	 * call fails.
	 */
	static SendMessageToWX.Req lastShare() {
		return (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
	}

	/**
	 * Finds the view by id under the given screen and reads its text as a TextView.
	 */
	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void boundBraceletsDayShowsOnTheDialAndReachesTheServer() throws Exception {
		String token = DuBracelet.login();
		// Goals go to the server first: 6000 steps and 420 sleep minutes, shown below as 6000步 and
		// 7小时 (420 / 60 = 7).
		DuBracelet.ask(c -> BraceletApi.updateGoals(context, token, "6000", "420", c));
		DuBracelet rig = new DuBracelet();
		// day(0) is today on the bracelet; the walk, jog and run counts add up to its 500 steps
		// (420 + 60 + 20).
		Bracelet.Day today = rig.bracelet.day(0);
		today.steps = 500;
		today.distance = 380;
		today.calories = 25;
		today.walkSteps = 420;
		today.jogSteps = 60;
		today.runSteps = 20;
		today.sleepStart = 4;
		today.sleepEnd = 12;
		// Eight sleep values fill slots 4 to 11, the span from sleepStart 4 up to sleepEnd 12; the
		// screen reads them as 1 hour 45 minutes with one awake count.
		System.arraycopy(new int[] { 0, 0, 0, 0, 1, 1, 3, 2 }, 0, today.sleep, 4, 8);
		rig.bindAndConnect();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = main.findViewById(R.id.main_flyt_content);
		DuServer.await(() -> "500".equals(text(tab, R.id.steps_H)));
		// Only the step side of the page is shown at first, while the sleep texts are already
		// filled.
		assertTrue(tab.findViewById(R.id.steps_H).isShown() && !tab.findViewById(R.id.sleep_hour_S).isShown());
		assertEquals("380米|25卡", text(tab, R.id.energy_consume_H));
		assertEquals("1", text(tab, R.id.sleep_hour_S));
		assertEquals("45", text(tab, R.id.sleep_minutes_S));
		assertEquals("清醒1次", text(tab, R.id.sleep_awake_H));
		DailProgressView dial = tab.findViewById(R.id.progressView_H);
		// The dial's progress and the goal texts arrive later than the step text, so each is
		// awaited rather than read at once.
		DuServer.await(() -> dial.getProgress() == 500);
		DuServer.await(() -> "6000步".equals(text(tab, R.id.max_steps_H)) && "7小时".equals(text(tab, R.id.max_sleep_S)));

		// Once the screen has shown the day, the server's record for today holds the bracelet's
		// 500 steps.
		JSONObject day = DuBracelet.ask(c -> BraceletApi.getDaySportData(context, token, LocalDate.now().toString(), c));
		assertEquals(500, day.getJSONObject("result").getIntValue("totalStep"));
	}

	@Test
	public void theDayBeforeStillPendingIsUploadedUnderItsOwnDate() throws Exception {
		String token = DuBracelet.login();
		LocalDate today = LocalDate.now();
		// The server starts with 100 steps for yesterday. The bracelet's 700 for day(1) must
		// replace them under yesterday's date, and today's 500 must not land on tomorrow.
		DuBracelet.ask(c -> BraceletApi.uploadHealthData(context, token,
				"0,0,0,0,0,0,100,0,0,0,0,0,0592," + today.minusDays(1) + ",AA,100;", c));
		DuBracelet rig = new DuBracelet();
		rig.bracelet.day(0).steps = 500;
		rig.bracelet.day(0).walkSteps = 500;
		rig.bracelet.day(1).steps = 700;
		rig.bracelet.day(1).walkSteps = 700;
		rig.bindAndConnect();

		Robolectric.buildActivity(MainActivity.class).setup();
		DuServer.await(() -> totalSteps(token, today.minusDays(1)) == 700);
		assertEquals(500, totalSteps(token, today));
		assertEquals(0, totalSteps(token, today.plusDays(1)));
	}

	/**
	 * Asks the server for one date's record; a missing result counts as 0 steps, which the check
	 * for tomorrow relies on.
	 */
	int totalSteps(String token, LocalDate day) {
		JSONObject answer = DuBracelet.ask(c -> BraceletApi.getDaySportData(context, token, day.toString(), c));
		return answer.getJSONObject("result") == null ? 0 : answer.getJSONObject("result").getIntValue("totalStep");
	}

	@Test
	public void withNoBraceletBoundAPullOffersTheDeviceSearch() throws Exception {
		DuBracelet.login();
		new DuBracelet();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View pull = main.findViewById(R.id.main_flyt_content).findViewById(R.id.refreshableView_H);
		// A down at the top, a small move, a long move to 500 and an up make one pull down of the
		// page.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		// The first move down hands the gesture from the page's scroll view to the pull view.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));

		// With no bracelet bound the pull shows the bind prompt; its confirm button opens the
		// device search with the bind extra.
		BindDialog prompt = (BindDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.confirmButton.performClick();
		Intent search = DuServer.next(main);
		assertEquals(SearchNoDeviceActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("bind", search.getStringExtra("bind"));
	}

	@Test
	public void aShareThroughWeChatIsRegisteredWithTheServer() throws Exception {
		String token = DuBracelet.login();
		new DuBracelet();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab's right action icon opens the share dialog, and its session entry sends the
		// share.
		main.findViewById(R.id.main_flyt_content).findViewById(R.id.action_right1_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.views_share_session).performClick();

		// The share starts an activity; its intent is later used to build WXEntryActivity,
		// standing for WeChat's answer.
		Intent weChat = DuServer.next(main);
		SendMessageToWX.Req sent = lastShare();
		// The description carries the demo user's 8000 steps, and the page link ends with the
		// user's share path.
		assertTrue(sent.message.description.contains("我今天走了8000步"));
		assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.endsWith("/share/U1"));
		Robolectric.buildActivity(WXEntryActivity.class, weChat).setup();
		// WeChat's answer reaches the fragment, which registers the share: the server pays its reward.
		DuServer.await(() -> DuBracelet.ask(c -> BraceletApi.getCoinBalance(context, token, c)).getIntValue("result") == 10);
	}

	@Test
	public void skippingTheBindingAtRegistrationInvitesAShare() throws Exception {
		String token = DuBracelet.login();
		new DuBracelet();
		// The register extra marks the search screen as reached during registration; skipping the
		// binding there leads to the main screen, which shows the invite dialog.
		Intent register = new Intent().putExtra("register", "register");
		SearchNoDeviceActivity noDevice = Robolectric.buildActivity(SearchNoDeviceActivity.class, register).setup().get();
		noDevice.findViewById(R.id.moment_no_bind2).performClick();
		DuServer.open(noDevice, MainActivity.class);

		UnbindDialog invite = (UnbindDialog) ShadowDialog.getLatestDialog();
		invite.findViewById(R.id.views_share_timeline).performClick();
		// The timeline entry sends a timeline share, and that share is registered like a session
		// share, so the balance reaches 10.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastShare().scene);
		DuServer.await(() -> DuBracelet.ask(c -> BraceletApi.getCoinBalance(context, token, c)).getIntValue("result") == 10);
	}
}
