/*
 * Scans for nearby BLE bracelets, lists those whose processed name equals "BTL0190", and passes
 * the one the user taps to SearchBeDeviceActivity. On each resume, if Bluetooth is on,
 * connectDevice clears the list and starts a scan timed by a 20-second TimeCount. If Bluetooth is
 * off, a dialog asks to enable it; on confirmation a Handler runnable checks every second and
 * starts one scan once the adapter is on, with flag guarding that scan. onPause stops the scan,
 * timers and polling and clears the list, so every resume starts afresh. A "time" extra marks
 * entry from MoreActivity and changes where back goes.
 */
package com.lanvetec.august.bracelet.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.adpter.ActivityMoreDeviceAdapter;
import com.lanvetec.august.bracelet.base.BaseActivity;
import com.lanvetec.august.bracelet.base.SearchBeDeviceActivity;
import com.lanvetec.august.bracelet.base.SearchNoDeviceActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.august.bracelet.custom.BTShowDialog;

/**
 * 附近硬件列表
 * 
 */
public class MoreDeviceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,BTShowDialog.SureAndCancelListener {

	private Intent dataIntent;
	private ListView moreDeviceLv;
	private ActivityMoreDeviceAdapter mAdapter;
	private ImageView mBack, mRefresh;
	private TextView mBackHome;
	private BluetoothDevice device;
	private BluetoothAdapter mBluetoothAdapter;
	private BTShowDialog mDialog;
	private Handler handler;
	private Runnable runnable;
	private String mName = "";
	/**
	 * True only after a scan window ended with at least one match. Refresh is accepted only then.
	 */
	private boolean timeUp = false;
	private TimeCount counter;
	/**
	 * counter times the first scan and counterReset times each refresh scan. onPause cancels both.
	 */
	private TimeCount counterReset;
	private String time = "";
	/**
	 * 0 lets the polling runnable start a scan, and connectDevice sets it to 1 so polling starts
	 * only one scan.
	 */
	private int flag = 0;

	public class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// When the window ends, polling stops, but the LE scan itself keeps running.
			if (runnable != null) {
				handler.removeCallbacks(runnable);
			}

			// mName holds the name of the last matching device, so empty means nothing matched in
			// 20 seconds and the no-device screen takes over.
			if (mName.length() == 0) {
				Toast.makeText(MoreDeviceActivity.this, "未搜索到设备",
						Toast.LENGTH_SHORT).show();
				startActivityAndFinish(SearchNoDeviceActivity.class);
			} else {
				timeUp = true;
				Toast.makeText(MoreDeviceActivity.this, "搜索设备完毕",
						Toast.LENGTH_SHORT).show();
				if ("time".equals(time)) {
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_device);
		initializationView();
		// Must run before onResume, which uses mBluetoothAdapter to scan.
		initializationData();
		setInitializationValues();

	}

	@Override
	protected void initializationView() {
		moreDeviceLv = (ListView) findViewById(R.id.activity_device_lv);
		mBack = (ImageView) findViewById(R.id.device_home_btn);
		mRefresh = (ImageView) findViewById(R.id.device_home_btn_right);
		mBackHome = (TextView) findViewById(R.id.back_home);
		mAdapter = new ActivityMoreDeviceAdapter(this);
	}

