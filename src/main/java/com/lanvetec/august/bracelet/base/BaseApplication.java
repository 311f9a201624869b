/*
 * Keeps a static stack of open activities and offers ways to finish the newest one, a given one,
 * all of one class, or all of them. The class also implements the uncaught-exception handler
 * interface. Activities are pushed by addActivity2Stack. The single-activity finish methods remove
 * the entry and then finish it, while finishAllActivity and onTerminate finish everything and then
 * clear the stack. The stack is created only on the first add, so every reader first checks for
 * null or empty.
 */
package com.lanvetec.august.bracelet.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.lanvetec.august.bracelet.activity.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

public class BaseApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	// Log日志标签
	private static final String TAG = "BaseApplication";
	// 存放Activity的堆栈
	private static Stack<Activity> activityStack;

	/**
	 * 添加Activity到堆栈
	 * 
	 * @param activity
	 */
	public void addActivity2Stack(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// There is no duplicate check; adding the same activity twice leaves two entries.
		activityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 * */
	public Activity getCurrentActivity() {
		if (activityStack == null || activityStack.size() == 0) {
			return null;
		}
		// The last element is the most recently pushed activity.
		return activityStack.lastElement();
	}

	/**
	 * 结束上一个Activity，（堆栈中最后一个压入的）
	 * */
	public void finishLastActivity() {
		if (activityStack == null || activityStack.size() == 0) {
			return;
		}
		Activity activity = activityStack.lastElement();
		// The activity is removed before finishing, so the stack no longer lists it.
		activityStack.remove(activity);
		activity.finish();

	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishCurrentActivity() {
		if (activityStack == null || activityStack.size() == 0) {
			return;
		}

		Activity activity = activityStack.lastElement();
		finishAnyActivity(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishAnyActivity(Activity activity) {
		if (activityStack == null || activityStack.size() == 0
				|| activity == null) {
			return;
		}

		// Stack.remove(Object) drops only the first matching entry; if the activity was added
		// twice, one entry remains.
		activityStack.remove(activity);
		activity.finish();
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishSpecifyActivity(Class<?> cla) {
		if (activityStack == null || activityStack.size() == 0) {
			return;
		}
		// 遍历副本，避免在遍历时从堆栈中移除
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// The class must match exactly, so subclasses of cla are left running.
			if (activity.getClass().equals(cla)) {
				finishAnyActivity(activity);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public static void finishAllActivity() {
		if (activityStack == null || activityStack.size() == 0) {
			return;
		}
		// finish does not remove entries here; the clear below empties the stack afterwards.
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 应用程序退出
	 */
	public void onTerminate() {
		super.onTerminate();

		if (activityStack == null || activityStack.size() == 0) {
			return;
		}
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
		// Ends the whole process once every activity has been asked to finish.
		System.exit(0);
	}

	/**
	 * 捕获到异常后的处理
	 */
	@Override
	public void uncaughtException(Thread arg0, Throwable arg1) {
		// Logs only that a crash happened; neither the thread nor the throwable is written out.
		Log.e(TAG, "uncaughtException");

		System.exit(0);

		// 启动MainActivity
		Intent intent = new Intent(BaseApplication.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
