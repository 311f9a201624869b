/*
 * Shows either a bind-your-bracelet screen or a no-device-found screen, chosen in onResume from
 * the launching intent's extras, and loops a three-image search animation on it. Each animation
 * step runs on a new background thread that sleeps one second and posts its frame number to a
 * main-thread handler. The handler draws that frame, advances frameIndex and starts the next step.
 * searchThread is the shared token: only messages from the current step's thread are drawn, and
 * onPause nulls it so the pending frame is dropped and the loop ends. The again-search button
 * opens MoreDeviceActivity, and on a matching result this page finishes with its own result.
 */
package com.lanvetec.du.bracelet.activity.registered;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.MoreDeviceActivity;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设备绑定 / 未发现设备页面
 */
public class PerfectInfoFourth extends BaseActivity {

    @ViewInject(R.id.action_back_home)
    private ImageView backHomeIcon;//返回按钮

    @ViewInject(R.id.search_no_device_title)
    private TextView noDeviceTitle;
    @ViewInject(R.id.search_no_device_desc)
    private TextView noDeviceDesc;
    @ViewInject(R.id.action_title)
    private TextView actionTitleView;
    @ViewInject(R.id.layout_lin)
    private LinearLayout contentLayout;

    @ViewInject(R.id.action_back)
    private ImageView actionBackIcon;
    /**
     * Injected from the same action_title id as actionTitleView, so both fields point at one view,
     * and showBindTitle and onResume both set its text and visibility.
     */
    @ViewInject(R.id.action_title)
    private TextView titleView;
    //未发现设备的图片
    @ViewInject(R.id.no_device)
    ImageView noDeviceImage;
    /**
     * Tapping it only closes the page, without setting a result.
     */
    @ViewInject(R.id.moment_no_bind)
    private Button momentNoBindButton;
    @ViewInject(R.id.again_search)
    private Button againSearchButton;
    //蓝牙手环图片动画
    private Handler handler;
    /**
     * Animation frames in display order; frameIndex n draws deviceImages[n - 1].
     */
    int[] deviceImages = {
            R.drawable.search_on11, R.drawable.search_on21, R.drawable.search_on31
    };
    /**
     * Identity of the live animation step: handleMessage compares each message's sender against
     * it, and onPause clears it to stop the loop.
     */
    private Thread searchThread;
    /**
     * Next frame to show, cycling 1, 2, 3; it is never reset, so a resumed page carries on from
     * the frame where it stopped.
     */
    int frameIndex = 1;

    private String moreActivity = "";

    /**
     * Called once from initData; onResume then sets the same title view again on every resume, so
     * the onResume settings are the ones that remain.
     */
    private void showBindTitle() {
        actionBackIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("设备绑定");
    }

