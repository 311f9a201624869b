/*
 * Runs the code-entry step of password recovery. The phone number arrives in the
 * "forgetpasswordphone" extra, and a code is requested as soon as the screen starts. The resend
 * label is disabled from each request until that request fails or a 60-second countdown ends. The
 * typed code is checked against the same number; a tag of 200 opens the next step with the number
 * under the same key, and a 101 answer from it is passed back before this screen closes. The timer
 * field is shared by the countdown and onDestroy, which cancels it.
 */
package com.lanvetec.du.bracelet.activity.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Second step of password recovery: sends an SMS code to the number from the first step, checks
 * the code with the server, then hands the number on to the third step.
 */
public class ForgetPwsecondActivity extends BaseActivity {

	@ViewInject(R.id.action_back)
	private View backView;

	@ViewInject(R.id.action_title)
	private TextView titleView;

	@ViewInject(R.id.verifycode_desc)
	private TextView descView;

	@ViewInject(R.id.vercode_et)
	private EditText codeEdit;

	@ViewInject(R.id.time_tv)
	private TextView resendView;

	@ViewInject(R.id.verifycode_next_step)
	private Button nextButton;

	/** The third step answers 101 when the password is set; this step then passes 101 on. */
	int requestCode = 102;

	private String phone;

	private CountDownTimer timer;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forgetpwsecond;
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing key gives an empty number rather than null; with no extras at all, phone
			// stays null.
			phone = bundle.getString("forgetpasswordphone", "");
		}
		backView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("请输入验证码");
		descView.setText("验证码发送至:" + phone);
		// The first code is requested right away, so on success the countdown is already running
		// when the user starts typing.
		sendCode();
	}

	@OnClick({ R.id.verifycode_next_step, R.id.time_tv, R.id.action_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verifycode_next_step:
			checkCodeAndNext();
			break;
		case R.id.time_tv:
			sendCode();
			break;
		case R.id.action_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendCode() {
		// Disabled before the request so repeated taps cannot send again while it is in flight.
		// Only a failed answer or the end of the countdown enables it again.
		resendView.setEnabled(false);
		BraceletApi.sendVerifyCode(context, phone, new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				try {
					JSONObject object = JSON.parseObject(json);
					// Both a delivered response and a tag of 200 are needed. Any other tag shows
					// the server's message and falls through to enable resending.
					if (success && object.getIntValue("tag") == 200) {
						showToast("验证码已发送");
						startCountDown();
						// Returning skips the re-enable below, so the label stays disabled until
						// the countdown's onFinish.
						return;
					}
					showToast(object.getString("message"));
				} catch (Exception e) {
				}
				// Reached after a non-200 tag, a failed response or a parse exception, so the user
				// may ask again.
				resendView.setEnabled(true);
			}

			@Override
			public void onError() {
				resendView.setEnabled(true);
				showToast("无网络");
			}
		});
	}

	private void startCountDown() {
		// 60000 ms counted in 1000 ms steps. onTick shows whole seconds by integer division, e.g.
		// 45500 ms left gives 45 and the label reads 45秒后重发.
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				resendView.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				resendView.setText("重新发送");
				resendView.setEnabled(true);
			}
		};
		timer.start();
	}

	private void checkCodeAndNext() {
		// Trimmed so a code of only spaces counts as empty and no request is made.
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
			return;
		}
		showProgress();
		BraceletApi.checkVerifyCode(context, phone, code, new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				// Dismissed before any branch so the progress indicator closes on every delivered
				// answer, including one where success is false, which shows nothing else.
				dismissProgress();
				if (success) {
					try {
						JSONObject object = JSON.parseObject(json);
						switch (object.getIntValue("tag")) {
						case 200: {
							Bundle data = new Bundle();
							data.putString("forgetpasswordphone", phone);
							// The third step's answer comes back to onActivityResult under request
							// code 102.
							openActivityForResult(ForgetPwThridActivity.class, data, requestCode);
						}
							break;
						default:
							showToast("验证码错误");
							break;
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onError() {
				dismissProgress();
				showToast("无网络");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the 101 answer must match; returning from the third step any
		// other way leaves this screen open for another try.
		if (requestCode == this.requestCode && resultCode == 101) {
			setResult(101);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Stops a running countdown from updating resendView after the screen is gone. timer
			// stays null if no send has succeeded yet.
			timer.cancel();
		}
		super.onDestroy();
	}
}
