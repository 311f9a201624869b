/*
 * Scans for a Bluetooth LE band and hands the first match to SearchBeDeviceActivity. Each onResume
 * rebuilds the views, listener and adapter and then checks Bluetooth. If Bluetooth is off, a
 * dialog asks to turn it on, and accepting starts a one-second poll that begins the scan once the
 * adapter is on. A scan runs with a three-frame image animation and a 30-second countdown. A
 * device whose processed name equals "BTL0190" stops all of them and opens the detail screen; a
 * countdown that ends with no match opens SearchNoDeviceActivity.
 */
package com.lanvetec.august.bracelet.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.activity.HardwareManageActivity;
import com.lanvetec.august.bracelet.activity.MainActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.august.bracelet.custom.BTShowDialog;

/*
 * 搜索设备的activity
 */
public class SearchDeviceActivity extends BaseActivity implements BTShowDialog.SureAndCancelListener{

    private static final String TAG = SearchDeviceActivity.class.getSimpleName();

    private Context mContext = this;
    private Button give_upBind;
    private BluetoothAdapter mBluetoothAdapter;
    private BTShowDialog mDialog;

    /**
     * handler is created only in bindService, at the same time as runnable2, so every runnable2 !=
     * null check below also means handler is set.
     */
    private Handler handler,imgHandler;

    private ImageView search_img;

