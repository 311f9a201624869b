/*
 * Shows a confirm/cancel dialog whose message defaults to a fixed prompt and can be replaced
 * through the listener constructor. onCreate inflates the layout, and initView wires both buttons
 * to this dialog. onClick then forwards each press to the SureAndCancelListener's ensure or
 * cancle. The dialog does not dismiss itself on either button, so closing it is up to the
 * listener.
 */
package com.lanvetec.august.bracelet.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

public class BTShowDialog extends Dialog implements View.OnClickListener {
	private String content = "开启蓝牙连接设备才能刷新数据";
	private Button sureBtn,cacleBtn;
	private TextView mContent;

	public BTShowDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * This is the constructor that sets mListener and replaces the default message, which initView
	 * copies into the text view.
	 */
	public BTShowDialog(Context context, SureAndCancelListener listener,String s) {
		super(context);
		mListener = listener;
		content=s;
	}

	public BTShowDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_dialog);
		initView();
	}

	private void initView() {
		sureBtn=(Button) findViewById(R.id.sure_btn);
		cacleBtn=(Button) findViewById(R.id.cancle_btn);
		mContent=(TextView) findViewById(R.id.dialog_content);
		mContent.setText(content);
		sureBtn.setOnClickListener(this);
		cacleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_btn:
			mListener.cancle();
			break;
		case R.id.sure_btn:
			mListener.ensure();
			break;

		default:
			break;
		}
	}

	/**
	 * 自定义监听接口
	 */
	public interface SureAndCancelListener{
		/**
		 * 确定
		 */
		void ensure();
		
		/**
		 * 取消
		 */
		void cancle();
		
	}
	
	/**
	 * Callback used by onClick, assigned in the constructor that takes a listener.
	 */
	SureAndCancelListener mListener ;

}
