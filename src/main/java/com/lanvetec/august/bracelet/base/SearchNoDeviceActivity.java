/*
 * Shows either a bind prompt or a "not found" notice, chosen in onResume by the intent's "bind"
 * extra, and animates three images while visible. The animation is a chain of threads: each sleeps
 * one second, posts its frame number tagged with itself, and the handler acts only if the tag is
 * the current thread. When it acts, it shows that image and starts the next thread. onPause clears
 * the current thread, so the pending frame is dropped and the chain ends. The buttons lead to
 * MainActivity, MoreDeviceActivity or back.
 */
package com.lanvetec.august.bracelet.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.activity.MainActivity;
import com.lanvetec.august.bracelet.activity.MoreDeviceActivity;

/**
 *绑定界面
 */
public class SearchNoDeviceActivity extends BaseActivity{
    private static final String TAG = SearchNoDeviceActivity.class.getSimpleName();

    private Context mContext = this;
    private ImageView noDevice,mHomeBack;
    private Button momentNoBind,bindBtn;
    private TextView mPageTitle,mTitle,mDescrip;
    private LinearLayout layoutLin;
    private Handler imgHandler;
    private int[] imgs = new int[]{R.drawable.search_on11,R.drawable.search_on21,R.drawable.search_on31};

    /**
     * thread is the only animation thread whose frames are accepted; null means none is.
     */
    private Thread thread;
    /**
     * imgSign is not reset on resume, so the animation continues from the frame after the last one
     * shown.
     */
    private int imgSign = 1;
    /**
     * moreActivity holds the "moreActivity" extra; only that exact value sends the back icon to
     * MainActivity instead of just finishing.
     */
    private String hardWare="",moreActivity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_no_device);
        // onCreate only finds views and attaches listeners; the text, visibility and animation
        // depend on the intent and are set in onResume.
        initializationView();
        setListener();

    }

    @Override
    protected void initializationView() {
        noDevice = (ImageView)findViewById(R.id.no_device);
        momentNoBind = (Button)findViewById(R.id.moment_no_bind);

        bindBtn = (Button)findViewById(R.id.again_search);
        mHomeBack = (ImageView)findViewById(R.id.action_back_home);
        mTitle = (TextView)findViewById(R.id.search_no_device_title); // 未绑定设备提示
        mDescrip = (TextView)findViewById(R.id.search_no_device_desc);
        mPageTitle = (TextView)findViewById(R.id.action_title);

        layoutLin = (LinearLayout)findViewById(R.id.layout_lin);

    }

    @Override
    protected void initializationData() {

    }


    @Override
    protected void setInitializationValues() {

    }


    protected void executeImgSwitch(int signValue) {

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // interruption is ignored; the message is still sent
        }
        Message msg = new Message();
        msg.what = signValue;
        // The sending thread is attached so the handler can tell whether this frame belongs to the
        // current chain.
        msg.obj = Thread.currentThread();
        imgHandler.sendMessage(msg);
    }

    private void imgHandlerMsg(){
        imgHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A frame whose sender is not thread is dropped without starting a successor;
                // after onPause sets thread to null, the pending frame from, say, thread T1
                // carries T1, which is not null, and the chain stops.
                if (msg.obj != thread) {
                    return;
                }
                int value = msg.what;
                switch (value){
                    case 1:
                        // For example, frame 1 shows imgs[0], sets imgSign to 2 and starts a
                        // thread that asks for frame 2 a second later.
                        noDevice.setImageResource(imgs[0]);
                        imgSign = 2;
                        initThread();
                        break;
                    case 2:
                        noDevice.setImageResource(imgs[1]);
                        imgSign = 3;
                        initThread();
                        break;
                    case 3:
                        noDevice.setImageResource(imgs[2]);
                        imgSign = 1;
                        initThread();
                        break;
                }
            }
        };
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onResume() {
        super.onResume();
        Intent mIntent = getIntent();
        moreActivity = mIntent.getStringExtra("moreActivity");
        // "bind" gives the prompt mode, with a back or home icon and no "not now" button; any
        // other value gives the not-found mode with a "not now" button and no icon.
        if ("bind".equals(mIntent.getStringExtra("bind"))){
            // The "hard" extra only picks the icon image: home_category1 for "hard", icon_back
            // otherwise.
            if ("hard".equals(mIntent.getStringExtra("hard"))){
                mHomeBack.setBackgroundResource(R.drawable.home_category1);
            }else{
                mHomeBack.setBackgroundResource(R.drawable.icon_back);
            }
            bindBtn.setText("马上绑定");
            mTitle.setText("绑定DU freeBand");
            mDescrip.setText("刷易通卡,看运动和睡眠记录");
            mHomeBack.setVisibility(View.VISIBLE);
            mPageTitle.setVisibility(View.VISIBLE);
            momentNoBind.setVisibility(View.INVISIBLE);
            mPageTitle.setText("硬件管理");
            // Every onResume starts the animation loop; onPause stops it.
            thread = new Thread(runnable);
            thread.start();
            imgHandlerMsg();
        }else{
            Log.e("heheehhee","jjardadfaf");
            bindBtn.setText("重新搜索");
            mTitle.setText("手环可能不在附近");
            mDescrip.setText("没有找到手环");
            mHomeBack.setVisibility(View.INVISIBLE);
            mPageTitle.setVisibility(View.INVISIBLE);
            momentNoBind.setVisibility(View.VISIBLE);
            momentNoBind.setBackgroundResource(R.color.clock_item_bac);
            layoutLin.setBackgroundResource(R.color.clock_item_bac);
            // Starts the same animation as the prompt mode, so both modes animate the three images
            // while resumed.
            thread = new Thread(runnable);
            thread.start();
            imgHandlerMsg();
        }
        // The "hardware" extra shows the unbind toast in either mode, and again on every resume
        // with the same intent.
        if ("hardware".equals(mIntent.getStringExtra("hardware"))){
            Toast.makeText(mContext,"解绑成功",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing thread does not stop the sleeping thread; it makes the handler discard that
        // thread's frame when it arrives.
        thread = null;
    }

    @Override
    protected void setListener() {
        bindBtn.setOnClickListener(this);
        momentNoBind.setOnClickListener(this);
        mHomeBack.setOnClickListener(this);

    }

    private void initThread(){
        // thread is reassigned before the next frame arrives, so only this new thread's message is
        // accepted.
        thread = new Thread(runnable);
        thread.start();
        imgHandlerMsg();
    }

    @Override
    protected void onRecieveData(String recieveData) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.action_back_home:
                Log.e("456",moreActivity+"");
                // Launched with "moreActivity", the back icon opens MainActivity; otherwise it
                // just closes this screen.
                if ("moreActivity".equals(moreActivity)){
                    startActivityAndFinish(MainActivity.class);
                }else{
                    finish();
                }

                break;
            case R.id.again_search: // 再次搜索
                // Searching again goes to MoreDeviceActivity and closes this screen.
                startActivityAndFinish(MoreDeviceActivity.class);
                break;
            case R.id.moment_no_bind: // 暂不绑定
                // Skipping binding closes any running main screen and opens a new MainActivity in
                // its place.
                if(MainActivity.instance!=null){
                    MainActivity.instance.finish();
                }
                startActivityAndFinish(MainActivity.class);
                break;
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // imgSign is read when the thread starts; values outside 1 to 3 send nothing and end
            // the chain.
            switch (imgSign){
                case 1:
                    executeImgSwitch(1);
                    break;
                case 2:
                    executeImgSwitch(2);
                    break;
                case 3:
                    executeImgSwitch(3);
                    break;
            }
        }
    };



}
