/*
 * Base for the app's activities. onCreate registers the activity with AppManager, sets the
 * subclass layout, injects annotated views and builds the progress dialog, and the first onResume
 * then calls the subclass's initData once. It also starts activities with a slide-in transition
 * and finishes with a back transition. It keeps one loading dialog and one Toast, stores values in
 * a single preference file through PrefUtils, and hides the soft keyboard when a touch lands
 * outside the focused EditText.
 */
package com.lanvetec.du.bracelet.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.utils.AppManager;
import com.lanvetec.du.bracelet.utils.PrefUtils;
import com.lanvetec.du.bracelet.view.LoadingDialog;
import com.lanvetec.du.bracelet.view.LoadingDialog2;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Set true in onCreate and cleared on the first onResume, so initData runs once per created
	 * instance, after the subclass's onCreate has finished.
	 */
	private boolean needInit = false;
	private LoadingDialog loadingDialog;
	public Context context;
	private Toast toast;
	private AlertDialog dialog;
	/**
	 * Static, so every activity shares one value, which each onCreate overwrites through
	 * getScreenWidth.
	 */
	public static int screenWidth;
	private WindowManager windowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// setContentView must come before ViewUtils.inject, which looks up the annotated views in
		// the layout just set.
		setContentView(getLayoutId());
		ViewUtils.inject(BaseActivity.this);
		context = this;
		// Created once per activity and shown or hidden by showProgress and dismissProgress;
		// onDestroy dismisses it if it is still showing.
		dialog = new LoadingDialog2(this, R.style.Theme_dialog2, this);
		needInit = true;
		getScreenWidth();
	}

	@Override
	protected synchronized void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	public int getScreenWidth() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		return screenWidth;
	}

	/**
	 * 显示进度条对话框
	 */
	public void showProgress() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 暂停状态
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected abstract void initData();

	/**
	 * resume状态
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (needInit) {
			needInit = false;
			initData();
		}
		MobclickAgent.onResume(this);
	}

	protected abstract int getLayoutId();

	/**
	 * All preference helpers here use the same file name, so this clears every value saved through
	 * saveInt, saveBoolean and saveString.
	 */
	protected void clearPreferences() {
		PrefUtils.clear(context, "dubracelet_dfkj");
	}

	/**
	 * Returns false for an empty input or an empty pattern. Otherwise matches() requires the whole
	 * input to fit the pattern, so "a1" fails against "[a-z]" while "a" passes.
	 */
	protected boolean isMatch(String telnumStr, String REGEX) {
		String regex = REGEX;
		if ("".equals(telnumStr) || "".equals(regex)) {
			return false;
		} else {
			Pattern patt = Pattern.compile(regex);
			Matcher matcher = patt.matcher(telnumStr);
			return matcher.matches();
		}
	}

	/**
	 * Every finish, including the ones in openActivityAndFinish, requests the back-out transition;
	 * finishNoAnim below calls the superclass directly to skip it.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
	}

	public void finishNoAnim() {
		super.finish();
	}

	/**
	 * 关闭进度条对话框
	 */

	public void dismissProgress() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 网络bouns提示对话框
	 * 
	 * @param content
	 */
	public void showLoading(String content) {

		// Each call creates a new dialog and overwrites the field, so an earlier one still showing
		// is dismissed first.
		dismissLoading();
		loadingDialog = new LoadingDialog(this, content);
		loadingDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		loadingDialog.show();

	}

	/**
	 * 关闭网络bouns提示对话框
	 */
	public void dismissLoading() {
		// Clearing the field makes further calls no-ops until showLoading creates a new dialog.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public void openActivityForResult(Intent intent, int requestCode) {// 打开activity,带有返回值

		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void openActivity(Class<?> pClass) {// 打开activity,不带返回值

		Intent intent = new Intent();
		intent.setClass(this, pClass);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	public void openActivityForResult(Class<?> pClass, int requestCode) {// 打开activity,带有返回值

		Intent intent = new Intent();
		intent.setClass(this, pClass);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {// 打开activity,不带有返回值
																// 传额外值

		Intent intent = new Intent();
		intent.setClass(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	public void openActivityForResult(Class<?> pClass, Bundle pBundle,
			int requestCode) { // 打开activity,带有返回值 传额外值

		Intent intent = new Intent();
		intent.setClass(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	/**
	 * Note the order: extra becomes the extra's name and key its value.
	 */
	protected void openActivityWithExtra(Class<?> pClass, String extra,
			String key) {// 打开activity,不带有返回值 传一个值 在所要打开的Activity中用getIntent 获取
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		intent.putExtra(extra, key);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	protected void openActivityWithExtraForResult(Class<?> pClass,
			String extra, String key, int requestCode) { // 打开activity,带有返回值
															// 传一个值
															// 在所要打开的Activity中用getIntent
															// 获取
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		intent.putExtra(extra, key);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	public void saveInt(String key, int thint) {

		PrefUtils
				.putInt(this, thint, "dubracelet_dfkj", key);
	}

	protected void saveBoolean(String key, Boolean thint) {

		PrefUtils.putBoolean(this, thint,
				"dubracelet_dfkj", key);
	}

	public int readInt(String key) {

		return PrefUtils.getInt(this,
				"dubracelet_dfkj", key);
	}

	protected boolean isEditTextNotEmpty(EditText editText) {// EditText不为空

		if (editText == null
				|| null == editText.getText()
				|| "".equals(editText.getText().toString())) {
			return false;
		}
		return true;
	}

	/**
	 * Uses finishNoAnim, so finish's back transition is not requested and only the zoom pair is.
	 */
	public void openActivityZoom(Class<?> pClass) {// 打开activity,不带有返回值
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		startActivity(intent);
		finishNoAnim();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

	}

	public void openActivityAndFinish(Class<?> pClass, Bundle pBundle) {// 打开activity,不带有返回值
																		// 传额外值
																		// 关闭原activity

		Intent intent = new Intent();
		intent.setClass(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * One Toast is kept and reused, so rapid calls replace the shown text instead of creating a
	 * new toast each time.
	 */
	public void showToast(String info) {// 吐司
		if (toast == null) {
			toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
		} else {
			toast.setText(info);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();

	}

	public void saveString(String key, String string) {
		PrefUtils
				.putString(this, string, "dubracelet_dfkj", key);
	}

	public String readString(String key) {

		return PrefUtils.getString(this,
				"dubracelet_dfkj", key);
	}

	public void openActivityAndFinish(Class<?> pClass) {// 打开activity,不带有返回值
														// 关闭原activity

		Intent intent = new Intent();
		intent.setClass(this, pClass);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * True only when the focused view is an EditText and the point falls outside its window
	 * rectangle; edges count as outside because the test is strict. Example: an EditText at left
	 * 20, top 100, 200 wide and 50 high spans x 20 to 220 and y 100 to 150, so a touch at (250,
	 * 120) is outside.
	 */
	private boolean isTouchOutsideEditText(View v, MotionEvent event) {
		boolean isOutside = false;
		if (v != null && (v instanceof EditText)) {
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();

			if (!(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)) {
				isOutside = true;
			}
		}
		return isOutside;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked. When the tap is outside the focused EditText and the
		// keyboard is actually hidden, the event is consumed here, so that first tap does not
		// reach the view under it. Otherwise dispatch proceeds normally.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, event)) {
				if (hideSoftInput(this, v)) {
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Returns whether InputMethodManager reported hiding the keyboard, and false when the service
	 * is unavailable.
	 */
	private boolean hideSoftInput(Context context, View v) {
		boolean hideSuccess = false;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			hideSuccess = imm.hideSoftInputFromWindow(v.getWindowToken(),
					0);

		}
		return hideSuccess;
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
	 * results to the nearest pixel: density 1.5 and 7 dp give 10.5 + 0.5 = 11.
	 */
	public int dp2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (scale * dpValue + 0.5f);
	}

}
