/*
 * Common base for the august screens. It declares the setup steps each screen fills in and acts as
 * their click and list-item listener with empty defaults. It wraps activity launches so every
 * forward move plays the push animation and every finish plays the back animation. A progress
 * dialog is built on first use, shown and hidden through showDialog and closeDialog, and closed
 * again in onDestroy.
 */
package com.lanvetec.august.bracelet.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;

/**
 * 界面基类：子类在 onCreate 中设置布局后依次调用 initializationView、setInitializationValues、
 * setListener；本类作为点击与列表项点击的监听，子类覆盖 onClick / onItemClick 处理。
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 网络请求时的进度框，第一次显示时创建
	private Dialog mProgressDialog;

	/**
	 * 查找View
	 */
	protected abstract void initializationView();

	/**
	 * 初始化变量
	 */
	protected abstract void initializationData();

	/**
	 * 设置页面标题、按钮文字等内容
	 */
	protected abstract void setInitializationValues();

	/**
	 * 添加监听
	 */
	protected abstract void setListener();

	/**
	 * 接收数据回调更新UI
	 */
	protected abstract void onRecieveData(String data);

	/**
	 * Empty default, so subclasses that call super.onClick before their own switch lose nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 跳转界面
	 */
	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 跳转界面并传一个值
	 */
	protected void startActivity(Class<?> cls, String key, String value) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.putExtra(key, value);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 跳转界面并关闭当前界面
	 */
	protected void startActivityAndFinish(Class<?> cls) {
		// A null bundle means no extras are added.
		startActivityAndFinish(cls, null);
	}

	/**
	 * 跳转界面并传值，关闭当前界面
	 */
	protected void startActivityAndFinish(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// This calls the overridden finish below, which requests the back animation; the push
		// animation is requested right after it.
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 带请求码的跳转界面
	 */
	protected void startActivityWithCode(Class<?> cls, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// The result arrives in the caller's onActivityResult with this requestCode, as
		// AlarmClockAddActivity does with 1300.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 带请求码的跳转界面并传一个值
	 */
	protected void startActivityWithCode(Class<?> cls, String key,
			String value, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.putExtra(key, value);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 系统样式的短提示
	 */
	protected void showShortToastOriginal(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度框，不可取消，由 closeDialog 关闭
	 */
	protected void showDialog() {
		// Built once per activity and reused. Back and outside touches cannot cancel it, so only
		// closeDialog hides it.
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this, R.style.Theme_dialog_progress);
			mProgressDialog.setContentView(R.layout.view_progress);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		// Skips showing while the activity is finishing, and avoids showing an already open dialog
		// a second time.
		if (!isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭进度框
	 */
	protected void closeDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 返回时播放退出动画
	 */
	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, including the ones the launch helpers and subclasses trigger.
		overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog before the activity's window goes away.
		closeDialog();
		super.onDestroy();
	}
}
