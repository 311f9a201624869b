package com.lanvetec.du.bracelet.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the open activities, so a screen can close another one by its class.
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * An activity already kept is not added again.
	 */
	public void addActivity(Activity activity) {
		// Keeps each activity once, so one removeActivity clears it.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every open activity of the given class.
	 */
	public void finishActivity(Class<?> cls) {
		// Matching collects first and removes after, so the stack is not changed while it is
		// walked.
		List<Activity> found = new ArrayList<Activity>();
		for (Activity activity : activities) {
			// Exact class only; subclasses of cls are left open.
			if (activity.getClass().equals(cls)) {
				found.add(activity);
			}
		}
		activities.removeAll(found);
		for (Activity activity : found) {
			activity.finish();
		}
	}
}
