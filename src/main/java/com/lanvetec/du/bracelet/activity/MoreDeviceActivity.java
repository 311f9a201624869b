/*
 * Lists nearby bracelets found by a Bluetooth LE scan, lets the user pick one, pairs or connects
 * it, then saves it and registers the binding with the server. Scans start from onResume, or from
 * a 1.5 s polling runnable after the user agrees to turn Bluetooth on, and each scan is bounded by
 * a 20 s TimeCount. Names containing "DU" go through bonding, the bond-state receiver and
 * ReceiveDeviceDataService; other matches go through BleDeviceConnector. A reported connection
 * reaches onBindSuccess, which stores the device and calls verifyDevice. Both confirm dialogs
 * report to this activity, and pendingBindFlag tells their callbacks apart.
 */
package com.lanvetec.du.bracelet.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.userInfor.UserInfor;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.lanvetec.du.bracelet.adpter.ActivityMoreDeviceAdapter;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.base.BleDeviceConnector;
import com.lanvetec.du.bracelet.base.DeviceConnector;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.utils.ActivityHelper;
import com.lanvetec.du.bracelet.utils.BluetoothPairUtils;
import com.lanvetec.du.bracelet.utils.common.SportStatusUtils;
import com.lanvetec.du.bracelet.view.BindConfirmDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;

import java.util.List;
import java.util.Map;

