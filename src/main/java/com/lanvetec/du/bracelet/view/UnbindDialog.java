/*
 * Shows the same share layout as ShareDialog. Each of its three rows, cancel included, dismisses
 * the dialog and then calls one UnbindListener method.
 */
package com.lanvetec.du.bracelet.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvetec.august.bracelet.R;

/**
 * 注册后的分享邀请：微信好友、朋友圈或取消，选择后关闭
 */
public class UnbindDialog extends Dialog {

	/**
	 * Maps one-to-one onto the session, timeline and cancel rows.
	 */
	public interface UnbindListener {
		void onShareSession();

		void onShareTimeline();

		void onCancel();
	}

	private final View contentView;

	public UnbindDialog(Context context, final UnbindListener listener) {
		super(context, R.style.Dialog);
		// Same views_dialog_share layout as ShareDialog; only the callbacks differ.
		contentView = LayoutInflater.from(context).inflate(R.layout.views_dialog_share, null);
		contentView.findViewById(R.id.views_share_session).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onShareSession();
			}
		});
		contentView.findViewById(R.id.views_share_timeline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onShareTimeline();
			}
		});
		contentView.findViewById(R.id.views_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here cancelling also notifies the listener, after the dialog is dismissed.
				dismiss();
				listener.onCancel();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}
}
