/*
 * Keeps one process-wide weak reference to an Activity, so callers can reach the last one set
 * without keeping it alive.
 */
package com.cybelor.auto11;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {
	private static ActivityTracker INSTANCE = new ActivityTracker();

	private WeakReference<Activity> activityRef;

	private ActivityTracker() {

	}

	public static ActivityTracker getInstance() {
		return INSTANCE;
	}

	public Activity getActivity() {
		return (activityRef != null) ? activityRef.get() : null;
	}

	public void setActivity(Activity activity) {
		// Each call replaces the previous reference; once that Activity is garbage-collected,
		// getActivity returns null.
		activityRef = new WeakReference<Activity>(activity);
	}
}
