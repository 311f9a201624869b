/*
 * A loading dialog that shows a message in the views_dialog_loading layout. The view is inflated
 * and given its text in the constructor, and installed only when the dialog is first created.
 */
package com.lanvetec.du.bracelet.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

/**
 * 带提示文字的加载对话框
 */
public class LoadingDialog extends Dialog {

	private final View contentView;

	/**
	 * The message is fixed at construction; this class has no setter to change it later.
	 */
	public LoadingDialog(Context context, String message) {
		super(context, R.style.Dialog);
		contentView = LayoutInflater.from(context).inflate(R.layout.views_dialog_loading, null);
		((TextView) contentView.findViewById(R.id.views_loading_text)).setText(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 内容在这里设置，构造后调用方仍可requestWindowFeature
		setContentView(contentView);
	}
}
