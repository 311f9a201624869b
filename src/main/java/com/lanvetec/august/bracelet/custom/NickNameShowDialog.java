/*
 * Asks for a nickname in a dialog with an edit box and confirm/cancel buttons. onCreate inflates
 * the layout, and initView wires both buttons to onClick. On confirm, the field is first checked
 * through CommonApi. If the check passes, the trimmed text goes to SureAndCancelListener.ensure,
 * and otherwise the dialog is cancelled. The cancel button only calls the listener's cancle.
 */
package com.lanvetec.august.bracelet.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.common.CommonApi;

public class NickNameShowDialog extends Dialog implements View.OnClickListener {
	private String content = "";
	private Button sureBtn,cacleBtn;
	private EditText mContent;

	public NickNameShowDialog(Context context, int theme) {
		super(context, theme);
	}

	public NickNameShowDialog(Context context, SureAndCancelListener listener,String s) {
		super(context);
		mListener = listener;
	}

	public NickNameShowDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname_dialog);
		initView();
	}

	private void initView() {
		sureBtn=(Button) findViewById(R.id.nickname_sure_btn);
		cacleBtn=(Button) findViewById(R.id.nickname_cancle_btn);
		mContent=(EditText) findViewById(R.id.nickname_dialog_content);
		mContent.setText(content);
		sureBtn.setOnClickListener(this);
		cacleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nickname_cancle_btn:
			mListener.cancle();
			break;
		case R.id.nickname_sure_btn:
			// getTEXTWidgetValues decides whether the field's content is accepted; on false the
			// listener never receives the text.
			boolean values = CommonApi.getInstance().getTEXTWidgetValues(mContent);
			if(values){
				// Trimming here keeps leading and trailing spaces from reaching the listener.
				mListener.ensure(mContent.getText().toString().trim());
			}else{
				// cancel() fires any OnCancelListener and dismisses the dialog, whereas the cancel
				// button leaves closing to the listener.
				cancel();
			}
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
		 * 确定，传入输入的昵称
		 */
		void ensure(String nickName);
		
		/**
		 * 取消
		 */
		void cancle();
		
	}
	
	SureAndCancelListener mListener ;

}
