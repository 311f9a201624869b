/*
 * Shows how many DU coins each task earns, filling each line of text with whole numbers read from
 * stored keys, and makes each task's button a route to where that task is done. The upload, share
 * and sign-in buttons send a local broadcast with an action name and then close this screen. The
 * profile, newbie-task and device buttons open their own activities instead.
 */
package com.lanvetec.du.bracelet.activity.ducoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.MoreDeviceActivity;
import com.lanvetec.du.bracelet.activity.my.NewbieTaskActivity;
import com.lanvetec.du.bracelet.activity.my.PersonalResActivity;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DuCoinEarnActivity extends BaseActivity {
	@ViewInject(R.id.action_back)
	private ImageView backButton;
	@ViewInject(R.id.action_title)
	private TextView titleView;
	
	@ViewInject(R.id.sport_du)
	private TextView sportDuView;
	@ViewInject(R.id.personinfo_du)
	private TextView personInfoDuView;
	@ViewInject(R.id.sign_du)
	private TextView signDuView;
	@ViewInject(R.id.share_wx_du)
	private TextView shareWxDuView;
	@ViewInject(R.id.finish_du)
	private TextView finishDuView;
	@ViewInject(R.id.bind_du)
	private TextView bindDuView;
	@ViewInject(R.id.step_reward_du)
	private TextView stepRewardDuView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_ducoinearn;
	}
	
	@Override
	protected void initData() {
		
		setupTexts();
	}
	
	private void setupTexts() {
		backButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("赚DU币");
		
		sportDuView.setText("每天上传运动数据，可得"+ readInt("uploadData") + "DU币");
		personInfoDuView.setText("将你的个人资料完善，可获得"+ readInt("complete") + "DU币");
		// The parentheses make the seven-day total add up before it joins the text; for example,
		// firstSign 5 and daylySign 2 give 5 + 7 × 2 = 19, whereas without them the numbers would
		// be joined as text.
		signDuView.setText("签到一天可得" + readInt("firstSign") + "DU币，每天加" + readInt("daylySign") + "DU币，连续签到7天，得" + (readInt("firstSign") + 7 * readInt("daylySign")) + "DU币，若中间中断了，则重新计算" );
		shareWxDuView.setText("把每天的运动数据分享到微信，可得" + readInt("shareSport") + "DU币");
		finishDuView.setText("完成全部新手任务可得" + readInt("freshTaskReward") + "DU币");
		bindDuView.setText("绑定设备可得" + readInt("firstBinding") + "DU币");
		stepRewardDuView.setText("2000步=" + readInt("stepReward") + "DU币，完成相应步数后，自动兑换成DU币");
	}
	
	/**
	 * All seven ids share this one handler, which branches on the clicked view's id.
	 */
	@OnClick({R.id.action_back, R.id.ducoin_earn_updata_tv, R.id.ducoin_earn_perfect_tv, R.id.ducoin_earn_sign_tv, R.id.ducoin_earn_shape_tv, R.id.ducoin_earn_do_tv, R.id.ducoin_bind_do_tv})
	public void onClick(View view) {
		// A new empty Bundle is made on every click, but it is passed on only when
		// PersonalResActivity is opened.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.ducoin_earn_updata_tv:
			Intent intent = new Intent("dfkj.du.sport");
			// LocalBroadcastManager delivers the intent only to receivers registered within this
			// app's process, and the screen then closes.
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			finish();
			break;
		case R.id.ducoin_earn_perfect_tv:
			openActivity(PersonalResActivity.class, bundle);
			break;
		case R.id.ducoin_earn_sign_tv://去签到（到我的页面进行签到操作）
			Intent intent1 = new Intent("dfkj.du.my");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
			finish();
			break;
		case R.id.ducoin_earn_shape_tv:
			// Sharing sends the same "dfkj.du.sport" action as uploading; here the only difference
			// is the "share" value of "yes", which is stored before the broadcast goes out.
			saveString("share", "yes");
			Intent intent2 = new Intent("dfkj.du.sport");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
			finish();
			break;
		case R.id.ducoin_earn_do_tv:
			openActivity(NewbieTaskActivity.class);
			break;
		case R.id.ducoin_bind_do_tv:
			openActivity(MoreDeviceActivity.class);
			break;
		default:
			break;
		}
	}
	
}