    private Thread thread;
    /**
     * imgSign is the frame the next animation thread will request, 1, 2 or 3, mapping to imgs[0],
     * imgs[1] and imgs[2].
     */
    private int imgSign = 1;
    private int[] imgs = new int[]{R.drawable.search_ing1,R.drawable.search_ing2,R.drawable.search_ing3};
    private Runnable runnable2;
    private TimeCount counter;
    /**
     * mName stays empty until a matching device is seen; TimeCount.onFinish takes the empty value
     * to mean nothing was found.
     */
    private String mName = ""; // 设备的名称
    /**
     * jumpPlace comes from the "jumpActivity" extra and decides where cancel and the back key go.
     */
    private String jumpPlace = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("123","12345");
        // initializationData must run before setInitializationValues, because connectDevice uses
        // the mBluetoothAdapter it sets.
        initializationView();
        setListener();
        initializationData();
        setInitializationValues();
    }

    @Override
    protected void initializationView() {
        search_img = (ImageView)findViewById(R.id.search_img);
        give_upBind = (Button)findViewById(R.id.give_up_bind);
    }

    @Override
    protected void initializationData() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    protected void setInitializationValues() {
        if (CommonApi.getInstance().whetherOwnBluetooth()){ // 是否有设备
            if(!CommonApi.getInstance().blueToothState()){ // 蓝牙状态是否开启
                // The dialog is built once per activity; if Bluetooth is still off on a later
                // resume, mDialog is already set and nothing is shown again.
                if (mDialog == null){
                    mDialog = new BTShowDialog(SearchDeviceActivity.this,
                            SearchDeviceActivity.this,"开启蓝牙才能搜索到数据");
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mDialog.show();
                }
            }else { // 蓝牙重新绑定,用户再次进入此界面时进行的是蓝牙绑定
                connectDevice();
            }
        }else {
            Toast.makeText(SearchDeviceActivity.this,"没有蓝牙设备",Toast.LENGTH_SHORT).show();
        }

        // jumpPlace is read after the dialog is shown, but the dialog's buttons act only on a
        // later user tap, so cancle sees the value.
        jumpPlace = getIntent().getStringExtra("jumpActivity");

    }

    @Override
    protected void setListener() {
        give_upBind.setOnClickListener(this);
    }

    @Override
    protected void onRecieveData(String recieveData) {

    }

    /*
     * 扫描的动画
     */
    private void imgHandlerMsg(){
        // Each frame message shows one image, sets imgSign to the next frame (1 to 2 to 3 to 1)
        // and starts a new thread for it, so the animation loops until stopImgSwitch stops it.
        imgHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what picks the frame; for example, what 2 shows imgs[1] and sets imgSign to
                // 3, so the thread started next requests frame 3.
                int value = msg.what;
                switch (value){
                    case 1:
                        search_img.setImageResource(imgs[0]);
                        imgSign = 2;
                        initThread();
                        break;
                    case 2:
                        search_img.setImageResource(imgs[1]);
                        imgSign = 3;
                        initThread();
                        break;
                    case 3:
                        search_img.setImageResource(imgs[2]);
                        imgSign = 1;
                        initThread();
                        break;
                }
            }
        };
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // imgSign is read when the thread starts, so it sends the value the previous frame's
            // handler left.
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

    protected void executeImgSwitch(int imgSign) {

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // an interrupted loop ends here without sending a message
            return;
        }
        Message msg = new Message();
        msg.what = imgSign;
        // The message goes to whichever imgHandler is current when the sleep ends; each frame's
        // handler replaces it through initThread.
        imgHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.give_up_bind: // 放弃绑定
                // Giving up closes any running main screen and opens a new MainActivity in its
                // place.
                if(MainActivity.instance!=null){
                    MainActivity.instance.finish();
                }
                startActivityAndFinish(MainActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thread != null && thread.isAlive()){
            // Interrupting a sleeping frame thread makes executeImgSwitch return without sending,
            // which ends the animation chain.
            thread.interrupt();
        }
    }

    private void bindService(){
        runnable2 = new Runnable() {
            @Override
            public void run() {
                try {
                    // While Bluetooth is off the check reposts itself every second; once it is on
                    // it removes itself and starts the scan. An exception is printed, and the
                    // repost after it is skipped, so polling stops.
                    if (CommonApi.getInstance().blueToothState()){
                        handler.removeCallbacks(runnable2);
                        connectDevice();
                        return;
                    }else{
                        Log.e("123","123");
                    }
                    handler.postDelayed(this,1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler = new Handler();
        // The first check runs one second after this call.
        handler.postDelayed(runnable2, 1000);
    }

    /*
     * 连接蓝牙设备
     */
    private void connectDevice(){
        // The running animation is stopped first so a repeated call does not leave two frame
        // chains running.
        stopImgSwitch();
        thread = new Thread(runnable);
        thread.start();
        imgHandlerMsg();
        // mName is cleared so the countdown started below judges only this scan.
        mName = "";
        if(mLeScanCallback != null){
            // Any scan using this callback is stopped before starting, so a repeated call does not
            // start it twice.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        // 30000 ms with 1000 ms ticks; onTick does nothing, so only the end, 30 seconds from now,
        // has an effect unless a match cancels it.
        counter = new TimeCount(30000,1000);
        counter.start();
    }

    /*
     * lescanCallBack接口
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The result is handled on the UI thread, where the countdown, handler, animation and
            // activity start are also used.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("SCAN", device.getAddress() + "");
                    if (device != null) {
                        String name = device.getName();
                        // The name passed through CommonApi.getNewString must equal "BTL0190";
                        // other devices are ignored and the scan keeps running.
                        if ("BTL0190".equals(CommonApi.getInstance().getNewString(name))){
                            mName = device.getName();
                            // On a match the countdown, poll and scan are all stopped before
                            // leaving, so onFinish cannot also open the not-found screen.
                            counter.cancel();
                            if (runnable2!=null){
                                handler.removeCallbacks(runnable2);
                            }
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            Intent mIntent = new Intent();
                            mIntent.putExtra("searchDevice","searchDevice");
                            mIntent.putExtra("address",device.getAddress());
                            // The device name is sent under "seviceID", the key
                            // SearchBeDeviceActivity reads for its displayed ID.
                            mIntent.putExtra("seviceID",device.getName());
                            mIntent.setClass(SearchDeviceActivity.this, SearchBeDeviceActivity.class);
                            startActivity(mIntent);
                            finish();
                        }
                    }
                }
            });
        }
    };

    /**
     * Scanning, the countdown, the polling and the animation all stop when the screen leaves the foreground;
     * onResume starts them again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        if (counter != null){
            counter.cancel();
        }
        if (runnable2 != null){ // 关闭蓝牙绑定
            handler.removeCallbacks(runnable2);
        }
        stopImgSwitch();

    }

    /*
     * 确认是否开蓝牙的dialog
     */
    @Override
    public void ensure() {
        // The poll is scheduled before Bluetooth is requested, so its first check runs a second
        // after the request.
        bindService();
        CommonApi.getInstance().openBuletooth();
        mDialog.dismiss();
    }

    @Override
    public void cancle() {
        mDialog.dismiss();
        // "register" goes to MainActivity, "Hardwarebind" to HardwareManageActivity, and any other
        // value, including null, to SearchNoDeviceActivity with "bind".
        if ("register".equals(jumpPlace)){
            startActivityAndFinish(MainActivity.class);
        }else if ("Hardwarebind".equals(jumpPlace)){
            startActivityAndFinish(HardwareManageActivity.class);
        }else{
            Intent mIntent = new Intent();
            mIntent.putExtra("bind","bind");
            mIntent.setClass(mContext, SearchNoDeviceActivity.class);
            startActivity(mIntent);
            finish();
        }
    }


    private void initThread(){
        // Starts a thread for the frame now in imgSign and installs a new imgHandler to receive
        // its message.
        thread = new Thread(runnable);
        thread.start();
        imgHandlerMsg();
    }

    private void stopImgSwitch(){
        if (thread != null){
            thread.interrupt();
        }
        if (imgHandler != null){
            // Clearing pending messages drops a frame already sent, so no further thread is
            // started from it.
            imgHandler.removeCallbacksAndMessages(null);
        }
    }


    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            Log.e("searchdevice","searchdevice");
            // Only an empty mName leads to the not-found screen; with a match the countdown has
            // already been cancelled.
            if (mName.length() == 0){
                startActivityAndFinish(SearchNoDeviceActivity.class);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Same routing by jumpPlace as cancle; the event is then still passed to
            // super.onKeyDown.
            if ("register".equals(jumpPlace)){
                startActivityAndFinish(MainActivity.class);
            }else if ("Hardwarebind".equals(jumpPlace)){
                startActivityAndFinish(HardwareManageActivity.class);
            }else{
                Intent mIntent = new Intent();
                mIntent.putExtra("bind","bind");
                mIntent.setClass(mContext, SearchNoDeviceActivity.class);
                startActivity(mIntent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
