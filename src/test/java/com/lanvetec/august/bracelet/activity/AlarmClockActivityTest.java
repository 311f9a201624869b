/*
 * Drives the alarm list, its editor and its label screen under Robolectric, with a LinkedBracelet
 * recording what the app sends to the bracelet. Each step follows the same path: a click on the
 * list starts the editor, editor() builds it from that started intent and fills its pickers and
 * day boxes, and save() clicks its save button and hands the result back to the list. Rows are
 * then read from the list, and the bracelet packet from link. Reopening the list shows what was
 * stored, and the userID in shared preferences picks whose alarms are listed.
 */
package com.lanvetec.august.bracelet.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.veltedor.lib.bluetooth.LinkedBracelet;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockActivityTest {

	private LinkedBracelet link;

	@Before
	public void connectAndLogIn() {
		// A new LinkedBracelet each test starts the record of sent packets empty; userID 5 is the
		// login whose alarms the list shows.
		link = new LinkedBracelet();
		CommonApi.getInstance().setIntSharePreferenceContent(RuntimeEnvironment.getApplication(), "userID", 5);
	}

	private static AlarmClockActivity open() {
		AlarmClockActivity list = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
		// Idling the main looper lets work posted during setup finish before the rows are read.
		ShadowLooper.idleMainLooper();
		return list;
	}

	private static ListView rows(Activity list) {
		// Idling again before each read lets the list refresh after a click or a result.
		ShadowLooper.idleMainLooper();
		return (ListView) list.findViewById(R.id.clock_lv);
	}

	private static String row(Activity list, int position) {
		// Joins time, days, label and switch of one row, e.g. "07:30 周一 周日 闹钟 true".
		ViewGroup row = (ViewGroup) rows(list).getChildAt(position);
		return ((TextView) row.findViewById(R.id.clock_time)).getText() + " "
				+ ((TextView) row.findViewById(R.id.clock_day)).getText() + " "
				+ ((TextView) row.findViewById(R.id.clock_tv)).getText() + " "
				+ ((CheckBox) row.findViewById(R.id.alarm_clock_item_cb)).isChecked();
	}

	/** Opens the editor the list started, sets the hour (minute 30) and the days. */
	private static AlarmClockAddActivity editor(Activity list, int hour, int... days) {
		// getNextStartedActivity consumes the list's latest started intent, so each editor needs
		// its own click on the list first.
		Intent started = shadowOf(list).getNextStartedActivity();
		AlarmClockAddActivity add = Robolectric.buildActivity(AlarmClockAddActivity.class, started).setup().get();
		((NumberPicker) add.findViewById(R.id.numberPicker_hour)).setValue(hour);
		((NumberPicker) add.findViewById(R.id.numberPicker_minute)).setValue(30);
		for (int day : days) {
			((CheckBox) add.findViewById(day)).setChecked(true);
		}
		return add;
	}

	/** Saves the editor and hands its result back to the list. */
	private static void save(Activity list, Activity add) {
		add.findViewById(R.id.action_right).performClick();
		// Passes the editor's result code and intent to the list as if the editor had finished.
		shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	private byte[] alarmSent() {
		// Bytes 5 to 8 of the last packet the link recorded for 0xAB; the tests compare these four
		// bytes whole.
		return Arrays.copyOfRange(link.last(0xAB), 5, 9);
	}

	@Test
	public void alarmIsAddedEditedSwitchedOffAndSwipedAwayKeptInSqliteAndSentToTheBracelet() {
		AlarmClockActivity list = open();
		list.findViewById(R.id.action_right_img).performClick();
		save(list, editor(list, 7, R.id.moday_cb, R.id.sunday_cb));
		assertEquals("07:30 周一 周日 闹钟 true", row(list, 0));
		// The middle two bytes follow the editor: hour 7 and minute 30.
		assertArrayEquals(new byte[] { 1, 7, 30, 0x41 }, alarmSent());

		// Clicking the stored row reopens the editor; the Sunday box comes back ticked, so the
		// editor is filled from the alarm.
		rows(list).performItemClick(rows(list).getChildAt(0), 0, 0);
		AlarmClockAddActivity add = editor(list, 8);
		assertTrue(((CheckBox) add.findViewById(R.id.sunday_cb)).isChecked());
		// The label screen sets 起床 and its result goes back to the editor before the editor saves.
		add.findViewById(R.id.tab_show_rel).performClick();
		Intent tabStarted = shadowOf(add).getNextStartedActivity();
		AlarmClockTabActivity tab = Robolectric.buildActivity(AlarmClockTabActivity.class, tabStarted).setup().get();
		((EditText) tab.findViewById(R.id.tab_et)).setText("起床");
		tab.findViewById(R.id.action_right).performClick();
		shadowOf(add).receiveResult(tabStarted, shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
		save(list, add);
		assertEquals("08:30 周一 周日 起床 true", row(list, 0));
		assertArrayEquals(new byte[] { 1, 8, 30, 0x41 }, alarmSent());

		// Switching the row off changes the first byte sent to 0.
		rows(list).getChildAt(0).findViewById(R.id.alarm_clock_item_cb).performClick();
		assertEquals(0, alarmSent()[0]);

		// A new list shows the switch still off, so the change was stored.
		list = open();
		assertEquals("08:30 周一 周日 起床 false", row(list, 0));
		ViewGroup row = (ViewGroup) rows(list).getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		// A drag from x 250 to 150 through the row's middle swipes it left and shows its second
		// child, whose first child deletes the alarm.
		rows(list).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, y, 0));
		rows(list).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, y, 0));
		rows(list).dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, y, 0));
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(0, rows(list).getAdapter().getCount());
		// The count stays 0 in a new list, so the delete was stored too.
		assertEquals(0, rows(open()).getAdapter().getCount());
	}

	@Test
	public void alarmWithNoDayRingsOnceAndAFourthAlarmOrASwitchWithoutBraceletIsRefused() {
		// An alarm of another login on the phone is neither listed nor counted.
		CommonApi.getInstance().setIntSharePreferenceContent(RuntimeEnvironment.getApplication(), "userID", 6);
		AlarmClockActivity other = open();
		other.findViewById(R.id.action_right_img).performClick();
		save(other, editor(other, 5));
		CommonApi.getInstance().setIntSharePreferenceContent(RuntimeEnvironment.getApplication(), "userID", 5);
		AlarmClockActivity list = open();
		// Three alarms at 06:30, 07:30 and 08:30, none with a day ticked.
		for (int hour = 6; hour < 9; hour++) {
			list.findViewById(R.id.action_right_img).performClick();
			save(list, editor(list, hour));
		}
		assertEquals("06:30 仅一次 闹钟 true", row(list, 0));
		assertArrayEquals(new byte[] { 7, 6, 30, 0 }, Arrays.copyOfRange(link.last(0xAB), 5, 9));

		list.findViewById(R.id.action_right_img).performClick();
		// A fourth add starts no editor and shows the limit toast instead.
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("闹钟数量已添加最大，无法添加", ShadowToast.getTextOfLatestToast());

		// With no connection the switch is refused with a toast, and a new list still shows the
		// alarm on.
		ReceiveDeviceDataService.m_bConnected = false;
		rows(list).getChildAt(0).findViewById(R.id.alarm_clock_item_cb).performClick();
		assertEquals("请先绑定设备", ShadowToast.getTextOfLatestToast());
		assertEquals("06:30 仅一次 闹钟 true", row(open(), 0));
	}
}