    //创建一个动画的线程
    Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the step's background thread and reads frameIndex as left by the last drawn
            // frame; a value outside 1 to 3 would post nothing and the loop would stop.
            switch (frameIndex) {
                case 1://第一帧
                    sendFrameMessage(1);
                    break;
                case 2:
                    sendFrameMessage(2);
                    break;
                case 3:
                    sendFrameMessage(3);
                    break;
            }
        }
    };

    /**
     * 动画线程中的图片处理，通过handler来完成
     */
    private void createHandler() {
        // A Handler built with no arguments binds to the calling thread's looper; createHandler is
        // only called from onResume and handleMessage, both on the main thread, so the frames are
        // drawn there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each frame shows its image, advances frameIndex (1→2→3→1) and starts a new
                // thread, so the loop spawns one short-lived thread per second until a frame
                // arrives from a thread that is no longer the current searchThread.
                if (msg.obj != searchThread) {
                    return;
                }
                // For example, with frameIndex 1 a thread sleeps one second and posts what 1,
                // which draws search_on11, sets frameIndex to 2 and starts a thread that posts
                // what 2 a second later; after frame 3 the index wraps back to 1.
                switch (msg.what) {
                    case 1://第一帧
                        noDeviceImage.setImageResource(deviceImages[0]);
                        frameIndex = 2;
                        startSearchAnimation();
                        break;
                    case 2://第二帧
                        noDeviceImage.setImageResource(deviceImages[1]);
                        frameIndex = 3;
                        startSearchAnimation();
                        break;
                    case 3://第三帧
                        noDeviceImage.setImageResource(deviceImages[2]);
                        frameIndex = 1;
                        startSearchAnimation();
                        break;
                }
            }
        };
    }

    /**
     * 开启搜索动画
     */
    final void startSearchAnimation() {
        // The new thread becomes searchThread at once, so only its frame is accepted; it reads the
        // handler field only after its one-second sleep.
        searchThread = new Thread(animationRunnable);
        searchThread.start();
        createHandler();
    }

    /**
     * 等待一秒后发送图片序号
     *
     * @param index 帧序号
     */
    protected void sendFrameMessage(int index) {
        try {
            // An interruption is ignored, so the frame is still sent, just sooner.
            Thread.sleep(1000);
        } catch (InterruptedException e) {

        }
        Message msg = new Message();
        msg.what = index;
        // The sending thread is the message's identity, checked against searchThread in
        // handleMessage.
        msg.obj = Thread.currentThread();
        handler.sendMessage(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_no_device;
    }

    @Override
    protected void initData() {
        showBindTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 605 is the request code used when again_search opens MoreDeviceActivity; a 305 reply is
        // passed on to this page's caller as 304 and the page closes.
        if (requestCode == 605 && resultCode == 305) {
            setResult(304, new Intent());
            finish();
        }
    }

    /**
     * Raw resource ids must match moment_no_bind, again_search and action_back (2131099656, the
     * title-bar back, pinned in public.xml) used in the switch below, or those cases never fire.
     */
    @OnClick({2131100005, 2131100006, 2131099656, R.id.action_back_home})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
            case R.id.action_back_home:
                finish();
                break;
            case R.id.moment_no_bind:
                finish();
                break;
            case R.id.again_search:
                openActivityForResult(MoreDeviceActivity.class, 605);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thread already sleeping still posts, but its frame fails the check in handleMessage,
        // so no further step starts until onResume begins a new chain.
        searchThread = null;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        moreActivity=intent.getStringExtra("moreActivity");
        // Extras are compared by value, so a missing extra (null) takes the else branch. This runs
        // on every resume, so each return to the page restarts the animation chain.
        if ("bind".equals(intent.getStringExtra("bind"))) {
            // The hard extra picks the home icon over the plain back icon for the same button.
            if ("hard".equals(intent.getStringExtra("hard"))) {
                backHomeIcon.setBackgroundResource(R.drawable.home_category1);
            } else {
                backHomeIcon.setBackgroundResource(R.drawable.icon_back);

            }
            if ("register".equals(intent.getStringExtra("register"))) {
                momentNoBindButton.setVisibility(View.VISIBLE);
            } else {
                momentNoBindButton.setVisibility(View.INVISIBLE);
            }
            againSearchButton.setText("马上绑定");
            noDeviceTitle.setText("绑定DU支付手环");
            noDeviceDesc.setText("绑定成功，可获20DU币，能兑换购物券哦!");
            backHomeIcon.setVisibility(View.VISIBLE);
            actionTitleView.setVisibility(View.VISIBLE);
            momentNoBindButton.setVisibility(View.INVISIBLE);
            actionTitleView.setText("设备绑定");
            // Same steps as startSearchAnimation, starting from the current frameIndex.
            searchThread = new Thread(animationRunnable);
            searchThread.start();
            createHandler();
        }
        //未发现设备时显示的内容
        else {
            againSearchButton.setText("重新搜索");
            noDeviceTitle.setText("手环可能不在附近");
            noDeviceDesc.setText("没有找到手环");
            backHomeIcon.setVisibility(View.INVISIBLE);
            actionTitleView.setVisibility(View.INVISIBLE);
            momentNoBindButton.setVisibility(View.VISIBLE);
            //跟随背景色隐藏现在绑定
            momentNoBindButton.setBackgroundResource(R.color.clock_item_bac);
            contentLayout.setBackgroundResource(R.color.clock_item_bac);
            searchThread = new Thread(animationRunnable);
            searchThread.start();
            createHandler();
        }
        //蓝牙手环解绑之后的提示
        if ("hardware".equals(intent.getStringExtra("hardware"))) {
            Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show();
            String mAddresValue = "";
            // Overwrites the stored mHistoryAdd entry with an empty string.
            saveString("mHistoryAdd", mAddresValue);
        }


    }


}
