/*
 * Last step of a forgotten-password flow. It takes a new password and sends it, with the phone
 * number and verification code from the intent, to the server, then logs in with the new password.
 * A click passes through enSureModify (length check) and checkNumber (phone pattern and network)
 * to UpdatePwdTask. That task hands the JSON reply to codeHandler, where a positive Tag starts
 * submitLoginInfo. LoginTask then reports to loginHandler; a positive Tag there caches the user
 * data, opens MainActivity and finishes the earlier screens of the flow. Both tasks make their
 * request off the UI thread and return the JSON on it.
 */
package com.lanvetec.august.bracelet.base;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.activity.MainActivity;
import com.lanvetec.august.bracelet.bean.UserInfo;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/*
 * 用于设置新的登录密码
 */
public class ForgetPWDNewActivity extends BaseActivity implements TextWatcher{

	/**
	 * The initializer runs at construction, so this refers to the activity itself.
	 */
	private Context mContext = ForgetPWDNewActivity.this;
	//控件布局
	private View bar;
	private ImageView mBack,deleteIv;
	private TextView mTitle;
	private EditText pwdEt;
	private Button finishBtn;
	/**
	 * Static reference, set in initializationView, that other screens can use to finish this one.
	 */
	public static ForgetPWDNewActivity instance;
	//修改密码的异步任务
	private UpdatePwdTask pwdTask;
	/**
	 * Built in updatePwdHandlerMsg; UpdatePwdTask.onPostExecute posts its result here.
	 */
	private Handler codeHandler;
		
