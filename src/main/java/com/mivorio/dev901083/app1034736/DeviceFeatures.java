/*
 * Device checks and a share intent built from the app's resources. The wallpaper check reads the
 * context kept by MivorioApplication, so it works only once that application's onCreate has run.
 */
package com.mivorio.dev901083.app1034736;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceFeatures {

	private DeviceFeatures() {
	}

	/**
	 * True when the device has no wallpaper or the user may not change it. Both checks exist only
	 * from Nougat on, so older devices are taken as supported.
	 */
	public static boolean isWallpaperUnsupported() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return false;
		}
		final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
		return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}

	/**
	 * A chooser over a plain text message that names the app and its store page.
	 */
	public static Intent createShareIntent(final Context context) {
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// Example: for package com.mivorio.dev901083.app1034736 the text is the app name, a space,
		// and the store page address ending in id=com.mivorio.dev901083.app1034736.
		share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
				+ " https://play.google.com/store/apps/details?id=" + context.getPackageName());
		return Intent.createChooser(share, context.getString(R.string.share_using));
	}
}
