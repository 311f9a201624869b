/*
 * Last password-reset step: takes a new password for the phone passed in the extras under
 * "forgetpasswordphone" and sends both through BraceletApi.resetPassword. A text watcher shows the
 * clear icon and sets canSubmit once the field holds six or more characters. The finish button
 * acts only while canSubmit is set. On tag 200 it sets result code 101 and opens LoginActivity,
 * finishing this screen.
 */
package com.lanvetec.du.bracelet.activity.forgetpassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.LoginActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForgetPwThridActivity extends BaseActivity{
	@ViewInject(R.id.newpwd_et_number)
    private EditText newPwdEdit;
	
	@ViewInject(R.id.newpwd_delete_icon)
	View deleteIcon;
	
	@ViewInject(R.id.newpwd_finish_step)
	Button finishButton;
	
	@ViewInject(R.id.action_back)
    private View backView;
	
	@ViewInject(R.id.action_title)
    private TextView titleView;
	
	/**
	 * Turned on at six characters and off only when the field empties. So trimming 6 characters
	 * back to 3 keeps it on, and submitNewPassword's own length check then rejects the tap.
	 */
	boolean canSubmit;
	
	private String phone;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_forgetpwthird;
	}
	
	@Override
	protected void initData() {
		readPhoneFromIntent();
		backView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("请输入密码");
		addTextWatcher();
	}
	private void readPhoneFromIntent() {
		// Without extras, phone stays null and is sent as such.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			phone=bundle.getString("forgetpasswordphone", "");
		}
		
	}
	private void addTextWatcher() {
		newPwdEdit.addTextChangedListener(new android.text.TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					deleteIcon.setVisibility(View.VISIBLE);
					// More than 5 means at least 6, matching the lower bound in submitNewPassword.
					// For example, "abc12" keeps the grey style and "abc123" turns the button
					// white.
					if(s.length()>5){
						canSubmit=true;
						finishButton.setBackgroundResource(R.drawable.login_button_in);
						finishButton.setTextColor(getResources().getColor(R.color.white));
					}else{
						finishButton.setBackgroundResource(R.drawable.login_button_notext);
						finishButton.setTextColor(getResources().getColor(R.color.login_btn_bac));
					}
				}else{
					canSubmit=false;
					deleteIcon.setVisibility(View.GONE);
			}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@OnClick({R.id.newpwd_finish_step,R.id.newpwd_delete_icon,R.id.action_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newpwd_finish_step:
			
			if(canSubmit){
				submitNewPassword();
				
			}
			break;
		case R.id.action_back:
			finish();
			break;
		case R.id.newpwd_delete_icon:
			newPwdEdit.setText("");
			break;
		default:
			break;
		}

	}
	private void submitNewPassword() {
		String ct=newPwdEdit.getText().toString().trim();
		if(TextUtils.isEmpty(ct)){
			showToast("请输入密码");
			return;
			}else{
				// Checked on trimmed text, so "  abc1  " counts as 4 and is rejected. Texts of 21
				// or more characters are rejected too, a bound the watcher never checks.
				if(ct.length()<6||ct.length()>20){
					showToast("请设置6-20位密码");
					return;
				}else{
					showProgress();
			BraceletApi.resetPassword(context, phone, ct, new ResponseCallback() {
				
				@Override
				public void onResult(boolean success, String json) {
					dismissProgress();
					// Failed calls, unparsable replies and non-200 tags only remove the progress
					// indicator, leaving the screen as it was.
					if(success){
						try {
							JSONObject object=JSON.parseObject(json);
							int teg=object.getIntValue("tag");
							switch (teg) {
							case 200:{
								// Sets result 101 for the starting activity, then moves to the
								// login screen.
								setResult(101);
								openActivityAndFinish(LoginActivity.class);
								
							}
								break;

							default:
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
				
			
			
		}
	}
}
