/*
 * Shows the About screen. onCreate sets the layout, then finds the back arrow, title and version
 * label, fills them, and makes this activity the back arrow's click listener. The version label is
 * the app name followed by the installed versionName from the package manager. Pressing back
 * finishes the screen with the back animation from BaseActivity.finish.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;

/**
 * 关于我们界面，显示应用名称和版本
 */
public class AboutMeActivity extends BaseActivity {

	private ImageView mBack;
	private TextView mTitle, mVersionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		initializationView();
		setInitializationValues();
		setListener();
	}

	@Override
	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.action_back);
		mTitle = (TextView) findViewById(R.id.action_title);
		mVersionTv = (TextView) findViewById(R.id.about_version_tv);
	}

	@Override
	protected void initializationData() {

	}

	@Override
	protected void setInitializationValues() {
		mBack.setImageResource(R.drawable.icon_back);
		mBack.setVisibility(View.VISIBLE);
		mTitle.setText("关于我们");
		mTitle.setVisibility(View.VISIBLE);
		// Starts empty, so if the package lookup fails the label still shows the app name followed
		// by a bare "V".
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mVersionTv.setText(getString(R.string.app_name) + " V" + version);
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
