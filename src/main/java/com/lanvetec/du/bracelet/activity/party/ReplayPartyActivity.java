/*
 * Publishes a new party from six form fields. Tapping the right title button trims every field and
 * stops with a toast if any is empty. Otherwise the stored auth token and the fields are sent
 * through BraceletApi.publishParty. The reply is parsed as JSON, and a "tag" of 200 closes the
 * screen while any other value only shows an error toast.
 */
package com.lanvetec.du.bracelet.activity.party;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.view.RestrictEmojiEditText;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 发布活动
 */
public class ReplayPartyActivity extends BaseActivity {

	@ViewInject(R.id.action_back)private ImageView backButton;
	@ViewInject(R.id.action_title)private TextView titleView;
	@ViewInject(R.id.action_right)private TextView rightButton;
	@ViewInject(R.id.replayparty_promoter_edt)private RestrictEmojiEditText promoterEdit;
	@ViewInject(R.id.replayparty_phone_edt)private EditText phoneEdit;
	@ViewInject(R.id.replayparty_title_edt)private RestrictEmojiEditText titleEdit;
	@ViewInject(R.id.replayparty_date_edt)private RestrictEmojiEditText dateEdit;
	@ViewInject(R.id.replayparty_adress_edt)private RestrictEmojiEditText addressEdit;
	@ViewInject(R.id.replayparty_detailed_edt)private RestrictEmojiEditText detailedEdit;
	
	/**
	 * Sets the title bar texts here rather than in the layout: the title, a submit label on the
	 * right button, and the back button.
	 */
	private void showTitleBar(){
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("发布活动");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("提交");
		backButton.setVisibility(View.VISIBLE);
	}
	
	private void submitParty(){
		// Values are trimmed, so input made only of spaces counts as empty.
		final String promoter = promoterEdit.getText().toString().trim();
		final String phone = phoneEdit.getText().toString().trim();
		final String title = titleEdit.getText().toString().trim();
		final String date = dateEdit.getText().toString().trim();
		final String address = addressEdit.getText().toString().trim();
		final String detailedAddress = detailedEdit.getText().toString().trim();
		// All six fields are required; the phone field is only checked for being non-empty.
		if(TextUtils.isEmpty(promoter) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(title) || TextUtils.isEmpty(date)
				|| TextUtils.isEmpty(address) || TextUtils.isEmpty(detailedAddress)){
			showToast("请填写完整活动内容哦！");
			return ;
		}
		showProgress();
		// The token is read from stored settings under this key and passed unchanged to the
		// request.
		final String auth = readString("dubracelet_auth");
		BraceletApi.publishParty(context, auth, promoter, phone, title, date, address, detailedAddress, new ResponseCallback() {
			
			@Override
			public void onResult(boolean success, String responseInfo) {
				// Closes the progress before parsing, so it goes away even if the reply cannot be
				// handled.
				dismissProgress();
				try {
					// When success is false, nothing else is shown after the spinner closes.
					if(success){
						JSONObject jb = JSON.parseObject(responseInfo);
						// fastjson's getIntValue yields 0 for a missing tag, which falls to the
						// default branch.
						int state = jb.getIntValue("tag");
						switch (state) {
						case 200:
							showToast("发布成功");
							finish();
							break;
						default:
							showToast("发布异常");
							break;
						}
					}
				} catch (Exception e) {

				}
			}
			
			@Override
			public void onNoNetwork() {
				// Both the spinner and the request end here without any retry.
				dismissProgress();
				showToast("无网络");				
			}
		});
			
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_replayparty;
	}

	@Override
	protected void initData() {
		showTitleBar();
	}
	
	@OnClick({R.id.action_back, R.id.action_right})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.action_right:
			// Validation and the request both run inside submitParty, so an incomplete form only
			// shows a toast.
			submitParty();
			break;
		}
	}

}
