/*
 * A loading dialog without text that reuses the loading layout with its message view hidden. It
 * cannot be dismissed by touching outside, and show() does nothing once the owning activity is
 * finishing.
 */
package com.lanvetec.du.bracelet.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvetec.august.bracelet.R;

/**
 * 进度对话框（无文字）：所属Activity正在结束时不再显示
 */
public class LoadingDialog2 extends AlertDialog {

	private final Activity activity;
	private final View contentView;

	/**
	 * @param activity 所属Activity，可为null
	 */
	public LoadingDialog2(Context context, int theme, Activity activity) {
		super(context, theme);
		// Used only for the finishing check in show(); null turns that check off.
		this.activity = activity;
		contentView = LayoutInflater.from(context).inflate(R.layout.views_dialog_loading, null);
		// GONE removes the message view from layout, so it takes no space.
		contentView.findViewById(R.id.views_loading_text).setVisibility(View.GONE);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}

	@Override
	public void show() {
		// When the owning activity is finishing, show() returns silently and no window is added.
		if (activity != null && activity.isFinishing()) {
			return;
		}
		super.show();
	}
}
