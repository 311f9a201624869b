/*
 * Builds a two-button dialog from the views_dialog_confirm layout, with an optional title, a
 * message and two button labels. The layout is inflated in the constructor, so the public buttons
 * exist before the dialog is shown and callers or subclasses can attach click handlers right away.
 * onCreate only installs the prepared view.
 */
package com.lanvetec.du.bracelet.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

/**
 * 确认对话框。两种用法：调用方直接给confirmButton/cancelButton设点击事件；
 * 或传入OnConfirmListener，确定/取消时关闭对话框并回调
 */
public class ConfirmDialog extends Dialog {

	public interface OnConfirmListener {
		void onBindConfirm();

		void onBindCancel();
	}

	/**
	 * Set once in the constructor; subclasses wire behaviour by replacing their click listeners.
	 */
	public final Button confirmButton;
	public final Button cancelButton;
	private final View contentView;

	public ConfirmDialog(Context context, String title, String message, String confirmText,
			String cancelText) {
		super(context, R.style.Dialog);
		// Inflated without a parent; the dialog window becomes its container in onCreate.
		contentView = LayoutInflater.from(context).inflate(R.layout.views_dialog_confirm, null);
		TextView titleView = (TextView) contentView.findViewById(R.id.views_dialog_title);
		titleView.setText(title);
		// An empty or null title hides the title view entirely instead of leaving a blank line.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		((TextView) contentView.findViewById(R.id.views_dialog_message)).setText(message);
		confirmButton = (Button) contentView.findViewById(R.id.views_dialog_confirm);
		cancelButton = (Button) contentView.findViewById(R.id.views_dialog_cancel);
		confirmButton.setText(confirmText);
		cancelButton.setText(cancelText);
	}

	/**
	 * The buttons get the default confirm and cancel labels, and each dismisses the dialog before
	 * calling the listener.
	 */
	public ConfirmDialog(Context context, final OnConfirmListener listener, String message) {
		this(context, "", message, context.getString(R.string.views_confirm),
				context.getString(R.string.views_cancel));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onBindConfirm();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show, so the view installed here already carries its texts
		// and any listeners added before showing.
		setContentView(contentView);
	}

	/**
	 * Thin wrappers that behave exactly like show() and dismiss().
	 */
	public void showDialog() {
		show();
	}

	public void dismissDialog() {
		dismiss();
	}
}
