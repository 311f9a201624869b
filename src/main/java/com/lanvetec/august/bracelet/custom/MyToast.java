/*
 * Builds and shows a custom toast from the values given to the four-argument constructor.
 * initializationView inflates the toast layout, fills in the hint text, sets the duration and
 * shows the toast centered with a 48-pixel vertical offset. The other BaseActivity hooks are left
 * empty.
 */
package com.lanvetec.august.bracelet.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.base.BaseActivity;

public class MyToast extends BaseActivity {
	private Context mContext;
	private String hintInfo = null;
	private int imgId;
	private int time;

	public MyToast() {
	}
	
	public MyToast(Context context, String hint, int imgID, int time) {
		this.mContext = context;
		this.hintInfo = hint;
		this.imgId = imgID;
		this.time = time;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRecieveData(String data) {
		
	}

	@Override
	public void initializationView() {
		Toast toast;
		toast = new Toast(mContext);
		View v=View.inflate(mContext, R.layout.view_toast, null);
		TextView tv=(TextView)v.findViewById(R.id.text);
		// With a null hint the layout's own text stays in place.
		if(hintInfo != null) tv.setText(hintInfo);
		// time goes straight to Toast.setDuration, so it is expected to be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		toast.setDuration(time);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 48);
		toast.show();
	}

	@Override
	protected void initializationData() {
		
	}

	@Override
	protected void setInitializationValues() {
		
	}

	@Override
	protected void setListener() {
		
	}

	
}
