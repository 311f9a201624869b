/*
 * Timer task that posts message 1 to its owner's shareHandler once WXEntryActivity reports a
 * successful share.
 */
package com.lanvetec.du.bracelet.fragment;

import com.lanvetec.august.bracelet.wxapi.WXEntryActivity;

import java.util.TimerTask;

class ShareCheckTask extends TimerTask {
    SportsFragment owner;

    @Override
    public void run() {
     if (WXEntryActivity.shareSuccess) {
      owner.shareHandler.sendEmptyMessage(1);
     }
    }
}
