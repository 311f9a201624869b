/*
 * Shows the temperature entry screen, whose search image cycles through three frames while the
 * update button checks Bluetooth and opens TemperatureDataActivity. The animation is a relay: a
 * worker thread reads imgSign, sleeps a second and posts that value, then a main-thread Handler
 * shows that frame, advances imgSign and starts the next worker. Setting imgSign to zero in
 * onDestroy ends the relay.
 */
package com.lanvetec.august.bracelet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

public class TemperatureActivity extends BaseActivity {

	private ImageView mBack;
	private TextView mtitle;

	private Button tempBtn;
	private ImageView tempIv;

	private Handler imgHandler;
	/**
	 * Next frame to post, 1 to 3; any value below 1 stops the relay, since run() falls to default
	 * and handleMessage returns early.
	 */
	private int imgSign = 1;
	private Thread thread;
	private int[] imgs = { R.drawable.search_on1, R.drawable.search_on2,
			R.drawable.search_on3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature);
		initializationView();
		setInitializationValues();
		setListener();
		initializationData();
	}

	@Override
	protected void onDestroy() {
		// With imgSign zeroed first, a worker still asleep posts one last message that the handler
		// drops; frames already queued are removed below.
		imgSign = 0;
		if (imgHandler != null) {
			imgHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void initializationView() {
		tempBtn = (Button) findViewById(R.id.temperature_update_data);
		tempIv = (ImageView) findViewById(R.id.temperature_search);

		mBack = (ImageView) findViewById(R.id.action_back);
		mtitle = (TextView) findViewById(R.id.action_title);
	}

	@Override
	protected void initializationData() {
		// The worker reaches imgHandler only after its one-second sleep, so creating the handler
		// after start() is early enough.
		thread = new Thread(runnable);
		thread.start();
		imgHandlerMsg();
	}

	@Override
	protected void setInitializationValues() {
		mBack.setVisibility(View.VISIBLE);
		mtitle.setVisibility(View.VISIBLE);
		mtitle.setText("实时温度");
		mBack.setImageResource(R.drawable.home_category1);

	}

	@Override
	protected void setListener() {
		tempBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.temperature_update_data:
			// When whetherOwnBluetooth() is true and blueToothState() is false, a toast asks to
			// turn Bluetooth on and no screen opens.
			if (CommonApi.getInstance().whetherOwnBluetooth()
					&& !CommonApi.getInstance().blueToothState()) {
				showShortToastOriginal("请开启蓝牙");
				return;
			}
			if (ReceiveDeviceDataService.m_bConnected) {
				startActivity(TemperatureDataActivity.class);
			} else {
				showShortToastOriginal("请绑定设备");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRecieveData(String datas) {

	}

	/**
	 * 图片切换
	 */
	protected void executeImgSwitch(int sign) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		Message msg = new Message();
		msg.what = sign;
		imgHandler.sendMessage(msg);

	}

	/**
	 * 创建轮换查找图片的Handler
	 */
	private void imgHandlerMsg() {
		// Built on the main thread, so frames change on the UI thread; each call replaces the
		// handler, and the next worker posts to whichever one is current.
		imgHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (imgSign < 1) {
					return;
				}
				int flag = msg.what;
				// Trace: what 1 shows imgs[0] and sets imgSign to 2; the next worker posts 2 for
				// imgs[1], then 3 shows imgs[2] and resets imgSign to 1, so one cycle takes about
				// three seconds.
				switch (flag) {
				case 1:
					tempIv.setImageResource(imgs[0]);
					imgSign = 2;
					// Each frame starts a new worker, so the loop runs until onDestroy() stops it.
					initThread();
					break;
				case 2:
					tempIv.setImageResource(imgs[1]);
					imgSign = 3;
					initThread();
					break;
				case 3:
					tempIv.setImageResource(imgs[2]);
					imgSign = 1;
					initThread();
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * 再次开启线程
	 */
	private void initThread() {
		thread = new Thread(runnable);
		thread.start();
		imgHandlerMsg();
	}

	/**
	 * 多线程实现图片切换标示
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			switch (imgSign) {
			case 1:
				executeImgSwitch(1);
				break;
			case 2:
				executeImgSwitch(2);
				break;
			case 3:
				executeImgSwitch(3);
				break;
			default:
				break;
			}
		}
	};

}
