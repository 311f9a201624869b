/*
 * First step of password recovery: the user types a phone number, which is checked locally and
 * then sent to the server to confirm an account exists. Typing enables the next button and delete
 * icon through onTextChanged. A click runs the local checks in getSMSVerificationCode, then
 * submitTask starts GetVerifyCodeTask and builds codeHandler. The task's reply reaches codeHandler
 * in a Message under the key "phone", and a true Result opens ForgetPWDVerifycodeActivity with the
 * number. onDestroy cancels a task that is still running.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 忘记密码第一步：输入并校验手机号
 */
@SuppressWarnings("ALL")
public class ForgetPWDNumberActivity extends BaseActivity implements TextWatcher {
    private Context mContext = ForgetPWDNumberActivity.this;

    private EditText numberEt;//手机号
    private ImageView deleteIv;//删除
    private Button nextBtn;//下一步
    private ImageView mBack;
    private TextView mTitle;
    private View bar;

    private GetVerifyCodeTask codeTask;
    private Handler codeHandler;
    private String mPhone;
    /**
     * Public static reference to the latest created instance, set in initializationView so other
     * code can reach this screen; nothing here clears it.
     */
    public static ForgetPWDNumberActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_number);

        initializationView();
        initializationData();
        setInitializationValues();
        setListener();
    }

    //初始化控件
    @Override
    protected void initializationView() {
        numberEt = (EditText) findViewById(R.id.et_number);
        deleteIv = (ImageView) findViewById(R.id.delete_icon);
        nextBtn = (Button) findViewById(R.id.next_step);
        mBack = (ImageView) findViewById(R.id.action_back);
        mTitle = (TextView) findViewById(R.id.action_title);
        bar = findViewById(R.id.bar_number);
        instance = this;
    }

    //初始化数据
    @Override
    protected void initializationData() {
        mBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("请输入手机号");
    }

    //初始化控件属性
    @Override
    protected void setInitializationValues() {
        bar.setBackgroundResource(R.color.transparent);
    }

    //给控件设置监听事件
    @Override
    protected void setListener() {
        nextBtn.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable again; the button
        // stays disabled until onTextChanged sees text.
        nextBtn.setClickable(false);
        deleteIv.setOnClickListener(this);
        numberEt.addTextChangedListener(this);
        mBack.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //左上角Back点击事件
            case R.id.action_back:
                finish();
                break;
            //删除
            case R.id.delete_icon:
                // Clearing the field fires onTextChanged with length 0, which hides this icon and
                // disables the next button again.
                numberEt.setText("");
                break;
            //点击校验手机号
            case R.id.next_step:
                getSMSVerificationCode();
                break;
            default:
                break;
        }
    }

    //验证手机号
    private void getSMSVerificationCode() {
        //得到账号是否输入
        boolean values = CommonApi.getInstance().getTEXTWidgetValues(numberEt);
        // The three checks run in order (input present, number format, network), and the first one
        // that fails shows its own toast and stops; only after all pass is the server contacted.
        if (values) {//如果账号输入了
            //获取手机号
            mPhone = numberEt.getText().toString();
            //校验手机号是否正确
            boolean phoneValidity = CommonApi.getInstance().regularExpression(mPhone, "^1[3|4|5|8|7][0-9]\\d{8}$");
            // The pattern needs a leading 1 and ten more characters, the last nine digits, so an
            // entry of 1 followed by ten digits can pass while a 10-digit entry fails.
            if (phoneValidity && mPhone.length() == 11) {//手机号合法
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
        } else {//用户未输入账号
            showShortToastOriginal("请填写你的手机号码");
        }
    }

    //数据提交
    private void submitTask() {
        // The dialog opened here is closed by codeHandler when the reply arrives.
        showDialog();
        codeTask = new GetVerifyCodeTask();
        codeTask.execute();
        // Creating the handler after execute is still in time: onPostExecute runs on the main
        // thread only after this method returns, so codeHandler is assigned before it is used.
        loginHandlerMsg();
    }

    //处理手机号校验结果
    private void loginHandlerMsg() {
        codeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                closeDialog();
                String phone = bundle.getString("phone");
                // A null or empty reply is treated as a server error and nothing is parsed.
                if (phone != null && !"".equals(phone)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBackValues<Boolean>>() {
                    }.getType();
                    BaseBackValues<Boolean> backValues = gson.fromJson(phone, type);
                    // Boolean.TRUE.equals also covers a missing Result: null falls into the
                    // user-not-found branch instead of failing on unboxing.
                    if (Boolean.TRUE.equals(backValues.Result)) {
                        showShortToastOriginal("账号验证成功");
                        Intent mIntent = new Intent();
                        // The trimmed text is passed on, and the next screen reads it as the
                        // "phone" extra for sending and checking the code.
                        mIntent.putExtra("phone", numberEt.getText().toString().trim());
                        mIntent.setClass(mContext, ForgetPWDVerifycodeActivity.class);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        startActivity(mIntent);
                    } else {
                        showShortToastOriginal("用户不存在");
                    }
                } else {
                    showShortToastOriginal("服务器数据异常");
                }
            }
        };
    }


    @Override
    protected void onRecieveData(String phone) {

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
        // Any non-empty text enables the button; the number format is checked only on click.
        if (s.length() > 0) {//判断输入内容是否不为空
            deleteIv.setVisibility(View.VISIBLE);
            nextBtn.setBackgroundResource(R.drawable.login_button_text);
            nextBtn.setTextColor(getResources().getColor(R.color.white));
            nextBtn.setClickable(true);
        } else {
            deleteIv.setVisibility(View.INVISIBLE);
            nextBtn.setBackgroundResource(R.drawable.login_button_notext);
            nextBtn.setTextColor(getResources().getColor(R.color.login_btn_bac));
            nextBtn.setClickable(false);
        }
    }

    //校验手机号异步
    public class GetVerifyCodeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The field is read when the task runs, so the number posted under the key "Phone" is
            // the text at that moment.
            String phone = numberEt.getText().toString();
            String[] keys = {"Phone"};
            String[] values = {phone};
            String postUrl = "/api/CKPhone";
            String result = NetworkManage.getInstance().postData2ServerSide(keys, values, postUrl);
            return result;
        }

        @Override

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // The key "phone" must match the one codeHandler reads; the raw reply, even null, is
            // passed through unchanged.
            bundle.putString("phone", result);
            message.setData(bundle);
            codeHandler.sendMessage(message);

        }
    }

    //退出时取消正在执行的异步任务
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a RUNNING task is cancelled; a cancelled AsyncTask skips onPostExecute, so no
        // message reaches codeHandler after the screen is gone.
        if (codeTask != null) {
            if (codeTask.getStatus() == AsyncTask.Status.RUNNING)
                codeTask.cancel(true);
        }
    }

}
