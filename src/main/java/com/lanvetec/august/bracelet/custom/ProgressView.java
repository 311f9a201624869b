/*
 * A non-cancelable progress dialog showing the progress layout; a key press dismisses it and, when
 * an Activity was supplied, finishes that Activity too.
 */
package com.lanvetec.august.bracelet.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvetec.august.bracelet.R;

/**
 * 自定义进度条
 */
public class ProgressView extends AlertDialog {

	private Activity activity;
	
	public ProgressView(Context context, int theme, Activity activity) {
		super(context, theme);
		this.activity = activity;
	}

	public ProgressView(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_progress);
		// This turns off back-key and outside-touch cancelling, leaving onKeyDown as the path that
		// closes the dialog on a key.
		setCancelable(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only back, and the event still reaches the superclass
		// afterwards.
		dismiss();
		if(activity != null) {
			activity.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
