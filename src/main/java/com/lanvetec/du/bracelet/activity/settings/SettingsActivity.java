/*
 * Routes the settings rows: help and agreement open their screens, and logout asks for
 * confirmation first. Logging out sets the result, wipes stored preferences while carrying the
 * saved phone number over, then opens the login screen and closes this one.
 */
package com.lanvetec.du.bracelet.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.LoginActivity;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置: help, user agreement and logout. MyFragment opens it with request code 1; logout answers
 * 2, which closes the main screen under it.
 */
public class SettingsActivity extends BaseActivity {

	@ViewInject(R.id.action_back)
	private ImageView backImage;
	@ViewInject(R.id.action_title)
	private TextView titleText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_du_settings;
	}

	@Override
	protected void initData() {
		backImage.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("设置");
	}

	@OnClick({ R.id.action_back, R.id.du_settings_help_rlay, R.id.du_settings_protocol_rlay,
			R.id.quit_login_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.du_settings_help_rlay:
			openActivity(UserHelpActivity.class);
			break;
		case R.id.du_settings_protocol_rlay:
			openActivity(UserProtocolActivity.class);
			break;
		case R.id.quit_login_layout:
			new AlertDialog.Builder(context).setMessage("确定退出登录吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/** 退出登录: as MoreActivity does, everything stored goes except the phone number. */
	final void logout() {
		// Set first so that the result is delivered when openActivityAndFinish closes this
		// activity.
		setResult(2, new Intent());
		// Read before the wipe, since clearPreferences removes it, and written back right after.
		String phone = readString("phone");
		clearPreferences();
		saveString("phone", phone);
		openActivityAndFinish(LoginActivity.class);
	}
}
