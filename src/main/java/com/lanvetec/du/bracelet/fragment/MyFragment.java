/*
 * Runs the profile page: on each resume it fetches the user's profile into userInfo and fills the
 * avatar, nickname, coin balance and sign-in label, also saving the avatar URL and nickname
 * locally. Taps open settings, profile, goals, device and other pages, and the sign label calls
 * the sign-in request only while userInfo says the user has not signed. The band-time entry syncs
 * the bracelet clock: when connected, it sends a time command and waits in getBluetoothData, where
 * syncState lets only the first callback after a request close the dialog and show a result. When
 * not connected, it offers the bind dialog.
 */
package com.lanvetec.du.bracelet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.lanvetec.du.bracelet.activity.SearchNoDeviceActivity;
import com.lanvetec.du.bracelet.activity.UnBindDeviceActivity;
import com.lanvetec.du.bracelet.activity.my.MyGoalsActivity1;
import com.lanvetec.du.bracelet.activity.my.MyPartyCollectionActivity;
import com.lanvetec.du.bracelet.activity.my.NewbieTaskActivity;
import com.lanvetec.du.bracelet.activity.my.PersonalResActivity;
import com.lanvetec.du.bracelet.activity.notify.NotifyListActivity;
import com.lanvetec.du.bracelet.activity.settings.SettingsActivity;
import com.lanvetec.du.bracelet.activity.sport.BalanceBraceletActivity;
import com.lanvetec.du.bracelet.activity.sport.BalanceBraceletSearchActivity;
import com.lanvetec.du.bracelet.activity.topic.MyTopicActivity;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.base.BraceletDataRequester;
import com.lanvetec.du.bracelet.bean.UserInfoBean;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lanvetec.du.bracelet.view.ConfirmDialog;
import com.lanvetec.du.bracelet.view.LoadingDialog;
import com.lanvetec.du.bracelet.view.circle.CircularImage;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;

import java.util.Map;

/**
 * 个人信息Fragment
 */
public class MyFragment extends BaseFragment implements ConfirmDialog.OnConfirmListener, BtlinkerDataListener {

	static final String TAG = MyFragment.class.getSimpleName();
	@ViewInject(R.id.action_right_img)
	private ImageView rightImage;
	@ViewInject(R.id.action_title)
	private TextView titleText;
	@ViewInject(R.id.circularImage)
	private CircularImage avatarImage;// 头像
	@ViewInject(R.id.nickname)
	private TextView nickNameText;// 用户昵称
	@ViewInject(R.id.money)
	private TextView moneyText;// DU币余额
	@ViewInject(R.id.my_sign_tv)
	TextView signText;
	/**
	 * Null until the first profile response succeeds; the sign click checks for null, while the
	 * profile and goals clicks pass whatever it holds.
	 */
	UserInfoBean userInfo;

	@ViewInject(R.id.my_newtast_rly)
	private RelativeLayout newbieTaskLayout;// 新手任务
	private LoadingDialog syncDialog;
	private ConfirmDialog bindDialog;
	/**
	 * -1 means a time-sync command is waiting for its reply; getBluetoothData sets it to 1 after
	 * handling the first callback, so later data callbacks show nothing.
	 */
	private int syncState = -1;

	private void initEmpty() {
	}

	private void initViews() {
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.icon_my_set);
		titleText.setText("我的");
		
		// Both dialogs are built once here and reused; a tap outside does not close the sync
		// dialog, which leaves closing it to the data callback.
		syncDialog = new LoadingDialog(context, "设备正在同步时间,请稍等!");
		syncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		syncDialog.setCanceledOnTouchOutside(false);
		
