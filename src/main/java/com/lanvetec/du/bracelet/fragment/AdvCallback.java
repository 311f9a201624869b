/*
 * Handles the reply to the ad-list request. When "tag" is 200, it parses the "result" array into
 * the fragment's advList, builds the banner pages and starts auto-scrolling. A network error hides
 * the progress indicator and shows a toast.
 */
package com.lanvetec.du.bracelet.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ResponseCallback;
import com.lanvetec.du.bracelet.bean.PartyAdvInfo;

class AdvCallback implements ResponseCallback {

    final PartyFragment owner;

    AdvCallback(PartyFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onNetworkError() {
        owner.dismissProgress();
        owner.showToast("网络断开");
    }

    @Override
    public void onResult(boolean success, String data) {

        // A failed reply is dropped silently, and the banner keeps whatever it already held.
        if (!success) {
            return;
        }

        try {
            JSONObject obj = JSON.parseObject(data);
            int code = obj.getIntValue("tag");
            switch (code) {
                case 200:
                    String advString = obj.getString("result");
                    owner.advList = JSON.parseArray(advString,
                            PartyAdvInfo.class);

                    // Pages are built and the scroller started only for a non-empty list, so
                    // showAdvs' placeholder branch is never reached from here.
                    if (owner.advList != null && owner.advList.size() > 0) {
                        owner.showAdvs(owner.advList);
                        owner.startAutoScroll();//轮播
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
