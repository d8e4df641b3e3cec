/*
 * Counts the activities between onActivityStarted and onActivityStopped once init has registered
 * the callbacks; isForeground is true while that count is above zero.
 */
package com.br.renvavex.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps count of the app's started activities, so that the app knows whether it is in the
 * foreground.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

	private static Foreground instance;
	private int atividadesVisiveis = 0;

	public static Foreground init(Application application) {
		if (instance == null) {
			instance = new Foreground();
			// Registered only on the first call; later calls return the same instance and ignore
			// their argument.
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public boolean isForeground() {
		return atividadesVisiveis > 0;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		atividadesVisiveis++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The floor at 0 covers a stop whose start came before registration. When one activity
		// opens another, the new one starts before the old one stops, so the count goes 1, 2, 1
		// and does not pass through 0.
		if (atividadesVisiveis > 0) {
			atividadesVisiveis--;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
