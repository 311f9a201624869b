/*
 * Runs a phone-and-password login screen. onCreate performs four setup steps in order: bind the
 * views, load any cached phone from shared preferences, apply the initial view values, then attach
 * the listeners. Tapping login validates both fields and the network, shows a dialog and starts
 * LoginTask. LoginTask posts the server's JSON reply through loginHandler back to the UI thread,
 * where a positive Tag caches the user's fields in shared preferences and opens MainActivity. Text
 * watchers and touch handling keep the clear icons and the login button's style in step with
 * whether each field holds text.
 */
package com.lanvetec.august.bracelet.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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

public class LoginActivity extends BaseActivity implements View.OnTouchListener {
    private static final String TAG = "LoginActivity";
    private View actionLo;
    private TextView actionRight;
    private EditText phone;
    private EditText password;
    private Button login;
    private TextView forgetPwdTv;


    /**
     * The activity itself, passed to the CommonApi preference and network helpers.
     */
    private Context mContext = this;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private LoginTask loginTask;
    /**
     * Replaced by a new Handler on each submit; onPostExecute sends the reply to whichever
     * instance is current at that moment.
     */
    private Handler loginHandler;

    /**
     * Static reference to the most recently created instance, assigned when the views are bound.
     */
    public static LoginActivity instance;

