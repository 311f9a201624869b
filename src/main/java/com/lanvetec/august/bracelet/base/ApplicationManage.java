/*
 * Keeps one process-wide list of opened activities; the instance is created on the first
 * getInstance call.
 */
package com.lanvetec.august.bracelet.base;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录已打开的主要界面（单例）
 */
public class ApplicationManage {

	private static ApplicationManage instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private ApplicationManage() {
	}

	public static synchronized ApplicationManage getInstance() {
		if (instance == null) {
			instance = new ApplicationManage();
		}
		return instance;
	}

	/**
	 * 添加Activity，同时去掉已经关闭的
	 */
	public void addActivity(Activity activity) {
		// Scans from the end so that removing an entry never shifts an index still to be visited.
		// Finishing activities are dropped before the new one is added.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		activityList.add(activity);
	}
}