	//登录时接收传递过来的数据
	private String number = "",verCode = "";
	//新增登录请求
	private LoginTask loginTask;
	private Handler loginHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_ensure);
		// Views are looked up first, because the later steps use the fields they fill.
		initializationView();
		initializationData();//数据
		setInitializationValues();//设置数据
		setListener();//设置监听
	}

	@Override
	protected void initializationView() {
		bar = findViewById(R.id.bar);
		mBack = (ImageView) findViewById(R.id.action_back);
		mTitle = (TextView) findViewById(R.id.action_title);
		pwdEt = (EditText) findViewById(R.id.newpwd_et_number);
		deleteIv = (ImageView)findViewById(R.id.newpwd_delete_icon);
		finishBtn = (Button)findViewById(R.id.newpwd_finish_step);
		instance = this;
	}

	@Override
	protected void initializationData() {
		mBack.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("请输入密码");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume, so the extras are loaded before any click can use them.
		Intent mIntent = getIntent();
		number = mIntent.getStringExtra("number");
		verCode = mIntent.getStringExtra("verCode");
	}

	@Override
	protected void setInitializationValues() {
		bar.setBackgroundResource(R.color.transparent);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		deleteIv.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		// The button stays off until onTextChanged sees at least one character.
		finishBtn.setClickable(false);
		pwdEt.addTextChangedListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
			
		case R.id.newpwd_delete_icon://重新输入密码
			pwdEt.setText("");
			break;
			
		case R.id.newpwd_finish_step://密码修改完成，继续登录
			Log.e("number&&code", number+" "+verCode);
			//完成登录
			enSureModify();
			break;

		default:
			break;
		}
	}

	private void enSureModify() {
		String pwd = pwdEt.getText().toString().trim();
		// Length is measured after trimming: " abc123 " counts as 6 and passes, while 21
		// characters shows the toast.
		if(pwd.length()>=6&&pwd.length()<=20){//符合条件才进入下一步
			checkNumber();
		}else{
			showShortToastOriginal("请设置6-20密码");
		}
	}

	private void checkNumber() {
		// The pattern needs a leading 1, a second character from the class, and nine more digits,
		// 11 characters in all.
		boolean validity = CommonApi.getInstance().regularExpression(number, "^1[3|4|5|8|7][0-9]\\d{8}$");
		if (validity) {
			if (number.length() == 11) {
				boolean isNet = CommonApi.getInstance().isNetworkAvailable(mContext);
				if (isNet) {
					submitUpdatePwdTask();
				} else {
					showShortToastOriginal("网络不稳定，请检查网络设置");
				}
			} else {
				showShortToastOriginal("请填入正确手机号码");
			}
		} else {
			showShortToastOriginal("请填入正确手机号码");
		}
	}

	public class UpdatePwdTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			Log.e("123",  verCode+" "+number);
			// Keys and values pair by index: VerifyCode to verCode, PassWord to the trimmed field
			// text, and Phone to number.
			String[] keys = new String[]{"VerifyCode","PassWord","Phone"};
			// The field is read when the task runs, so it uses whatever the field holds at that
			// moment.
			String[] values = new String[]{verCode,pwdEt.getText().toString().trim(),number};
			String result = NetworkManage.getInstance().postData2ServerSide(keys,values, "/api/UpdatePassWord");
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg1 = new Message();
			Bundle bundle = new Bundle();
			// The raw reply, even null or empty, goes under the key "password"; the handler treats
			// both null and empty as a server data error.
			bundle.putString("password", result);
			msg1.setData(bundle);
			ForgetPWDNewActivity.this.codeHandler.sendMessage(msg1);
		}
	}
	private void submitUpdatePwdTask() {
		showDialog();//显示正在加载的滚动条
		pwdTask = new UpdatePwdTask();
		pwdTask.execute();
		updatePwdHandlerMsg();
	}
	private void updatePwdHandlerMsg() {
		codeHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				closeDialog();//关闭正在显示的滚动条
				String backJson = bundle.getString("password");
				if(!(backJson==null||"".equals(backJson))){//有数据才进行页面提示
					Gson gson = new Gson();
					BaseBackValues<Integer> mValues = gson.fromJson(backJson, new TypeToken<BaseBackValues<Integer>>() {}.getType());
					// Tag above 0 means success and starts the login; 0 means bad data; -2 means a
					// wrong code; any other value, such as -1, shows the server's Message.
					if(mValues.Tag>0){//数据传送成功
						showShortToastOriginal("密码修改成功");
						//完成修改密码，直接登录
						submitLoginInfo();
					}else if(mValues.Tag==0){
						showShortToastOriginal("传递数据异常");
					}else if(mValues.Tag==-2){
						showShortToastOriginal("验证码不正确");
					}else{
						String info = mValues.Message;
						showShortToastOriginal(info);
					}
				}else{
					showShortToastOriginal("服务器数据异常");
				}
			}
		};
	}

	@Override
	protected void onRecieveData(String result) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any character, even a space, enables the button; the 6–20 rule is checked only on click.
		if(s.length()>0){
			finishBtn.setBackgroundResource(R.drawable.login_button_text);
			finishBtn.setTextColor(getResources().getColor(R.color.white));
			finishBtn.setClickable(true);
		}else{
			finishBtn.setBackgroundResource(R.drawable.login_button_notext);
			finishBtn.setTextColor(getResources().getColor(R.color.login_btn_bac));
			finishBtn.setClickable(false);
		}
	}
	
	/**
	 * 密码修改成功，直接登录*/
	private void submitLoginInfo() {
		boolean isNet = CommonApi.getInstance().isNetworkAvailable(mContext);
		if (isNet) {
			submitTask();
		} else {
			showShortToastOriginal("网络不稳定，请检查网络设置");
		}		
	}

	/**
	 * 提交登录信息
	 * 数据封装
	 */
	public class LoginTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String[] keys = new String[] { "Phone", "PassWord" };
			// Logs in with the password just set, read again from the field.
			String[] values = new String[] { number, pwdEt.getText().toString().trim() };
			String Json = NetworkManage.getInstance().postData2ServerSide(
					keys, values,"/api/Login");
			return Json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = new Message();   
			Bundle bundle = new Bundle();
			bundle.putString("login", result);
			msg.setData(bundle);
			// The result goes to the handler created in loginHandlerMsg.
			loginHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 提交任务
	 * 显示加载框
	 */
	private void submitTask() {
		showDialog();// 显示等待的滚动条
		loginTask = new LoginTask();
		loginTask.execute();
		loginHandlerMsg();
	}

	/**
	 * 提交登录信息完成
	 * 对返回的数据进行分析
	 */
	private void loginHandlerMsg() {
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				closeDialog();// 关闭正在显示的滚动条
				String backJson = bundle.getString("login");
				if (!(backJson == null || "".equals(backJson))) {
					// 数据不为空才对数据进行解析
					Gson gson = new Gson();
					BaseBackValues<UserInfo> mValues = gson.fromJson(backJson,
							new TypeToken<BaseBackValues<UserInfo>>() {
							}.getType());
					// Tag above 0 caches Result; 0 means bad data; -1 means server error; any
					// other value shows the server's Message.
					if (mValues.Tag > 0) {
						Log.e("login=", "login");
						// 保存用户登录信息和跳入主页面
						cache(mValues.Result);
					} else if (mValues.Tag == 0) {
						showShortToastOriginal("传递数据异常");
					} else if (mValues.Tag == -1) {
						showShortToastOriginal("服务器错误");
					} else {
						String info = mValues.Message;
						showShortToastOriginal(info);
					}
				} else {
					showShortToastOriginal("服务器数据异常");
				}
			}
		};
	}
	/**
	 * 缓存用户的登录信息
	 */
	protected void cache(UserInfo result) {
		int userID = result.UserID;
		// Saves the user data to shared preferences under the keys userID, phone, password,
		// headImg, nickname, maxStep and maxSleep.
		CommonApi.getInstance().setIntSharePreferenceContent(mContext, "userID", userID);
		
		String phone = result.Phone;
		CommonApi.getInstance().setStringSharePreferenceContent(mContext, "phone",phone);

		// The saved password is the field text, not a value from the server.
		String nickName = pwdEt.getText().toString().trim();
		CommonApi.getInstance().setStringSharePreferenceContent(mContext,"password", nickName);
		
		String imagePath = result.ImagePath;
		CommonApi.getInstance().setStringSharePreferenceContent(mContext, "headImg", imagePath);
		
		String nickname = result.NickName;
		CommonApi.getInstance().setStringSharePreferenceContent(mContext, "nickname", nickname);
		
		int stepCount = result.StepCount;
		CommonApi.getInstance().setIntSharePreferenceContent(mContext, "maxStep", stepCount);
		
		int sleepCount = result.SleepCount;
		CommonApi.getInstance().setIntSharePreferenceContent(mContext, "maxSleep", sleepCount);
		
		// Opens the main page and finishes this one. It then finishes the login screen and the
		// earlier forgotten-password screens through their static instance fields, if those are
		// still set.
		startActivityAndFinish(MainActivity.class);//跳入主页面
		if(LoginActivity.instance!=null){
			LoginActivity.instance.finish();
		}
		if(ForgetPWDNumberActivity.instance!=null){
			ForgetPWDNumberActivity.instance.finish();
		}
		if(ForgetPWDVerifycodeActivity.instance!=null){
			ForgetPWDVerifycodeActivity.instance.finish();
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