		bindDialog = new ConfirmDialog(context, this, "还没有绑定设备，请先绑定");
		bindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Fetches the profile with the saved auth token; it runs on every resume and again after a
	 * successful sign-in, so balance and flags are read back from the server.
	 */
	final void loadUserInfo() {
		String auth = readString("dubracelet_auth");
		BraceletApi.getUserInfo(context, auth, new ResponseCallback() {

			@Override
			public void onResult(boolean bSuccess, String result) {
				try {
					if (bSuccess) {
						// 响应含有用户资料，不写入日志
						Log.e(TAG, "info--->received");
						JSONObject json = JSON.parseObject(result);
						if (json != null) {
							// Only tag 200 replaces userInfo and redraws; other tags, a null parse
							// result or an exception leave the previous profile on screen.
							int tag = json.getIntValue("tag");
							switch (tag) {
							case 200:
								// The result field holds the profile object; it is read back as a
								// string and parsed a second time into UserInfoBean.
								String jsonstr = json.getString("result");
								userInfo = JSON.parseObject(jsonstr,
										UserInfoBean.class);
								showUserInfo();
								break;
							default:
								break;
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetworkError() {
				showToast("无网络");
			}
		});
	}

	private void refreshData() {

	}

	private void signIn() {
		// Both callbacks dismiss this progress dialog first, so it closes whatever the outcome.
		showProgress();
		String auth = readString("dubracelet_auth");
		BraceletApi.signIn(context, auth, new ResponseCallback() {

			@Override
			public void onResult(boolean bSuccess, String result) {
				dismissProgress();
				try {
					if (bSuccess) {
						JSONObject json = JSON.parseObject(result);
						if (json != null) {
							int tag = json.getIntValue("tag");
							String message = "";
							// The toast text depends on result: when true it is built from the
							// stored firstSign reward, e.g. firstSign 5 gives a message ending in
							// 5DU币!; when false it is the server's message field.
							boolean flag = json.getBooleanValue("result");
							if (flag) {
								int firstSign = readInt("firstSign");
								StringBuilder sb = new StringBuilder();
								sb.append("签到成功，获得");
								sb.append(firstSign);
								sb.append("DU币!");
								message = sb.toString();
							} else {
								message = json.getString("message");
							}

							switch (tag) {
							case 200:
								if (message != null
										&& !TextUtils.isEmpty(message)) {

									showToast(message);
								}
								// Marks the user as signed locally and changes the label at once,
								// then reloads the profile so later taps and the balance follow
								// the server's data.
								userInfo.setIsSign(1);
								signText.setText(getResources().getString(
										R.string.already_sign_in));// 已签到
								loadUserInfo();
								break;
							// Tag 404 only shows the message; the label keeps its sign-in text.
							case 404:
								showToast(message);
								break;
							default:
								break;
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetworkError() {
				dismissProgress();
				showToast("无网络");
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_my;
	}

	@Override
	protected void initData() {
		initViews();
		initEmpty();
	}

	// 显示用户信息
	protected void showUserInfo() {
		// Nothing is drawn until a profile has been loaded.
		if (userInfo != null) {
			// Only an empty string skips the avatar; any other value, null included, is passed to
			// the loader and saved under img.
			if (!"".equals(userInfo.getImgUrl())) {
				ImageLoader2.displayImage(context,
						userInfo.getImgUrl(), avatarImage);
				saveString("img", userInfo.getImgUrl());
			}
			nickNameText.setText(userInfo.getNickName());
			saveString("nickName", userInfo.getNickName());
			moneyText.setText(userInfo.getDuAmount() + "");
			if (userInfo.getIsSign() > 0) {
				signText.setText(getResources()
						.getString(R.string.already_sign_in));// 已签到
			} else {
				signText.setText(getResources().getString(R.string.sign_in));
			}
			// 是否是创客 1 是 0 否 新手任务是否显示
			if (userInfo.getIsMaster() == 1) {
				// Hiding happens in one direction only: no branch here shows the entry again while
				// this view lives.
				newbieTaskLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void getBluetoothConnectState(boolean arg0) {

	}

	@Override
	public void getBluetoothData(Map<String, String> dataMap) {
		Log.e("123", "" + dataMap);
		// The first callback after a sync command closes the dialog: a non-null map reports
		// success, and a null map reports an unstable link. Either way syncState becomes 1, so
		// further callbacks are ignored until BlendWatchTest resets it.
		if (dataMap != null && syncState < 0) {
			syncDialog.dismiss();
			Toast.makeText(context, "时间同步成功!", Toast.LENGTH_SHORT)
					.show();
			syncState = 1;
		} else {
			if(syncState < 0) {
				syncDialog.dismiss();
				Toast.makeText(context, "蓝牙连接不稳定,请重试", Toast.LENGTH_SHORT)
				.show();
				syncState = 1;
			}
			
		}

	}

	@Override
	public void getBluetoothRSSI(int arg0) {

	}

	@Override
	public void getBluetoothWriteState(boolean arg0) {

	}

	@Override
	public void getMusicbr(String arg0) {

	}

	// 绑定设备对话框确认
	@Override
	public void onBindConfirm() {
		// Both dialogs are created together in initViews, so this check passes once that has run.
		if (syncDialog != null) {
			bindDialog.dismiss();
		}
		// 进入搜索没有绑定设备页面, 约定请求标记为bind
		openActivityWithExtraForResult(SearchNoDeviceActivity.class,
				"bind", "bind",
				0);
	}

	// 绑定设备对话框取消
	@Override
	public void onBindCancel() {
		if (syncDialog != null) {
			bindDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the settings page opened below; a result code of 2 from it closes the
		// host activity.
		if (requestCode == 1 && resultCode == 2) {
			getActivity().finish();
		}
	}

	@OnClick({R.id.action_right_img, R.id.my_userinfo_rlay, R.id.my_sign_tv,
		R.id.my_newtast_rly, R.id.band_time,R.id.my_action_rly,R.id.my_action_topic,
			R.id.my_order_rly, R.id.my_balance_rly, R.id.my_mydv_rly,
			R.id.my_balance_search_rly, R.id.my_record_rly, R.id.my_notify_rly })
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.action_right_img:
			// 设置
			openActivityForResult(SettingsActivity.class, 1);
			break;
		case R.id.my_userinfo_rlay:
			// 查看个人资料
			Bundle bundle0 = new Bundle();
			// Passes userInfo as a Serializable extra; it is null if no profile has loaded yet.
			bundle0.putSerializable("userInfo", userInfo);
			openActivity(PersonalResActivity.class, bundle0);
			break;
		case R.id.my_sign_tv:
			// 签到
			if (userInfo != null && userInfo.getIsSign() == 0) {
				signIn();
			}
			break;
		case R.id.my_newtast_rly:
			// 新手任务
			openActivity(NewbieTaskActivity.class);
			break;
			
		case R.id.my_action_rly:
			openActivity(MyPartyCollectionActivity.class);
			break;
		case R.id.my_action_topic:
			openActivity(MyTopicActivity.class);
			break;
		case R.id.my_balance_search_rly:
			// 查找体温仪
			openActivity(BalanceBraceletSearchActivity.class);
			break;
		case R.id.my_balance_rly:
			// 体温仪管理
			openActivity(BalanceBraceletActivity.class);
			break;
		case R.id.my_mydv_rly:
			// 我的手环
			Log.e("isConnect", "" + ReceiveDeviceDataService.m_bConnected);
			// Bound and connected opens the unbind page; every other case opens the device search
			// in bind mode. Both use request code 1001, which onActivityResult does not act on.
			if (readBoolean("bind_success")) {
				if(com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected || ReceiveDeviceDataService.m_bConnected) {//解绑
					openActivityWithExtraForResult(
							UnBindDeviceActivity.class,
							"unbind",
							"unbind", 1001);
				}else {
					openActivityWithExtraForResult(
							SearchNoDeviceActivity.class,
							"bind",
							"bind", 1001);
				}
				
			} else {
				openActivityWithExtraForResult(SearchNoDeviceActivity.class,
						"bind",
						"bind", 1001);
			}
			break;
		case R.id.my_order_rly:
			// 我的计划
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("userInfo", userInfo);
			openActivity(MyGoalsActivity1.class, bundle1);
			break;
		case R.id.band_time:
			// 同步时间
			BlendWatchTest();
			
			break;
		case R.id.my_notify_rly:
			// 通知
			openActivity(NotifyListActivity.class);
			break;
		case R.id.my_record_rly:
			// 交易记录
			Intent intent2 = new Intent("dfkj.my.du.conversion");
	        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches the profile on every resume, so changes made on other pages show when the user
		// returns.
		loadUserInfo();
		refreshData();
	}
	
	//蓝牙同步
	private void BlendWatchTest(){
		// Registers this fragment as the data listener before the command goes out, so the reply
		// reaches getBluetoothData.
		com.veltedor.lib.bluetooth.ReceiveDeviceDataService.setBtlinkerDataListener(this);
		if (com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected) {
			// Resets syncState so the next data callback is treated as the reply to this command.
			syncState = -1;
			syncDialog.show();
			BTLinkerUtils.BLECommandCurrentTime(0);
		} else {
			if (ReceiveDeviceDataService.m_bConnected ) {
				//提交request
				BraceletDataRequester requester = new BraceletDataRequester();
				requester.sendRequest();
				showToast("时间同步成功!");
			} else {
				// Not connected: offers to bind, and confirming opens the device search in bind
				// mode.
				bindDialog.show();
			}
		}
	}
	
}
