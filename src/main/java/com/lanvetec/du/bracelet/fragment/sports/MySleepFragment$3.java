package com.lanvetec.du.bracelet.fragment.sports;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ResponseCallback;

class MySleepFragment$3 implements ResponseCallback {  final MySleepFragment fragment;

    MySleepFragment$3(MySleepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(boolean isSuccess, String content) {
        // The dialog is dismissed before any parsing, so it closes even when the body fails to
        // parse.
        fragment.dismissProgress();
        if (isSuccess) {
            try {
                JSONObject jsonObject = JSON.parseObject(content);
                int code = jsonObject.getIntValue("tag");
                // Only tag 200 carries a "result" object. Any other tag resets the views to empty
                // values, and a failed request leaves them unchanged.
                if (code == 200) {
                    Log.e("data", content);
                    JSONObject o = JSON.parseObject(jsonObject.getString("result"));
                    fragment.showSleepData(o);
                } else {
                    fragment.showEmptySleepData();
                }
            } catch (Exception e) {

            }
        }
        Log.e("datta", content);
    }

    @Override
    public void onNoNetwork() {
        fragment.dismissProgress();
        fragment.showToast("无网络");
    }
}
