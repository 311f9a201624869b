/*
 * Receives the reply to the click report sent when a list item is tapped; it only logs the reply
 * and ignores network errors.
 */
package com.lanvetec.du.bracelet.fragment;

import android.util.Log;

import com.lanvetec.du.bracelet.net.ResponseCallback;

class PartyClickCallback implements ResponseCallback {

    final PartyFragment owner;

    PartyClickCallback(PartyFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onResult(boolean success, String data) {
        Log.e("活动点击", data);
    }
}
