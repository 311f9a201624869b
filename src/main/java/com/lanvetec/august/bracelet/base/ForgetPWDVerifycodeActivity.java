/*
 * Second step of password recovery: sends an SMS code to the phone number handed over by the first
 * step, runs the resend countdown, and checks the code the user types. The number arrives in the
 * "phone" extra and is stored in mPhoneNumber on every onResume. Clicking the time area validates
 * the number, starts GetVerifyCodeTask against "/api/SendVerifyCode" and starts a 50-second
 * DataTimeCount. The next button starts CKVerifyCodeTask against "/api/CKVerifyCode". Each task
 * hands its reply to its own handler, which parses a BaseBackValues<Integer> and branches on Tag;
 * a positive Tag on the check opens ForgetPWDNewActivity with the number and code.
 */
package com.lanvetec.august.bracelet.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ForgetPWDVerifycodeActivity extends BaseActivity implements TextWatcher {
    private Context mContext = ForgetPWDVerifycodeActivity.this;
    private TextView timeTv;
    private EditText verifyCodeEt;//验证码
    private Button nextBtn;//下一步
    private TextView numberDesc;
    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout timeRel;
    private TextView resendTv;
    private TextView resendTv2;
    private View bar;
    private String mPhoneNumber = "";
    private GetVerifyCodeTask codeTask;
    private Handler codeHandler;

    private CKVerifyCodeTask ckCodeTask;
    private Handler ckCodeHandler;
    /**
     * Public static reference to the latest created instance, set in initializationView; nothing
     * here clears it.
     */
    public static ForgetPWDVerifycodeActivity instance = null;
    /**
     * A new counter is created on each click of the time area, and onDestroy cancels only the one
     * held here.
     */
    private DataTimeCount mCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_modifycode);


        initializationView();
        initializationData();
        setInitializationValues();
        setListener();
    }

    @Override
    protected void initializationView() {
        timeTv = (TextView) findViewById(R.id.time_tv);
        verifyCodeEt = (EditText) findViewById(R.id.vercode_et);
        nextBtn = (Button) findViewById(R.id.verifycode_next_step);
        timeRel = (RelativeLayout) findViewById(R.id.time_rel);
        numberDesc = (TextView) findViewById(R.id.verifycode_desc);
        mBack = (ImageView) findViewById(R.id.action_back);
        mTitle = (TextView) findViewById(R.id.action_title);
        resendTv = (TextView) findViewById(R.id.resend_tv);
        resendTv2 = (TextView) findViewById(R.id.resend_tv2);
        bar = findViewById(R.id.bar_code);
        instance = this;

    }

    @Override
    protected void initializationData() {
        mBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("请输入验证码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent mIntent = getIntent();
        // Read in onResume rather than onCreate, so the number is reloaded from the intent each
        // time the screen comes back to the front.
        numberDesc.setText("验证码发送至:"+mIntent.getStringExtra("phone"));
        mPhoneNumber = mIntent.getStringExtra("phone");

    }

    @Override
    protected void setInitializationValues() {
        bar.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void setListener() {
        timeTv.setOnClickListener(this);
        verifyCodeEt.addTextChangedListener(this);
        nextBtn.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the button clickable again;
        // onTextChanged enables it once a code is typed.
        nextBtn.setClickable(false);
        timeRel.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.time_rel:
                getSMSVerificationCode();
                // The countdown starts on every click, after getSMSVerificationCode has run its
                // checks: 50000 ms in total with a tick each 1000 ms. onTick disables timeRel so
                // it cannot be clicked again until onFinish.
                mCounter = new DataTimeCount(50000, 1000);
                mCounter.start();
                break;
            case R.id.verifycode_next_step:
                // Whitespace-only input is stopped here, because onTextChanged enables the button
                // for any character, a space included.
                if (verifyCodeEt.getText().toString().trim().length() == 0) {
                    showShortToastOriginal("请输入验证码");
                } else {
                    submitCKTask();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRecieveData(String phone) {

    }
    //获取验证码
    private void getSMSVerificationCode() {
        //校验手机号是否正确
        boolean phoneValidity = CommonApi.getInstance().regularExpression(mPhoneNumber, "^1[3|4|5|8|7][0-9]\\d{8}$");
        // Same pattern and 11-character rule as on the first screen, applied to the number passed
        // in rather than to typed text; if it fails, no request is sent.
        if (phoneValidity && mPhoneNumber.length() == 11) {//手机号合法
            //检查手机网络
            boolean networkState = CommonApi.getInstance().isNetworkAvailable(mContext);
            if (networkState) {//有网络
                submitTask();//提交异步到服务器
            } else {//无网络
                showShortToastOriginal("网络不稳定，请检查网络设置");
            }
        } else {//提示手机号非法
            showShortToastOriginal("请填入正确手机号码");
        }

    }

    //数据提交：获取验证码
    private void submitTask() {
        showDialog();
        codeTask = new GetVerifyCodeTask();
        codeTask.execute();
        // Assigning the handler after execute is still in time, since onPostExecute runs on the
        // main thread only after this method returns.
        loginHandlerMsg();
    }

    //处理发送验证码结果
    private void loginHandlerMsg() {
        codeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                closeDialog();
                String code = bundle.getString("code");
                if (code != null && !"".equals(code)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBackValues<Integer>>() {}.getType();
                    BaseBackValues<Integer> backValues = gson.fromJson(code, type);
                    // Tag decides the outcome: any positive value is success, 0 and -2 have fixed
                    // messages, and every other value, for example -1, shows the server's own
                    // Message text.
                    if (backValues.Tag > 0) {
                        showShortToastOriginal("验证码发送成功");
                        Log.e("result", code + "");
                    } else if (backValues.Tag == 0) {
                        showShortToastOriginal("传递数据异常");
                    } else if (backValues.Tag == -2) {
                        showShortToastOriginal("用户不存在");
                    } else {
                        String message = backValues.Message;
                        showShortToastOriginal(message);
                    }
                } else {
                    showShortToastOriginal("服务器数据异常");
                }
            }
        };
    }

    private void submitCKTask() {
        // The dialog is closed by ckCodeHandler when the check returns.
        showDialog();
        ckCodeTask = new CKVerifyCodeTask();
        ckCodeTask.execute();
        CKHandlerMsg();
    }

    //处理校验验证码结果
    private void CKHandlerMsg() {
        ckCodeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                closeDialog();
                String code = bundle.getString("ckcode");
                if (code != null && !"".equals(code)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBackValues<Integer>>() {
                    }.getType();
                    BaseBackValues<Integer> backValues = gson.fromJson(code, type);
                    // Same Tag rules as for sending, except that -2 here means a wrong code; on
                    // success the number and the trimmed code go to ForgetPWDNewActivity as
                    // "number" and "verCode".
                    if (backValues.Tag > 0) {
                        showShortToastOriginal("验证码校验成功");
                        Intent mIntent = new Intent();
                        mIntent.putExtra("number", mPhoneNumber);
                        mIntent.putExtra("verCode", verifyCodeEt.getText().toString().trim());
                        mIntent.setClass(mContext, ForgetPWDNewActivity.class);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        startActivity(mIntent);
                    } else if (backValues.Tag == 0){
                        showShortToastOriginal("传递数据异常");
                    } else if (backValues.Tag == -2){
                        showShortToastOriginal("请输入正确的验证码");
                    } else {
                        String message = backValues.Message;
                        showShortToastOriginal(message);
                    }
                } else {
                    showShortToastOriginal("服务器数据异常");
                }
            }
        };
    }


    /**
     * 信息改变监听
     */

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // Any character enables the button; input that is empty after trimming is rejected in
        // onClick instead.
        if (s.length() > 0) {
            nextBtn.setBackgroundResource(R.drawable.login_button_text);
            nextBtn.setTextColor(getResources().getColor(R.color.white));
            nextBtn.setClickable(true);
        } else {
            nextBtn.setBackgroundResource(R.drawable.login_button_notext);
            nextBtn.setTextColor(getResources().getColor(R.color.login_btn_bac));
            nextBtn.setClickable(false);
        }
    }

    //获取验证码异步
    public class GetVerifyCodeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String[] keys = {"Phone"};
            // Posts mPhoneNumber, as read from the intent, under the key "Phone".
            String[] values = {mPhoneNumber};
            String postUrl = "/api/SendVerifyCode";
            String result = NetworkManage.getInstance().postData2ServerSide(keys, values, postUrl);
            return result;
        }

        @Override

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("code", result);
            message.setData(bundle);
            codeHandler.sendMessage(message);

        }
    }

    //校验验证码异步
    public class CKVerifyCodeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String[] keys = {"Phone", "Code"};
            // The code is trimmed, the same way as the value later passed on as "verCode".
            String[] values = {mPhoneNumber, verifyCodeEt.getText().toString().trim()};
            String postUrl = "/api/CKVerifyCode";
            String result = NetworkManage.getInstance().postData2ServerSide(keys, values, postUrl);
            return result;
        }

        @Override

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // Uses the key "ckcode" and its own handler, apart from the send task's "code", so the
            // two replies are never mixed.
            bundle.putString("ckcode", result);
            message.setData(bundle);
            ckCodeHandler.sendMessage(message);
        }
    }

    //停止时取消正在执行的获取验证码任务
    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled AsyncTask never calls onPostExecute, so the dialog it would have closed is
        // closed here instead.
        if (codeTask != null) {
            if (codeTask.getStatus() == AsyncTask.Status.RUNNING) {
                codeTask.cancel(true);
                closeDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls that would otherwise touch the views
        // of a destroyed screen.
        if (mCounter != null) {
            mCounter.cancel();
        }
    }

    //读秒
    public class DataTimeCount extends CountDownTimer {

        public DataTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the time area, restores the white colours and shows 50 again, matching
            // the 50000 ms passed in onClick.
            timeRel.setClickable(true);
            timeTv.setText(50 + "");
            resendTv.setTextColor(Color.WHITE);
            resendTv2.setTextColor(Color.WHITE);
            timeTv.setTextColor(Color.WHITE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            resendTv.setTextColor(Color.GRAY);
            resendTv2.setTextColor(Color.GRAY);
            timeTv.setTextColor(Color.GRAY);
            timeRel.setClickable(false);
            // Shows whole seconds left, rounded down: 49500 ms shows 49, and 999 ms shows 0.
            timeTv.setText(millisUntilFinished / 1000 + "");
        }
    }

}
