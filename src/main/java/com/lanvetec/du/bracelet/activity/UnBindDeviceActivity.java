/*
 * Shows the bound bracelet's stored address and lets the user unbind it. initData fills the
 * details only while the service's connected flag is set. Unbinding disconnects the link if
 * connected, clears the stored address and bind flag, and sends a bind request with an empty
 * device. It then opens SearchNoDeviceActivity in bind mode, and the server reply reaches
 * UnbindCallback. Each exit path here sets MainActivity.activeCount to 1, and back and Back both
 * finish any SearchNoDeviceActivity instance.
 */
package com.lanvetec.du.bracelet.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.sport.BalanceBraceletSearchActivity;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ResponseCallback;

public class UnBindDeviceActivity extends BaseActivity {

    @ViewInject(R.id.action_back)
    private ImageView backImage;
    @ViewInject(R.id.action_title)
    private TextView titleView;
    @ViewInject(R.id.device_ID)
    private TextView deviceIdView;
    @ViewInject(R.id.device_state)
    private TextView stateView;
    @ViewInject(R.id.device_unbind)
    private TextView unbindView;

    private Context context8 = this;
    private String address = "";
    private String extra = "";
    private boolean isBound = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unbind;
    }

    @Override
    protected void initData() {
        // When not connected, only a toast appears and the views keep their layout text.
        if (ReceiveDeviceDataService.m_bConnected || com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected) {
            showBoundDevice();
        } else {
            showToast("设备已断开!");
        }
    }

    private void showBoundDevice() {
        backImage.setImageResource(R.drawable.icon_back);
        backImage.setVisibility(View.VISIBLE);
        titleView.setText("设备绑定");
        titleView.setVisibility(View.VISIBLE);
        Log.e("Hardware bind", "" + ReceiveDeviceDataService.m_bConnected);
        // The address shown comes from stored preferences, not from the device.
        address = readString("address");
        deviceIdView.setText(address);
        unbindView.setText("解除绑定");
        stateView.setText("已绑定");
    }

    @OnClick({R.id.action_back, R.id.device_unbind, R.id.device_money_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                // Resets MainActivity's counter and closes the search screen left in bind mode, so
                // going back lands on MainActivity.
                MainActivity.activeCount = 1;
                if (SearchNoDeviceActivity.instance != null) {
                    SearchNoDeviceActivity.instance.finish();
                }
                finish();
                break;
            case R.id.device_unbind:
                if (ReceiveDeviceDataService.m_bConnected
                        || com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected) {
                    // The link is torn down in both Bluetooth helpers, and the connected flag is
                    // reset directly so later checks see the device as disconnected.
                    ReceiveDeviceDataService.isrunconnect = false;
                    BTLinkerUtils.disconnect();
                    if (com.veltedor.lib.bluetooth.BTLinkerUtils.m_btsBluetoothLeService != null) {
                        com.veltedor.lib.bluetooth.BTLinkerUtils.m_btsBluetoothLeService
                                .disconnect();
                    }
                    com.veltedor.lib.bluetooth.ReceiveDeviceDataService.m_bConnected = false;
                } else {
                    showToast("设备已断开!");
                }
                // The stored address and bind flag are cleared, and the server told, even when the
                // device was already disconnected.
                saveString("address", "");
                saveBoolean("bind_success", false);
                // An empty device id asks the server to drop the binding. The callback keeps this
                // activity, which may already be finished when the reply arrives, and uses it only
                // for toasts.
                BraceletApi.bindDevice(context8, readString("dubracelet_auth"), "", new UnbindCallback(this));
                Intent intent = new Intent();
                // The "bind" extra opens SearchNoDeviceActivity in its bind mode, where it also
                // stays open after "bind now".
                intent.putExtra("bind", "bind");
                intent.setClass(context8, SearchNoDeviceActivity.class);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                startActivity(intent);
                finish();
                break;
            case R.id.device_money_tv:
                MainActivity.activeCount = 1;
                // This case falls through into default, which only breaks.
                openActivityAndFinish(BalanceBraceletSearchActivity.class);
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes this screen; the search screen is then closed and the counter
        // reset, as on the back action.
        super.onBackPressed();
        if (SearchNoDeviceActivity.instance != null) {
            SearchNoDeviceActivity.instance.finish();
        }
        finish();
        MainActivity.activeCount = 1;
    }

	/**
	 * Reply handler for the unbind request (a bind with no device); only tag 200 gives user feedback.
	 */
	static class UnbindCallback implements ResponseCallback {
	    /**
	     * Used only to show toasts from the reply.
	     */
	    UnBindDeviceActivity activity;

	    UnbindCallback(UnBindDeviceActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onResult(boolean success, String response) {
	        int i;
	        // A failed result is ignored without feedback.
	        if (success)
	            try {
	                JSONObject jsonObject = JSON.parseObject(response);
	                i = jsonObject.getIntValue("tag");
	                Log.e("content", i + "");
	                // Other tags are only logged.
	                switch (i) {
	                    case 200:
	                        activity.showToast("解除绑定成功!");

	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	    }

	    @Override
	    public void onError() {
	        // Network errors show a toast, whatever tag the server might have sent.
	        activity.showToast("网络断开！");
	    }
	}
}
