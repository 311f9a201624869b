/*
 * A titleless ConfirmDialog whose two buttons dismiss the dialog and then call back into one of
 * two listener interfaces. The constructor used decides which interface is called. The dialog is
 * already dismissed when the callback runs.
 */
package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.view.View;

import com.lanvetec.august.bracelet.R;

/**
 * 绑定/开启蓝牙的确认对话框：确定、取消时关闭对话框并回调传入的监听器
 */
public class BindConfirmDialog extends ConfirmDialog {

	/**
	 * Callbacks used by the constructors that take a message and an optional confirm label.
	 */
	public interface BindConfirmListener {
		void onDialogConfirm();

		void onDialogCancel();
	}

	/**
	 * Alternative callback pair. Its constructor always uses the default confirm and cancel
	 * labels.
	 */
	public interface OnBindListener {
		void onBindConfirmed();

		void onBindCancelled();
	}

	public BindConfirmDialog(Context context, BindConfirmListener listener, String message) {
		// Supplies the default confirm label.
		this(context, listener, message, context.getString(R.string.views_confirm));
	}

	public BindConfirmDialog(Context context, final BindConfirmListener listener, String message,
			String confirmText) {
		super(context, "", message, confirmText, context.getString(R.string.views_cancel));
		// For both buttons, the dialog is dismissed first and the listener notified second.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onDialogConfirm();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onDialogCancel();
			}
		});
	}

	/**
	 * Same behaviour as the constructor above, but with OnBindListener. A bare null listener would
	 * be ambiguous between the overloads and needs a cast.
	 */
	public BindConfirmDialog(Context context, final OnBindListener listener, String message) {
		super(context, "", message, context.getString(R.string.views_confirm),
				context.getString(R.string.views_cancel));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onBindConfirmed();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onBindCancelled();
			}
		});
	}
}
