/*
 * A titleless ConfirmDialog that prompts for binding. The confirm button, labelled with the
 * search-device text, and the cancel button each dismiss the dialog and then call the matching
 * BindListener method.
 */
package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.view.View;

import com.lanvetec.august.bracelet.R;

/**
 * 未绑定手环提示：去绑定（搜索设备）或取消
 */
public class BindDialog extends ConfirmDialog {

	/**
	 * onSearchDevice follows the confirm button and onBindCancel the cancel button.
	 */
	public interface BindListener {
		void onSearchDevice();

		void onBindCancel();
	}

	public BindDialog(Context context, final BindListener listener, String message) {
		super(context, "", message, context.getString(R.string.views_bind_search),
				context.getString(R.string.views_cancel));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onSearchDevice();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onBindCancel();
			}
		});
	}
}
