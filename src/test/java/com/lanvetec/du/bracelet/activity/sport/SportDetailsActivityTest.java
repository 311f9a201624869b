/*
 * Checks that SportDetailsActivity shows each day's stored sport and sleep figures, with a
 * DuServer rule serving the data. A health record dated seven days back is uploaded through
 * BraceletApi with the token from DuBracelet.login. The screen is then built, recreated and left
 * to load the current day. swipeToWeekBefore flings each tab's week grid to move to the same
 * weekday a week earlier, where the uploaded figures are read from the views.
 */
package com.lanvetec.du.bracelet.activity.sport;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.DuBracelet;
import com.lanvetec.du.bracelet.activity.DuServer;
import com.lanvetec.du.bracelet.net.BraceletApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SportDetailsActivityTest {

	/**
	 * As a JUnit rule the DuServer wraps each test.
	 */
	@Rule
	public DuServer server = new DuServer();

	final Context context = RuntimeEnvironment.getApplication();

	/** A fling to the right on the week grid: the week before, same weekday. */
	static void swipeToWeekBefore(SportDetailsActivity details, int flipperId) {
		// The sport tab's grid sits in flipper1 and the sleep tab's in flipper2.
		ViewFlipper flipper = details.findViewById(flipperId);
		// Robolectric's ViewAnimator shadow does not wrap the shown index (1 of 1 child) as Android does.
		flipper.setDisplayedChild(0);
		// Applies the child change before the shown grid is read.
		ShadowLooper.idleMainLooper();
		View grid = flipper.getCurrentView();
		// All three events share down time t, so they form one gesture moving right from x 100 to
		// 300 at y 50 over 20 ms.
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 50, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 50, 0));
	}

	static String text(SportDetailsActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void eachDayShowsItsStoredStepsAndSleep() throws Exception {
		String token = DuBracelet.login();
		// LocalDate.toString gives the ISO form, such as 2024-03-05 style year-month-day, that
		// goes into the record.
		String weekAgo = LocalDate.now().minusDays(7).toString();
		// The figures expected after the swipe, 500, 380 and 420, are among this record's fields,
		// next to its date and DuBracelet.ADDRESS.
		DuBracelet.ask(c -> BraceletApi.uploadHealthData(context, token,
				"60,30,105,1,25,380,420,60,20,9,2,1,0592," + weekAgo + "," + DuBracelet.ADDRESS + ",500;", c));

		// A turned screen is built again with its own day pages.
		SportDetailsActivity details = Robolectric
				.buildActivity(SportDetailsActivity.class, new Intent().putExtra("detail_flag", "sport")).setup().recreate().get();
		// Waiting for the current day first means the later wait for 500 can only be met by the
		// earlier day's page.
		DuServer.await(() -> "8000".equals(text(details, R.id.energy_consume_sport)));
		swipeToWeekBefore(details, R.id.flipper1);
		DuServer.await(() -> "500".equals(text(details, R.id.energy_consume_sport)));
		assertEquals("380", text(details, R.id.sport_hour_sport));
		assertEquals("420步", text(details, R.id.fragment_sport_walkstep_tv));

		// The sleep tab brings up its own grid, so the swipe is repeated there.
		details.findViewById(R.id.id_tab_sleep_ll).performClick();
		swipeToWeekBefore(details, R.id.flipper2);
		DuServer.await(() -> "1".equals(text(details, R.id.sleep_hour)));
		assertEquals("45", text(details, R.id.sleep_minutes_sleep));
		assertEquals("1 小时 0 分", text(details, R.id.fragment_sleep_deep_tv));
		assertEquals("较差", text(details, R.id.fragment_sleep_state_tv));
	}
}
