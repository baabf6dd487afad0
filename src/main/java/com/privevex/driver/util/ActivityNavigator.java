/*
 * Lazily created singleton that starts LiveActivity from the application context and can later
 * finish one activity registered through setActivity.
 */
package com.privevex.driver.util;

import android.app.Activity;
import android.content.Context;

import com.privevex.driver.ui.LiveActivity;

import java.lang.ref.WeakReference;

public class ActivityNavigator {
	public static ActivityNavigator instance = null;
	private Context appContext = null;

	/**
	 * Held weakly so that keeping the navigator does not keep a finished activity from being
	 * collected.
	 */
	private WeakReference<Activity> activity;
	
	public static ActivityNavigator getInstance(Context context) {
		if (null == instance) {
			// Only the application context is stored, so the activity that first calls this is not
			// retained.
			instance = new ActivityNavigator(context.getApplicationContext());
		}
		
		return instance;
	}

	private ActivityNavigator(Context context) {
		appContext = context;
	}

	public void setActivity(Activity act) {
		activity = new WeakReference<>(act);
	}

	public void openLiveActivity() {
		LiveActivity.start(appContext);
	}

	public void finishActivity() {
		// Does nothing when no activity has been set or when it has already been collected.
		if (null != activity) {
			Activity current = activity.get();
			if (null != current) {
				current.finish();
			}
		}
	}
}
