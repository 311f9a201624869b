/*
 * Binds a chosen Bluetooth device, whose address and id come in the "address" and "seviceID"
 * extras. Setup starts ReceiveDeviceDataService and registers this screen as its listener. Tapping
 * bind shows progress, connects through BleDeviceConnector and starts a 15-second timer. When the
 * service reports a connection, the address, a bind flag and the device id are saved, and then the
 * server bind call runs. A 200 reply restarts MainActivity and finishes this screen. If the timer
 * ends with no connection, a failure toast is shown and the service's flags are cleared.
 */
package com.lanvetec.du.bracelet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.base.BleDeviceConnector;
import com.lanvetec.du.bracelet.base.DeviceConnector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import java.util.Map;

public class SearchBeDeviceActivity extends BaseActivity implements
		BtlinkerDataListener {
	@ViewInject(R.id.action_back)
	private ImageView backButton;

	@ViewInject(R.id.action_right)
	private TextView rightText;

	@ViewInject(R.id.device_ID)
	private TextView deviceIdText;

	private Intent launchIntent;

	Context context6 = this;

	public static boolean isBinding = false;

	private DeviceConnector connector;
	private String deviceName = "";
	private Intent serviceIntent;

	private void initViews() {
		serviceIntent = new Intent(this,
				ReceiveDeviceDataService.class);
		startService(serviceIntent);
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
		connector = new BleDeviceConnector();
		backButton.setImageResource(R.drawable.icon_back);
		rightText.setText("更多");
		backButton.setVisibility(View.VISIBLE);
		launchIntent = getIntent();
		rightText.setVisibility(View.INVISIBLE);
		// This overwrites the "" default of the address field declared further down.
		// getStringExtra gives null when the extra is missing.
		address = launchIntent.getStringExtra("address");
		deviceIdText.setText(launchIntent.getStringExtra("seviceID"));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_be_device;
	}

	@Override
	protected void initData() {
		initViews();
	}

	private TimeCountConnect bindTimer;

	/**
	 * The only work is in onFinish, since onTick is empty. With the 15000 and 1000 used by the
	 * bind tap, the connection flag is checked once after 15 seconds.
	 */
	public class TimeCountConnect extends CountDownTimer {
		public TimeCountConnect(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// If a connection came in before the timer ended, nothing happens here. Otherwise both
			// static service flags are cleared so a later attempt starts from false.
			if (!ReceiveDeviceDataService.m_bConnected) {
				dismissProgress();
				showToast("绑定失败，请重新绑定!");
				ReceiveDeviceDataService.m_bConnected = false;
				ReceiveDeviceDataService.isrunconnect = false;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	String address = "";

	@Override
	public void getBluetoothConnectState(boolean connectState) {
		Log.e("connect state", "" + connectState);
		// Only a true state is acted on. A failed or dropped connection is reported by the timer
		// instead.
		if (connectState) {
			dismissProgress();
			// The local bind state is saved before the server call, so it stays even if that call
			// fails.
			saveString("address", address);
			saveBoolean("bind_success", true);
			saveString("DevID", launchIntent.getStringExtra("seviceID"));
			
	        bindDevice();
		}
	}

	@Override
	public void getBluetoothData(Map<String, String> dataMap) {

	}

	@Override
	public void getBluetoothRSSI(int rssi) {
	}

	@Override
	public void getBluetoothWriteState(boolean writeState) {
		Log.e("write", "" + writeState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child result of 10000 is treated as a successful connection and runs the same
		// save-and-bind path.
		if (resultCode == 10000) {
			getBluetoothConnectState(true);
		}
	}

	@Override
	public void getMusicbr(String br) {

	}

	private void bindDevice() {
		// Progress is dismissed again because this method can also be reached through
		// onActivityResult.
		dismissProgress();
		String token = readString("dubracelet_auth");
		Log.e("deviceCode", "" + address);
		BraceletApi.bindDevice(context6, token, address , new ResponseCallback() {

					@Override
					public void onResponse(boolean isSuccess, String content) {
	
						if (isSuccess) {
							try {
								JSONObject object = JSON.parseObject(content);
								int code = object.getIntValue("tag");
								String message = object.getString("message");
								
								Log.e("content", code+"");
								
								switch (code) {
								// Only tag 200 is acted on. Other tags, failed replies and parse
								// errors leave the user on this screen with no message.
								case 200:
									if (message != null
											&& !TextUtils.isEmpty(message))
										showToast(message);
						
									Intent intent = new Intent();
									intent.putExtra("address", address);
									intent.putExtra("bindservice", "bindservice");
							
									intent.setClass(context6, MainActivity.class);
									// The running MainActivity is finished before a new one is
									// started with the "address" and "bindservice" extras, so only
									// the new instance stays.
									if (MainActivity.instance != null)
										MainActivity.instance.finish();
									
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
									break;
	
								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onNetworkError() {
						showToast("网络断开！");
					}

				});
	}

	@OnClick({ R.id.action_back,R.id.action_right, 
		R.id.device_bind,R.id.device_unbind_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back: // 返回
			// Result 306 is set by the back, more and ignore actions but not after a successful
			// bind.
			setResult(306, new Intent());
			Intent intent = new Intent();
			intent.putExtra("bind", "bind");
			intent.setClass(context6, MoreDeviceActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent);
			finish();
			break;

		case R.id.device_unbind_tv: // 忽略
			setResult(306, new Intent());
			openActivityAndFinish(MainActivity.class);
			break;
		case R.id.device_bind:
			showProgress();
			connector.connect(address);
			bindTimer = new TimeCountConnect(15000, 1000);
			bindTimer.start();
			break;
		case R.id.action_right:
			setResult(306, new Intent());
			Intent right_intent = new Intent();
			right_intent.setClass(this, MoreDeviceActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(right_intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does what the back button does, except that it sets no result. The
		// key event is then still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("bind", "bind");
			intent.setClass(context6, MoreDeviceActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
