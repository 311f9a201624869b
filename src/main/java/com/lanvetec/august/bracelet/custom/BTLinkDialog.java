/*
 * Shows a dialog with a single line of text: the constructor stores the message and onCreate
 * inflates the Bluetooth-link layout and puts the message into its text view.
 */
package com.lanvetec.august.bracelet.custom;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

public class BTLinkDialog extends Dialog {
	private String content = "";
	private TextView contentTv;
	private LayoutInflater inflater;
	private View layout;
	private ActionBar.LayoutParams lp;
	private Context mContext;

	public BTLinkDialog(Context context,String s) {
		super(context);
		mContext=context;
		this.content = s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bluetooth_link);
		contentTv=(TextView) findViewById(R.id.load_info_text);
		// The text is applied here rather than in the constructor because the text view exists
		// only after setContentView has run.
		contentTv.setText(content);
	}

}
