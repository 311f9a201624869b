/*
 * Shows today's bracelet data on two panels, sport and sleep, held in one container that flips
 * between them with a two-half 3D rotation on touch. Data arrives through the BtlinkerDataListener
 * callbacks as a map of hex strings, after commands are sent to ReceiveDeviceDataService on
 * connect or pull-to-refresh. getBluetoothData parses each map into the text views, the dials and
 * a set of fields; submitTask then uploads those fields in an AsyncTask whose reply reaches
 * uploadSportHandler. The visible panel decides, at every step, which command is sent, which
 * branch parses, which endpoint is posted to and which reply key is read. The flags hasConnect and
 * dataRequestOver and the counters i and j gate the upload and the two countdown dialogs, while
 * the side menu opens the other screens.
 */
package com.lanvetec.august.bracelet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.utils.Rotate3dAnimation;
import com.lanvetec.august.bracelet.base.ApplicationManage;
import com.lanvetec.august.bracelet.base.SearchNoDeviceActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.lanvetec.august.bracelet.custom.BTLinkDialog;
import com.lanvetec.august.bracelet.custom.BTShowDialog;
import com.lanvetec.du.bracelet.view.DailProgressView;
import com.lanvetec.du.bracelet.view.RefreshableView;
import com.lanvetec.august.bracelet.drawer.MenuFragment;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.lanvetec.du.bracelet.service.BTEDetoctorService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quameza.libs.drawersliding.help.SlidingFragmentActivity;
import com.quameza.libs.drawersliding.tool.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.userInfor.UserInfor;

import java.util.Map;

/**
 * 主页面，显示运动和睡眠数据，点击后会翻转
 */
