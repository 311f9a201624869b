package com.lanvetec.du.bracelet.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the double-back exit window once the delayed message arrives.
 */
class MainActivity$1 extends Handler{
	
	final MainActivity activity;
	
	MainActivity$1(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.exitPending = false;
	};
}
