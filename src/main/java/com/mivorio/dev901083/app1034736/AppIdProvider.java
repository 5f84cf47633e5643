/*
 * Static helpers: the numeric app id read from an integer resource, and a menu hook that claims no
 * item, so callers fall through to their own default handling.
 */
package com.mivorio.dev901083.app1034736;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class AppIdProvider {

	private AppIdProvider() {
	}

	public static int getAppId(final Context context) {
		return context.getResources().getInteger(R.integer.app_id);
	}

	/**
	 * The dashboard options menu has no items of its own, so none is handled here.
	 */
	public static boolean handleMenuItem(final Activity activity, final MenuItem item) {
		return false;
	}
}
