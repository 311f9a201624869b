/*
 * Lets the user set an alarm's time, repeat days and label, and stores the alarm in the clock
 * table. onCreate finds the views, reads whether an edit id was passed, then fills the pickers
 * either from the intent's hour, minute and dayByte extras or from the current time. The label is
 * picked in AlarmClockTabActivity and comes back through onActivityResult. saveClock turns the
 * checkboxes into both the bit string and a display text, then inserts a new row or rewrites the
 * edited one.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.bean.ClockEntity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.august.bracelet.database.SqliteDatabaseMethod;
import com.lanvetec.august.bracelet.database.SqliteHelper;

import java.util.Calendar;

/**
 * 添加或编辑闹钟。闹钟列表带 "clockedit" 及该闹钟的各项打开时为编辑，否则为添加；
 * 保存后写入数据库并以结果码1200返回，列表据此重新读取。
 * 重复日期存为七位二进制文字，从左到右为周日到周一，例如只选周一为 "0000001"。
 */
public class AlarmClockAddActivity extends BaseActivity {

	/**
	 * Indexed like DAY_IDS and mDayCbs, with Monday at 0 and Sunday at 6; saveClock uses it to
	 * build the day text.
	 */
	private static final String[] DAY_NAMES = { "周一", "周二", "周三", "周四",
			"周五", "周六", "周日" };
	private static final int[] DAY_IDS = { R.id.moday_cb, R.id.tuesday_cb,
			R.id.wendsday_cb, R.id.thursday_cb, R.id.friday_cb,
			R.id.saturday_cb, R.id.sunday_cb };

	private ImageView mBack;
	private TextView mTitle, mSave, mTabTv;
	private NumberPicker mHourPicker, mMinutePicker;
	/**
	 * Filled in DAY_IDS order, so box i is also character i counted from the right of the dayByte
	 * string.
	 */
	private CheckBox[] mDayCbs = new CheckBox[7];
	private View mTabRel;
	private Context mContext = this;
	private String mydb = "clock.db";
	// 编辑的闹钟行号，添加时为null
	private String mEditId;
	/**
	 * The label shown and saved with the alarm. New alarms start with this default; when editing
	 * it is replaced by the intent's mTabClock, and later by the tag screen's answer.
	 */
	private String mTab = "闹钟";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_clock_add);
		initializationView();
		initializationData();
		setInitializationValues();
		setListener();
	}

	@Override
	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.action_back);
		mTitle = (TextView) findViewById(R.id.action_title);
		mSave = (TextView) findViewById(R.id.action_right);
		mHourPicker = (NumberPicker) findViewById(R.id.numberPicker_hour);
		mMinutePicker = (NumberPicker) findViewById(R.id.numberPicker_minute);
		for (int i = 0; i < DAY_IDS.length; i++) {
			mDayCbs[i] = (CheckBox) findViewById(DAY_IDS[i]);
		}
		mTabRel = findViewById(R.id.tab_show_rel);
		mTabTv = (TextView) findViewById(R.id.tab_show);
	}

	@Override
	protected void initializationData() {
		// Edit mode starts only when the intent carries "clockedit" with the value "clockedit";
		// mEditId then holds the row id to rewrite.
		if ("clockedit".equals(getIntent().getStringExtra("clockedit"))) {
			mEditId = getIntent().getStringExtra("id");
		}
	}

	@Override
	protected void setInitializationValues() {
		mBack.setImageResource(R.drawable.icon_back);
		mBack.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mSave.setText("保存");
		mSave.setVisibility(View.VISIBLE);

		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format("%02d", value);
			}
		};
		mHourPicker.setMinValue(0);
		mHourPicker.setMaxValue(23);
		mHourPicker.setFormatter(twoDigits);
		mMinutePicker.setMinValue(0);
		mMinutePicker.setMaxValue(59);
		mMinutePicker.setFormatter(twoDigits);

		if (mEditId != null) {
			mTitle.setText("编辑闹钟");
			Intent intent = getIntent();
			// In edit mode the hour and minute extras must be decimal strings; a stored "07"
			// parses to 7.
			mHourPicker.setValue(Integer.parseInt(intent.getStringExtra("hour")));
			mMinutePicker.setValue(Integer.parseInt(intent.getStringExtra("minute")));
			String dayByte = intent.getStringExtra("dayByte");
			for (int i = 0; i < 7; i++) {
				// 第i天（周一为0）是从右数第i位
				mDayCbs[i].setChecked(dayByte.charAt(dayByte.length() - 1 - i) == '1');
			}
			mTab = intent.getStringExtra("mTabClock");
		} else {
			mTitle.setText("添加闹钟");
			Calendar now = Calendar.getInstance();
			mHourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
			mMinutePicker.setValue(now.get(Calendar.MINUTE));
		}
		mTabTv.setText(mTab);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mTabRel.setOnClickListener(this);
	}

	@Override
	protected void onRecieveData(String data) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.action_right:
			saveClock();
			break;
		case R.id.tab_show_rel:
			// Request code 1300 opens the label screen with the current label under "tab".
			startActivityWithCode(AlarmClockTabActivity.class, "tab", mTab, 1300);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 标签界面保存时以1300返回新标签
		if (resultCode == 1300 && data != null) {
			mTab = data.getStringExtra("tabContent");
			mTabTv.setText(mTab);
		}
	}

	/**
	 * 保存闹钟并返回列表
	 */
	private void saveClock() {
		String hour = String.format("%02d", mHourPicker.getValue());
		String minute = String.format("%02d", mMinutePicker.getValue());
		StringBuilder dayByte = new StringBuilder();
		StringBuilder day = new StringBuilder();
		int dayCount = 0;
		// Walks from Sunday (6) down to Monday (0), so Monday ends up rightmost. For example,
		// Monday and Friday give "0010001".
		for (int i = 6; i >= 0; i--) {
			dayByte.append(mDayCbs[i].isChecked() ? '1' : '0');
		}
		// Names are joined with single spaces in Monday-first order; for example, Monday and
		// Wednesday give "周一 周三".
		for (int i = 0; i < 7; i++) {
			if (mDayCbs[i].isChecked()) {
				day.append(day.length() > 0 ? " " : "").append(DAY_NAMES[i]);
				dayCount++;
			}
		}
		// All seven days become "每天" and no days become "仅一次", in place of a list of names.
		String dayText = dayCount == 7 ? "每天" : dayCount == 0 ? "仅一次" : day
				.toString();

		SqliteHelper helper = new SqliteHelper(mContext, mydb, null, 1);
		if (mEditId == null) {
			ClockEntity entity = new ClockEntity();
			entity.setmHour(hour);
			entity.setmMinute(minute);
			entity.setmDay(dayText);
			entity.setmDayByte(dayByte.toString());
			entity.setmTab(mTab);
			// 新闹钟默认开启
			entity.setIsChecked("1");
			// The owner is the stored userID number as text; when no user is stored it becomes
			// "-1".
			entity.setLoginId(CommonApi.getInstance().getIntSharePreferenceContent(
					mContext, "userID") + "");
			SqliteDatabaseMethod.insert(helper.getWritableDatabase(), entity);
		} else {
			// Editing sends only the time, days and label for row mEditId; the on/off flag and the
			// owner are not among the values passed.
			SqliteDatabaseMethod.modifyByEdit(helper.getWritableDatabase(),
					mEditId, hour, minute, dayText, dayByte.toString(), mTab);
		}
		// Result code 1200 tells the list screen to read the table again. It is set before finish
		// so the caller receives it.
		setResult(1200);
		finish();
	}
}
