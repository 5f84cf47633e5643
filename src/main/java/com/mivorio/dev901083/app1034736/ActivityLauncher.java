/*
 * Gives callers one static point that starts an activity from another, handing the intent over
 * unchanged.
 */
package com.mivorio.dev901083.app1034736;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

	private ActivityLauncher() {
	}

	public static void start(final Activity activity, final Intent intent) {
		activity.startActivity(intent);
	}
}
