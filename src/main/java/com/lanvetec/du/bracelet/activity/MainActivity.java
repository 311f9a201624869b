/*
 * Runs the app's main screen: a bottom bar of five tabs, NFC card reading, a double-back exit and
 * three network requests whose results are saved locally. Bottom-bar clicks and three local
 * broadcasts all go through selectTab, which in one fragment transaction hides every fragment
 * created so far and then adds or shows the one for the chosen index. initNfc builds a single-top
 * PendingIntent, so that once onResume enables foreground dispatch, tag intents reach onNewIntent
 * on this same instance; the card is read there and shown in a dialog. The shared cardDialog field
 * stays non-null while that dialog is open, and each of its listeners sets it back to null. The
 * network callbacks are static nested classes that hold the activity, store server values with
 * saveInt and push them into fragments that already exist.
 */
package com.lanvetec.du.bracelet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.bean.ThridEnventInfo;
import com.lanvetec.du.bracelet.fragment.DuCoinFragment;
import com.lanvetec.du.bracelet.fragment.MyFragment;
import com.lanvetec.du.bracelet.fragment.PartyFragment;
import com.lanvetec.du.bracelet.fragment.RankingFragment;
import com.lanvetec.du.bracelet.fragment.SportsFragment;
import com.lanvetec.du.bracelet.nfc.CardReader;
import com.lanvetec.du.bracelet.nfc.CardRecordInfo;
import com.lanvetec.du.bracelet.nfc.NfcUtil;
import com.lanvetec.du.bracelet.utils.AppManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import de.greenrobot.event.EventBus;

import org.xml.sax.XMLReader;
import android.os.Message;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.bean.UserInfoBean;
import android.content.DialogInterface;
import com.lanvetec.du.bracelet.activity.sport.BalanceBraceletSearchActivity;
import com.lanvetec.du.bracelet.bean.DUCoinValueBean;

/*
 * App主界面
 */
public class MainActivity extends BaseActivity implements Html.ImageGetter, Html.TagHandler {
	/**
	 * 加载显示内容的类型
	 */
	private enum ContentType {
		HINT, DATA, MSG;
	}

