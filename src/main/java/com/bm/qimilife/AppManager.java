/*
 * Holds one shared stack of registered activities so that appExit can finish all of them at once;
 * every caller reaches the same stack through the lazily created singleton.
 */
package com.bm.qimilife;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开过的界面，用于退出应用
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束所有还在的界面 */
	public void appExit() {
		for (Activity activity : activityStack) {
			// Null entries and activities that are already finishing are skipped.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
