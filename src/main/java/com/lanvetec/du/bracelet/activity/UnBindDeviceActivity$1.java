package com.lanvetec.du.bracelet.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ResponseCallback;

/**
 * Reply handler for the unbind request (a bind with no device); only tag 200 gives user feedback.
 */
class UnBindDeviceActivity$1 implements ResponseCallback {
    UnBindDeviceActivity activity;

    UnBindDeviceActivity$1(UnBindDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String response) {
        int i;
        // A failed request is ignored here; other tags are only logged.
        if (success)
            try {
                JSONObject jsonObject = JSON.parseObject(response);
                i = jsonObject.getIntValue("tag");
                Log.e("content", i + "");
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
        // Any transport error is reported as a lost network connection.
        activity.showToast("网络断开！");
    }
}