public class MainActivity extends SlidingFragmentActivity implements
		MenuFragment.SLMenuListOnItemClickListener, View.OnClickListener,
		View.OnTouchListener, RefreshableView.RefreshListener,
		BTShowDialog.SureAndCancelListener, BtlinkerDataListener {
	private static final String TAG = "MainActivity";

	/**
	 * Assigned as the last step of onCreate, so it stays null until the first instance has built
	 * its views, and afterwards points at the most recently created instance.
	 */
	public static MainActivity instance;

	// 菜单
	private SlidingMenu mSlidingMenu;
	/**
	 * Field initializer, so mContext is this activity itself; it is used for toasts, dialogs,
	 * intents and preference reads.
	 */
	private Context mContext = this;
	private Handler mHandler;
	private Runnable mRunnable;

	// 是否为点击
	private boolean isClick = false;

	/**
	 * Touch targets for flipping between the sport and sleep panels; see onTouch.
	 */
	private RelativeLayout mSportRel, mSleepRel;

	// 顶部导航栏按钮
	private ImageView home_btn;

	// 下拉刷新view
	private RefreshableView sportRefresh, sleepRefresh;

	private TextView mBindTv;

	/**
	 * Top-right button; it opens SportDetailsActivity only when the stored userID is positive.
	 */
	private ImageView mHistory;

	/**
	 * Intent used in setListener to start ReceiveDeviceDataService.
	 */
	private Intent dataIntent;

	// 首页数据显示的父类布局
	private RelativeLayout mHomePageRel;

	// 健康页面父布局
	private RelativeLayout mSportParentRel;

	// 睡眠页面父布局
	private RelativeLayout mSleepParentRel;

	// 开始时间
	private long timeStart;

	// 结束时间
	private long timeEnd;

	// 手指触摸屏幕的时间
	private long timeUsing;

	// 获取当前设备绑定按钮
	private TextView mSleepBind;

	// 显示目标步数，睡眠时长
	private TextView maxStepTv, maxSleepTv;

	// 运动数据
	private DailProgressView mSportDial, mSleepDial;

	// 运动data
	private TextView mSportTv, mSportConsumeTv, mSportWalkTv, mSportSlidingTv,
			mSportRunTv;

	// 总睡眠时间(小时，分钟)，清醒次数，深睡时间，浅睡时间
	private TextView mSleepTimeHourTv, mSleepTimeMinTv, mSleepAwakeTimeTv,
			mSleepDeepHourTv, mSleepShallowHourTv;

	// 绑定手环父类布局
	private RelativeLayout refreshRel, bindRel;

	// 手机蓝牙手环地址
	private String address = "";

	// 本次是否已上传数据
	private boolean hasConnect = false;

	// 是否需要刷新
	private boolean isNeedRefresh = false;

	// 睡眠各状态次数
	private int awakeNum = 0, sleepNum = 0, deepNum = 0, shallowNum = 0,
			realizeNum = 0, otherNum = 0;

	// 设置的最大步数,睡眠时间
	private int maxStep = 0, maxSleep = 0;

	private boolean myGold = false;

	/**
	 * Counters shared by the callbacks. onRefresh resets i and j to 0. j becomes 1 after the first
	 * sport map. i goes from 0 to 1 when the current-day step command is sent, and from 1 to 2
	 * when the follow-up map arrives; only i == 2 lets the sport upload run. k and m are set to 1
	 * after the first success toast of TimeCount and DataTimeCount, so each of those toasts shows
	 * once per activity.
	 */
	private int i = 0, j = 0, k = 0, m = 0;

	// 判断蓝牙是否连接成功
	private boolean isBoothConnect = false;

	// 传走走路的步数,跑步的步数，慢跑的步数
	private int iWalkingStep = 0, iJogStep = 0, iRunningStep = 0;

	private boolean isUpdate = false;

	// 数据请求是否结束
	private int dataRequestOver = -1;

	// 睡眠时间
	private int sleepMount = -1;

	// 蓝牙返回的走路，跑步，慢跑数据
	private int walkStep = 0, runStep = 0, slidingStep = 0;

	// 传给服务器的距离，走路时间，慢跑时间，跑步时间，消耗的卡路里,总睡眠时间(深睡+浅睡+...),深睡时间
	// 浅睡时间
	private int mTotalMiles = 0, mWalkTime = 0, mSlidingTime = 0,
			mRunTime = 0, mCalories = 0, mTotalSleepTime = 0,
			mDeepSleepTime = 0, mShallowSleepTime = 0;

	// 提交运动、睡眠数据的handler
	private Handler uploadSportHandler;

	// 上传运动数据的任务
	private uploadStepAsck uploadStepTask;

	// 蓝牙连接倒计时
	private TimeCount counter;

	/**
	 * Twenty-second watchdog started together with the data-request dialog; it reads
	 * dataRequestOver on each tick.
	 */
	private DataTimeCount dataCounter;

	// 蓝牙连接提示框
	private BTLinkDialog mBtDialog, mDataDialog;

	// 为什么要打开蓝牙的提示框
	private BTShowDialog mDialog;

	// 检测蓝牙是否打开的定时任务
	private Runnable runnable;

	/**
	 * Runs the one-second Bluetooth check that bindService schedules; onStop removes it.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.du_main_part).setVisibility(View.GONE);

		Log.e(TAG, "提示");

		// Registers this activity in ApplicationManage's list.
		ApplicationManage.getInstance().addActivity(this);

		// 友盟更新插件
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);

		// initView must run before setListener and the dial call below, since both use views it
		// looks up; instance is published only after all of them.
		initView();
		initTopMenu();
		setListener();
		bindServiceMethod();
		openDuSession();
		// This class passes a tiny positive value instead of 0 everywhere a dial should look
		// empty.
		mSportDial.setProgress(0.001f, true);

		instance = this;

	}

	/**
	 * Ends both pull-to-refresh spinners for any message. onRefresh posts what 1 with a 1000 ms
	 * delay on the paths where no data request is sent.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			sportRefresh.finishRefresh();
			sleepRefresh.finishRefresh();
		}
	};

	/**
	 * 绑定蓝牙服务
	 */
	private void bindServiceMethod() {
		Intent intent;
		// Only startService is called; no ServiceConnection is created.
		intent = new Intent(this, BTEDetoctorService.class);
		startService(intent);
	}

	/**
	 * SportDetailsActivity shows du's day fragments, which read the day's data with a du session:
	 * one is opened with the august account.
	 */
	private void openDuSession() {
		// Logs in asynchronously with the phone and password saved in shared preferences. The
		// callback writes the returned authorization under the dubracelet_dfkj / dubracelet_auth
		// preference keys.
		BraceletApi.login(this, CommonApi.getInstance().getStringSharePreferenceContent(this, "phone"),
				CommonApi.getInstance().getStringSharePreferenceContent(this, "password"), new ResponseCallback() {
					@Override
					public void onResult(boolean success, String json) {
						// On a failed call, or a reply without a result object, result is null and
						// nothing is written, so any token stored earlier is kept.
						JSONObject result = success ? JSON.parseObject(json).getJSONObject("result") : null;
						if (result != null) {
							PrefUtils.putString(MainActivity.this, result.getString("authorization"), "dubracelet_dfkj", "dubracelet_auth");
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The checks below treat -1 as an unset goal and fall back to the defaults.
		maxStep = CommonApi.getInstance().getIntSharePreferenceContent(mContext,
				"maxStep");
		maxSleep = CommonApi.getInstance().getIntSharePreferenceContent(
				mContext, "maxSleep");

		// Cleared on each resume so the next complete data set may upload again; onStop sets it
		// back to true.
		hasConnect = false;

		// 未设置目标时使用默认值
		if (maxStep == -1) {
			mSportDial.setMaxProgress(10000);
			maxStep = 10000;
		} else {
			mSportDial.setMaxProgress(maxStep);
		}

		// 1440 minutes is 24 hours. The label below uses integer division, so a goal of 1440 shows
		// 24小时 and a goal of 500 minutes shows 8小时.
		if (maxSleep == -1) {
			mSleepDial.setMaxProgress(1440);
			maxSleep = 1440;
		} else {
			mSleepDial.setMaxProgress(maxSleep);
		}

		Log.e("max sleep", maxSleep + "");

		maxStepTv.setText(maxStep + "步");
		maxSleepTv.setText(maxSleep / 60 + "小时");

		// 判断手机上的手环是否改变
		address = CommonApi.getInstance().getStringSharePreferenceContent(this,
				"address");
		// Publishes the stored bracelet address as the static MAC address before the listener is
		// registered.
		UserInfor.sMacAddress = address;

		// sleepMount holds the last parsed sleep total in minutes and starts at -1. It is clamped
		// to the goal, so 600 minutes with a 480 goal shows 480.
		if (sleepMount > 0) {
			if (sleepMount >= maxSleep) {
				mSleepDial.setProgress(maxSleep, true);
			} else {
				mSleepDial.setProgress(sleepMount, true);
			}

		} else {
			mSleepDial.setProgress(0.001f, true);
		}

		mHandler = new Handler();

		// Re-registered on every resume so data callbacks reach this instance.
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
	}

	/**
	 * 初始化view,和侧滑菜单代码
	 */
	private void initView() {
		// The behind view must be set before getSlidingMenu is configured below.
		setBehindContentView(R.layout.frame_left_menu);
		currentView();

		home_btn = (ImageView) findViewById(R.id.home_btn);

		mSportRel = (RelativeLayout) findViewById(R.id.today_sport_rel);
		mSleepRel = (RelativeLayout) findViewById(R.id.today_sleep_rel);
		mHomePageRel = (RelativeLayout) findViewById(R.id.bracelet_data_layout);
		mHomePageRel.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		mSportParentRel = (RelativeLayout) findViewById(R.id.health_loyout);
		mSleepParentRel = (RelativeLayout) findViewById(R.id.sleep_layout);
		sportRefresh = (RefreshableView) findViewById(R.id.refreshableView_H);
		sleepRefresh = (RefreshableView) findViewById(R.id.refreshableView_S);

		// 绑定设备
		mBindTv = (TextView) findViewById(R.id.bind_H);
		// 当前日期总的步数
		mSportTv = (TextView) findViewById(R.id.steps_H);
		// 距离和消耗的卡路里
		mSportConsumeTv = (TextView) findViewById(R.id.energy_consume_H);
		// 走路时间
		mSportWalkTv = (TextView) findViewById(R.id.wolk_H);
		// 慢跑时间
		mSportSlidingTv = (TextView) findViewById(R.id.striding_H);
		// 跑步时间
		mSportRunTv = (TextView) findViewById(R.id.running_H);

		// 总睡眠时间（小时）
		mSleepTimeHourTv = (TextView) findViewById(R.id.sleep_hour_S);
		// 总睡眠时间（分钟）
		mSleepTimeMinTv = (TextView) findViewById(R.id.sleep_minutes_S);
		// 清醒次数
		mSleepAwakeTimeTv = (TextView) findViewById(R.id.sleep_awake_H);
		// 深睡多少小时
		mSleepDeepHourTv = (TextView) findViewById(R.id.deep_sleep_S);
		// 浅睡多少小时
		mSleepShallowHourTv = (TextView) findViewById(R.id.shallow_sleep_S);
		// 运动步数、睡眠时长
		mSportDial = (DailProgressView) findViewById(R.id.progressView_H);
		mSleepDial = (DailProgressView) findViewById(R.id.progressView_S);
		// 目标步数、目标睡眠时长
		maxStepTv = (TextView) findViewById(R.id.max_steps_H);
		maxSleepTv = (TextView) findViewById(R.id.max_sleep_S);
		refreshRel = (RelativeLayout) findViewById(R.id.refresh_rel);// 下拉刷新控件为GONE时显示
		bindRel = (RelativeLayout) findViewById(R.id.bind_rel);// 绑定手环
		mSleepBind = (TextView) findViewById(R.id.bind_S);// 睡眠页面的绑定手环按钮

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setBehindOffsetRes(R.dimen.hundred_dp);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(.25f);
		mSlidingMenu.setFadeDegree(0.25f);

		mSlidingMenu.setBackgroundResource(R.drawable.ic_menu_bg);

		mSlidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu behind the content grows from 0.75 scale when closed to 1.0 when fully
				// open; at percentOpen 0.5 the scale is 0.875. The pivot x of minus half the width
				// lies left of the canvas.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});

		mSlidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The content scales the opposite way, from 1.0 closed to 0.75 open, pivoting on
				// the left edge at mid height.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});

		// Puts MenuFragment into the left_menu container; its item clicks come back through
		// selectItem.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		MenuFragment menuFragment = new MenuFragment();
		fragmentTransaction.replace(R.id.left_menu, menuFragment);
		fragmentTransaction.commit();

		// When the launching intent carries bindservice, a non-cancelable connecting dialog is
		// shown, and TimeCount watches the connection for 20 seconds in 1-second ticks.
		if ("bindservice"
				.equals(getIntent().getStringExtra("bindservice"))) {

			mBtDialog = new BTLinkDialog(mContext,
					"正在连接设备,请稍等！");
			mBtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mBtDialog.setCanceledOnTouchOutside(false);
			mBtDialog.setCancelable(false);
			mBtDialog.show();

			counter = new TimeCount(20000, 1000);
			counter.start();
		}
	}

	/**
	 * 初始化右上角历史按钮
	 */
	private void currentView() {
		mHistory = (ImageView) findViewById(R.id.home_btn_right);

	}

	private void initTopMenu() {
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		home_btn.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		// The two panels get touch listeners only, so flipping is decided in onTouch from gesture
		// timing.
		mSportRel.setOnTouchListener(this);
		mSleepRel.setOnTouchListener(this);
		sportRefresh.setRefreshListener(this);
		sleepRefresh.setRefreshListener(this);
		mBindTv.setOnClickListener(this);
		mSleepBind.setOnClickListener(this);

		// 启动蓝牙数据服务
		dataIntent = new Intent(this, ReceiveDeviceDataService.class);
		startService(dataIntent);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up and used by whichever bind case runs.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 打开侧滑菜单
		case R.id.home_btn:
			toggle();
			break;
		// 历史数据
		case R.id.home_btn_right:
			if (CommonApi.getInstance().getIntSharePreferenceContent(mContext,
					"userID") > 0) {
				startActivity(SportDetailsActivity.class);
			} else {
				Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		// 点击当天步数，距离，卡路里的父类
		case R.id.today_sport_rel:
			applyRotation(0, 0, 90);
			break;
		// 点击绑定手环
		case R.id.bind_H:
			// Both bind buttons behave the same way. With a connected device they open
			// HardwareManageActivity for a result with request code 11000; otherwise they open
			// SearchNoDeviceActivity with the extra bind=bind.
			if (ReceiveDeviceDataService.m_bConnected) {
				intent.setClass(mContext, HardwareManageActivity.class);
				startActivityForResult(intent, 11000);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				intent.putExtra("bind", "bind");
				intent.setClass(mContext, SearchNoDeviceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		// 点击睡眠的父类
		case R.id.today_sleep_rel:
			applyRotation(-1, 0, 90);
			break;
		// 点击绑定手环
		case R.id.bind_S:
			if (ReceiveDeviceDataService.m_bConnected) {
				intent.setClass(mContext, HardwareManageActivity.class);
				startActivityForResult(intent, 11000);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				intent.putExtra("bind", "bind");
				intent.setClass(mContext, SearchNoDeviceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		}
	}

	@Override
	public void selectItem(int num, String title) {
		// Read once per selection; a positive userID counts as logged in for the profile and goal
		// items.
		int userID = CommonApi.getInstance().getIntSharePreferenceContent(
				mContext, "userID");
		switch (num) {
		case 0: // 个人信息
			if (userID > 0) {
				startActivity(PersonalInfoActivity.class);
			} else {
				Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1: // 返回
			toggle();
			break;
		case 2: // 我的目标
			if (userID > 0) {
				startActivity(MyGoalActivity.class);
			} else {
				Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3: // 硬件管理
			// Without a connection the search page is opened with both the bind and hard extras,
			// whereas the bind buttons add only bind.
			if (ReceiveDeviceDataService.m_bConnected) {
				startActivity(HardwareManageActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Intent mIntent = new Intent();
				mIntent.putExtra("bind", "bind");
				mIntent.putExtra("hard", "hard");
				mIntent.setClass(mContext, SearchNoDeviceActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

			break;
		case 4: // 体温
			startActivity(TemperatureActivity.class);
			break;
		case 5: // 紫外线
			startActivity(UltravioletActivity.class);
			break;
		case 6: // 手环闹钟
			startActivity(AlarmClockActivity.class);
			break;
		case 7: // 更多
			// Request code 1 is matched in onActivityResult, where result code 2 finishes this
			// activity.
			startActivityWithCode(MoreActivity.class, 1);
			break;

		}
	}

	/**
	 * 带ID的跳转界面
	 * 
	 * @param cla
	 * @param id
	 */
	protected void startActivityWithCode(Class<?> cla, int id) {
		// Starts cla for a result with the given request code and the same slide-in transition as
		// the other helpers.
		Intent intent = new Intent();
		intent.setClass(this, cla);
		startActivityForResult(intent, id);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * @param cls
	 *            跳转到的Activity
	 * @param bundle
	 *            传入值
	 * @function: 跳转Activity并且传值
	 */
	private void startActivity(Class<?> cls, Bundle bundle) {
		// The bundle is optional; when it is null the target starts with no extras.
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Plain start with the push-left transition, used by the menu and history entries.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 * 
	 * @param position
	 *            0 to show the sleep page, or -1 to show the sport page
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = mHomePageRel.getWidth() / 2.0f;
		// Both centers come from the container's current size, so each flip pivots on its size at
		// that moment.
		final float centerY = mHomePageRel.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final com.lanvetec.du.bracelet.utils.Rotate3dAnimation rotation = new com.lanvetec.du.bracelet.utils.Rotate3dAnimation(
				start, end, centerX, centerY, 310.0f, true);
		// The first half turns from 0 to 90 degrees in 200 ms with acceleration. setFillAfter
		// keeps the 90-degree end state, so the container does not snap back to flat between the
		// two halves.
		rotation.setDuration(200);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		mHomePageRel.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 * 
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		/**
		 * 0 leads to the sleep panel and -1 to the sport panel, as SwapViews tests with > -1.
		 */
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posted to the container's queue, so the swap and the next animation start after this
			// callback has returned rather than inside it.
			mHomePageRel.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {

		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mHomePageRel.getWidth() / 2.0f;
			final float centerY = mHomePageRel.getHeight() / 2.0f;
			com.lanvetec.du.bracelet.utils.Rotate3dAnimation rotation;

			// Sleep comes in from -90 degrees and sport from 90 degrees. Each ends flat at 0,
			// decelerating over the same 200 ms as the first half, with the same 310 depth.
			if (mPosition > -1) {
				mSportParentRel.setVisibility(View.GONE);
				mSleepParentRel.setVisibility(View.VISIBLE);
				rotation = new com.lanvetec.du.bracelet.utils.Rotate3dAnimation(
						-90, 0, centerX, centerY, 310.0f, false);
			} else {
				mSleepParentRel.setVisibility(View.GONE);
				mSportParentRel.setVisibility(View.VISIBLE);
				rotation = new com.lanvetec.du.bracelet.utils.Rotate3dAnimation(
						90, 0, centerX, centerY, 310.0f, false);
			}

			rotation.setDuration(200);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mHomePageRel.startAnimation(rotation);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returned as true on DOWN and UP so the view keeps receiving the gesture; MOVE leaves it
		// false.
		boolean isComsumption = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isClick = true;
			timeStart = System.currentTimeMillis();
			Log.e("activity", "down");
			isComsumption = true;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("activity", "move");

			// A move reported within 10 ms of the press flips at once, based on which panel is
			// visible.
			timeEnd = System.currentTimeMillis();
			timeUsing = timeEnd - timeStart;
			Log.e("move timeusing==", timeUsing + "");
			if (mSportParentRel.getVisibility() == View.VISIBLE
					&& timeUsing < 10) {
				applyRotation(0, 0, 90);
			} else if (mSleepParentRel.getVisibility() == View.VISIBLE
					&& timeUsing < 10) {
				applyRotation(-1, 0, 90);
			}

			isClick = false;
			break;
		case MotionEvent.ACTION_UP:
			Log.e("activity", "up");
			// A press released within 1000 ms flips. For example, a 300 ms tap on the sport panel
			// calls applyRotation(0, 0, 90) and brings up sleep, while a 1500 ms hold does
			// nothing.
			timeEnd = System.currentTimeMillis();
			timeUsing = timeEnd - timeStart;
			Log.e("time", timeUsing + "");
			if (timeUsing < 1000 && mSportParentRel.getVisibility() == View.VISIBLE) {
				applyRotation(0, 0, 90);
			} else if (timeUsing < 1000
					&& mSleepParentRel.getVisibility() == View.VISIBLE) {
				applyRotation(-1, 0, 90);
			}
			isComsumption = true;
			break;
		}
		return isComsumption;
	}

	/*
	 * 下拉刷新事件
	 */
	@SuppressLint("NewApi")
	@Override
	public void onRefresh(RefreshableView view) {
		// Resetting i and j restarts the sport request sequence, and clearing hasConnect allows
		// one more upload.
		i = 0;
		j = 0;
		hasConnect = false;
		// When the phone has Bluetooth but it is off, the saved address is cleared and the
		// spinners end after a second. A dialog then explains why Bluetooth is needed; its buttons
		// call ensure or cancle on this activity.
		if (CommonApi.getInstance().whetherOwnBluetooth()
				&& !CommonApi.getInstance().blueToothState()) {
			CommonApi.getInstance().setStringSharePreferenceContent(mContext,
					"address", "");
			mhandler.sendEmptyMessageDelayed(1, 1000);
			mDialog = new BTShowDialog(this, this, "开启蓝牙连接设备才能刷新数据");
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.show();
		} else {

			Log.e("isbind",
					ReceiveDeviceDataService.m_bConnected + "");
			// With a connection, the command sent depends on the visible panel; the spinners then
			// end when getBluetoothData runs.
			if (ReceiveDeviceDataService.m_bConnected) {
				if (mSportParentRel.getVisibility() == View.VISIBLE) {
					ReceiveDeviceDataService.sendTodaySoportCetegoryCommand();

				} else if (mSleepParentRel.getVisibility() == View.VISIBLE) {
					ReceiveDeviceDataService.sendSleepCommand();
				}

			} else {
				Toast.makeText(mContext, "未绑定设备,请绑定",
						Toast.LENGTH_SHORT).show();
				mhandler.sendEmptyMessageDelayed(1, 1000);
			}
		}

	}

	/*
	 * 打开蓝牙提示
	 */
	@Override
	public void ensure() {
		// Starts the one-second Bluetooth check before asking CommonApi to switch Bluetooth on.
		bindService();

		CommonApi.getInstance().openBuletooth();

		mDialog.dismiss();
	}

	@Override
	public void cancle() {
		mDialog.dismiss();

	}

	private void bindService() {
		runnable = new Runnable() {
			@Override
			public void run() {
				// handler自带方法实现定时器
				try {
					if (CommonApi.getInstance().blueToothState()) {
						// Whatever the state, the runnable posts itself again one second later;
						// onStop's removeCallbacks is what ends the loop.
						handler.removeCallbacks(runnable);
					} else {
						Log.e("123", "123");
					}
					handler.postDelayed(this, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The Handler is created before the first post, and the runnable reads this field each
		// time it runs.
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the Bluetooth check once the screen is no longer visible. Setting hasConnect to
		// true below blocks uploads until onResume clears it.
		if ((runnable != null) && (handler != null)) {
			handler.removeCallbacks(runnable);
		}
		Log.e(TAG, "onStop");

		hasConnect = true;

		myGold = true;

	}

	@Override
	public void getBluetoothConnectState(boolean isConnected) {
		// Both outcomes dismiss the connecting dialog. Only a connected link with m_bConnected
		// also true sends the first data command.
		isBoothConnect = isConnected;
		Log.e("isBoothConnect", isBoothConnect + "");
		if (isBoothConnect) {
			if (mBtDialog != null) {
				mBtDialog.dismiss();
			}
			if (ReceiveDeviceDataService.m_bConnected) {

				if (mSportParentRel.getVisibility() == View.VISIBLE) {

					// The sport request shows a non-cancelable dialog that DataTimeCount guards
					// for 20 seconds; the sleep request sends its command without a dialog.
					mDataDialog = new BTLinkDialog(mContext,
							"开始请求数据,请稍等...");
					mDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mDataDialog.setCanceledOnTouchOutside(false);
					mDataDialog.setCancelable(false);
					mDataDialog.show();

					dataCounter = new DataTimeCount(20000, 1000);
					dataCounter.start();

					ReceiveDeviceDataService.sendTodaySoportCetegoryCommand();

				} else if (mSleepParentRel.getVisibility() == View.VISIBLE) {

					ReceiveDeviceDataService.sendSleepCommand();
				}

			}

		} else {
			if (mBtDialog != null) {
				mBtDialog.dismiss();
			}
		}
	}

	@Override
	public void getBluetoothRSSI(int RSSI) {

	}

	@Override
	public void getBluetoothData(Map<String, String> data) {
		Log.e("data 22", "" + data);

		// Handles the follow-up map after sendCurrentDayStepCommand. The three values are hex
		// strings, so "1F4" becomes 500. A non-hex string, or a value above Integer.MAX_VALUE
		// after the decimal round trip, throws NumberFormatException.
		if (i == 1 && data != null && data.size() != 0) {

			Log.e("123", "456");

			if (data.get("todaywalk") != null && data.get("todayrun") != null
					&& data.get("todayjog") != null) {
				Log.e("789", "77+7");
				
				walkStep = Integer.parseInt(Long.parseLong(
						data.get("todaywalk"), 16) + "");
				runStep = Integer.parseInt(Long.parseLong(data.get("todayrun"),
						16) + "");
				slidingStep = Integer.parseInt(Long.parseLong(
						data.get("todayjog"), 16) + "");

			}
			// j is 1 once a sport map has already been shown, so i moves to 2 and the upload check
			// further down can pass in this same call.
			if (j == 1) {
				Log.e("jjjjjjj", "jjjjj");
				i = 2;

			}

		}

		// Any callback, even one with a null or empty map, ends both pull-to-refresh spinners.
		sportRefresh.finishRefresh();
		sleepRefresh.finishRefresh();

		if (mSportParentRel.getVisibility() == View.VISIBLE) {
			if (data != null) {
				// Steps come as hex. At or above the goal, the dial is held at maxStep - 1, so
				// with a goal of 10000 and "2710" (10000) it shows 9999; a count of 0 uses the
				// near-empty placeholder.
				if (data.get("steps") != null) {

					mSportTv.setText(Long.parseLong(data.get("steps"), 16)
							+ "");
					if (Long.parseLong(data.get("steps"), 16) >= maxStep) {
						mSportDial.setProgress(maxStep - 1);
					} else if (Long.parseLong(data.get("steps"), 16) == 0) {
						mSportDial.setProgress(0.001f, true);
					} else {
						mSportDial.setProgress(
								Long.parseLong(data.get("steps"), 16), true);
					}

				}
				// Both keys are needed; for example "3E8" and "64" display 1000米|100卡. The values
				// are cast to int for the upload.
				if (data.get("distance") != null
						&& data.get("calories") != null) {

					mSportConsumeTv.setText(Long
							.parseLong(data.get("distance"), 16)
							+ "米|"
							+ Long.parseLong(data.get("calories"), 16)
							+ "卡");

					mTotalMiles = (int) Long.parseLong(data.get("distance"), 16);
					mCalories = (int) Long.parseLong(data.get("calories"), 16);

				}
				// Stored only when i is not 1 at this point; for the follow-up map, the block
				// above has already raised i to 2 when j is 1.
				if (data.get("walk") != null) {
					if (i != 1) {
						mSportWalkTv.setText(CommonApi
								.getInstance()
								.minToHour(
										Long.parseLong(data.get("walk"), 16)
												+ ""));

						mWalkTime = Integer.parseInt(Long.parseLong(
								data.get("walk"), 16)
								+ "");

						Log.e("walk time11",
								Long.parseLong(data.get("walk"), 16) + "");

					} else {

						Log.e("walk time22",
								Long.parseLong(data.get("walk"), 16) + "");
					}

				}
				// Jog and run minutes go through minToHour for display and are kept as ints for
				// the upload.
				if (data.get("jog") != null) {
					mSportSlidingTv.setText(CommonApi
							.getInstance()
							.minToHour(
									Long.parseLong(data.get("jog"), 16) + ""));

					mSlidingTime = Integer.parseInt(Long.parseLong(
							data.get("jog"), 16)
							+ "");

				}
				if (data.get("run") != null) {
					mSportRunTv.setText(CommonApi
							.getInstance()
							.minToHour(
									Long.parseLong(data.get("run"), 16) + ""));

					mRunTime = Integer.parseInt(Long.parseLong(
							data.get("run"), 16)
							+ "");

				}

				// Set for every non-null map, even one without any sport key.
				j = 1;

			}

			// Set whether or not data was null, so DataTimeCount reports success on its next tick.
			dataRequestOver = 1;

			// A null data map skips this step. data.clear() empties the caller's
			// map after the follow-up command is sent, so the clear must come after the size test.
			if (i == 0 && data != null && data.size() != 0) {
				ReceiveDeviceDataService.sendCurrentDayStepCommand(0);

				data.clear();
				// i = 1 marks that the follow-up map is expected; the next sport map then takes
				// the top block of this method.
				i = 1;
			}

			Log.e("getstep data", walkStep + " " + runStep + " " + slidingStep);

			// Closes the request dialog as soon as any sport map is handled, before
			// DataTimeCount's next tick.
			if (mDataDialog != null) {

				mDataDialog.cancel();

			}

			// Uploads once. i must be 2, and hasConnect, set true after submitting, blocks repeats
			// until onRefresh or onResume clears it. Without a network only a toast is shown, and
			// a later callback tries again.
			if (hasConnect == false && i == 2) {
				boolean state = CommonApi.getInstance().isNetworkAvailable(
						mContext);

				if (state) {
					submitTask();
					hasConnect = true;
				} else {
					Toast.makeText(mContext, "网络不稳定，请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}

			}

		}

		else if (mSleepParentRel.getVisibility() == View.VISIBLE
				&& data != null && data.get("sleepOnePack") == null) {

			// The sleep branch is skipped for a null map or one carrying sleepOnePack. Counters
			// are reset only when a new analysis string is present; otherwise the values below are
			// rebuilt from the previous counts.
			if (data.get("SleepAnalize") != null) {

				Log.e("sleep data",
						data.get("SleepAnalize").trim().toString() + "");

				deepNum = 0;
				shallowNum = 0;
				realizeNum = 0;
				awakeNum = 0;
				otherNum = 0;
				String sleepStr = data.get("SleepAnalize").trim().toString()
						+ "";

				// Space-separated tokens, each counted as 15 minutes. For "00 00 01 03 02", deep
				// is 2, shallow 1, realize 1 and awake 1, giving a total of (2+1+1)*15 = 60
				// minutes, with 30 deep and 15 shallow; awake tokens are counted but not added to
				// the total.
				String sleepNumber[] = sleepStr.split(" ");

				// This loop variable i shadows the field i, so the sport sequence state is
				// untouched.
				for (int i = 0; i < sleepNumber.length; i++) {
					if ("00".equals(sleepNumber[i])) {
						deepNum++;
					} else if ("01".equals(sleepNumber[i])) {
						shallowNum++;
					} else if ("02".equals(sleepNumber[i])) {
						realizeNum++;
					} else if ("03".equals(sleepNumber[i])) {
						awakeNum++;
					} else {
						otherNum++;
					}
				}

				// Clears the caller's map after parsing, as the sport branch does.
				data.clear();

			}

			Log.e("numer", deepNum + " " + shallowNum + " " + realizeNum + " "
					+ awakeNum + " " + otherNum);

			mSleepDeepHourTv.setText(CommonApi.getInstance().minToHour(
					(deepNum * 15) + ""));
			mSleepShallowHourTv.setText(CommonApi.getInstance().minToHour(
					(shallowNum * 15) + ""));
			mSleepTimeHourTv.setText(CommonApi.getInstance().hourNum(
					((deepNum + shallowNum + realizeNum) * 15) + ""));
			mSleepTimeMinTv.setText(CommonApi.getInstance().minuteNum(
					((deepNum + shallowNum + realizeNum) * 15) + ""));
			mSleepAwakeTimeTv.setText("清醒" + awakeNum + "次");

			mTotalSleepTime = (deepNum + shallowNum + realizeNum) * 15;
			mDeepSleepTime = deepNum * 15;
			mShallowSleepTime = shallowNum * 15;

			Log.e("progress", (deepNum + shallowNum + realizeNum) * 15 + "");
			Log.e("total progress", maxSleep + "");

			if ((deepNum + shallowNum + realizeNum) * 15 >= maxSleep) {
				// The dial stops just under the goal; with a goal of 480 and 600 minutes slept it
				// is set to 479.999.
				mSleepDial.setProgress((float) (maxSleep - 0.001), true);
			} else if ((deepNum + shallowNum + realizeNum) * 15 == 0) {
				mSleepDial.setProgress(0.001f, true);

			} else {
				mSleepDial.setProgress((deepNum + shallowNum + realizeNum) * 15,
						true);

			}

			// Kept for onResume, which redraws the sleep dial from it.
			sleepMount = (deepNum + shallowNum + realizeNum) * 15;
			dataRequestOver = 1;

			if (mDataDialog != null) {
				mDataDialog.cancel();
			}

			// Unlike the sport branch, no i check applies here; only hasConnect and the network
			// gate the upload.
			if (hasConnect == false) {
				boolean state = CommonApi.getInstance().isNetworkAvailable(
						mContext);
				if (state) {
					submitTask();
					hasConnect = true;
				} else {
					Toast.makeText(mContext, "网络不稳定，请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}

			}

		}

	}

	@Override
	public void getMusicbr(String musicSetting) {

	}

	@Override
	public void getBluetoothWriteState(boolean writeState) {

	}

	/**
	 * 提交步数信息
	 */
	private void submitTask() {
		// The task is started before uploadSportHandler is assigned. onPostExecute sends to that
		// handler, so loginHandlerMsg must stay in this method for the reply to be delivered.
		uploadStepTask = new uploadStepAsck();
		uploadStepTask.execute();
		loginHandlerMsg();
	}

	/**
	 * 信息反馈
	 */
	private void loginHandlerMsg() {
		// A new Handler is created on each submit, bound to the looper of the calling thread.
		uploadSportHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				Bundle bundle = msg.getData();

				String backValues = "";

				// Reads the key under which onPostExecute stored the reply, chosen again by the
				// visible panel. If the panel flipped in between, the key is not found and the
				// 服务器数据异常 toast is shown.
				if (mSportParentRel.getVisibility() == View.VISIBLE) {
					backValues = bundle.getString("step");

				} else if (mSleepParentRel.getVisibility() == View.VISIBLE) {
					backValues = bundle.getString("sleep");

				}

				if (backValues == null || "".equals(backValues)) {
					Toast.makeText(getApplicationContext(),
							"服务器数据异常", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					// The reply is parsed as BaseBackValues<Integer>. A positive Tag is logged as
					// saved, 0 and -1 get fixed toasts, and any other Tag shows the server's
					// Message.
					BaseBackValues<Integer> upload = gson.fromJson(
							backValues,
							new TypeToken<BaseBackValues<Integer>>() {
							}.getType());

					if (upload.Tag > 0) {
						String message = upload.Message;

						Log.e("message", "数据保存成功");

					} else if (upload.Tag == 0) {
						Toast.makeText(getApplicationContext(),
								"传递数据异常",
								Toast.LENGTH_SHORT).show();
					} else if (upload.Tag == -1) {
						Toast.makeText(getApplicationContext(),
								"服务器错误",
								Toast.LENGTH_SHORT).show();
					} else {
						String errorMessage = upload.Message;
						Toast.makeText(getApplicationContext(), errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		};

	}

	/**
	 * 提交走路，跑步等信息
	 * 
	 * 
	 */
	public class uploadStepAsck extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {

			// The stored userID is sent as a decimal string.
			int userId = CommonApi.getInstance().getIntSharePreferenceContent(
					mContext, "userID");
			String sendUserId = userId + "";
			String backValues = "";

			if (mSportParentRel.getVisibility() == View.VISIBLE) {

				// Keys and values pair by index, nine of each: todaywalk goes to iWalkingStep,
				// todayjog to iJogStep and todayrun to iRunningStep, followed by the walk, jog and
				// run minutes, the metres and the calories.
				final String[] keys = { "UserID",
						"iWalkingStep", "iJogStep", "iRunningStep", "iWalkingStepTime",
						"iJogStepTime", "iRunningStepTime", "MeterCount",
						"CalCount" };

				Log.e("info sport", sendUserId + " " + walkStep + " " + runStep
						+ " " + slidingStep + " " + mWalkTime + " "
						+ mSlidingTime + " " + mRunTime + " " + mTotalMiles);

				final String[] values = { sendUserId, walkStep + "",
						slidingStep + "", runStep + "", mWalkTime + "",
						mSlidingTime + "", mRunTime + "", mTotalMiles + "",
						mCalories + "" };

				backValues = NetworkManage.getInstance().postData2ServerSide(
						keys, values, "/api/AddStepDay");

			} else if (mSleepParentRel.getVisibility() == View.VISIBLE) {

				// Five pairs: the user ID, deep and shallow minutes, the total of deep, shallow
				// and realize minutes as SleepCount, and the awake token count as SoberCount.
				final String[] sleepKeys = { "UserID",
						"DeepSleep",
						"ShallowSleep",
						"SleepCount",
						"SoberCount" };

				Log.e("info sleep", sendUserId + " " + mDeepSleepTime + " "
						+ mShallowSleepTime + " " + mTotalSleepTime + " "
						+ awakeNum);

				final String sleepValues[] = { sendUserId, mDeepSleepTime + "",
						mShallowSleepTime + "", mTotalSleepTime + "",
						awakeNum + "" };

				backValues = NetworkManage.getInstance().postData2ServerSide(
						sleepKeys, sleepValues, "/api/AddSleepDay");

			}

			// Stays "" when neither panel is visible.
			return backValues;
		}

		@Override
		protected void onPostExecute(String backValues) {

			super.onPostExecute(backValues);

			android.os.Message msg = new android.os.Message();
			Bundle bundle = new Bundle();

			// The reply is filed under step or sleep according to the visible panel, the same test
			// loginHandlerMsg's handler uses to read it.
			if (mSportParentRel.getVisibility() == View.VISIBLE) {

				bundle.putString("step", backValues);

			} else if (mSleepParentRel.getVisibility() == View.VISIBLE) {
				bundle.putString("sleep", backValues);
			}

			msg.setData(bundle);

			uploadSportHandler.sendMessage(msg);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task still in RUNNING is cancelled; cancel(true) also asks to interrupt the
		// thread running doInBackground.
		if (uploadStepTask != null
				&& uploadStepTask.getStatus() == AsyncTask.Status.RUNNING) {
			uploadStepTask.cancel(true);
		}

	}

	/**
	 * 计时器
	 * 
	 * 
	 */
	public class TimeCount extends CountDownTimer {

		/**
		 * Started from initView with 20000 ms and 1000 ms ticks.
		 */
		public TimeCount(long time, long interval) {
			super(time, interval);
		}

		@Override
		public void onFinish() {
			// Reached only when onTick never cancelled the timer. If the link is still down, it
			// shows a toast and disconnects before closing the dialog.
			if (mBtDialog != null) {

				if (ReceiveDeviceDataService.m_bConnected == false) {
					Toast.makeText(mContext, "信号连接不稳定,请重试", Toast.LENGTH_SHORT)
							.show();
					BTLinkerUtils.disconnect();
				}
				mBtDialog.dismiss();

			}
		}

		@Override
		public void onTick(long arg0) {
			// The first tick that finds a connection shows the bound toast once (k), closes the
			// dialog and cancels the timer, so onFinish does not run.
			if (ReceiveDeviceDataService.m_bConnected) {
				if (k == 0) {
					Toast.makeText(getApplicationContext(), "设备绑定成功", Toast.LENGTH_SHORT)
							.show();
				}
				if (mBtDialog != null) {
					mBtDialog.dismiss();
				}
				counter.cancel();
				k = 1;
			}
		}

	}

	/**
	 * 计时器
	 * 
	 * 
	 */
	public class DataTimeCount extends CountDownTimer {

		public DataTimeCount(long time, long interval) {
			super(time, interval);

		}

		@Override
		public void onFinish() {

			// dataRequestOver starts at -1 and the shown code only ever sets it to 1, so the
			// failure toast appears only if no sport or sleep map has been handled yet.
			if (dataRequestOver == -1) {
				Toast.makeText(mContext, "数据请求失败,请重新请求", Toast.LENGTH_SHORT)
						.show();
				if (mDataDialog != null) {
					mDataDialog.dismiss();
				}
			}
		}

		@Override
		public void onTick(long arg0) {

			// Shows the success toast once (m), closes the dialog and cancels the timer, so
			// onFinish does not run.
			if (dataRequestOver == 1) {
				if (m == 0) {
					Toast.makeText(mContext, "数据请求成功",
							Toast.LENGTH_SHORT).show();
				}

				if (mDataDialog != null) {
					mDataDialog.dismiss();
				}

				m = 1;
				dataCounter.cancel();
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the More item, and result code 2 closes this screen. Result
		// code 11000 shows the unbind toast whatever the request code.
		if (requestCode == 1 && resultCode == 2) {
			finish();
		} else if (resultCode == 11000) {
			Toast.makeText(mContext, "解绑成功", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// Cancels the Bluetooth prompt from onRefresh when the screen pauses.
		if (mDialog != null) {
			mDialog.cancel();
		}

		MobclickAgent.onPause(this);

	}

	private boolean isAppExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("onkey down", "down");
		// Back is consumed here and handled by AppExit's double-press rule.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void AppExit() {
		// The first press sets isAppExit and posts a message that clears it after 2000 ms; a
		// second press inside that window finishes the activity. For example, presses at 0 ms and
		// 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast twice.
		if (!isAppExit) {
			isAppExit = true;
			Toast.makeText(mContext, "再按一次退出", Toast.LENGTH_LONG).show();
			mExitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	Handler mExitHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isAppExit = false;
		}
	};

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}; // OnPageChangeListener
}
