/*
 * A share-choice dialog built from views_dialog_share. Each of the two share rows dismisses the
 * dialog and then calls ShareListener; cancel only dismisses. The view is prepared in the
 * constructor and installed in onCreate.
 */
package com.lanvetec.du.bracelet.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvetec.august.bracelet.R;

/**
 * 分享运动数据：微信好友(onBindDevice)或朋友圈(onBindDeviceOther)，选择后关闭
 */
public class ShareDialog extends Dialog {

	/**
	 * onBindDevice is wired to the views_share_session row and onBindDeviceOther to the
	 * views_share_timeline row.
	 */
	public interface ShareListener {
		/** 分享给微信好友 */
		void onBindDevice();

		/** 分享到朋友圈 */
		void onBindDeviceOther();
	}

	private final View contentView;

	public ShareDialog(Context context, final ShareListener listener) {
		super(context, R.style.Dialog);
		// Inflated without a parent; the dialog window hosts it once onCreate installs it.
		contentView = LayoutInflater.from(context).inflate(R.layout.views_dialog_share, null);
		contentView.findViewById(R.id.views_share_session).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onBindDevice();
			}
		});
		contentView.findViewById(R.id.views_share_timeline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onBindDeviceOther();
			}
		});
		contentView.findViewById(R.id.views_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel does not notify the listener.
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}
}
