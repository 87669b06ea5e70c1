/*
 * Holds a static reference to itself, set in onCreate, which getInstance() returns. It also keeps
 * a list of activities that addActivity appends to, duplicates included.
 */
package com.fenrono.mdw.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. Keeps every BaseActivity that has been created.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
