/*
 * Runs phone login and registration on one screen, switching between them with registerMode. Views
 * are bound through ViewInject and set up in initData, and one TextWatcher on both fields toggles
 * the clear icons and the button style. sendCode checks the number, asks BraceletApi for an SMS
 * code and, on success, locks the send label for a 60-second countdown. submit checks the inputs
 * and calls login or register with one shared callback. On tag 200 that callback stores the
 * authorization and phone, then goOn picks the next screen, and onActivityResult moves on to
 * MainActivity once the profile steps report completion.
 */
package com.lanvetec.du.bracelet.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.forgetpassword.ForgetPwFristActivity;
import com.lanvetec.du.bracelet.activity.registered.PerfectInfoOnce;
import com.lanvetec.du.bracelet.activity.registered.PerfectInfoThird;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登录 / 注册: phone and password, plus an SMS code when registering. The reply's registerStep
 * picks the next screen as SplashActivity does: 3 opens MainActivity, 2 the goals step
 * (PerfectInfoThird), anything lower the first profile step (PerfectInfoOnce).
 */
public class LoginActivity extends BaseActivity implements TextWatcher {

	@ViewInject(R.id.action_title)
	private TextView titleView;
	@ViewInject(R.id.action_right)
	private TextView rightText;
	@ViewInject(R.id.phone_e)
	private EditText phoneEdit;
	@ViewInject(R.id.phone_delete_icon)
	private View phoneDeleteIcon;
	@ViewInject(R.id.password_e)
	private EditText passwordEdit;
	@ViewInject(R.id.pwd_delete_icon)
	private View pwdDeleteIcon;
	@ViewInject(R.id.du_login_code_lay)
	private View codeLayout;
	@ViewInject(R.id.vercode_et)
	private EditText codeEdit;
	@ViewInject(R.id.time_tv)
	private TextView sendCodeText;
	@ViewInject(R.id.login_b)
	private Button loginButton;
	@ViewInject(R.id.forget_pwd)
	private TextView forgetPwdText;

	/** 601 opens PerfectInfoOnce, which answers 301; 603 opens PerfectInfoThird, which answers 603. */
	static final int REQUEST_PERFECT_ONCE = 601;
	static final int REQUEST_PERFECT_THIRD = 603;

