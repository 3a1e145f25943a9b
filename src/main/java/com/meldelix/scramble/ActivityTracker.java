/*
 * Singleton lifecycle callback whose only active hooks are activity started and stopped. Each
 * hands a new ActivityStartTask or ActivityStopTask to the shared TaskExecutor, so the static
 * counters, the visibility flag and the lazily created HelpshiftCore and CacheStore are read and
 * written by those tasks and not in the callback itself. The other callbacks are left empty.
 */
package com.meldelix.scramble;

import com.helpshift.CacheStore;
import com.helpshift.HelpshiftCore;
import com.helpshift.util.TaskExecutor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

	/**
	 * These counters are never reset and only grow; the app counts as visible while activityCount
	 * is greater than stoppedCount.
	 */
	static int activityCount = 0;
	static int stoppedCount = 0;
	static boolean visible = false;
	
	private static ActivityTracker instance = null;

	/**
	 * Stays null until the first counted activity start creates it; cacheStore is copied from it
	 * at the same time.
	 */
	static HelpshiftCore apiManager = null;
	static CacheStore cacheStore = null;

	// Used for handling activity destruction due to a configuration change
	static boolean changingConfig = false;

	private ActivityTracker() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ActivityTracker getInstance() {
		if (instance == null) {
			instance = new ActivityTracker();
		}
		return instance;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
        Context context = activity.getApplicationContext();
		TaskExecutor.getInstance().execute(new ActivityStartTask(this, context));
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// A null activity is treated as a normal stop, not a configuration change.
		boolean isChangingConfig = activity != null && activity.isChangingConfigurations();
		TaskExecutor.getInstance().execute(new ActivityStopTask(this, isChangingConfig));
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle savedState) {
	}
}
