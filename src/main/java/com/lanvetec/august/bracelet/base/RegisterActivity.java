/*
 * Runs the phone-number sign-up screen: the user asks for an SMS code, the activity makes a
 * six-digit code itself, posts it with the phone number to the server, and starts a countdown of
 * about 50 seconds on the code button. Registration is submitted only when the typed number
 * matches the one the code was sent to, the typed code matches the generated one, the password is
 * 6 to 20 characters long and the network is up. The register request runs in an AsyncTask whose
 * result goes to a main-thread Handler, which parses the JSON reply, saves the user fields to
 * shared preferences on success and opens the device screen. Text watchers keep the register
 * button enabled only while all three fields hold text.
 */
package com.lanvetec.august.bracelet.base;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.activity.AgreeActivity;
import com.lanvetec.august.bracelet.activity.MoreDeviceActivity;
import com.lanvetec.august.bracelet.bean.UserInfo;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;

/**
 * 注册界面 -- 1
 */
public class RegisterActivity extends BaseActivity implements
		View.OnTouchListener {

	private static final String TAG = "RegisterActivity";
	// 生成短信验证码用的安全随机数
	private static final SecureRandom RANDOM = new SecureRandom();
	private ImageView mBack;
	private Context mContext = this;
	private Button sms_B, register_b;
	private EditText phone_e, sms_e, password_e;
	/**
	 * Set only when a code is requested; registerServer compares the current field against it, so
	 * editing the number after the request makes registration fail until a new code is requested.
	 */
	private String mPhone = "";// 手机号码
	/**
	 * Null until the first request, so the code comparison in registerServer fails for any input
	 * before then.
	 */
	private String mRandomNumber;// 随机验证码
	private RandomCodeTask randomCodeTask;
	private Handler mVerifiyHandler;
	private RegisterTask registerTask;
	private Handler registerHandler;
	/**
	 * Seconds left on the code button; counts down once per second and goes back to 50 when it
	 * reaches zero.
	 */
	private int time = 50;
	private Handler countdownHandler;
	private Thread thread;
	private ImageView mPhoneDelIv,mPassDelIv;
	private TextView user_protocol;
	/**
	 * True from a code request until the countdown finishes; while it is true, clicks on the code
	 * button are ignored.
	 */
	private boolean codeState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initializationView();
		setInitializationValues();
		setListener();
	}

	/**
	 * 查找View
	 */
	@Override
	protected void initializationView() {
		mBack = (ImageView) findViewById(R.id.action_back);
		phone_e = (EditText) findViewById(R.id.phone_e);
		sms_e = (EditText) findViewById(R.id.sms_e);
		sms_B = (Button) findViewById(R.id.sms);
		password_e = (EditText) findViewById(R.id.password_e);
		register_b = (Button) findViewById(R.id.register_b);
		mPhoneDelIv = (ImageView) findViewById(R.id.number_delete_icon);
		mPassDelIv = (ImageView) findViewById(R.id.password_delete_icon);
		user_protocol = (TextView) findViewById(R.id.user_protocol);

	}// end method initializationView

	/**
	 * 初始化变量
	 */
	@Override
	protected void initializationData() {

	}

	/**
	 * 设置页面标题、按钮文字等内容
	 */
	@Override
	protected void setInitializationValues() {
		mBack.setImageResource(R.drawable.icon_return_);
		mBack.setVisibility(View.VISIBLE);

	}// end method setInitializationValues

	/**
	 * 添加监听
	 */
	@Override
	protected void setListener() {
		// 返回按钮
		mBack.setOnClickListener(this);
		sms_B.setOnClickListener(this);
		register_b.setOnClickListener(this);
		// setOnClickListener on the previous line makes the button clickable, so it has to be
		// disabled after that call; the text watchers turn it back on.
		register_b.setClickable(false);
		user_protocol.setOnClickListener(this);
		mPhoneDelIv.setOnClickListener(this);
		mPassDelIv.setOnClickListener(this);
		phone_e.setOnTouchListener(this);
		password_e.setOnTouchListener(this);
		sms_e.setOnTouchListener(this);
		
		// The three watchers apply one rule: the button is enabled only while this field is
		// non-empty (spaces count) and the other two are non-empty after trimming. Otherwise it is
		// greyed out and not clickable.
		phone_e.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Toggles this field's clear icon along with the button state.
				if (s.length() > 0) {
					mPhoneDelIv.setVisibility(View.VISIBLE);
					if (sms_e.getText().toString().trim().length() > 0
							&& password_e.getText().toString().trim()
									.length() > 0) {
						register_b
								.setBackgroundResource(R.drawable.login_button_text);
						register_b.setTextColor(getResources().getColor(
								R.color.white));
						register_b.setClickable(true);
					} else {
						register_b
								.setBackgroundResource(R.drawable.login_button_notext);
						register_b.setTextColor(getResources().getColor(
								R.color.login_btn_bac));
						register_b.setClickable(false);
					}
				} else {
					mPhoneDelIv.setVisibility(View.INVISIBLE);
					register_b
							.setBackgroundResource(R.drawable.login_button_notext);
					register_b.setTextColor(getResources().getColor(
							R.color.login_btn_bac));
					register_b.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		sms_e.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					if (phone_e.getText().toString().trim().length() > 0
							&& password_e.getText().toString().trim()
									.length() > 0) {
						register_b
								.setBackgroundResource(R.drawable.login_button_text);
						register_b.setTextColor(getResources().getColor(
								R.color.white));
						register_b.setClickable(true);
					} else {
						register_b
								.setBackgroundResource(R.drawable.login_button_notext);
						register_b.setTextColor(getResources().getColor(
								R.color.login_btn_bac));
						register_b.setClickable(false);
					}
				} else {
					register_b
							.setBackgroundResource(R.drawable.login_button_notext);
					register_b.setTextColor(getResources().getColor(
							R.color.login_btn_bac));
					register_b.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		// Same rule as the phone watcher, with the password clear icon shown or hidden instead.
		password_e.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					mPassDelIv.setVisibility(View.VISIBLE);
					if (phone_e.getText().toString().trim().length() > 0
							&& sms_e.getText().toString().trim()
									.length() > 0) {
						register_b
								.setBackgroundResource(R.drawable.login_button_text);
						register_b.setTextColor(getResources().getColor(
								R.color.white));
						register_b.setClickable(true);
					} else {
						register_b
								.setBackgroundResource(R.drawable.login_button_notext);
						register_b.setTextColor(getResources().getColor(
								R.color.login_btn_bac));
						register_b.setClickable(false);
					}
				} else {
					mPassDelIv.setVisibility(View.INVISIBLE);
					register_b
							.setBackgroundResource(R.drawable.login_button_notext);
					register_b.setTextColor(getResources().getColor(
							R.color.login_btn_bac));
					register_b.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	}// end method setListener

	/**
	 * 接收数据回调更新UI
	 */
	@Override
	protected void onRecieveData(String state) {

	}// end method onRecieveData

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.sms:// 短信验证
			// Blocks a second request while the countdown started by the first one is still
			// running.
			if (!codeState) {
				getSMSVerificationCode();
			}
			break;
		case R.id.register_b:// 注册
			registerServer();
			break;
		case R.id.number_delete_icon:
			phone_e.setText("");
			break;
		case R.id.password_delete_icon:
			password_e.setText("");
			break;
		case R.id.user_protocol://用户协议
			startActivity(AgreeActivity.class, "index", "1");
			break;
		default:
			break;
		}
	}// end method onClick

	/**
	 * 提交注册到服务器
	 */
	private void registerServer() {
		boolean phoneState = CommonApi.getInstance().getTEXTWidgetValues(
				phone_e);
		boolean smsState = CommonApi.getInstance().getTEXTWidgetValues(sms_e);
		boolean passworkState = CommonApi.getInstance().getTEXTWidgetValues(
				password_e);
		boolean networkState = CommonApi.getInstance().isNetworkAvailable(
				mContext);
		// Checks run in order and the first failure shows its toast. For example, a matching
		// number, the right code and a 5-character password stop at the password check. No toast
		// is shown while the button is disabled.
		if (phoneState && mPhone.equals(phone_e.getText().toString())) {
			if (smsState && sms_e.getText().toString().equals(mRandomNumber)) {
				// Length is measured on the untrimmed text, while RegisterTask and cache use the
				// trimmed password.
				if (passworkState && password_e.getText().toString().length() >= 6
						&& password_e.getText().toString().length() <= 20) {// 密码共6-20位
					if (networkState) {
						submitRegisterInfo();
					} else {
						if (register_b.isClickable()) {
							showShortToastOriginal("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
						}
					}
				} else {
					if (register_b.isClickable()) {
						showShortToastOriginal("\u8bf7\u8bbe\u7f6e6-20\u5bc6\u7801");
					}
				}
			} else {
				if (register_b.isClickable()) {
					showShortToastOriginal("\u9a8c\u8bc1\u7801\u9519\u8bef");
				}
			}
		} else {
			if (register_b.isClickable()) {
				showShortToastOriginal("\u8bf7\u6b63\u786e\u586b\u5199\u624b\u673a\u53f7\u7801\u4ee5\u4fbf\u6ce8\u518c");
			}
		}

	}// end method

	/**
	 * 提交注册信息
	 */
	private void submitRegisterInfo() {
		showDialog();
		registerTask = new RegisterTask();
		registerTask.execute();
		// Creating the handler after execute() still works: onPostExecute runs on the main thread,
		// so it cannot send before this click callback returns.
		registerhandlerMsg();
	}// end method

	/**
	 * 接收服务器返回数据
	 */
	private void registerhandlerMsg() {
		registerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				String registerReturnInfo = bundle.getString("register");
				// The dialog is closed before parsing, so it goes away whatever the reply holds.
				closeDialog();
				if (registerReturnInfo != null
						&& !"".equals(registerReturnInfo)) {
					Gson gson = new Gson();
					BaseBackValues<UserInfo> values = gson.fromJson(registerReturnInfo, new TypeToken<BaseBackValues<UserInfo>>(){}.getType());
					// Positive Tag means success and hands the returned user to cache; 0 and -1
					// get fixed messages; any other value shows the server's own Message text.
					int registerTagCode = values.Tag;
					if (registerTagCode > 0) {//注册成功
						cache(values.Result);
					}else if(registerTagCode == 0){
						showShortToastOriginal("\u4f20\u9012\u6570\u636e\u5f02\u5e38");
					}else if(registerTagCode == -1){
						showShortToastOriginal("\u670d\u52a1\u5668\u9519\u8bef");
					}else{
						String messageInfo = values.Message;
						showShortToastOriginal(messageInfo);
					}
				} else {
					showShortToastOriginal("\u65e0\u8fd4\u56de\u4fe1\u606f,\u8bf7\u91cd\u65b0\u586b\u5199\u6ce8\u518c\u4fe1\u606f");
				}

			}
		};
	}// end method

	/**
	 * 缓存注册成功信息
	 * @param result
	 */
	protected void cache(UserInfo result) {
		// Stores the returned user fields plus the trimmed password from the field under the keys
		// that other screens read, then leaves for the device screen.
		int userID = result.UserID;
		CommonApi.getInstance().setIntSharePreferenceContent(mContext,
				"userID", userID);
		String phone = result.Phone;
		CommonApi.getInstance().setStringSharePreferenceContent(mContext,
				"phone", phone);
		
		String pass = password_e.getText().toString().trim();
		CommonApi.getInstance().setStringSharePreferenceContent(mContext, "password", pass);
		
		String imagePath = result.ImagePath;
		CommonApi.getInstance().setStringSharePreferenceContent(mContext,
				"headImg", imagePath);
		String nickName = result.NickName;
		CommonApi.getInstance().setStringSharePreferenceContent(mContext,
				"nickname", nickName);
		int stepCount = result.StepCount;
		CommonApi.getInstance().setIntSharePreferenceContent(mContext, "maxStep", stepCount);
		int sleepCount = result.SleepCount;
		CommonApi.getInstance().setIntSharePreferenceContent(mContext, "maxSleep", sleepCount);
		jumpBindDevice();
	}

	/**
	 * 跳转到绑定设备页面
	 */
	private void jumpBindDevice() {
		// Closes the login screen if it is still alive, so going back from the device screen does
		// not land on login.
		if(LoginActivity.instance != null){
			LoginActivity.instance.finish();
		}
		startActivityAndFinish(MoreDeviceActivity.class);
	}// end method

	/**
	 * 获取短信验证码
	 */
	private void getSMSVerificationCode() {

		// A code is requested only if the field has a value, the number fits the mobile pattern
		// and is 11 characters long, and the network is available; each failure shows its own
		// toast.
		boolean values = CommonApi.getInstance().getTEXTWidgetValues(phone_e);
		if (values) {
			mPhone = phone_e.getText().toString();
			// The pattern needs exactly 11 characters: a leading 1, one character from the class,
			// one digit, then eight digits.
			boolean phoneValidity = CommonApi.getInstance()
					.regularExpression(mPhone, "^1[3|4|5|8|7][0-9]\\d{8}$");
			if (phoneValidity && mPhone.length() == 11) {
				boolean networkState = CommonApi.getInstance()
						.isNetworkAvailable(mContext);
				if (networkState) {
					uploadVerificationCode();// 提交服务器发送短信验证码
				} else {
					showShortToastOriginal("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
				}
			} else {
				showShortToastOriginal("\u8bf7\u586b\u5165\u6b63\u786e\u624b\u673a\u53f7\u7801");
			}
		} else {
			showShortToastOriginal("\u8bf7\u586b\u5199\u4f60\u7684\u624b\u673a\u53f7\u7801");
		}

	}// end method

	/**
	 * 上传手机号码,发送验证码
	 */
	private void uploadVerificationCode() {
		// The code is made on the device and kept in mRandomNumber, so registration checks the
		// typed code against this local copy.
		String code = sendSMSVerificationCode();
		mRandomNumber = code;
		codeState = true;
		randomCodeTask = new RandomCodeTask(mPhone, mRandomNumber);
		randomCodeTask.execute();

		// Interrupting a sleeping countdown thread makes it send its tick at once, because the
		// runnable catches the interruption and goes on.
		if (thread != null && thread.isAlive()){
			time = 50;
			thread.interrupt();
		}
		thread = new Thread(runnable);
		thread.start();// 开启子线程
		// The handler is assigned after the thread starts, but the runnable reads it only after
		// sleeping for a second.
		countdownHandler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 5:// 循环
					// Each tick draws one step and starts the next one-second thread. Starting at
					// 50, the first tick shows 49s and the fiftieth shows 0s. The fifty-first tick
					// finds 0, resets the text to 50s in white and ends the chain, so one cycle
					// takes about 51 seconds.
					if (time > 0) {// 大于0循环终止前改变
						time--;
						sms_B.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801(" + time + "s)");
						sms_B.setTextColor(Color.GRAY);
						thread = new Thread(runnable);
						thread.start();// 开启子线程
						break;
					} else if (time == 0) {// 等于0时开始改变，并且循环终止
						time = 50;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								sms_B.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801(" + time + "s)");
								sms_B.setTextColor(Color.WHITE);
							}
						}, 1);
					}
					// Reached only on the terminal tick, because the positive branch breaks out
					// earlier; only then can the code button be used again.
					codeState = false;
					break;
				}

			}
		};

	}// end method

	/**
	 * Each run is one countdown tick: it sleeps one second on a worker thread and then posts
	 * what=5 to countdownHandler on the main thread.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "time = " + time);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 5;
			countdownHandler.sendMessage(msg);
		}
	};

	/**
	 * 随机产生六位数字验证码
	 * 
	 * @return
	 */
	private String sendSMSVerificationCode() {
		// nextDouble() is in [0,1), so each product is in [0,10) and the int cast gives one digit
		// from 0 to 9. For example, 0.37 becomes 3.7 and then 3. A leading zero is possible, and
		// the result is always six characters long.
		double randomFirst = RANDOM.nextDouble() * 10;
		double randomSecond = RANDOM.nextDouble() * 10;
		double randomThird = RANDOM.nextDouble() * 10;
		double randomFourth = RANDOM.nextDouble() * 10;
		double randomFifth = RANDOM.nextDouble() * 10;
		double randomSixth = RANDOM.nextDouble() * 10;
		StringBuffer buffer = new StringBuffer();
		buffer.append((int) randomFirst);
		buffer.append((int) randomSecond);
		buffer.append((int) randomThird);
		buffer.append((int) randomFourth);
		buffer.append((int) randomFifth);
		buffer.append((int) randomSixth);
		return buffer.toString();
	}// end method

	/**
	 * 递归调用产生正确的验证码，创建验证码的第一位不能够为零
	 * 
	 * @param number
	 * @return
	 */
	private int firstForZero(int number) {
		// A zero is replaced by a new digit from Math.random and checked again, so the result is
		// in 1 to 9. For example, 0 redraws 7 and 7 is returned; a nonzero input comes back
		// unchanged.
		if (number == 0) {
			Double double1 = Math.random() * 10;
			number = (int) double1.doubleValue();
			return firstForZero(number);
		}
		return number;
	}// end method

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending countdown tick and cancels any request still running when the screen is
		// destroyed.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}

		if (randomCodeTask != null
				&& randomCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
			randomCodeTask.cancel(true);
		}

		if (registerTask != null
				&& registerTask.getStatus() == AsyncTask.Status.RUNNING) {
			registerTask.cancel(true);
		}
	}// end method

	// 上传短信验证码服务器
	public class RandomCodeTask extends AsyncTask<String, Void, String> {
		private String phone, random;

		public RandomCodeTask(String phone, String random) {
			super();
			this.phone = phone;
			this.random = random;
		}

		@Override
		protected String doInBackground(String... params) {
			Log.e(TAG, "phone" + phone);
			// Posts the number and the locally generated code, so the server sends that same code
			// by SMS.
			String[] keys = { "Phone", "Code" };
			String[] values = { phone, random };
			String result = NetworkManage.getInstance().postData2ServerSide(
					keys, values, "/api/SendMessages");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msgVerifiy", result);
			msg.setData(bundle);
		}

	}

	public class RegisterTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Reads the fields when the task runs: the phone is sent as typed and the password
			// trimmed, to match what cache stores.
			String phone = phone_e.getText().toString();
			String password = password_e.getText().toString().trim();
			String[] keys = { "Phone", "PassWord" };
			String[] values = { phone, password };
			String result = NetworkManage.getInstance().postData2ServerSide(
					keys, values, "/api/Register");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("register", result);
			msg.setData(bundle);
			// Delivered to the handler set up in registerhandlerMsg, which does the parsing and
			// the UI work.
			registerHandler.sendMessage(msg);
		}
	}// end inner class(提交用户注册信息)

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Shows the clear icon only for the touched field, and only if it holds non-space text;
		// the other icon is hidden.
		switch (v.getId()) {
		case R.id.phone_e:
			if (phone_e.getText().toString().trim().length() > 0) {
				mPhoneDelIv.setVisibility(View.VISIBLE);
			} else {
				mPhoneDelIv.setVisibility(View.INVISIBLE);
			}
			mPassDelIv.setVisibility(View.INVISIBLE);
			break;
		case R.id.password_e:
			if (password_e.getText().toString().trim().length() > 0) {
				mPassDelIv.setVisibility(View.VISIBLE);
			} else {
				mPassDelIv.setVisibility(View.INVISIBLE);
			}
			mPhoneDelIv.setVisibility(View.INVISIBLE);
			break;
		case R.id.sms_e:
			mPhoneDelIv.setVisibility(View.INVISIBLE);
			mPassDelIv.setVisibility(View.INVISIBLE);
			break;
		}
		// Returning false lets the EditText still handle the touch itself, for focus and cursor
		// placement.
		return false;
	}

}
