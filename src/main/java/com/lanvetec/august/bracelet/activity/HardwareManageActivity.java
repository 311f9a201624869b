/*
 * Shows the saved bracelet ID and whether a bracelet is bound, and lets the user unbind it or
 * start binding. onCreate finds the views, fills them from the stored "DevID" preference and the
 * static connected flag of ReceiveDeviceDataService, then registers this activity as the click
 * listener. The one button unbinds or starts a search depending on that flag, and the flag is read
 * again at click time.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.base.SearchDeviceActivity;
import com.lanvetec.august.bracelet.base.SearchNoDeviceActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

/**
 * 硬件管理
 */
public class HardwareManageActivity extends BaseActivity{

	private final static String TAG = "HardwareManageActivity";
	
	private ImageView mBack;
	private TextView mTitle;
	private TextView mDeviceID, mDeviceState;
	private Button mUnbindDevice;
	
	/**
	 * Set to this activity when the object is built; used for preference access and for building
	 * intents.
	 */
	private Context mContext = this;
	private String deviceID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hardware_manage);
		
		// Order matters: the views must be found before setInitializationValues and setListener
		// use them.
		initializationView();
		setInitializationValues();
		setListener();
		
	}

	@Override
	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.action_back);
		mTitle = (TextView) findViewById(R.id.action_title);
		mDeviceID = (TextView) findViewById(R.id.device_ID);
		mDeviceState = (TextView) findViewById(R.id.device_state);
		mUnbindDevice = (Button) findViewById(R.id.device_unbind);
	}

	@Override
	protected void initializationData() {

	}

	@Override
	protected void setInitializationValues() {
		mBack.setImageResource(R.drawable.home_category1);
		mBack.setVisibility(View.VISIBLE);
		mTitle.setText("硬件管理");
		mTitle.setVisibility(View.VISIBLE);
		
		// The stored ID is read every time, but it is only shown when the connected flag is set.
		deviceID = CommonApi.getInstance().getStringSharePreferenceContent(mContext, "DevID");
		Log.e("Hardware bind", ReceiveDeviceDataService.m_bConnected+"");
		// The bound state comes from the live connection flag, not from the stored ID, so a saved
		// ID with no connection still shows as not bound.
		if (ReceiveDeviceDataService.m_bConnected) {
			mDeviceID.setText(deviceID);
			mUnbindDevice.setText("解除绑定");
			mDeviceState.setText("已绑定");
		}else{
			mUnbindDevice.setText("马上绑定");
			mDeviceState.setText("未绑定");
		}
		
	}

	@Override
	protected void setListener() {
		// Both views route to onClick, which tells them apart by view id.
		mBack.setOnClickListener(this);
		mUnbindDevice.setOnClickListener(this);
	}

	@Override
	protected void onRecieveData(String data) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		
		case R.id.action_back:
			finish();
			break;
		case R.id.device_unbind:
			// The flag is checked again here, so if the link dropped after the screen was drawn,
			// the button opens the search screen instead of unbinding.
			if (ReceiveDeviceDataService.m_bConnected) {
				// The service flag is cleared and the link dropped first. Then the saved address
				// and DevID are blanked, so this screen reads an empty ID next time.
				ReceiveDeviceDataService.isrunconnect = false;
				BTLinkerUtils.disconnect();
	        	CommonApi.getInstance().setStringSharePreferenceContent(mContext, "address", "");
				CommonApi.getInstance().setStringSharePreferenceContent(mContext, "DevID", "");
	        	Intent mIntent = new Intent();
	        	// Marker extras whose values equal their keys tell SearchNoDeviceActivity which
	        	// screen opened it.
	        	mIntent.putExtra("bind", "bind");
				mIntent.putExtra("hardware", "hardware");
	        	mIntent.setClass(mContext, SearchNoDeviceActivity.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	        	startActivity(mIntent);
	        	// Closing here keeps the outdated bound state off the back stack.
	        	finish();
			}else{
				Intent mIntent = new Intent();
	        	// Tells SearchDeviceActivity that it was opened from this hardware screen.
	        	mIntent.putExtra("jumpActivity","Hardwarebind");
	        	mIntent.setClass(mContext, SearchDeviceActivity.class);
	        	startActivity(mIntent);
	        	finish();
			}
			
			break;
		default:
			break;
		}
	}
	
	
}