	/**
	 * Starts false, so the screen opens in login mode.
	 */
	private boolean registerMode;
	/**
	 * Set only after a code was sent. It is cancelled in onDestroy so no tick touches the views of
	 * a destroyed screen.
	 */
	private CountDownTimer codeTimer;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_du_login;
	}

	@Override
	protected void initData() {
		titleView.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		showMode();
		// Both fields share this watcher; onTextChanged reads both lengths each time, whichever
		// field changed.
		phoneEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		// The number survives logout (MoreActivity keeps it), so it is offered again here.
		phoneEdit.setText(readString("phone"));
	}

	/**
	 * The right-hand text always names the other mode; in login mode, for example, it offers "注册".
	 * The code row shows only when registering, and the forgotten-password link only when logging
	 * in.
	 */
	private void showMode() {
		titleView.setText(registerMode ? "注册" : "登录");
		rightText.setText(registerMode ? "登录" : "注册");
		loginButton.setText(registerMode ? "注册" : "登录");
		codeLayout.setVisibility(registerMode ? View.VISIBLE : View.GONE);
		forgetPwdText.setVisibility(registerMode ? View.GONE : View.VISIBLE);
	}

	@OnClick({R.id.action_right, R.id.phone_delete_icon, R.id.pwd_delete_icon, R.id.time_tv,
			R.id.login_b, R.id.forget_pwd})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_right:
			// The typed phone and password stay when the mode flips.
			registerMode = !registerMode;
			showMode();
			break;
		case R.id.phone_delete_icon:
			phoneEdit.setText("");
			break;
		case R.id.pwd_delete_icon:
			passwordEdit.setText("");
			break;
		case R.id.time_tv:
			sendCode();
			break;
		case R.id.login_b:
			submit();
			break;
		case R.id.forget_pwd:
			openActivity(ForgetPwFristActivity.class);
			break;
		default:
			break;
		}
	}

	/** Returns the trimmed number, or null after a toast when it is empty or malformed. */
	private String checkedPhone() {
		String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return null;
		}
		// Needs 11 digits starting with 1 and an allowed second digit; for example, "13812345678"
		// passes and "12812345678" fails.
		if (!isMatch(phone, "^1[3|4|5|8|7][0-9]\\d{8}$")) {
			showToast("请输入正确的手机号");
			return null;
		}
		return phone;
	}

	private void sendCode() {
		String phone = checkedPhone();
		if (phone == null) {
			return;
		}
		// Disabled while the request runs so taps cannot send twice. It comes back on failure, on
		// error, or when the countdown ends.
		sendCodeText.setEnabled(false);
		BraceletApi.sendVerifyCode(context, phone, new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				try {
					JSONObject object = JSON.parseObject(json);
					// A reply that cannot be read throws into the empty catch and only re-enables
					// the label. A readable failure shows the server's message first.
					if (success && object.getIntValue("tag") == 200) {
						showToast("验证码已发送");
						startCountDown();
						return;
					}
					showToast(object.getString("message"));
				} catch (Exception e) {
				}
				sendCodeText.setEnabled(true);
			}

			@Override
			public void onError() {
				sendCodeText.setEnabled(true);
				showToast("无网络");
			}
		});
	}

	private void startCountDown() {
		codeTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, by integer division; for example, 45300 ms shows
				// "45秒后重发".
				sendCodeText.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				sendCodeText.setText("获取验证码");
				sendCodeText.setEnabled(true);
			}
		};
		codeTimer.start();
	}

	private void submit() {
		final String phone = checkedPhone();
		if (phone == null) {
			return;
		}
		// Trimmed, so outer spaces never count toward the length limit below.
		String password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
			return;
		}
		ResponseCallback callback = new ResponseCallback() {

			@Override
			public void onResult(boolean success, String json) {
				// Runs first on every reply. A reply with success false then shows nothing else.
				dismissProgress();
				if (success) {
					try {
						JSONObject object = JSON.parseObject(json);
						if (object.getIntValue("tag") == 200) {
							JSONObject result = object.getJSONObject("result");
							// The token and number are saved before leaving; the saved phone is
							// what initData prefills next time.
							saveString("dubracelet_auth", result.getString("authorization"));
							saveString("phone", phone);
							goOn(result.getIntValue("registerStep"));
						} else {
							showToast(object.getString("message"));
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
		};
		if (registerMode) {
			String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
				return;
			}
			// Length 6 to 20 is checked only when registering; login accepts any non-empty
			// password.
			if (password.length() < 6 || password.length() > 20) {
				showToast("请设置6-20位密码");
				return;
			}
			showProgress();
			BraceletApi.register(context, phone, code, password, callback);
		} else {
			showProgress();
			BraceletApi.login(context, phone, password, callback);
		}
	}

	/** The same routing as SplashActivity, with the unfinished registration steps added. */
	final void goOn(int registerStep) {
		// fastjson's getIntValue yields 0 for a missing registerStep, which falls to the last
		// branch and opens PerfectInfoOnce.
		if (registerStep == 3) {
			openActivityAndFinish(MainActivity.class);
		} else if (registerStep == 2) {
			// The profile screens open for a result, and this screen stays beneath them until
			// onActivityResult sees their completion code.
			openActivityForResult(PerfectInfoThird.class, REQUEST_PERFECT_THIRD);
		} else {
			openActivityForResult(PerfectInfoOnce.class, REQUEST_PERFECT_ONCE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The profile steps close together and answer with these codes once the last one is done.
		if ((requestCode == REQUEST_PERFECT_ONCE && resultCode == 301)
				|| (requestCode == REQUEST_PERFECT_THIRD && resultCode == 603)) {
			// Any other pair, such as backing out of a profile step, leaves the login screen open.
			openActivityAndFinish(MainActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Lengths include spaces, so a field holding only spaces still counts as filled for the
		// styling.
		phoneDeleteIcon.setVisibility(phoneEdit.length() > 0 ? View.VISIBLE : View.GONE);
		pwdDeleteIcon.setVisibility(passwordEdit.length() > 0 ? View.VISIBLE : View.GONE);
		if (phoneEdit.length() > 0 && passwordEdit.length() > 0) {
			// Only the look changes; the button stays clickable either way, and submit still
			// checks the inputs.
			loginButton.setBackgroundResource(R.drawable.login_button_in);
			loginButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			loginButton.setBackgroundResource(R.drawable.login_button_notext);
			loginButton.setTextColor(getResources().getColor(R.color.login_btn_bac));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
