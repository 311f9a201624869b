/*
 * Shows one watch found by the search screen and lets the user bind it. The launching intent
 * supplies its MAC under "address" and its name under "seviceID". On creation the screen starts
 * ReceiveDeviceDataService and registers itself as the service's listener. The bind button calls
 * BTLinkerUtils.connect, and a true connection state saves both values to shared preferences and
 * replaces MainActivity with a new instance. That true state can come back from connect directly,
 * through getBluetoothConnectState or as result code 10000. The back key and back icon return to
 * MoreDeviceActivity, and the unbind text returns to MainActivity.
 */
package com.lanvetec.august.bracelet.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.activity.MainActivity;
import com.lanvetec.august.bracelet.activity.MoreDeviceActivity;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.userInfor.UserInfor;

import java.util.Map;

/**
 * 点击更多界面搜索到的手表点击
 */
public class SearchBeDeviceActivity extends BaseActivity implements BtlinkerDataListener{

    private static final String TAG = SearchBeDeviceActivity.class.getSimpleName();
    private Context mContext = this;

    private ImageView mBack,deviceImg;
    private TextView moreTv,device_ID,no_bind,unBindTv;
    private Button deviceBind;
    private Intent mIntent,dataIntent;
    /**
     * address is filled from the "address" extra; it is both the MAC passed to connect and the
     * value saved after a successful connection.
     */
    private String id="",address = "";
    public static boolean mconnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_be_device);
        // Views are looked up first because initializationData and setListener set text,
        // visibility and click listeners on them.
        initializationView();
        initializationData();
        setListener();
    }

    @Override
    protected void initializationView() {
        deviceImg=(ImageView)findViewById(R.id.device_img);
        device_ID=(TextView)findViewById(R.id.device_ID);
        no_bind=(TextView)findViewById(R.id.no_bind);
        deviceBind=(Button)findViewById(R.id.device_bind);

        mBack=(ImageView)findViewById(R.id.action_back);
        unBindTv=(TextView)findViewById(R.id.device_unbind_tv);
        moreTv=(TextView)findViewById(R.id.action_right);

        // Registering this activity as the service's listener routes its connection state, data,
        // RSSI and write callbacks to the overrides below.
        dataIntent = new Intent(SearchBeDeviceActivity.this, ReceiveDeviceDataService.class);
        startService(dataIntent);
        ReceiveDeviceDataService.setBtlinkerDataListener(this);
    }

    @Override
    protected void initializationData() {
        mBack.setImageResource(R.drawable.icon_back);
        unBindTv.setOnClickListener(this);
        moreTv.setText("更多");
        mBack.setVisibility(View.VISIBLE);
        mIntent=getIntent();
        moreTv.setVisibility(View.INVISIBLE);
        address = mIntent.getStringExtra("address");
        // The key "seviceID" must match the one SearchDeviceActivity writes, where it carries the
        // scanned device's name.
        device_ID.setText(mIntent.getStringExtra("seviceID"));
    }

    @Override
    protected void setInitializationValues() {

    }

    @Override
    protected void setListener() {
        deviceBind.setOnClickListener(this);
        mBack.setOnClickListener(this);
        moreTv.setOnClickListener(this);
    }

    @Override
    protected void onRecieveData(String recieveData) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.device_bind:
                // The progress dialog is shown before connecting and closed only on a true state,
                // so a false result from connect leaves it showing until a later true callback.
                showDialog();
                boolean isConnect=false;
                UserInfor.sMacAddress = address;
                isConnect = BTLinkerUtils.connect(address);
                getBluetoothConnectState(isConnect);
                break;
            case R.id.action_back:
                // Goes back to the device list with the "bind" extra, the same route the hardware
                // back key takes in onKeyDown.
                Intent mIntent = new Intent();
                mIntent.putExtra("bind","bind");
                mIntent.setClass(mContext, MoreDeviceActivity.class);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                startActivity(mIntent);
                finish();
                break;
            case R.id.action_right:
                Intent intent = new Intent();
                intent.setClass(SearchBeDeviceActivity.this,MoreDeviceActivity.class);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                startActivity(intent);
                finish();
                break;
            case R.id.device_unbind_tv:
                // Any running MainActivity is finished first, so the main screen is replaced by a
                // new one instead of staying underneath in the stack.
                if(MainActivity.instance!=null){
                    MainActivity.instance.finish();
                }
                startActivityAndFinish(MainActivity.class);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10000 from any started activity is treated as a successful connection and
        // runs the same save-and-leave path.
        if (resultCode == 10000){
            getBluetoothConnectState(true);
        }
    }

    @Override
    public void getBluetoothData(Map<String, String> data) {

    }

    @Override
    public void getBluetoothConnectState(boolean b) {
        Log.e("connect state", String.valueOf(b));
        if (b) {
            closeDialog();
            // The MAC and device ID are persisted under "address" and "DevID"; a false state saves
            // nothing.
            CommonApi.getInstance().setStringSharePreferenceContent(mContext,"address",address);
            // Here mIntent is still the field holding the launching intent; the local Intent
            // declared on the next line shadows it only from then on.
            CommonApi.getInstance().setStringSharePreferenceContent(mContext, "DevID", mIntent.getStringExtra("seviceID"));
            Intent mIntent = new Intent();
            mIntent.putExtra("bindservice","bindservice");
            mIntent.setClass(mContext, MainActivity.class);
            // The old main screen is closed so the new one, started with the "bindservice" extra,
            // takes its place.
            if (MainActivity.instance != null) {
                MainActivity.instance.finish();
            }
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    public void getBluetoothRSSI(int i) {

    }

    @Override
    public void getBluetoothWriteState(boolean b) {
        Log.e("write", String.valueOf(b));
    }

    @Override
    public void getMusicbr(String s) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back leads to MoreDeviceActivity with "bind", like the back icon; the event is then
            // still passed to super.onKeyDown.
            Intent mIntent = new Intent();
            mIntent.putExtra("bind","bind");
            mIntent.setClass(mContext, MoreDeviceActivity.class);
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            startActivity(mIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
