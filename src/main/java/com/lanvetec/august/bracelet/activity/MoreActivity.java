/*
 * Runs the "More" menu: it opens the buy, explanation, help, about and alarm-settings screens,
 * syncs the bracelet's clock and logs out. It registers itself as the data listener of
 * ReceiveDeviceDataService, so the reply to the time command arrives in getBluetoothData. The temp
 * field pairs one tap with one reply: only the first callback after a tap closes the wait dialog
 * and shows a toast. With no device connected, a bind prompt offers to open MoreDeviceActivity in
 * "time" mode.
 */
package com.lanvetec.august.bracelet.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.base.LoginActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.august.bracelet.custom.BTLinkDialog;
import com.lanvetec.august.bracelet.custom.BTShowDialog;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import java.util.Map;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity implements BtlinkerDataListener,BTShowDialog.SureAndCancelListener{

	private final static String TAG = "MoreActivity";
	
	private ImageView mBack;
	private TextView mTitle;
	private LinearLayout mBuy, mHelp, mRecommendFriend, mEvaluate, mAbout, mUpgrade, mQuit, mTime, mSettingsLin;
	private BTShowDialog mBindDialog;
	private BTLinkDialog mDialog;
	private Context mContext = this;
	/**
	 * Sync state: each time-sync tap sets it to -1, and handling a reply sets it to 1.
	 */
	private int temp = -1 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		initializationView();
		setInitializationValues();
		setListener();
	}

	@Override
	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.action_back);
		mTitle = (TextView) findViewById(R.id.action_title);

		mBuy = (LinearLayout) findViewById(R.id.buy_layout);
		mHelp = (LinearLayout) findViewById(R.id.help_layout);
		mRecommendFriend = (LinearLayout) findViewById(R.id.recommend_layout);
		mSettingsLin = (LinearLayout) findViewById(R.id.settings_layout);
		mEvaluate = (LinearLayout) findViewById(R.id.evaluate_layout);
		mAbout = (LinearLayout) findViewById(R.id.about_layout);
		mUpgrade = (LinearLayout) findViewById(R.id.upgrade_layout);
		mQuit = (LinearLayout) findViewById(R.id.quit_login_layout);
		mTime = (LinearLayout) findViewById(R.id.time_layout);
		// Wait dialog shown while the time command is pending. An outside touch cannot close it,
		// so it stays until getBluetoothData dismisses it.
		mDialog = new BTLinkDialog(mContext, "设备正在同步时间,请稍等!");
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCanceledOnTouchOutside(false);
		// Passing this as the listener routes the dialog's two buttons to ensure and cancle below.
		mBindDialog = new BTShowDialog(mContext, this, "还没有绑定设备，是否现在绑定");
		mBindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void initializationData() {

	}

	@Override
	protected void setInitializationValues() {
		mBack.setImageResource(R.drawable.home_category1);
		mBack.setVisibility(View.VISIBLE);
		mTitle.setText("更多");
		mTitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mBuy.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mRecommendFriend.setOnClickListener(this);
		mEvaluate.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mUpgrade.setOnClickListener(this);
		mQuit.setOnClickListener(this);
		mTime.setOnClickListener(this);
		mSettingsLin.setOnClickListener(this);
		findViewById(R.id.explanation_layout).setOnClickListener(this);
		
		// Without this registration, replies to the time command would not reach getBluetoothData.
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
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
		case R.id.time_layout:
			if(ReceiveDeviceDataService.m_bConnected){
				// Reset before the command is sent, so the next data callback is treated as this
				// tap's reply.
				temp = -1;
				mDialog.show();
				// The result comes back later through getBluetoothData, not from this call.
				BTLinkerUtils.BLECommandCurrentTime(0);
			}else
				mBindDialog.show();
			
    	
			break;
		case R.id.buy_layout:
			startActivity(BuyActivity.class);
			break;
		case R.id.explanation_layout:
			startActivity(ExplanationActivity.class);
			break;
		case R.id.help_layout:
			startActivity(EmployHelpActivity.class);
			break;
		case R.id.about_layout:
			startActivity(AboutMeActivity.class);
			break;
		case R.id.settings_layout:
			startActivity(AlarmClockSettingsActivity.class);
			break;
		case R.id.quit_login_layout:
			quitApp();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void quitApp() {
		Intent intent = new Intent();
		// Result code 2 goes to whichever activity started this one for a result.
		setResult(2, intent);

		// The cache is cleared before the login screen starts, so login begins without the old
		// user's data.
		clearCache();
		startActivityAndFinish(LoginActivity.class);
		finish();
	}
	
	/**
	 * 清除用户信息，同时保存手机号码
	 */
	private void clearCache(){
		// The phone number is read before the cache is cleared, because clearCache would wipe it.
		String phone = CommonApi.getInstance().getStringSharePreferenceContent(mContext, "phone");
		Log.e(TAG, "phone = " + phone);
		CommonApi.getInstance().clearCache(mContext);
		// Written back afterwards, so the next login screen can still read the phone number.
		CommonApi.getInstance().setStringSharePreferenceContent(mContext, "phone", phone);
	}


	@Override
	public void getBluetoothConnectState(boolean bconnected) {
		Log.e("argo", bconnected+"");
	}

	@Override
	public void getBluetoothData(Map<String, String> map) {
		Log.e("123", map+"");
		// Trace: a tap sets temp to -1. A reply with a non-null map shows the success toast and a
		// null map shows the retry toast, and either way temp becomes 1. Later callbacks find temp
		// at 1 and are ignored until the next tap.
		if(map != null && temp<0){
			mDialog.dismiss();
			Toast.makeText(mContext, "时间同步成功", Toast.LENGTH_SHORT).show();
			temp = 1;
		}else if(temp < 0){
			mDialog.dismiss();
			Toast.makeText(mContext, "蓝牙连接不稳定,请重试", Toast.LENGTH_SHORT).show();
			temp = 1;
		}
	}

	@Override
	public void getBluetoothRSSI(int rssi) {
		
	}

	@Override
	public void getBluetoothWriteState(boolean bconnected) {
		
	}

	@Override
	public void getMusicbr(String value) {
		
	}

	@Override
	public void ensure() {
		if(mDialog != null)
			mBindDialog.dismiss();
		// Opens the device list with extra time="time". There that extra hides the back-home text
		// and sends back navigation to a fresh MoreActivity.
		startActivityWithCode(MoreDeviceActivity.class, "time", "time", -1);
		finish();
	}

	@Override
	public void cancle() {
		// Declining only closes the prompt and the user stays on this menu.
		mBindDialog.dismiss();	
	}
}
