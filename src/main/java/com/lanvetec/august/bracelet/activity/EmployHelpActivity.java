/*
 * Shows the usage help page, whose content comes from the activity_employ_help layout. onCreate
 * sets the layout, finds the back arrow and title, labels them, and makes this activity the back
 * arrow's click listener. onClick finishes the screen, which plays BaseActivity's back animation.
 */
package com.lanvetec.august.bracelet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;

/**
 * 使用帮助界面
 */
public class EmployHelpActivity extends BaseActivity {

	private ImageView mBack;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employ_help);
		// initializationData is skipped because this screen loads nothing.
		initializationView();
		setInitializationValues();
		setListener();
	}

	@Override
	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.action_back);
		mTitle = (TextView) findViewById(R.id.action_title);
	}

	@Override
	protected void initializationData() {

	}

	@Override
	protected void setInitializationValues() {
		mBack.setImageResource(R.drawable.icon_back);
		mBack.setVisibility(View.VISIBLE);
		mTitle.setText("使用帮助");
		mTitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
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
			finish();
			break;
		}
	}
}
