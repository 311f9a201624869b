package com.lanvetec.du.bracelet.activity.registered;

import android.content.Intent;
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
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.view.NumberPicker;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Third step of profile completion: the daily step and sleep goals. Once saved, the device
 * binding step (PerfectInfoFourth) opens; when it returns, this screen answers 603 so that the
 * earlier steps close together.
 */
public class PerfectInfoThird extends BaseActivity {

	@ViewInject(R.id.action_title)
	private TextView titleText;
	@ViewInject(R.id.action_back)
	private ImageView backImage;
	@ViewInject(R.id.numberPicker_sport)
	private NumberPicker sportPicker;
	@ViewInject(R.id.numberPicker_sleep)
	private NumberPicker sleepPicker;

	String[] steps = { "5000", "6000", "7000", "8000", "9000", "10000", "11000", "12000", "13000",
			"14000", "15000", "16000", "17000", "18000", "19000", "20000" };
	String[] hours = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
			"15", "16", "17", "18", "19", "20", "21", "22", "23", "24" };
	/** Picker indexes; 5 is 10000 steps and 7 is 8 hours. */
	int sportIndex = 5;
	int sleepIndex = 7;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_perfectinfothird;
	}

	@Override
	protected void initData() {
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("完善资料");
		backImage.setVisibility(View.VISIBLE);
		initPickers();
	}

	private void initPickers() {
		sportPicker.setMaxValue(steps.length - 1);
		sportPicker.setMinValue(0);
		sportPicker.setDisplayedValues(steps);
		sportPicker.setValue(sportIndex);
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

	@OnClick({ R.id.action_back, R.id.du_perfect_third_next_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.du_perfect_third_next_btn:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		showProgress();
		String auth = readString("dubracelet_auth");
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
							GoalsInfo goals = JSON.parseObject(object.getString("result"), GoalsInfo.class);
							saveInt("maxStep", goals.getMaxStep());
							saveInt("maxSleep", goals.getMaxSleep());
							// The binding step reads these two markers: bind mode, reached from
							// registration.
							Bundle b = new Bundle();
							b.putString("bind", "bind");
							b.putString("register", "register");
							openActivityForResult(PerfectInfoFourth.class, b, 604);
							break;
						default:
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The profile is complete once the goals are saved, so leaving the binding step either way
		// (304 after a binding, or back without one) ends the registration steps.
		if (requestCode == 604) {
			setResult(603, new Intent());
			finish();
		}
	}
}
