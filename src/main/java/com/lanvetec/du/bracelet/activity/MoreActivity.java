/*
 * Runs the "More" settings screen, which offers a time sync with the bracelet, a purchase web page
 * and logout. A time-sync tap first checks the Bluetooth service's static connection flag. If it
 * is set, the screen shows a blocking loading dialog, registers itself as the data listener and
 * sends the current time. The first data callback after that closes the dialog and shows a toast.
 * If the flag is not set, a bind prompt appears instead. Confirming the prompt opens
 * MoreDeviceActivity and closes this screen.
 */
package com.lanvetec.du.bracelet.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.view.BindConfirmDialog;
import com.lanvetec.du.bracelet.view.LoadingDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import java.util.Map;
import com.lanvetec.du.bracelet.net.ServerConfig;

public class MoreActivity extends BaseActivity implements
		BindConfirmDialog.OnBindListener, BtlinkerDataListener  {

	@ViewInject(R.id.action_back)
	private ImageView backButton;
	@ViewInject(R.id.action_title)
	private TextView titleText;
	private Context context3 = this;
	private LoadingDialog loadingDialog2;
	/**
	 * A value of -1 means a sync reply is still awaited, and 1 means the reply was handled. Only
	 * the time-sync tap sets it back to -1, so each request gives at most one toast.
	 */
	private int syncState = -1;
	private BindConfirmDialog bindDialog;

	/** 退出登录 */
	private void logout() {
		// Result code 2 and an empty intent are set before finishing, so a caller that started
		// this screen for a result receives them.
		setResult(2,new Intent());
		clearPhoneRecord();
		openActivityAndFinish(LoginActivity.class);
		finish();
	}

	private void clearPhoneRecord() {
		// The phone number is read before all preferences are cleared and then written back, so it
		// is the only saved value that survives logout.
		String phone = readString("phone");
		Log.e("MoreActivity", "phone = " + phone);
		clearPreferences();
		saveString("phone", phone);
	}
	private void initViews() {
		// Both dialogs are built once here and reused by every tap. Outside touches cannot cancel
		// the loading dialog, so only a Bluetooth data callback closes it.
		loadingDialog2 = new LoadingDialog(context3, "设备正在同步时间,请稍等!");
		loadingDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog2.setCanceledOnTouchOutside(false);
		
		bindDialog = new BindConfirmDialog(context3, this,
				"还没有绑定设备，是否现在绑定");
		bindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		backButton.setImageResource(R.drawable.home_category1);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("更多");
		titleText.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_more;
	}

	@Override
	protected void initData() {
		initViews();
	}

	@Override
	public void getBluetoothConnectState(boolean connectState) {
		Log.e("argo", "" + connectState);
	}

	@Override
	public void getBluetoothData(Map<String, String> dataMap) {
		Log.e("123", "" + dataMap);
		// The first non-null map after a request counts as success. Once syncState is 1, both
		// branches are skipped and later callbacks do nothing.
		if(dataMap!=null && syncState < 0){
			loadingDialog2.dismiss();
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(context3, "时间同步成功", 0).show();
			syncState = 1;
		}
		else{
			// A null map while still waiting counts as a failed sync. The loading dialog is also
			// dismissed on this path.
			if(syncState<0){
				loadingDialog2.dismiss();
				Toast.makeText(context3, "蓝牙连接不稳定,请重试", 0).show();
				syncState = 1;
			}
		}
		
	}

	@Override
	public void getBluetoothRSSI(int rssi) {
	}

	@Override
	public void getBluetoothWriteState(boolean writeState) {
	}

	@Override
	public void getMusicbr(String br) {

	}

	@Override
	public void onBindConfirmed() {
		if(loadingDialog2!=null)
		bindDialog.dismiss();
		openActivityWithExtraForResult(MoreDeviceActivity.class, "time", "time",-1);
		finish();
	}

	@Override
	public void onBindCancelled() {
		bindDialog.dismiss();
	}

	@OnClick({2131099656, 2131099804, 2131099806, 2131099812, 2131099818, 2131099802, 2131099814})
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.time_layout: // 同步时间
			if (ReceiveDeviceDataService.m_bConnected ){
				// The state is reset before the dialog is shown and the listener registered, so
				// the next callback is read as the reply to this request.
				syncState = -1;
				loadingDialog2.show();
				// The listener is registered before the command goes out, so a quick reply still
				// reaches this screen.
				ReceiveDeviceDataService.setBtlinkerDataListener(this);
				BTLinkerUtils.BLECommandCurrentTime(0);// 发送当前时间给设备 蓝牙控制同步时间
			}else {
				bindDialog.show();
			}
		
			break;
		case R.id.buy_layout: // 购买手表
		 // A VIEW intent with the URL from ServerConfig lets the system choose an app, usually a
		 // browser, to open the page.
		 Uri uri = Uri.parse(ServerConfig.url(""));      
		 Intent intent = new  Intent();       
		 intent.setAction( "android.intent.action.VIEW" );      
		 intent.setData(uri);       
		 startActivity(intent) ;  
		 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.quit_login_layout: // 退出登录
			logout(); 
			break;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	

	
}
