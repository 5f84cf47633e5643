package com.mivorio.dev901083.app1034736;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: no ad is ever loaded, and every ad slot it is handed is hidden.
 */
public final class AdHelper {

	private AdHelper() {
	}

	public static void addContentAd(final Activity activity, final LinearLayout layout) {
		hide(layout);
	}

	public static void onActivityCreated() {
	}

	public static void loadAds(final Activity activity, final LinearLayout layout) {
		hide(layout);
	}

	public static void loadAd(final Activity activity, final LinearLayout layout) {
		hide(layout);
	}

	public static void loadAd(final Activity activity, final LinearLayout layout, final AdConfig.Placement placement) {
		hide(layout);
	}

	public static void setupAdLayout(final Activity activity, final LinearLayout layout, final AdConfig.Placement placement) {
		hide(layout);
	}

	private static void hide(final LinearLayout layout) {
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}
}
