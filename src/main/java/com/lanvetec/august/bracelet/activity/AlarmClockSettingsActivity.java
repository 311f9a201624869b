/*
 * Shows a settings screen with checkboxes for phone and SMS alarms and a back button that closes
 * the screen.
 */
package com.lanvetec.august.bracelet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;

public class AlarmClockSettingsActivity extends BaseActivity {

	private ImageView mBack;
	private TextView mTitle;
	private CheckBox mPhoneClock, mSmsClock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The checkbox views come from this layout, so R.id.phone_alarm and R.id.sms_alarm must
		// exist in it.
		setContentView(R.layout.alarm_setttings);
		initializationView();
		setInitializationValues();
		setListener();
	}

	@Override
	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.action_back);
		mTitle = (TextView) findViewById(R.id.action_title);
		mPhoneClock = (CheckBox) findViewById(R.id.phone_alarm);
		mSmsClock = (CheckBox) findViewById(R.id.sms_alarm);
		// Visibility is set here during view setup rather than in setInitializationValues, which
		// sets only the title.
		mBack.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initializationData() {
		
	}

	@Override
	protected void setInitializationValues() {
		mTitle.setText("设置");
	}

	@Override
	protected void setListener() {
		// Passing this works because BaseActivity supplies the click listener; the back button id
		// is handled in onClick.
		mBack.setOnClickListener(this);
	}

	@Override
	protected void onRecieveData(String data) {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_back:
			AlarmClockSettingsActivity.this.finish();
			break;
			
		}
	}

}
