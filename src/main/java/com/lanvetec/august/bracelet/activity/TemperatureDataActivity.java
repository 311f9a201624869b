/*
 * Requests one ambient temperature reading from the device and shows it: a wait dialog opens, a
 * temperature command goes to ReceiveDeviceDataService, and the first non-null reply through
 * BtlinkerDataListener fills mNumber. onCreate registers the listener before the command is sent,
 * and flag makes only that first reply count.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.custom.BTLinkDialog;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import java.util.Map;

/**
 * 实时温度界面
 */
public class TemperatureDataActivity extends BaseActivity implements
		BtlinkerDataListener {

	private Context mContext = this;
	private ImageView mBack;
	private TextView mtitle;
	private TextView mNumber;
	private TextView mAlarmDesc;

	private BTLinkDialog mDataDialog;

	/**
	 * Stays -1 until a non-null reply arrives, then becomes 1; from then on getBluetoothData only
	 * logs.
	 */
	private int flag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature_data);
		initializationView();
		setInitializationValues();
		setListener();
		// initializationData sends the command, so it runs after setListener has made this
		// activity the reply listener.
		initializationData();
	}

	@Override
	protected void initializationView() {
		mNumber = (TextView) findViewById(R.id.ambient_temperature_number);
		mAlarmDesc = (TextView) findViewById(R.id.temperature_alarm_tv);

		mBack = (ImageView) findViewById(R.id.action_back);
		mtitle = (TextView) findViewById(R.id.action_title);
	}

	@Override
	protected void initializationData() {
		mDataDialog = new BTLinkDialog(mContext, "正在获取环境温度,请稍等!");
		mDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside does not close the dialog; getBluetoothData dismisses it when a reply
		// arrives while flag is -1.
		mDataDialog.setCanceledOnTouchOutside(false);
		mDataDialog.show();
		ReceiveDeviceDataService.sendTemperatureCommand();
	}

	@Override
	protected void setInitializationValues() {
		mBack.setVisibility(View.VISIBLE);
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText("实时温度");
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
	}

	@Override
	protected void onRecieveData(String datas) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The connection, write-state, RSSI and getMusicbr callbacks are required by
	 * BtlinkerDataListener and left empty here.
	 */
	@Override
	public void getBluetoothConnectState(boolean bConnected) {

	}

	@Override
	public void getBluetoothData(Map<String, String> bluetoothData) {
		Log.e("temperature", "" + bluetoothData);
		// A null reply closes the dialog with a retry toast; a later reading still shows.
		if (bluetoothData != null && flag < 0) {
			mDataDialog.dismiss();
			showShortToastOriginal("获取环境温度成功");
			flag = 1;
			// If the reply has no "Temperature" entry, the success toast still shows and flag
			// still becomes 1, but mNumber keeps its current text.
			if (bluetoothData.get("Temperature") != null)
				mNumber.setText(bluetoothData.get("Temperature"));
		} else if (flag < 0) {
			showShortToastOriginal("蓝牙连接不稳定,请重试");
			mDataDialog.dismiss();
		}
	}

	@Override
	public void getBluetoothWriteState(boolean bResult) {

	}

	@Override
	public void getBluetoothRSSI(int iRSSI) {

	}

	@Override
	public void getMusicbr(String br) {

	}



}
