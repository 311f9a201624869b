/*
 * Shows an image from a file path so it can be cropped. initData runs initViews, loadImage and
 * bindListeners in that order: the title bar and a ProgressDialog are set up, then the "path"
 * extra is decoded with BitmapUtils.decodeScaledBitmap(path, 600, 600) into the ClipImageLayout
 * and the clip button is wired to a ClipClickListener. Last, the back arrow is set to finish the
 * activity. A missing file or failed decode shows a short toast, and the clip button then gets no
 * listener.
 */
package com.lanvetec.du.bracelet.utils.pics;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lanvetec.du.bracelet.utils.BitmapUtils;

import java.io.File;

public class ClipPicsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private String path;
	private Context context22 = this;
	private Intent intent;

	private void initViews(){
		backButton = (ImageView) findViewById(R.id.action_back);
		titleView = (TextView) findViewById(R.id.action_title);
		backButton.setVisibility(View.VISIBLE);
		titleView.setText("头像");
		titleView.setVisibility(View.VISIBLE);

		// Hides the status bar for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍后...");
	}

	ClipImageLayout clipLayout;
	ProgressDialog progressDialog ;
	private void loadImage(){
		intent = getIntent();
		// Without an intent, path stays null, and TextUtils.isEmpty sends that case to the
		// load-failure toast.
		if(null != intent){
			path = intent.getStringExtra("path");
			Log.i("ccc","path2" +path+ (path != null && new File(path).exists()));
		}
		// An empty path and a path to a missing file both end in the load-failure toast, so no
		// decode is tried on a file that is not there.
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			Bitmap bm = BitmapUtils.decodeScaledBitmap(path, 600, 600);
			// A null bitmap means decoding failed; clipLayout then stays null and the clip button
			// gets no listener.
			if (bm == null) {
				Toast.makeText(this, "图片压缩失败", Toast.LENGTH_SHORT).show();
			}else{
				clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
				clipLayout.setBitmap(bm);
				Button action_clip = (Button) findViewById(R.id.id_action_clip);
				// The listener gets this activity, and it is attached only once a bitmap is shown.
				action_clip.setOnClickListener(new ClipClickListener(this));
			}
		}else{
			Log.i("ccc","path3" +path+ (path != null && new File(path).exists()));
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_clip_pics;
	}

	@Override
	protected void initData() {
		initViews();
		loadImage();
		bindListeners();
	}

	/**
	 * Must run after initViews, which sets backButton.
	 */
	protected void bindListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; other ids are ignored.
		switch (v.getId()) {
			case R.id.action_back:
				finish();
				break;
			default:
				break;
		}
	}
}
