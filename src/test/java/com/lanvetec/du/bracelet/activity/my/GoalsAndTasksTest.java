/*
 * Checks two screens reached from the My tab against the test server. Goals picked on
 * MyGoalsActivity1 must be stored in the user's profile. NewbieTaskActivity must mark each task by
 * the server's state and pay DU coins when rewards are claimed. A DuUser holds the logged-in
 * session, and its ask method sends an API call with that session's context and token. The coins
 * helper waits for the balance to settle before asserting it.
 */
package com.lanvetec.du.bracelet.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.activity.DuUser;
import com.lanvetec.du.bracelet.bean.UserInfoBean;
import com.lanvetec.du.bracelet.net.BraceletApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class GoalsAndTasksTest {

	@Rule
	public DuServer server = new DuServer();

	@Test
	public void goalsAreSavedOnTheServer() throws Exception {
		DuUser user = new DuUser();
		// The profile is submitted first, so the getUserInfo call below has a full record to turn
		// into the bean the goals screen needs.
		user.ask((c, t, cb) -> BraceletApi.submitUserInfo(c, "跑步达人", "1990", "170", "60", "1", t, cb));
		UserInfoBean info = JSON.parseObject(user.ask(BraceletApi::getUserInfo).getString("result"), UserInfoBean.class);
		// The goals screen takes its starting values from the bean passed as the "userInfo" extra.
		MyGoalsActivity1 goals = Robolectric.buildActivity(MyGoalsActivity1.class, new Intent().putExtra("userInfo", info)).setup().get();
		((ViewGroup) goals.findViewById(R.id.numberPicker_sport)).getChildAt(2).performClick();
		((ViewGroup) goals.findViewById(R.id.numberPicker_sleep)).getChildAt(0).performClick();
		goals.findViewById(R.id.action_right).performClick();
		// The save is complete once the screen finishes, so the server is read only after that.
		DuServer.await(goals::isFinishing);

		JSONObject saved = user.ask(BraceletApi::getUserInfo).getJSONObject("result");
		// Child 2 of the sport picker must map to 11000 steps and child 0 of the sleep picker to
		// 420, as these assertions expect.
		assertEquals(11000, saved.getIntValue("sportGoal"));
		assertEquals(420, saved.getIntValue("sleepGoal"));
	}

	/**
	 * Polls the user's coin balance until it equals the expected value, then asserts it. The poll
	 * runs at most 100 rounds of 20 ms, about two seconds in all, so a slow reward fails here
	 * rather than hanging.
	 */
	static void coins(DuUser user, int expected) throws InterruptedException {
		for (int i = 0; i < 100 && user.coins() != expected; i++) {
			Thread.sleep(20);
		}
		assertEquals(expected, user.coins());
	}

	@Test
	public void tasksShowTheirStateAndAllDonePayTheReward() throws Exception {
		DuUser user = new DuUser();
		// Signing in before the screen opens should show that task as done on the first load.
		user.ask(BraceletApi::signIn);
		ActivityController<NewbieTaskActivity> screen = Robolectric.buildActivity(NewbieTaskActivity.class).setup();
		NewbieTaskActivity tasks = screen.get();
		DuServer.await(() -> tasks.findViewById(R.id.right_first_sign).isShown());
		// The sign-in task's to-do mark is hidden while the profile task, not yet done, still
		// shows its own.
		assertTrue(!tasks.findViewById(R.id.todo_first_sign).isShown() && tasks.findViewById(R.id.todo_pre_res).isShown());
		tasks.findViewById(R.id.achieve_du_coin).performClick();
		// Claiming after one finished task pays 5 coins.
		coins(user, 5);

		tasks.findViewById(R.id.regeister_share_lin).performClick();
		// The share entry opens a panel, found by DuUser.shown, and the session button inside it
		// completes the share task, bringing the total to 15.
		DuUser.shown(R.id.views_share_session).findViewById(R.id.views_share_session).performClick();
		coins(user, 15);
		String head = DuUser.photo().getPath();
		user.ask((c, t, cb) -> BraceletApi.uploadHeadImage(c, t, head, cb));
		user.ask((c, t, cb) -> BraceletApi.submitUserInfo(c, "跑步达人", "1990", "170", "60", "1", t, cb));
		user.ask((c, t, cb) -> BraceletApi.bindDevice(c, t, "AA:BB:CC:DD:EE:02", cb));
		// One day of health data in the server's comma-separated record form, dated today and
		// ending with a semicolon.
		String day = "0,0,0,0,30,700,1000,0,0,10,0,0,厦门," + LocalDate.now() + ",dev,1000;";
		user.ask((c, t, cb) -> BraceletApi.uploadHealthData(c, t, day, cb));
		// Pausing and resuming makes the screen show the tasks completed above, since it was built
		// before they were done.
		screen.pause().resume();
		DuServer.await(() -> tasks.findViewById(R.id.right_register_share).isShown() && tasks.findViewById(R.id.right_first_upload_data).isShown());
		tasks.findViewById(R.id.achieve_du_coin).performClick();
		// The claim button's text changes once the reward is taken, which marks when the balance
		// can be checked.
		DuServer.await(() -> "已领取".equals(((Button) tasks.findViewById(R.id.achieve_du_coin)).getText().toString()));
		// The final claim adds 110 coins, going from 15 to 125.
		coins(user, 125);
	}
}
