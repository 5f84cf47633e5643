/*
 * Stores the application context in a static field during onCreate, so getAppContext returns null
 * to any code that runs before that.
 */
package com.mivorio.dev901083.app1034736;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own.
 */
public class MivorioApplication extends Application {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}
}