public class MoreDeviceActivity extends BaseActivity implements
		android.view.View.OnClickListener, OnItemClickListener,
		BindConfirmDialog.BindConfirmListener, BtlinkerDataListener {
	@ViewInject(R.id.activity_device_lv)
	private ListView deviceListView;
	ActivityMoreDeviceAdapter deviceAdapter;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * scanTimer bounds scans started by startScan; searchTimer bounds rescans from the right-hand
	 * button. Both are TimeCount, so either one ending runs the same finish logic.
	 */
	private TimeCount scanTimer, searchTimer;
	/**
	 * Ten-second watchdog started after a connect attempt; if the service has not reported a
	 * connection by then, the bind is treated as failed.
	 */
	private TimeCountReconnect reconnectTimer;
	/**
	 * Both dialogs use this activity as their listener, so onDialogConfirm and onDialogCancel must
	 * check pendingBindFlag to know which dialog was answered.
	 */
	private BindConfirmDialog enableBluetoothDialog, bindDialog;
	Context context4 = this;
	String deviceName = "";
	private Runnable scanRunnable;
	Handler handler;
	/**
	 * Set to 1 by showBindDialog and by a failed reconnect, so the next confirm binds a device; 0
	 * means a confirm turns Bluetooth on instead.
	 */
	private int pendingBindFlag = 0;// 1表示绑定对话框待确认
	/**
	 * When 1, onResume does not start a new scan, which keeps a connection or pairing in progress
	 * from being interrupted by a cleared list and fresh scan.
	 */
	private int connectFlag = 0;
	/**
	 * Becomes true only when a timed scan ends having seen a matching device; the right-hand
	 * button rescans only in that state, otherwise it asks the user to wait.
	 */
	private boolean searchFinished = false;
	// 从时间设置界面跳转标志
	private String launchSource = "";
	// 0,未扫描,1扫描中
	int scanState = 0;
	/**
	 * Read from "mHistoryAdd" on each matching scan result and overwritten on item click, so it
	 * holds the address that bind and save steps use.
	 */
	String deviceAddress = "";
	String bindDeviceName = "";
	private String savedAddress = "";
	private String deviceDisplayName="";
	/**
	 * Set when the device reaches the bonded state or is already bonded; PairCounter uses it to
	 * decide whether the 30 s pairing window failed.
	 */
	private boolean paired=false;
	private DeviceConnector presenter;

	private PairCounter pairCounter;
	@ViewInject(R.id.back_home)
	private TextView backHomeView;

	/**
	 * 启动蓝牙
	 */
	private void initBluetooth() {

		// The data service is started and this activity registered as its listener before
		// scanning, so getBluetoothConnectState below can receive connection results.
		btServiceIntent = new Intent(this,
				com.veltedor.lib.bluetooth.ReceiveDeviceDataService.class);
		startService(btServiceIntent);
		com.veltedor.lib.bluetooth.ReceiveDeviceDataService
				.setBtlinkerDataListener(this);

		deviceAdapter = new ActivityMoreDeviceAdapter(this);
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		deviceListView.setAdapter(deviceAdapter);
	}

	/**
	 * Marks the activity as connecting so onResume will not rescan, then hands the stored address
	 * and the given name to handleDeviceFound.
	 */
	private void bindByName(String name) {

		connectFlag = 1;

		handleDeviceFound(deviceAddress, name);
	}

	private void showBindDialog(String item, String address) {
		// The dialog text is fixed when the dialog is built, so a reused dialog keeps its first
		// message; onItemClick nulls bindDialog first to get text for the new address.
		if (bindDialog == null) {
			bindDialog = new BindConfirmDialog(this, this, item + address,
					"绑定");

		}
		pendingBindFlag = 1;
		bindDialog.show();
	}

	/**
	 * Polls every 1500 ms: a scan starts only when Bluetooth is on and scanState is 0. startScan
	 * sets scanState to 1, so later runs only repost themselves until something resets it.
	 */
	private void schedulePeriodicScan() {
		scanRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (SportStatusUtils.isBluetoothEnabled()
							&& 0 == scanState) {
						startScan();
					} else {
						Log.e("123", "123");
					}
					// Reposting from inside run keeps the poll alive; it stops only when
					// handler.removeCallbacks is called with scanRunnable.
					handler.postDelayed(this, 1500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// 开始Timer
		handler = new Handler();
		handler.postDelayed(scanRunnable, 1500);
	}

	/**
	 * Clears the visible list and deviceName first, so TimeCount.onFinish can tell from an empty
	 * deviceName that this 20 s scan found nothing.
	 */
	final void startScan() {
		deviceAdapter.clear();
		deviceAdapter.notifyDataSetChanged();
		deviceName = "";
		scanState = 1;
		bluetoothAdapter.startLeScan(this.leScanCallback);
		scanTimer = new TimeCount(20000, 1000);
		scanTimer.start();
	}

	/**
	 * For "DU" names the data service is stopped and the bond receiver registered, and the flow
	 * waits for a bond broadcast. For other names the address is passed to BleDeviceConnector and
	 * the 10 s watchdog starts, but only when the address is non-empty.
	 */
	private void handleDeviceFound(String address, String deviceName) {
		if (SportStatusUtils.hasBluetoothAdapter()) {

			if (SportStatusUtils.isBluetoothEnabled() || deviceName != null) {
				if (deviceName.contains("DU")) {
					if (serviceIntent == null) {
						serviceIntent = new Intent(context4,
								ReceiveDeviceDataService.class);
					}
					// The service is stopped here and started again by startDeviceService after
					// bonding completes.
					stopService(serviceIntent);

					IntentFilter filter = new IntentFilter(
							"android.bluetooth.device.action.PAIRING_REQUEST");
					filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
					// bondReceiver unregisters itself on BOND_BONDED or BOND_NONE, so each
					// registration here expects one of those broadcasts to follow.
					registerReceiver(bondReceiver, filter);
					Log.e("filter", "filter");

					showProgress();

				} else {

					if (presenter == null) {
						presenter = new BleDeviceConnector();
					}

					showProgress();

					if (address != null && !"".equals(address)) {

						presenter.connect(address);
						if (reconnectTimer == null) {
							reconnectTimer = new TimeCountReconnect(10000, 1000);
						}
						reconnectTimer.start();
					}
				}

			} else {
				pendingBindFlag = 1;
				bindDialog.cancel();
				showToast("蓝牙设备已断开!");
			}
		} else {
			showToast("没有蓝牙设备");
		}
	}

	/**
	 * 扫描回调
	 */
	private LeScanCallback leScanCallback = new LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device2, int rssi,
				byte[] scanRecord) {
			try {
				// Scan results arrive on a Bluetooth thread; the list adapter and dialogs are
				// touched only on the UI thread.
				MoreDeviceActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (device2.getName() != null) {
							Log.e("SCAN", device2.getName() + "  "
									+ device2.getAddress()+" type:"+device2.getType());

							// Only devices whose name maps to model "BTL0190" through
							// ActivityHelper, or whose name contains "DU", are kept; all others
							// are dropped without being listed.
							if (device2 != null
									&& ("BTL0190"
											.equals(ActivityHelper.getInstance()
													.getDeviceModel(device2.getName()))
									|| device2.getName().contains("DU"))) {
								// Any kept device makes deviceName non-empty, which
								// TimeCount.onFinish reads as a successful search.
								deviceName = device2.getName();
								deviceAddress = readString("mHistoryAdd");
								// A device whose address equals the one saved in "mHistoryAdd" by
								// onBindSuccess gets a bind prompt right away, without the user
								// picking it from the list.
								if (!"".equals(device2)
										&& device2.getAddress().equals(
												deviceAddress)) {
									bindDeviceName = device2.getName();
									selectedDevice = device2;
									showBindDialog("已找到上次绑定的设备\n",
											bindDeviceName);
								}

								deviceAdapter.addDevice(device2);
								deviceAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			} catch (Exception e) {
				Log.e("123", "456");
				e.printStackTrace();
			}
		}
	};

	private void verifyDevice() {

		// Sends the stored auth value and the address just saved by onBindSuccess to the server.
		// Only a success response with tag 200 moves on; other tags are ignored and the user stays
		// on this screen.
		String auth = readString("dubracelet_auth");
		savedAddress = readString("address");
		BraceletApi.bindDevice(context4, auth, savedAddress, new ResponseCallback() {

			@Override
			public void onRequestFailed() {
				dismissProgress();
				showToast("网络断开！");
			}

			@Override
			public void onBindResponse(boolean success, String content) {
				dismissProgress();
				try {


					if (success) {
						JSONObject obj = JSON.parseObject(content);
						// getIntValue and getBooleanValue give 0 and false when the key is
						// missing, so a reply without "tag" falls into the default branch.
						int tag = obj.getIntValue("tag");
						String message = obj.getString("message");
						boolean result = obj.getBooleanValue("result");
						Log.e("content", content + "");
						switch (tag) {
						case 200:
							// 绑定设备成功
							if (message != null && !TextUtils.isEmpty(message)) {
								if (result) {
									showToast("绑定设备成功，获得"
											+ readInt("firstBinding") + "DU币!");
								} else {
									showToast("绑定设备成功!");
								}

							}
							Intent intent = new Intent();
							// Reached with register set to "register": go to MainActivity and
							// finish any running MainActivity so only one remains. Otherwise go to
							// UnBindDeviceActivity and finish any open SearchNoDeviceActivity.
							if ("register"
									.equals(getIntent().getStringExtra(
											"register"))) {
								intent.putExtra("address", deviceAddress);
								intent.putExtra("deviceName", deviceName);
								intent.putExtra("bindservice", "bindservice");
								intent.setClass(context4, MainActivity.class);
								saveString("register", "true");
								if (MainActivity.instance != null) {
									MainActivity.instance.finish();
								}
							} else {
								intent.putExtra("bindservice", "bindservice");
								intent.putExtra("address", deviceAddress);
								intent.putExtra("deviceName", deviceName);
								intent.putExtra("mDeviceAddress", deviceAddress);
								intent.putExtra("moreDev", "moreDev");
								intent.setClass(context4,
										UnBindDeviceActivity.class);
								if (SearchNoDeviceActivity.instance != null) {
									SearchNoDeviceActivity.instance.finish();
								}

							}
							startActivity(intent);
							MoreDeviceActivity.this.finish();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							break;
						default:
							break;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	final  void onBindSuccess() {

		// Saves the address under both "address" and "mHistoryAdd": verifyDevice reads the first,
		// and the scan callback matches against the second to offer the last bound device next
		// time.
		MainActivity.activeCount = 0;
		// 保存设备地址,第二次使用时绑定界面直接显示该设备
		saveString("address", deviceAddress);
		saveString("DevID", bindDeviceName);
		saveString("deviceName", deviceDisplayName);
		saveBoolean("bind_success", true);
		saveString("mHistoryAdd", deviceAddress);

		verifyDevice();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_more_device;
	}

	@Override
	protected void initData() {
		initBluetooth();
	}

	@Override
	public void onDialogConfirm() {

		// A value of 1 means the bind dialog was confirmed; "DU" devices pair through
		// connectDevice, others connect through handleDeviceFound.
		if (pendingBindFlag == 1) {
			if (bindDeviceName.contains("DU")) {
				deviceDisplayName=selectedDevice.getName();
				connectDevice(selectedDevice);
			} else {
				Log.e("一代", "一代2");
				handleDeviceFound(deviceAddress, bindDeviceName);
			}
			pendingBindFlag = 0;
		} else {
			// Confirming the enable-Bluetooth dialog resets scanState to 0 so the polling runnable
			// can start a scan once the radio is on.
			SportStatusUtils.enableBluetooth();
			scanState = 0;
			schedulePeriodicScan();
			if (enableBluetoothDialog != null) {
				enableBluetoothDialog.dismiss();
			}
		}
		if (bindDialog != null) {
			bindDialog.dismiss();
		}
	}

	@Override
	public void onDialogCancel() {
		Log.e("bind flag", pendingBindFlag + "");
		// Cancelling the bind prompt sets connectFlag to 1, so the next onResume does not rescan
		// and re-trigger the same prompt.
		if (pendingBindFlag == 1) {
			bindDialog.dismiss();
			connectFlag = 1;
			pendingBindFlag = 0;
		} else {
			connectFlag = 0;
			if (enableBluetoothDialog != null) {
				enableBluetoothDialog.dismiss();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 606
				&& resultCode == 306) {

			setResult(305, new Intent());
			this.finish();
		}
	}

	@OnClick({ R.id.device_home_btn, R.id.back_home, R.id.device_home_btn_right })
	@Override
	public void onClick(View v) {

		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.device_home_btn:
			MoreDeviceActivity.this.finish();
			break;
		case R.id.back_home:
				if ("time".equals(launchSource)) {
					openActivityAndFinish(MoreActivity.class);
				} else {
				intent.putExtra("bind", "bind");
				intent.setClass(context4, SearchNoDeviceActivity.class);
				startActivity(intent);
				this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				}
			break;
		case R.id.device_home_btn_right:
			// Rescans only when Bluetooth is on and the previous timed scan has ended; the running
			// scan is stopped first, so the list and callback restart together.
			if (SportStatusUtils.hasBluetoothAdapter()
					&& SportStatusUtils.isBluetoothEnabled()) {
				if (searchFinished) {
					deviceName = "";
					bluetoothAdapter.stopLeScan(leScanCallback);
					deviceAdapter.clear();
					deviceAdapter.notifyDataSetChanged();
					bluetoothAdapter.startLeScan(leScanCallback);
					if (scanTimer != null) {
						scanTimer.cancel();
					}

					// The rescan gets its own 20 s timer; scanTimer is cancelled so only one
					// TimeCount can finish this search.
					searchTimer = new TimeCount(20000, 1000);
					searchTimer.start();
					searchFinished = false;
				} else {
					Toast.makeText(this, "正在搜索设备，请耐心等待", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				if (enableBluetoothDialog == null) {
					enableBluetoothDialog = new BindConfirmDialog(this, this,
							"开启蓝牙才能搜索到数据");
				}
				if (bindDialog != null) {
					bindDialog.cancel();
				}

				// Setting 0 makes the next confirm enable Bluetooth rather than bind, since both
				// dialogs call the same onDialogConfirm.
				pendingBindFlag = 0;
				enableBluetoothDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.activity_device_lv)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (SportStatusUtils.hasBluetoothAdapter()) {
			if (SportStatusUtils.isBluetoothEnabled()) {
				selectedDevice = deviceAdapter.getDevice(position);
				Log.e("item click", position + "  " + selectedDevice);
				if (selectedDevice != null) {
					// handler is non-null whenever scanRunnable is, because schedulePeriodicScan
					// sets both, so this removal is guarded by the runnable check alone.
					if (scanRunnable != null) {
						handler.removeCallbacks(scanRunnable);
					}
					try {
						Log.e("device add", selectedDevice.getAddress() + "");
						bluetoothAdapter.stopLeScan(leScanCallback);

						deviceAddress = selectedDevice.getAddress();
						deviceDisplayName=selectedDevice.getName();
						bindDeviceName = selectedDevice.getName();
						// "DU" devices connect directly with no prompt; every other device first
						// needs the user to confirm the bind dialog, which carries its address.
						if (selectedDevice != null
								&& selectedDevice.getName().contains("DU")) {
							connectFlag = 1;
							connectDevice(selectedDevice);
						} else {
							// Nulling forces showBindDialog to build a new dialog, because an
							// existing one would keep the previous device's text.
							bindDialog=null;
							Log.e("一代", "一代");
							showBindDialog("是否绑定设备号:",
									selectedDevice.getAddress());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else {
				showToast("蓝牙设备已断开!");
			}

		} else {
			showToast("没有蓝牙设备!");
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		Log.e("onpause device", selectedDevice + "123");
		// Remembers whether a "DU" device was being connected, so onResume skips the rescan for
		// it.
		if (selectedDevice != null&&selectedDevice.getName()!=null) {
			if(selectedDevice.getName().contains("DU")){
				connectFlag = 1;
			}else{
				connectFlag = 0;
			}
		}
		deviceAdapter.clear();
		deviceAdapter.notifyDataSetChanged();
		// Scanning, both timers, the polling runnable and both dialogs are stopped here, so
		// nothing keeps running or reporting while the activity is not visible.
		bluetoothAdapter.stopLeScan(leScanCallback);
		if (scanTimer != null) {
			scanTimer.cancel();
		}
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		if (scanRunnable != null) {
			handler.removeCallbacks(scanRunnable);
		}
		if (enableBluetoothDialog != null) {
			enableBluetoothDialog.dismiss();
		}
		if (bindDialog != null) {
			bindDialog.dismiss();
		}
		deviceName = "";
		// Both dialogs are nulled so onResume and the button handlers build fresh ones with the
		// current state.
		bindDialog = null;
		enableBluetoothDialog = null;
		Log.e("pause", "onpause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("rsume", "resune");

		pendingBindFlag = 0;
		// The "time" extra marks entry from the time-setting screen; in that case the back button
		// is hidden and the back action returns to MoreActivity.
		launchSource = getIntent().getStringExtra("time");
		if ("time".equals(launchSource)) {
			backHomeView.setVisibility(View.INVISIBLE);
		}
		if (SportStatusUtils.hasBluetoothAdapter()) {
			if (!SportStatusUtils.isBluetoothEnabled()) {// 蓝牙未打开
				// The enable dialog is shown only when it was nulled by onPause or never built, so
				// a resume does not stack a second copy.
				if (enableBluetoothDialog == null) {
					enableBluetoothDialog = new BindConfirmDialog(this, this,
							"开启蓝牙才能搜索到数据");
					enableBluetoothDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					enableBluetoothDialog.show();
				}
			} else {
				// With Bluetooth on, a scan starts on each resume unless a connection is in
				// progress.
				if (connectFlag != 1) {
					startScan();
				}
			}
		} else {
			showToast("没有蓝牙设备");
		}
	}

	public class TimeCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            表示以毫秒为单位 倒计时的总数
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法 比如: countDownInterval
		 *            =1000 ; 表示每1000毫秒调用一次 onTick ()
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Stops the polling runnable once a timed scan ends, so no new scan starts after this
			// point.
			if (scanRunnable != null) {
				handler.removeCallbacks(scanRunnable);
			}
			// An empty deviceName means no matching device was seen in 20 s: a running
			// SearchNoDeviceActivity is finished first, so the one opened next is the only copy.
			if (deviceName.length() == 0) {
				Toast.makeText(MoreDeviceActivity.this, "未搜索到设备",
						Toast.LENGTH_SHORT).show();
				
				if (SearchNoDeviceActivity.instance != null) {
					SearchNoDeviceActivity.instance.finish();
				}
				openActivityAndFinish(SearchNoDeviceActivity.class);
			} else {
				searchFinished = true;
				Toast.makeText(MoreDeviceActivity.this, "搜索设备完毕",
						Toast.LENGTH_SHORT).show();

				"time".equals(launchSource);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

		}
	}

	private BluetoothReceiver bondReceiver = new BluetoothReceiver();

	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.bluetooth.device.extra.PAIRING_KEY".equals(intent
					.getAction())) {
				Log.e("djkshfkdh", "`111111");
			} else if ("android.bluetooth.device.action.PAIRING_REQUEST"
					.equals(intent.getAction())) {
				// 配对请求不做处理
			} else if ("android.bluetooth.device.action.BOND_STATE_CHANGED"
					.equals(intent.getAction())) {
				// 获取配对对象
				BluetoothDevice bluetoothDevice = (BluetoothDevice) intent
						.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
				switch (bluetoothDevice.getBondState()) {
				case BluetoothDevice.BOND_BONDING:// 正在配对
					Log.e("蓝牙2", "正在配对.....");
					break;
				case BluetoothDevice.BOND_BONDED:// 完成配对
					Log.e("蓝牙3", "完成配对");
					
					// A bond completed through the system pairing flow counts as paired, so
					// PairCounter will not report a failure.
					paired=true;
					
					dismissProgress();
					// The service is restarted only after bonding, and its connect callback then
					// leads to onBindSuccess.
					startDeviceService();
					unregisterReceiver(bondReceiver);

					break;
				case BluetoothDevice.BOND_NONE:// 取消配对
					Log.e("蓝牙1", "取消配对");
					paired=false;
					unregisterReceiver(bondReceiver);
					dismissProgress();
					break;
				default:
					Log.e("default", "完成配对");
					break;
				}
			}
		}
	}

	BluetoothDevice selectedDevice;

	private void connectDevice(BluetoothDevice selectedDevice) {
		// An unbonded device has bonding started with a 30 s PairCounter, then continues through
		// bindByName. An already bonded device skips pairing and starts the service directly,
		// guarded by the 10 s watchdog.
		if (selectedDevice.getBondState() == BluetoothDevice.BOND_NONE) {
			try {
				BluetoothPairUtils.createBond(BluetoothDevice.class, selectedDevice);
				pairCounter=new PairCounter(30000, 1000);
				pairCounter.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			bindByName(selectedDevice.getName());
		} else {
			if (serviceIntent == null) {
				serviceIntent = new Intent(context4,
						ReceiveDeviceDataService.class);
			}
			stopService(serviceIntent);
			paired=true;
			showProgress();
			if (reconnectTimer == null) {
				reconnectTimer = new TimeCountReconnect(10000, 1000);
			}
			reconnectTimer.start();
			startDeviceService();
		}
	}

	private Intent serviceIntent;
	private Intent btServiceIntent;

	/**
	 * Only names containing "DU" do anything here: the address goes into UserInfor.sMacAddress,
	 * the data service is started, and a listener is installed that calls onBindSuccess when the
	 * service reports a connection.
	 */
	private void startDeviceService() {
		Log.e("name unbind",
				selectedDevice.getName() + " address"
						+ selectedDevice.getAddress());
		if (selectedDevice.getName().contains("DU")) {

			UserInfor.sMacAddress = selectedDevice.getAddress();

			startService(new Intent(context4, ReceiveDeviceDataService.class));

			ReceiveDeviceDataService
					.setBtlinkerDataListener(new com.lanvetec.du.bluetooth.listener.BtlinkerDataListener() {
						@Override
						public void getBluetoothData(Map<String, String> data) {
						}

						@Override
						public void getBluetoothDiscovered() {
						}

						@Override
						public void getBluetoothConnectState(boolean state) {
							Log.e("Moredevice argo", state + "");
							if (state) {
								onBindSuccess();
							} else {
								showToast("设备已断开!");
							}
						}

						@Override
						public void getBluetoothDataList(
								List<Map<String, String>> dataList) {
						}
					});
		}
	}

	public class PairCounter extends CountDownTimer {
		public PairCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Thirty seconds after createBond, a device still not bonded is reported as a failed
			// pairing and the progress indicator is cleared.
			if(!paired){
				showToast("请重新配对");
				dismissProgress();
				if(pairCounter!=null){
					pairCounter.cancel();
					pairCounter=null;
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		}
	}

	public class TimeCountReconnect extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            表示以毫秒为单位 倒计时的总数
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法 比如: countDownInterval
		 *            =1000 ; 表示每1000毫秒调用一次 onTick ()
		 */
		public TimeCountReconnect(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			if (com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected || com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected) {

			} else {
				// A bind failure is reported only when a scan has seen a device; the connection
				// flags are cleared and pendingBindFlag is set to 1, so the next confirm retries
				// the bind.
				if (deviceName.length() != 0) {
					dismissProgress();
					showToast("绑定失败，请重新绑定!");
					com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected = false;
					com.veltedor.lib.bluetooth.ReceiveDeviceDataService.isrunconnect = false;
					if (selectedDevice != null && selectedDevice.getName() != null&&selectedDevice.getName().contains("DU")) {

						BTLinkerUtils.m_btsBluetoothLeService.disconnect();
						com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected = false;
					}
					pendingBindFlag = 1;
				}
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

		}
	}

	@Override
	public void getBluetoothData(Map<String, String> data) {
	}

	@Override
	public void getBluetoothRSSI(int rssi) {
	}

	@Override
	public void getBluetoothWriteState(boolean state) {
	}

	/**
	 * Reached through the listener set in initBluetooth; the progress indicator is always cleared,
	 * and only a true state saves the device and contacts the server.
	 */
	@Override
	public void getBluetoothConnectState(boolean state) {
		Log.e("moredevice connect state", state + "");
		 dismissProgress();
		if (state) {
			onBindSuccess();
		}
	}

	@Override
	public void getMusicbr(String value) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(pairCounter!=null){
			pairCounter.cancel();
			pairCounter=null;
		}
		// Marking paired as true makes any PairCounter that still finishes skip the failed-pairing
		// toast.
		paired=true;
	}

	

}
