/*
 * Lets the user pick a daily step goal and a sleep goal from fixed lists and save both. The
 * starting values are turned into picker indexes, and the pickers' listeners keep sportIndex and
 * sleepIndex current. saveGoals sends the picked step string and the picked hours converted to
 * minutes, together with the stored auth. On a tag of 200 the server's GoalsInfo is stored and
 * onGoalsSaved runs; a subclass can override it to move on instead of closing. readGoals must run
 * before initPickers so the pickers open on the values just read.
 */
package com.lanvetec.du.bracelet.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.GoalsInfo;
import com.lanvetec.du.bracelet.bean.UserInfoBean;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.view.NumberPicker;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的目标: the daily step goal and sleep goal. Starts from the "userInfo" extra (or the stored
 * maxStep / maxSleep when it is missing), saves both goals to the server and keeps the answer
 * under maxStep / maxSleep, which the sport tab reads. Sleep goals are kept in minutes.
 */
public class MyGoalsActivity1 extends BaseActivity {

	@ViewInject(R.id.action_back)
	protected ImageView backImage;
	@ViewInject(R.id.action_title)
	protected TextView titleText;
	@ViewInject(R.id.action_right)
	private TextView saveText;
	@ViewInject(R.id.numberPicker_sport)
	private NumberPicker sportPicker;
	@ViewInject(R.id.numberPicker_sleep)
	private NumberPicker sleepPicker;

	/**
	 * Values for sportPicker: 5000 to 20000 in steps of 1000, giving 16 entries at indexes 0 to
	 * 15.
	 */
	String[] steps = { "5000", "6000", "7000", "8000", "9000", "10000", "11000", "12000", "13000",
			"14000", "15000", "16000", "17000", "18000", "19000", "20000" };
	/**
	 * Sleep hours 1 to 24, so each picker index is one less than its hour count.
	 */
	String[] hours = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
			"15", "16", "17", "18", "19", "20", "21", "22", "23", "24" };
	/** Picker indexes; 5 is 10000 steps and 7 is 8 hours. */
	int sportIndex = 5;
	int sleepIndex = 7;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mygoals1;
	}

	@Override
	protected void initData() {
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("我的目标");
		backImage.setVisibility(View.VISIBLE);
		saveText.setVisibility(View.VISIBLE);
		saveText.setText("保存");
		readGoals();
		initPickers();
	}

	protected void readGoals() {
		// The stored goals are the fallback; when the extra is present, it replaces both.
		int stepGoal = readInt("maxStep");
		int sleepGoal = readInt("maxSleep");
		Bundle bundle = getIntent().getExtras();
		UserInfoBean userInfo = bundle == null ? null : (UserInfoBean) bundle.getSerializable("userInfo");
		if (userInfo != null) {
			stepGoal = userInfo.getSportGoal();
			sleepGoal = userInfo.getSleepGoal();
		}
		// Matching is by exact string, so a step goal that is not listed, e.g. 10500 or 0, keeps
		// the current index.
		sportIndex = indexOf(steps, stepGoal, sportIndex);
		// maxSleep is in minutes, so it is divided by 60 to find the hour. 480 gives 8 (index 7),
		// 450 gives 7 by integer division (index 6), and 0 matches nothing, so the default stays.
		sleepIndex = indexOf(hours, sleepGoal / 60, sleepIndex);
	}

	/** Index of the value in the picker's values, or the given default when it is not offered. */
	private int indexOf(String[] values, int value, int defaultIndex) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(String.valueOf(value))) {
				return i;
			}
		}
		return defaultIndex;
	}

	protected void initPickers() {
		// The picker works on indexes 0 to length-1 and shows the strings over them, so the
		// listeners below store indexes, not goal values.
		sportPicker.setMaxValue(steps.length - 1);
		sportPicker.setMinValue(0);
		sportPicker.setDisplayedValues(steps);
		sportPicker.setValue(sportIndex);
		// Blocks focus for the picker's child views, so its text field cannot take focus and be
		// typed into.
		sportPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		sportPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
				sportIndex = newVal;
			}
		});
		sleepPicker.setMaxValue(hours.length - 1);
		sleepPicker.setMinValue(0);
		sleepPicker.setDisplayedValues(hours);
		sleepPicker.setValue(sleepIndex);
		sleepPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		sleepPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
				sleepIndex = newVal;
			}
		});
	}

	@OnClick({ R.id.action_back, R.id.action_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.action_right:
			saveGoals();
			break;
		default:
			break;
		}
	}

	protected void saveGoals() {
		showProgress();
		String auth = readString("dubracelet_auth");
		// Hours to minutes: index 7 shows "8", which is sent as "480".
		String sleepMinutes = Integer.parseInt(hours[sleepIndex]) * 60 + "";
		BraceletApi.updateGoals(context, auth, steps[sportIndex], sleepMinutes, new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				dismissProgress();
				if (success) {
					try {
						JSONObject object = JSON.parseObject(json);
						switch (object.getIntValue("tag")) {
						case 200:
							// What gets stored is the server's answer in result, not the picked
							// values.
							GoalsInfo goals = JSON.parseObject(object.getString("result"), GoalsInfo.class);
							saveInt("maxStep", goals.getMaxStep());
							saveInt("maxSleep", goals.getMaxSleep());
							// Called only after both values are stored, so an override can rely on
							// them.
							onGoalsSaved();
							break;
						default:
							// A non-200 tag keeps the screen open and shows the server's message.
							showToast(object.getString("message"));
							break;
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onError() {
				dismissProgress();
				showToast("无网络");
			}
		});
	}

	/** The goals are on the server and stored. */
	protected void onGoalsSaved() {
		// Closes the screen; PerfectInfoThird replaces this method to open the next step instead.
		showToast("目标设置成功");
		finish();
	}
}
