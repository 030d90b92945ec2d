/*
 * Keeps one shared list that screens add themselves to and remove themselves from, so
 * popAllActivity can finish every screen still listed.
 */
package com.gallatec.user.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * The open screens, so that all of them can be closed at once.
 */
public class ScreenManager {
	private static final ScreenManager INSTANCE = new ScreenManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ScreenManager getScreenManager() {
		return INSTANCE;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	public void popAllActivity() {
		// The loop walks a copy, so the list can change while screens finish without breaking the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
