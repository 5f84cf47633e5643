/*
 * Wallpaper helpers: a version gate for the "Set as" chooser, and a fallback that sends
 * ACTION_SET_WALLPAPER through a chooser.
 */
package com.mivorio.dev901083.app1034736;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {

	private WallpaperHelper() {
	}

	/**
	 * The "Set as" chooser is used from Gingerbread on.
	 */
	public static boolean useChooser() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * True when some activity answers ACTION_SET_WALLPAPER.
	 */
	public static boolean hasFallback() {
		// Uses the package manager from MivorioApplication's context, so the application must have
		// been created first.
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
	}

	public static void showFallback(final Activity activity) {
		// Pairs with hasFallback, which tells whether any activity would be offered here.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.set_as_chooser_title)));
	}
}