	@Override
	protected void initializationData() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}

	@Override
	protected void setInitializationValues() {
		moreDeviceLv.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		moreDeviceLv.setOnItemClickListener(this);
		mBackHome.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("rsume", "resune");
		// Read again on each resume. Entry from MoreActivity hides the back-home text.
		time = getIntent().getStringExtra("time");
		if ("time".equals(time)) {
			mBackHome.setVisibility(View.INVISIBLE);
		}
		if (CommonApi.getInstance().whetherOwnBluetooth()) {
			if (!CommonApi.getInstance().blueToothState()) {
				// The null check stops dialogs piling up, and onPause nulls the field so the next
				// resume with Bluetooth off builds a new one.
				if (mDialog == null) {
					mDialog = new BTShowDialog(this, this, "开启蓝牙才能搜索到数据");
					mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mDialog.show();
				}
			} else
				connectDevice();
		} else
			Toast.makeText(MoreDeviceActivity.this, "没有蓝牙设备",
					Toast.LENGTH_SHORT).show();
		// Listeners are set on every resume; setting them again only replaces them with the same
		// handlers.
		setListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("123", "123");
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		if (counter != null)
			counter.cancel();
		if (counterReset != null)
			counterReset.cancel();
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		// Cleared so a stale match from an earlier scan cannot make the next window look
		// successful.
		mName = "";
		if (mDialog != null)
			mDialog.dismiss();
		// Nulled so that onClick's refresh branch and the next resume see that no dialog is
		// active.
		mDialog = null;
	}

	@Override
	protected void onRecieveData(String data) {

	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// The scan callback is not on the main thread, so list updates are posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("SCAN", device.getName() + "  " + device.getAddress());

					// Only devices whose name, passed through getNewString, equals the literal are
					// listed, and each match overwrites mName.
					if (device != null
							&& "BTL0190".equals(CommonApi.getInstance()
									.getNewString(device.getName()))) {
						mName = device.getName();
						mAdapter.addDevice(device);
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.device_home_btn:
		case R.id.back_home:
			// Both back controls share this case. Without "time" the screen just closes; with it,
			// MoreActivity is started again.
			if (!"time".equals(time))
				finish();
			else
				startActivityAndFinish(MoreActivity.class);
			break;
		case R.id.device_home_btn_right:
			if (CommonApi.getInstance().whetherOwnBluetooth()
					&& CommonApi.getInstance().blueToothState()) {
				if (timeUp) {
					mName = "";
					// The scan outlives the window, so it is stopped before the list is cleared
					// and scanning restarts.
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
					mBluetoothAdapter.startLeScan(mLeScanCallback);
					if (counter != null)
						counter.cancel();
					// A new 20-second window with 1-second ticks; onTick does nothing, so only
					// onFinish matters.
					counterReset = new TimeCount(20 * 1000, 1000);// 构造CountDownTimer对象
					counterReset.start();
					timeUp = false;
				} else {
					Toast.makeText(MoreDeviceActivity.this, "正在搜索设备，请耐心等待",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Bluetooth is off or missing, so the enable prompt is shown again if one exists.
				if (mDialog != null)
					mDialog.show();
			}
			break;
		}
	}

	/**
	 * item 监听
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1,
			int position, long arg3) {
		super.onItemClick(adapterView, arg1, position, arg3);
		device = mAdapter.getDevice(position);
		Log.e("item click", position + "  " + device);
		// Null means no device at that position, and the tap is ignored.
		if (device != null) {
			if (runnable != null) {
				handler.removeCallbacks(runnable);
			}
			try {
				Log.e("device add", "" + device.getAddress());
				// The scan is stopped before handing the device on, so no more results update this
				// closing list.
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				Intent mIntent = new Intent();
				mIntent.putExtra("searchDevice", "searchDevice");
				mIntent.putExtra("moreDevice", "moreDevice");
				// The address and the raw device name go to the next screen; the key "seviceID"
				// must be kept as spelled.
				mIntent.putExtra("address", device.getAddress());
				mIntent.putExtra("seviceID", device.getName());
				mIntent.setClass(MoreDeviceActivity.this,
						SearchBeDeviceActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				startActivity(mIntent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void ensure() {
		// After asking for Bluetooth, polling waits until blueToothState reports it on, and only
		// then scans.
		CommonApi.getInstance().openBuletooth();
		// Reset to 0 so the poller is allowed to start exactly one scan.
		flag = 0;
		bindService();
		mDialog.dismiss();
	}

	@Override
	public void cancle() {
		mDialog.dismiss();
		// Any existing MainActivity is closed before a new one starts, leaving one instance.
		if (MainActivity.instance != null) {
			MainActivity.instance.finish();
		}
		startActivityAndFinish(MainActivity.class);
	}

	private void bindService() {
		runnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (CommonApi.getInstance().blueToothState() && flag == 0)
						connectDevice();
					else {
						Log.e("123", "123");
					}
					// Reschedules itself every second whatever the state. It stops only through
					// removeCallbacks in onFinish, onPause or onItemClick.
					handler.postDelayed(this, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}

	private void connectDevice() {

		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		mName = "";
		// Set before scanning so the one-second poller does not start a second scan.
		flag = 1;
		mBluetoothAdapter.startLeScan(mLeScanCallback);
		// Each call builds a new 20-second window whose onFinish judges the result by mName.
		counter = new TimeCount(20 * 1000, 1000);// 构造CountDownTimer对象
		counter.start();

	}

}
