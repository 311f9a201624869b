/*
 * First password-reset step: reads a phone number, checks it with the server and hands it to the
 * next screen. The text watcher keeps canNext in step with whether the field has text and restyles
 * the next button, which acts only while canNext is set. On tag 200, ForgetPwsecondActivity is
 * opened for a result with the number under "forgetpasswordphone". Any result coming back finishes
 * this screen.
 */
package com.lanvetec.du.bracelet.activity.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForgetPwFristActivity extends BaseActivity implements
		android.text.TextWatcher {

	@ViewInject(R.id.et_number)
	private EditText phoneEdit;

	@ViewInject(R.id.delete_icon)
	private View deleteIcon;

	@ViewInject(R.id.next_step)
	private Button nextButton;

	@ViewInject(R.id.action_back)
	private View backView;

	@ViewInject(R.id.action_title)
	private TextView titleView;

	/**
	 * Request code for ForgetPwsecondActivity; onActivityResult compares this field, not its own
	 * parameter.
	 */
	int requestCode = 101;

	/**
	 * Set by onTextChanged while the field is non-empty; gates checkPhoneAndNext.
	 */
	private boolean canNext;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forgetpwfrist;
	}

	@Override
	protected void initData() {
		backView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("请输入手机号");
		registerTextWatcher();
	}

	private void registerTextWatcher() {
		phoneEdit.addTextChangedListener(this);
	}

	@OnClick({ R.id.next_step, R.id.delete_icon, R.id.action_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step:

			if (canNext) {
				checkPhoneAndNext();
			}

			break;
		case R.id.action_back:
			finish();
			break;
		case R.id.delete_icon:
			phoneEdit.setText("");
			break;
		default:
			break;
		}

	}

	private void checkPhoneAndNext() {
		final String phone = phoneEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			// Any 11-character text passes because the length test alone is enough, and the
			// pattern also matches only 11 characters. For example, 1381234567 (10 characters)
			// gets the toast.
			if (phone.length() == 11 || isMatch(phone, "^1[3|4|5|8|7][0-9]\\d{8}$")) {
			} else {
				showToast("请输入正确的手机号");
				return;
			}

		} else {
			showToast("请输入手机号");
			return;
		}
		showProgress();
		BraceletApi.checkForgetPasswordPhone(context, phone, new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				Log.e("pp", json);
				dismissProgress();
				// A failed call or an unparsable reply only removes the progress indicator; any
				// tag other than 200 shows the no-such-user toast.
				if (success) {
					try {
						JSONObject object = JSON.parseObject(json);
						int tag = object.getIntValue("tag");
						switch (tag) {
						case 200: {
							Bundle data = new Bundle();
							data.putString("forgetpasswordphone",
									phone);
							openActivityForResult(ForgetPwsecondActivity.class,
									data, requestCode);
						}
							break;

						default:{
							showToast("无此用户");
						}
							break;
						}

					} catch (Exception e) {
					}
				}

			}

			@Override
			public void onError() {
				dismissProgress();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests the field, which stays 101, so this screen finishes whenever any started activity
		// returns, whatever its result code.
		if(this.requestCode==101){
			finish();	
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,
			int count) {

		// Any non-empty text enables next; length and format are checked only when next is tapped.
		if (text.length() > 0) {
			canNext = true;
			deleteIcon.setVisibility(View.VISIBLE);
			nextButton.setBackgroundResource(R.drawable.login_button_in);
			nextButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			canNext = false;
			nextButton.setBackgroundResource(R.drawable.login_button_notext);
			nextButton.setTextColor(getResources().getColor(
					R.color.login_btn_bac));
			deleteIcon.setVisibility(View.GONE);
		}
	}

}