	//广播类
	class LocalBroadcastReceiver extends BroadcastReceiver{
		/**
		 * Maps two actions to tabs: the conversion action opens tab 2 with refresh set, so
		 * selectTab also posts the sticky refresh event; the main action opens tab 0 without
		 * refresh.
		 */
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1.getAction().equals("dfkj.my.du.conversion")){//跳转到兑换界面
				selectTab(2, true);
			}else if(arg1.getAction().equals("dfkj.my.du.main")){//跳转到运动界面
				selectTab(0, true);
			}
		}
		
	}
	
	/**
	 * Switches to the sport tab (index 0) without refresh when the sport action arrives; the
	 * action is compared constant-first, so an intent with no action is ignored.
	 */
	class SportBroadcastReceiver extends BroadcastReceiver{
			public void onReceive(Context arg0, Intent arg1) {
				if("dfkj.du.sport".equals(arg1.getAction())){//跳转到运动界面
					selectTab(0,false);
				}
			}
		}
	/**
	 * Same pattern as SportBroadcastReceiver, but for the "my" tab at index 3.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context arg0, Intent arg1) {
			if("dfkj.du.my".equals(arg1.getAction())){
				selectTab(3,false);//跳转到我的界面
			}
		};
	}

	/**
	 * Log tag used by this class and by its nested callbacks.
	 */
	static final String TAG = MainActivity.class.getSimpleName();

	//上下文
	private Context context2 = this;
	private Activity activity = this;
	/**
	 * Each fragment stays null until its tab is first selected; selectTab then adds it and
	 * afterwards only shows it, and hideFragments skips the null ones. duCoinFragment and
	 * sportsFragment are package-private so the nested callbacks can reach them.
	 */
	private RankingFragment rankingFragment;
	DuCoinFragment duCoinFragment;
	private PartyFragment partyFragment;
	SportsFragment sportsFragment;
	private MyFragment myFragment;

	//广播接收者
	private LocalBroadcastReceiver localReceiver;
	/**
	 * All three receivers are created in registerReceivers during initData and are unregistered in
	 * onDestroy through localBroadcastManager, so onDestroy relies on initData having run.
	 */
	private SportBroadcastReceiver sportReceiver;
	private MyBroadcastReceiver myReceiver;

	//广播管理器
	private LocalBroadcastManager localBroadcastManager;

	//界面相关
	private FragmentManager fragmentManager;
	/**
	 * 当前选择的bottombar
	 */
	private int selectedTab = 0;

	/**
	 * Set to this activity in initData.
	 */
	public static MainActivity instance;
	/**
	 * Reset to 0 in onDestroy; nothing else in this class changes it.
	 */
	public static int activeCount = 0;

	/**
	 * getDefaultAdapter returns null on a device without Bluetooth, which is why onDestroy checks
	 * for null first.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 *  nfc card
	 */
	AlertDialog cardDialog;
	/**
	 * Null when the device has no NFC; every use in this class checks for null first.
	 */
	private NfcAdapter nfcAdapter;
	/**
	 * Assigned in onCreate before initNfc, because initNfc runs onNewIntent at once, and the card
	 * reading and status messages there read this field.
	 */
	private Resources resources;
	/**
	 * Single-top intent back to this activity, handed to enableForegroundDispatch in onResume.
	 */
	private PendingIntent nfcPendingIntent;


	/*Boom Bar*/
	@ViewInject(R.id.main_llay_bbs_img)
	private ImageView bbsIcon;
	@ViewInject(R.id.main_llay_bbs_tv)
	private TextView bbsText;
	/**
	 * Bottom-bar icon and label pairs; selectTab switches each icon between its normal and "_in"
	 * drawable and each label between the select and notselect colours.
	 */
	@ViewInject(R.id.main_llay_ranking_img)
	private ImageView rankingIcon;
	@ViewInject(R.id.main_llay_ranking_tv)
	private TextView rankingText;
	@ViewInject(R.id.main_llay_ducoin_img)
	private ImageView ducoinIcon;
	@ViewInject(R.id.main_llay_ducoin_tv)
	private TextView ducoinText;
	@ViewInject(R.id.main_llay_my_img)
	private ImageView myIcon;
	@ViewInject(R.id.main_llay_my_tv)
	private TextView myText;
	@ViewInject(R.id.sport_img)
	private ImageView sportIcon;



	/**
	 * 显示nfc工作状态
	 */
	private void showNfcStatus() {
		// Picks a message from the same three NFC states that updateNfcTitle checks, in the same
		// order: no adapter, adapter disabled, or enabled but no card read.
		Resources res = resources;
		String msg;
		if (nfcAdapter == null)
			msg = res.getString(R.string.msg_nonfc);
		else if (!nfcAdapter.isEnabled())
			msg = res.getString(R.string.msg_nfcdisabled);
		else
			msg = res.getString(R.string.msg_nocard);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Image source for Html text, in the form "name,width,height". Only the name icon_main
		// maps to a drawable; any other name returns null, so the image is left out. For icon_main
		// the source needs at least three comma-separated parts.
		Resources res = getResources();

		String[] text = source.split(",");
		Drawable d = null;
		if ("icon_main".equals(text[0]))
			d = res.getDrawable(R.drawable.ic_app_main);

		if (d != null) {
			// Treats the given sizes as units of 1/72 inch. For example, on a 480 dpi screen the
			// scale is 480/72 ≈ 6.667, so a width that parses to 24 becomes 24*6.667+0.5 = 160.5,
			// truncated to 160 pixels.
			float scale = res.getDisplayMetrics().densityDpi / 72f;
			int w = (int) (NfcUtil.parseInt(text[1], 10, 16) * scale + 0.5f);
			int h = (int) (NfcUtil.parseInt(text[2], 10, 16) * scale + 0.5f);
			d.setBounds(0, 0, w, h);
		}
		return d;
	}

	/**
	 * True only during the two seconds after the first back press; ExitWindowHandler clears it.
	 */
	boolean exitPending = false;
	/**
	 * Created with no explicit Looper, so it binds to the thread that builds the activity, which
	 * is the main thread.
	 */
	Handler handler = new ExitWindowHandler(this);
	
	/**
	 * 返回事件
	 */
	public void exitOnDoubleBack() {
		// The first back press arms exitPending and shows a toast. A second press before the
		// delayed message clears the flag disconnects the bracelet and finishes the screen.
		if (!exitPending) {
			exitPending = true;

			String msg = "再按一次退出";
			showToast(msg);

			// The message code is ignored by ExitWindowHandler; any message arriving after 2000 ms
			// just clears exitPending.
			handler.sendEmptyMessageDelayed(0, 2000);
		} else
		{
			// 退屏时断开手环的连接
			ReceiveDeviceDataService.isrunconnect = false;
			BTLinkerUtils.disconnect();
			if (com.veltedor.lib.bluetooth.BTLinkerUtils.m_btsBluetoothLeService != null) {
				com.veltedor.lib.bluetooth.BTLinkerUtils.m_btsBluetoothLeService.disconnect();
			}
			com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected = false;
			
			finishNoAnim();
		}
			
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// Html tag handler: on the closing version tag, appends the installed versionName at that
		// point in the text. If the package lookup fails, the tag adds nothing.
		if (!opening && "version".equals(tag)) {
			try {
				PackageManager pm = getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
				String versionName = packageInfo.versionName;

				output.append(versionName);
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the NFC state into the title each time a child activity returns.
		updateNfcTitle();
		// A child started with request code 1 that returns result code 2 closes this screen as
		// well.
		if (requestCode == 1 && resultCode == 2) {
			finish();
		}
	}

	@OnClick({R.id.main_llay_my_onlick, R.id.main_llay_ranking_onlick, R.id.main_llay_ducoin_onlick
		, R.id.main_llay_sports_onlick, R.id.main_llay_bbs_onlick})
	public void onClick(View view) {
		// Tab indexes used throughout: 0 sport, 1 activity (PartyFragment), 2 exchange
		// (DuCoinFragment), 3 my (MyFragment), 4 bbs (RankingFragment).
		switch (view.getId()) {
			case R.id.main_llay_my_onlick://我的
				selectTab(3,false);
				break;
			case R.id.main_llay_ranking_onlick://活动
				selectTab(1,false);
				break;
			case R.id.main_llay_sports_onlick://运动
				selectTab(0,false);
				break;
			case R.id.main_llay_ducoin_onlick://兑换
				selectTab(2,false);
				break;
			case R.id.main_llay_bbs_onlick://bbs
				selectTab(4,false);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// resources must be set before initNfc, because initNfc processes the launch intent
		// straight away and that path reads resources.
		super.onCreate(savedInstanceState);
		//1.友盟更新
		checkUmengUpdate();
		//        加载兑换设置的参数
		loadDuCoinValues();

		// Init NFC
		resources = getResources();
		initNfc();

	}

	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		// The three receivers were registered on the same localBroadcastManager in initData; each
		// is removed here.
		MainActivity.activeCount=0;
		// 注销广播
		localBroadcastManager.unregisterReceiver(localReceiver);
		localBroadcastManager.unregisterReceiver(sportReceiver);
		localBroadcastManager.unregisterReceiver(myReceiver);
		// 关闭手机蓝牙功能
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.disable();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super.onKeyDown, so the default finish is replaced by the
		// double-press logic.
		Log.e("onkey down", "down");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOnDoubleBack();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Called by NFC foreground dispatch on this single-top instance, and directly from initNfc
		// with the launch intent. An intent without a tag extra leaves card null, which falls
		// through to the status message.
		super.onNewIntent(intent);
		if (intent == null) return;

		Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		CardRecordInfo card = null;
		if (p != null) {
			card = CardReader.readCard(p, resources);
		}
		handleNfcCard( card);
	}

	/**
	 * 处理NFC刷卡记录
	 */
	private void handleNfcCard(CardRecordInfo card) {
		// A null card only updates the status message; a card that was read opens the card dialog.
		Log.e("dataaaaaa--->", card+"23");
		if (card == null)
			showNfcStatus();
		else showCardDialog(card);
	}

	/**
	 * 显示nfc对话框
	 */
	private void showCardDialog(CardRecordInfo info) {
		// 对话框尚未显示时才创建
		if(cardDialog == null){
			// Only one card dialog exists at a time: while cardDialog is non-null, further taps do
			// nothing until the cancel, button or back-key listener sets it back to null.
			Log.e(TAG,"cardInfo---------->"+info.getList().toString());
			if(info ==null || "".equals(info))
				return;

			View content = LayoutInflater.from(context2).inflate(R.layout.dialog_nfc, null);
			cardDialog = new AlertDialog.Builder(this).create();
			cardDialog.setCancelable(true);
			cardDialog.show();
			// The custom layout replaces the window content after show(), because the dialog
			// builds its own default content when it is first shown.
			cardDialog.getWindow().setContentView(content);
			cardDialog.setOnCancelListener(new CardDialogCancelListener(this));
			// 初始化对话框界面的控件
			TextView deviceno = (TextView) content.findViewById(R.id.device_no);//设备号
			deviceno.setText(info.getId());

			TextView money = (TextView) content.findViewById(R.id.balance);//刷卡余额
			money.setText(info.getCash()+"元");

			View nfcRecord = content.findViewById(R.id.nfc_record);//最近记录
			// The recent-record button opens the balance query screen for this card; the history
			// button opens the bracelet balance search screen.
			nfcRecord.setOnClickListener(new CardRecordClickListener(this, info));

			View others = content.findViewById(R.id.history_record);//历史记录
			others.setOnClickListener(new CardSearchClickListener(this));

			if(cardDialog != null){
				// 监听对话框的返回键
				cardDialog.setOnKeyListener(new CardDialogKeyListener(this));
			}
		}
	}

	/**
	 * 更新NFC标题
	 * 显示nfc状态
	 */
	private void updateNfcTitle()
	{
		// Builds the title as the app name, two spaces, "--", two spaces, then the tip. For
		// example, with NFC on it reads "<app name>  --  <enabled tip>".
		Resources res = resources;
		int titleId = R.string.app_name;
		String tip;
		if (nfcAdapter == null)
			tip = res.getString(R.string.tip_nfc_notfound);
		else if (!nfcAdapter.isEnabled())
			tip = res.getString(R.string.tip_nfc_disabled);
		else tip = res.getString(R.string.tip_nfc_enabled);

		StringBuilder sb = new StringBuilder();
		sb.append(res.getString(titleId));
		sb.append("  --  ").append(tip);
		setTitle(sb);

		showNfcStatus();
	}

	/**
	 * 执行一些初始化操作
	 */
	@Override
	protected void initData() {
		// selectTab, reached through initTabs, writes to the injected bottom-bar views, so this
		// must run after view injection. The order here also registers the receivers before the
		// first tab is shown.
		findViewById(R.id.august_main_part).setVisibility(View.GONE);

		instance=this;
		registerReceivers();

		initTabs();
        /*
        *  增加界面堆栈
        */
		addActivityToStack();
		loadUserGoals();
	}

	/**
	 * 运动目标
	 */
	private void loadUserGoals() {
		requestUserGoals();
	}

	/**
	 * 从网络上读取用户目标的设置
	 */
	private void requestUserGoals() {
		// The auth token stored under "dubracelet_auth" goes with each of the three requests in
		// this class; UserGoalsCallback stores the step and sleep goals that come back.
		String auth = readString("dubracelet_auth");
		BraceletApi.getUserInfo(context2, auth, new UserGoalsCallback(this));
	}

	/**
	 * 把当前Activity加入堆栈
	 */
	private void addActivityToStack() {
		AppManager.getInstance().addActivity(this);
	}


	/**
	 * 注册广播
	 */
	private void registerReceivers() {
		// Each register method fetches LocalBroadcastManager.getInstance again into the same
		// field; that call returns one process-wide instance, so the repeated assignment leaves
		// the field pointing at the same manager.
		registerLocalReceiver();
		registerSportReceiver();
		registerMyReceiver();
	}

	private void registerSportReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(context2);
		IntentFilter filter = new IntentFilter();
		filter.addAction("dfkj.du.sport");
		sportReceiver = new SportBroadcastReceiver();
		localBroadcastManager.registerReceiver(sportReceiver, filter);
	}

	private void registerMyReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(context2);
		IntentFilter filter = new IntentFilter();
		filter.addAction("dfkj.du.my");
		myReceiver = new MyBroadcastReceiver();
		localBroadcastManager.registerReceiver(myReceiver, filter);
	}
	/**
	 * 注册本地广播
	 */
	private void registerLocalReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(context2);
		IntentFilter filter = new IntentFilter();
		filter.addAction("dfkj.my.du.conversion");
		filter.addAction("dfkj.my.du.main");
		localReceiver = new LocalBroadcastReceiver();
		localBroadcastManager.registerReceiver(localReceiver, filter);
	}

	/**
	 * 初始化底部导航栏
	 */
	private void initTabs() {

		// fragmentManager must be set before the first selectTab. selectedTab is only read here,
		// so the screen always opens on tab 0, the sport tab.
		fragmentManager = getSupportFragmentManager();

		selectTab(selectedTab,false);

	}

	/**
	 * 加载兑换设置的配置项
	 */
	private void loadDuCoinValues() {
		// Sent from onCreate; CoinValuesCallback saves the exchange settings that come back.
		String auth = readString("dubracelet_auth");
		BraceletApi.getDuCoinValues(context2,auth, new CoinValuesCallback(this));
	}

	private void loadNotiFlag() {
		String auth = readString("dubracelet_auth");
		// Sent from every onResume, so the notification flag and the fragments' markers refresh
		// each time the screen returns.
		BraceletApi.getNotiFlag(context2, auth, new NotifyFlagCallback(this));
	}
	/**
	 * 选择标签页
	 * @param tab 要选择的标签索引
	 * @param refresh  是否刷新
	 */
	public void selectTab(int tab,boolean refresh){
		// Hides every fragment created so far, then adds or shows the one for the chosen tab in
		// the same transaction. An index outside 0 to 4 leaves every fragment hidden and the bar
		// unchanged.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		switch (tab) {
			case 0://运动
			{
				bbsIcon.setImageResource(R.drawable.icon_ranking);
				rankingIcon.setImageResource(R.drawable.icon_activity);
				ducoinIcon.setImageResource(R.drawable.main_icon_du);
				myIcon.setImageResource(R.drawable.main_icon_me);
				// Unlike the other four icons, the sport icon uses icon_movement when its tab is
				// selected and icon_movement_in when another tab is.
				sportIcon.setImageResource(R.drawable.icon_movement);
				bbsText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				rankingText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				ducoinText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				myText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));

				if (sportsFragment == null) {
					sportsFragment = new SportsFragment();
					transaction.add(R.id.main_flyt_content,sportsFragment);
				} else {
					transaction.show(sportsFragment);
				}

			}
			break;

			case 1://活动
			{
				bbsIcon.setImageResource(R.drawable.icon_ranking);
				rankingIcon.setImageResource(R.drawable.icon_activity_in);
				ducoinIcon.setImageResource(R.drawable.main_icon_du);
				myIcon.setImageResource(R.drawable.main_icon_me);
				sportIcon.setImageResource(R.drawable.icon_movement_in);
				bbsText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				rankingText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_select_color));
				ducoinText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				myText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));

				if (partyFragment == null) {
					partyFragment = new PartyFragment();
					transaction.add(R.id.main_flyt_content,partyFragment);
				} else {
					transaction.show(partyFragment);
				}

			}
			break;

			case 2://兑换
			{
				bbsIcon.setImageResource(R.drawable.icon_ranking);
				rankingIcon.setImageResource(R.drawable.icon_activity);
				ducoinIcon.setImageResource(R.drawable.icon_du_in);
				myIcon.setImageResource(R.drawable.main_icon_me);
				sportIcon.setImageResource(R.drawable.icon_movement_in);
				bbsText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				rankingText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				ducoinText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_select_color));
				myText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				if (duCoinFragment == null) {
					duCoinFragment = new DuCoinFragment();
					transaction.add(R.id.main_flyt_content,duCoinFragment);
				} else {
					transaction.show(duCoinFragment);
				}
				// Only the exchange tab honours refresh. A sticky EventBus event stays held by the
				// bus, so a subscriber that registers after this post still receives it.
				if(refresh)
					EventBus.getDefault().postSticky(new ThridEnventInfo(true));
			}
			break;

			case 3://我的
			{
				bbsIcon.setImageResource(R.drawable.icon_ranking);
				rankingIcon.setImageResource(R.drawable.icon_activity);
				ducoinIcon.setImageResource(R.drawable.main_icon_du);
				myIcon.setImageResource(R.drawable.icon_me_in);
				sportIcon.setImageResource(R.drawable.icon_movement_in);
				bbsText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				rankingText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				ducoinText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				myText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_select_color));

				if (myFragment == null) {
					myFragment = new MyFragment();
					transaction.add(R.id.main_flyt_content,myFragment);
				} else {
					transaction.show(myFragment);
				}

			}
			break;

			case 4://bbs
			{
				bbsIcon.setImageResource(R.drawable.icon_ranking_in);
				rankingIcon.setImageResource(R.drawable.icon_activity);
				ducoinIcon.setImageResource(R.drawable.main_icon_du);
				myIcon.setImageResource(R.drawable.main_icon_me);
				sportIcon.setImageResource(R.drawable.icon_movement_in);
				bbsText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_select_color));
				rankingText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				ducoinText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				myText.setTextColor(getResources().getColor(R.color.main_boom_bar_tv_notselect_color));
				if (rankingFragment == null) {
					rankingFragment = new RankingFragment();
					transaction.add(R.id.main_flyt_content,rankingFragment);
				} else {
					transaction.show(rankingFragment);
				}

				break;
			}
		}
		// commit schedules the transaction on the main thread rather than running it at once.
		transaction.commit();


	}

	private void checkUmengUpdate() {
        // Asks the Umeng update agent to check for a newer app version each time the screen is
        // created.
        UmengUpdateAgent.update(this);
	}

    private void initNfc()
    {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes a tag intent reach this running instance through
        // onNewIntent instead of starting a new one.
        Intent targetIntent = new Intent(this, getClass());
    	targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        nfcPendingIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);

        // 处理resume之前的刷卡消息
        onNewIntent(getIntent());
    }

    @Override
    public void onPause() {
        // Foreground dispatch is only allowed while the activity is in the foreground, so it is
        // turned off here and turned back on in onResume.
        super.onPause();

        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onResume() {
        // Registers CardReader's intent filters and tech lists so that matching tags come to this
        // activity while it is visible, then refreshes the NFC title and the notification flag.
        super.onResume();

        if (nfcAdapter != null)
        {
            String[][] techArray = CardReader.TECH_LISTS;
            IntentFilter[] filters = CardReader.FILTERS;
            nfcAdapter.enableForegroundDispatch(this,
                    nfcPendingIntent, filters, techArray);
        }
        updateNfcTitle();
        loadNotiFlag();
    }
    
    /**
     * 隐藏所有界面
     */
    private void hideFragments(FragmentTransaction transaction) {
		// Fragments that were never created are skipped, since hiding a null fragment is not
		// possible.
		if (sportsFragment != null) {
			transaction.hide(sportsFragment);
		}
		if (partyFragment != null) {
			transaction.hide(partyFragment);
		}
		if (duCoinFragment != null) {
			transaction.hide(duCoinFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		if(rankingFragment != null){
			transaction.hide(rankingFragment);
		}
	}

	/**
	 * Closes the double-back window: any message it receives sets exitPending back to false.
	 */
	static class ExitWindowHandler extends Handler{

		final MainActivity activity;

		ExitWindowHandler(MainActivity mainactivity) {
	        super();
	        activity = mainactivity;
	    }

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activity.exitPending = false;
		};
	}

	/**
	 * Fetches the user's sport and sleep goals. A tag of 200 parses the result into UserInfoBean
	 * and saves the goals as maxStep and maxSleep; any other tag, a failed request or an exception
	 * leaves the stored goals as they were.
	 */
	static class UserGoalsCallback
	    implements ResponseCallback
	{

	    UserGoalsCallback(MainActivity mainactivity)
	    {
	        super();
	        activity = mainactivity;
	    }

	    public void onNetworkError()
	    {
	        // Reports only the network failure; the stored goals are not touched.
	        activity.showToast("\u65E0\u7F51\u7EDC");
	    }

	    public void onResult(boolean flag, String s)
	    {
	        try
	        {
	            if(flag)
	            {
	                Log.e(MainActivity.TAG, (new StringBuilder("info--->")).append(s).toString());
	                JSONObject jobject = JSON.parseObject(s);
	                if(jobject != null)
	                    switch(jobject.getIntValue("tag"))
	                    {
	                    default:
	                        break;

	                    case 200:
	                        UserInfoBean userinfobean = JSON.parseObject(jobject.getString("result"), UserInfoBean.class);
	                        activity.saveInt("maxStep", userinfobean.getSportGoal());
	                        activity.saveInt("maxSleep", userinfobean.getSleepGoal());
	                        // The sport tab read the goals in its onResume, before they arrived.
	                        if(activity.sportsFragment != null && activity.sportsFragment.isResumed())
	                            activity.sportsFragment.refreshProgress();
	                        break;
	                    }
	            }
	        }
	        catch(Exception exception) { }
	    }

	    final MainActivity activity;
	}

	/**
	 * Cancelling the dialog sets the field to null, so the next card tap can open a fresh dialog.
	 */
	static class CardDialogCancelListener
	    implements android.content.DialogInterface.OnCancelListener
	{

	    CardDialogCancelListener(MainActivity mainactivity)
	    {
	        super();
	        activity = mainactivity;
	    }

	    public void onCancel(DialogInterface dialoginterface)
	    {
	        activity.cardDialog = null;
	    }

	    final MainActivity activity;
	}

	/**
	 * Sends the card to the balance query screen under the key "nfcInfo" through putSerializable,
	 * then dismisses the dialog and clears the field so that a later tap builds a new one.
	 */
	static class CardRecordClickListener
	    implements android.view.View.OnClickListener
	{

	    CardRecordClickListener(MainActivity mainactivity, CardRecordInfo cardrecordinfo)
	    {
	        super();
	        activity = mainactivity;
	        cardInfo = cardrecordinfo;
	    }

	    public void onClick(View view)
	    {
	        Bundle bundle = new Bundle();
	        bundle.putSerializable("nfcInfo", cardInfo);
	        activity.openActivity(NFCBalanceQueryActivity.class, bundle);
	        activity.cardDialog.dismiss();
	        activity.cardDialog = null;
	    }

	    final MainActivity activity;
	    private final CardRecordInfo cardInfo;
	}

	/**
	 * Opens the bracelet balance search screen, then dismisses and clears the dialog the same way
	 * as CardRecordClickListener.
	 */
	static class CardSearchClickListener
	    implements android.view.View.OnClickListener
	{

	    CardSearchClickListener(MainActivity mainactivity)
	    {
	        super();
	        activity = mainactivity;
	    }

	    public void onClick(View view)
	    {
	        activity.openActivity(BalanceBraceletSearchActivity.class);
	        activity.cardDialog.dismiss();
	        activity.cardDialog = null;
	    }

	    final MainActivity activity;
	}

	static class CardDialogKeyListener
	    implements android.content.DialogInterface.OnKeyListener
	{

	    CardDialogKeyListener(MainActivity mainactivity)
	    {
	        super();
	        activity = mainactivity;
	    }

	    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
	    {
	        boolean flag = false;
	        // Key code 4 is KeyEvent.KEYCODE_BACK. The dialog is dismissed, the field is cleared
	        // and true is returned so the key is consumed; other keys pass through.
	        if(i == 4)
	        {
	            dialoginterface.dismiss();
	            activity.cardDialog = null;
	            flag = true;
	        }
	        return flag;
	    }

	    final MainActivity activity;
	}

	/**
	 * Saves the fourteen exchange-setting values of a tag-200 response under their own keys. A
	 * network error, a failed request, another tag or a parse exception leaves the saved values
	 * unchanged.
	 */
	static class CoinValuesCallback
	    implements ResponseCallback
	{

	    CoinValuesCallback(MainActivity mainactivity)
	    {
	        super();
	        activity = mainactivity;
	    }

	    public void onNetworkError()
	    {
	    }

	    public void onResult(boolean flag, String s)
	    {
	        try
	        {
	            if(flag)
	            {
	                JSONObject jobject = JSON.parseObject(s);
	                if(jobject != null)
	                    switch(jobject.getIntValue("tag"))
	                    {
	                    default:
	                        break;

	                    case 200:
	                        DUCoinValueBean ducoinvaluebean = JSON.parseObject(jobject.getString("result"), DUCoinValueBean.class);
	                        activity.saveInt("complete", ducoinvaluebean.getComplete());
	                        activity.saveInt("firstBinding", ducoinvaluebean.getFirstBinding());
	                        activity.saveInt("registerShare", ducoinvaluebean.getRegisterShare());
	                        activity.saveInt("uploadHead", ducoinvaluebean.getUploadHead());
	                        activity.saveInt("firstSign", ducoinvaluebean.getFirstSign());
	                        activity.saveInt("shareSport", ducoinvaluebean.getShareSport());
	                        activity.saveInt("post", ducoinvaluebean.getPost());
	                        activity.saveInt("reply", ducoinvaluebean.getReply());
	                        activity.saveInt("uploadData", ducoinvaluebean.getUploadData());
	                        activity.saveInt("stepReward", ducoinvaluebean.getStepReward());
	                        activity.saveInt("daylyTaskReward", ducoinvaluebean.getDaylyTaskReward());
	                        activity.saveInt("freshTaskReward", ducoinvaluebean.getFreshTaskReward());
	                        activity.saveInt("daylySign", ducoinvaluebean.getDaylySign());
	                        activity.saveInt("daylyBinding", ducoinvaluebean.getDaylyBinding());
	                        break;
	                    }
	            }
	        }
	        catch(Exception exception) { }
	    }

	    final MainActivity activity;
	}

	/**
	 * A tag-200 response carries an integer result. It is saved as "notiFlag" and passed to the
	 * sport and exchange fragments when they already exist; fragments not created yet receive
	 * nothing here.
	 */
	static class NotifyFlagCallback
	    implements ResponseCallback
	{

	    NotifyFlagCallback(MainActivity mainactivity)
	    {
	        super();
	        activity = mainactivity;
	    }

	    public void onNetworkError()
	    {
	    }

	    public void onResult(boolean flag, String s)
	    {
	        Log.e(MainActivity.TAG, (new StringBuilder("notiFlag--->")).append(s).toString());
	        if(flag)
	        {
	            JSONObject jobject = JSON.parseObject(s);
	            if(jobject != null)
	                switch(jobject.getIntValue("tag"))
	                {
	                default:
	                    break;

	                case 200:
	                    int i = jobject.getIntValue("result");
	                    activity.saveInt("notiFlag", i);
	                    if(activity.sportsFragment != null)
	                        activity.sportsFragment.updateNotifyPoint(i);
	                    if(activity.duCoinFragment != null)
	                        activity.duCoinFragment.setNotifyPoint(i);
	                    break;
	                }
	        }
	    }

	    final MainActivity activity;
	}
}
