/*
 * Shows the screen that follows a bracelet search, in one of two modes chosen in onResume from
 * intent extras: a "bind" mode that offers to bind, or a not-found mode that offers to search
 * again. In both modes a three-frame animation runs as a chain. A worker thread running
 * searchRunnable sleeps a second and posts a message tagged with itself. handleMessage then shows
 * the frame, advances step and calls startSearch to spawn the next worker. The thread field marks
 * the live chain, and onPause clears it so the chain stops. onClick reads the intent field that
 * onResume stores, so clicks rely on onResume having run.
 */
package com.lanvetec.du.bracelet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SearchNoDeviceActivity extends BaseActivity {

    /**
     * Set in onResume and never cleared here; UnBindDeviceActivity uses it to finish this screen
     * from outside.
     */
    public static SearchNoDeviceActivity instance;

    @ViewInject(R.id.action_back_home)
    private ImageView backHomeView;
    @ViewInject(R.id.search_no_device_title)
    private TextView titleView;
    @ViewInject(R.id.search_no_device_desc)
    private TextView descView;
    @ViewInject(R.id.action_title)
    private TextView actionTitleView;
    @ViewInject(R.id.layout_lin)
    private LinearLayout layoutLin;
    /**
     * Captured in onResume; onClick reads its "register" and "bind" extras.
     */
    private Intent intent;

    @ViewInject(R.id.no_device)
    ImageView noDeviceImage;

    @ViewInject(R.id.moment_no_bind)
    private Button momentNoBindButton;

    @ViewInject(R.id.moment_no_bind2)
    private Button momentNoBind2Button;

    @ViewInject(R.id.again_search)
    private Button againSearchButton;

    private Handler handler;
    private Thread thread;

    private Context context7 = this;
    /**
     * Frame drawables; message what 1, 2 and 3 show index 0, 1 and 2.
     */
    int[] imageIds = {R.drawable.search_on11, R.drawable.search_on21, R.drawable.search_on31};
    /**
     * Frame the next worker will request, cycling 1, 2, 3, 1; written on the main thread and read
     * on the worker.
     */
    int step = 1;
    private String hint = "";
    private String moreActivity = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_no_device;
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.again_search, R.id.moment_no_bind, R.id.moment_no_bind2,
            R.id.action_back_home})
    public void onClick(View v) {
        switch (v.getId()) {
            // Shown only in register mode; it stores "unbind" and "register"="nobind" before going
            // to MainActivity, which the plain no-bind button does not.
            case R.id.moment_no_bind2:
                // Any running MainActivity is finished first, so the one opened below becomes the
                // only copy.
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                saveString("unbind", "unbind");
                saveString("register", "nobind");
                setResult(304, new Intent());
                openActivityAndFinish(MainActivity.class);
                break;
            case R.id.moment_no_bind:
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                setResult(304, new Intent());
                openActivityAndFinish(MainActivity.class);
                break;
            case R.id.again_search:
                // The "register" extra is passed on to MoreDeviceActivity only when this screen
                // itself received it.
                if ("register".equals(intent.getStringExtra("register"))) {
                    // This local intent lives only inside the branch, so the "bind" check below
                    // reads the field from onResume.
                    Intent intent = new Intent();
                    intent.putExtra("register", "register");
                    intent.setClass(this, MoreDeviceActivity.class);
                    startActivity(intent);
                } else {
                    openActivity(MoreDeviceActivity.class);
                }
                // In bind mode this screen stays under MoreDeviceActivity; otherwise it closes.
                if (!"bind".equals(intent.getStringExtra("bind"))) {
                    finish();
                }
                break;
            case R.id.action_back_home:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 执行搜索指示效果的线程,这里使用的是图片之间转换显示
     */
    Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            // A step outside 1 to 3 sends nothing, and that would end the chain.
            switch (step) {
                case 1:
                    sleepAndSend(1);// 休眠后通知handler显示第一张图片
                    break;
                case 2:
                    sleepAndSend(2);// 休眠后通知handler显示第二张图片
                    break;
                case 3:
                    sleepAndSend(3);// 休眠后通知handler显示第三张图片
                    break;
            }
        }
    };

    /**
     * 创建handler,按消息切换图片并再次启动线程
     */
    private void initHandler() {
        // Each message shows one frame, moves step on, and starts a new worker thread, so the
        // animation loops roughly once a second; messages from any thread other than the current
        // one are ignored, which ends older chains. Example: step 1 sends 1, shows imageIds[0],
        // sets step to 2.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops messages from any worker that is not the current thread, including every
                // message after onPause sets thread to null.
                if (msg.obj != thread) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        noDeviceImage.setImageResource(imageIds[0]);
                        step = 2;
                        startSearch();
                        break;
                    case 2:
                        noDeviceImage.setImageResource(imageIds[1]);
                        step = 3;
                        startSearch();
                        break;
                    case 3:
                        noDeviceImage.setImageResource(imageIds[2]);
                        step = 1;
                        startSearch();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 启动切换图片的线程
     */
    final void startSearch() {
        // thread is assigned before start, so the new worker's tag matches when its message
        // arrives. The handler is replaced after start, but the worker sleeps a second before it
        // reads the handler field.
        thread = new Thread(searchRunnable);
        thread.start();
        initHandler();
    }

    /**
     * 休眠一秒后向handler发送消息
     */
    protected void sleepAndSend(int num) {
        try {
            // An interrupt only cuts the wait short; the message is still sent.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        Message msg = new Message();
        msg.what = num;
        // Tags the message with the sending thread, and handleMessage compares this tag with the
        // thread field.
        msg.obj = Thread.currentThread();
        handler.sendMessage(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the animation chain; onResume starts a new one.
        thread = null;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onResume() {
        super.onResume();
        instance = this;
        intent = getIntent();
        moreActivity = intent.getStringExtra("moreActivity");
        // Register mode swaps in the second no-bind button, which saves the "nobind" state.
        if ("register".equals(intent.getStringExtra("register"))) {
            momentNoBindButton.setVisibility(View.GONE);
            momentNoBind2Button.setVisibility(View.VISIBLE);
            momentNoBind2Button.setBackgroundResource(R.color.app_bg);
        } else {
            momentNoBindButton.setVisibility(View.INVISIBLE);
        }
        if ("bind".equals(intent.getStringExtra("bind"))) {
            // A "hard" extra changes the top-left icon to the home image; otherwise the back arrow
            // is used.
            if ("hard".equals(intent.getStringExtra("hard"))) {
                backHomeView.setBackgroundResource(R.drawable.home_category1);
            } else {
                backHomeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_back));
            }
            againSearchButton.setText("马上绑定");
            titleView.setText("绑定DU支付手环");
            // The reward amount comes from the stored "firstBinding" value.
            descView.setText("绑定成功，可获" + readInt("firstBinding") + "DU币，能兑换购物券哦!");
            backHomeView.setVisibility(View.VISIBLE);
            actionTitleView.setVisibility(View.VISIBLE);
            actionTitleView.setText("设备绑定");

            // Each resume starts a fresh animation chain; messages from earlier chains are
            // ignored by the handler.
            thread = new Thread(searchRunnable);
            thread.start();
            initHandler();
        } else {
            // Not-found mode hides the top bar and shows the plain no-bind button with an X image.
            againSearchButton.setText("重新搜索");
            titleView.setText("手环可能不在附近");
            descView.setText("没有找到手环");
            backHomeView.setVisibility(View.INVISIBLE);
            actionTitleView.setVisibility(View.INVISIBLE);
            momentNoBind2Button.setVisibility(View.GONE);
            momentNoBindButton.setVisibility(View.VISIBLE);
            momentNoBindButton.setBackground(getResources().getDrawable(R.drawable.icon_x));
            layoutLin.setBackgroundResource(R.color.clock_item_bac);

            thread = new Thread(searchRunnable);
            thread.start();
            initHandler();
        }
        // Independent of the mode: the "hardware" extra shows an unbind toast and clears the
        // stored "mHistoryAdd".
        if ("hardware".equals(intent.getStringExtra("hardware"))) {
            Toast.makeText(context7, "解绑成功", Toast.LENGTH_SHORT).show();
            saveString("mHistoryAdd", "");
        }
    }
}