    /**
     * Stays null when no phone is stored, so setText(cachePhone) later leaves the field empty.
     */
    private String cachePhone;
    private ImageView mPhoneDelIv;
    private ImageView mPwdDelIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The order matters: initializationData needs mPhoneDelIv already bound, and
        // setInitializationValues reads the cachePhone that initializationData fills.
        initializationView();//绑定ID
        initializationData();//初始化数据
        setInitializationValues();//初始化视图属性值
        setListener();//设置事件监听
    }

    @Override
    protected void initializationView() {

        actionLo = findViewById(R.id.action_bar_lo);
        actionRight = (TextView) findViewById(R.id.action_right);
        phone = (EditText) findViewById(R.id.phone_e);
        password = (EditText) findViewById(R.id.password_e);
        login = (Button) findViewById(R.id.login_b);
        forgetPwdTv = (TextView)findViewById(R.id.forget_pwd);

        mPhoneDelIv = (ImageView) findViewById(R.id.phone_delete_icon);
        mPwdDelIv = (ImageView) findViewById(R.id.pwd_delete_icon);


        instance = this;
    }

    @Override
    protected void initializationData() {
        String account = CommonApi.getInstance().getStringSharePreferenceContent(mContext, "phone");
        // Only a non-empty stored phone is cached. Its clear icon is hidden, and because the text
        // watchers are attached later in setListener, filling the field does not show the icon
        // again until the user touches or edits it.
        if (!"".equals(account)){
            cachePhone = account;
            mPhoneDelIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setInitializationValues() {
        actionLo.setBackgroundResource(R.drawable.ic_base_bg_tr);
        actionRight.setText("注册");
        actionRight.setTextColor(Color.WHITE);
        actionRight.setVisibility(View.VISIBLE);
        phone.setText(cachePhone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, an empty phone field takes focus and its clear icon is hidden;
        // otherwise the password clear icon is hidden.
        if (phone.getText().toString().length()==0){
            phone.requestFocus();
            mPhoneDelIv.setVisibility(View.INVISIBLE);
        }else{
            mPwdDelIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setListener() {
        actionRight.setOnClickListener(this);
        login.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);

        phone.setOnTouchListener(this);
        password.setOnTouchListener(this);

        // The login button gets the active style only when both fields have text. The edited field
        // is tested untrimmed, the other one trimmed: with phone "5" and password "  ", the
        // password trims to length 0 and the button stays inactive.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    mPhoneDelIv.setVisibility(View.VISIBLE);
                    if(password.getText().toString().trim().length()>0){
                        login.setBackgroundResource(R.drawable.login_button_text);
                        login.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        login.setBackgroundResource(R.drawable.login_button_notext);
                        login.setTextColor(getResources().getColor(R.color.login_btn_bac));
                    }
                }else {
                    mPhoneDelIv.setVisibility(View.INVISIBLE);
                    login.setBackgroundResource(R.drawable.login_button_notext);
                    login.setTextColor(getResources().getColor(R.color.login_btn_bac));
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the phone watcher with the roles of the two fields swapped.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    mPwdDelIv.setVisibility(View.VISIBLE);
                    if(phone.getText().toString().trim().length()>0){
                        login.setBackgroundResource(R.drawable.login_button_text);
                        login.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        login.setBackgroundResource(R.drawable.login_button_notext);
                        login.setTextColor(getResources().getColor(R.color.login_btn_bac));
                    }
                }else {
                    mPwdDelIv.setVisibility(View.INVISIBLE);
                    login.setBackgroundResource(R.drawable.login_button_notext);
                    login.setTextColor(getResources().getColor(R.color.login_btn_bac));
                }

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A tap on a clear icon empties its field in onClick, which fires that field's watcher and
        // hides the icon again.
        mPhoneDelIv.setOnClickListener(this);
        mPwdDelIv.setOnClickListener(this);

    }

    @Override
    protected void onRecieveData(String data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.action_right:
                // Register opens with request code 1, which onActivityResult matches.
                this.startActivityWithCode(RegisterActivity.class, 1);
                break;
            case R.id.phone_delete_icon:
                phone.setText("");
                break;
            case R.id.pwd_delete_icon:
                password.setText("");
                break;
            case R.id.forget_pwd:
                startActivity(ForgetPWDNumberActivity.class);
                break;
            case R.id.login_b:
                submitLoginInfo();
                break;
        }
    }



    private void submitLoginInfo() {
        // Both fields must pass the CommonApi check. If either fails, nothing happens here and no
        // message is shown.
        boolean phoneNumber = CommonApi.getInstance().getTEXTWidgetValues(phone);
        boolean pass = CommonApi.getInstance().getTEXTWidgetValues(password);
        if (phoneNumber&&pass){

            boolean networkState = CommonApi.getInstance().isNetworkAvailable(mContext);
            // When offline, only a toast is shown and no request is sent.
            if (networkState){
                submitTask();
            }else {
                this.showShortToastOriginal("网络不稳定，请检查网络设置");
            }
        }
    }

    private void submitTask() {
        // The dialog is closed in handleMessage once a reply arrives.
        showDialog();
        loginTask = new LoginTask();
        loginTask.execute();
        // The handler is built after execute. onPostExecute runs on the main thread, so it can
        // only run after submitTask returns and loginHandler is set.
        loginHandlerMsg();
    }

    private void loginHandlerMsg() {
        loginHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // The dialog is closed before parsing, so every delivered reply dismisses it,
                // including an empty one.
                closeDialog();
                String loginJson = bundle.getString("login");
                if (loginJson!=null&&!"".equals(loginJson)){
                    Gson gson = new Gson();
                    BaseBackValues<UserInfo> result =
                            gson.fromJson(loginJson,new TypeToken<BaseBackValues<UserInfo>>(){}.getType());
                    // Tag codes: any positive value is success, 0 and -1 show fixed messages, and
                    // any other value, for example -2, shows the server's own Message text.
                    if (result.Tag>0){
                        //缓存数据并跳转主页面
                        cache(result.Result);
                    }else if (result.Tag==0){
                        showShortToastOriginal("传递数据异常");
                    }else if (result.Tag==-1){
                        showShortToastOriginal("服务器错误");
                    }else {
                       String errorMsg = result.Message;
                        showShortToastOriginal(errorMsg);
                    }
                }else {
                    showShortToastOriginal("服务器数据异常");
                }
            }
        };
    }

    /**缓存数据*/
    protected void cache(UserInfo info) {
        // Each value goes into shared preferences under its own key. "phone" is the key
        // initializationData reads on the next launch.
        int userID = info.UserID;
        CommonApi.getInstance().setIntSharePreferenceContent(mContext, "userID", userID);

        String phoneNum = info.Phone;
        CommonApi.getInstance().setStringSharePreferenceContent(mContext,"phone",phoneNum);

        // The password comes from the input field, trimmed, not from the server reply.
        String pass = this.password.getText().toString().trim();
        CommonApi.getInstance().setStringSharePreferenceContent(mContext,"password",pass);

        String imagePath = info.ImagePath;
        CommonApi.getInstance().setStringSharePreferenceContent(mContext,"headImg",imagePath);

        String nickName = info.NickName;
        CommonApi.getInstance().setStringSharePreferenceContent(mContext,"nickname",nickName);

        int stepCount = info.StepCount;
        CommonApi.getInstance().setIntSharePreferenceContent(mContext,"maxStep",stepCount);

        int sleepCount = info.SleepCount;
        CommonApi.getInstance().setIntSharePreferenceContent(mContext,"maxSleep",sleepCount);
        jumpBindDevice(info);
    }

    private void jumpBindDevice(UserInfo result) {
        // The UserInfo argument is not used; this opens MainActivity and finishes the login
        // screen.
        this.startActivityAndFinish(MainActivity.class);
    }

    /**
     * 之前的activity返回来的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 (register) is handled. A result code of 2 also closes this screen,
        // while any other result leaves it open.
        switch (requestCode) {
            case 1:
                if (resultCode==2){
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled only while it is running. After cancel, AsyncTask calls
        // onCancelled instead of onPostExecute, so no message reaches the handler.
        if (loginTask != null) {
            if (loginTask.getStatus() == AsyncTask.Status.RUNNING) {
                loginTask.cancel(true);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to ACTION_DOWN: it shows the touched field's clear icon if that field has
        // non-blank text and hides the other field's icon. Returning false lets the EditText still
        // handle the touch for focus and cursor placement.
        switch (v.getId()){
            case R.id.phone_e:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(phone.getText().toString().trim().length()>0){
                        mPhoneDelIv.setVisibility(View.VISIBLE);
                    }else {
                        mPhoneDelIv.setVisibility(View.INVISIBLE);
                    }
                    mPwdDelIv.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.password_e:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(password.getText().toString().trim().length()>0){
                        mPwdDelIv.setVisibility(View.VISIBLE);
                    }else {
                        mPwdDelIv.setVisibility(View.INVISIBLE);
                    }
                    mPhoneDelIv.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Sends the login request off the UI thread and hands the raw response string to loginHandler.
     */
    public class LoginTask extends AsyncTask<Void,Void,String> {


        @Override
        protected String doInBackground(Void... params) {

            // The values are read untrimmed, unlike the checks in the text watchers.
            String num = phone.getText().toString();
            String pass = password.getText().toString();
            String[] keys = {"Phone","PassWord"};
            String[] values = {num,pass};
            // Keys and values are paired by index, so "Phone" goes with num and "PassWord" goes
            // with pass.
            String jsonData = NetworkManage.getInstance().postData2ServerSide(keys, values, "/api/Login");
            return jsonData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The reply travels in a Bundle under "login"; a null reply stays null and is caught
            // by the handler's null-or-empty check.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("login", s);
            msg.setData(bundle);
            loginHandler.sendMessage(msg);
        }
    }


}
