package com.lanvetec.august.bracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.common.CommonApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGoalActivityTest {

	private AugustServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() throws Exception {
		server = new AugustServer();
	}

	@After
	public void stopServer() {
		server.server.stop();
	}

	/** Turns the picker on by steps through its arrows (1 next, -1 previous item). */
	private static void turn(MyGoalActivity goal, int picker, int steps) {
		ViewGroup view = (ViewGroup) goal.findViewById(picker);
		for (int i = 0; i < Math.abs(steps); i++) {
			view.getChildAt(steps > 0 ? 2 : 0).performClick();
		}
	}

	private static MyGoalActivity confirm(final MyGoalActivity goal) throws Exception {
		ShadowToast.reset();
		goal.findViewById(R.id.confirm).performClick();
		AugustServer.until(() -> goal.isFinishing() || ShadowToast.shownToastCount() > 0);
		return goal;
	}

	@Test
	public void stepAndSleepGoalsPickedAreSavedOnTheServerAndShownAgain() throws Exception {
		MyGoalActivity goal = Robolectric.buildActivity(MyGoalActivity.class).setup().get();
		turn(goal, R.id.numberPicker_sport, 2);
		assertTrue(confirm(goal).isFinishing());
		assertEquals("目标步数设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(12000, server.user().StepCount);
		assertEquals(12000, CommonApi.getInstance().getIntSharePreferenceContent(context, "maxStep"));

		goal = Robolectric.buildActivity(MyGoalActivity.class).setup().get();
		assertEquals("12000", ((TextView) ((ViewGroup) goal.findViewById(R.id.numberPicker_sport)).getChildAt(1)).getText().toString());
		goal.findViewById(R.id.sleep_layout).performClick();
		turn(goal, R.id.numberPicker_sleep, -1);
		confirm(goal);
		assertEquals(420, server.user().SleepCount);
		assertEquals(420, CommonApi.getInstance().getIntSharePreferenceContent(context, "maxSleep"));
	}

	@Test
	public void goalRefusedByTheServerIsNotKept() throws Exception {
		CommonApi.getInstance().setIntSharePreferenceContent(context, "userID", 999);
		MyGoalActivity goal = confirm(Robolectric.buildActivity(MyGoalActivity.class).setup().get());
		assertFalse(goal.isFinishing());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, CommonApi.getInstance().getIntSharePreferenceContent(context, "maxStep"));
	}
}
