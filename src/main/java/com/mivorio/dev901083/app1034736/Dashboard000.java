/*
 * Sets up the launch dashboard through two overrides of its base: the action bar stays visible and
 * the content ad flag is on.
 */
package com.mivorio.dev901083.app1034736;

/**
 * The app's start: the dashboard of its galleries.
 */
public class Dashboard000 extends DashboardActivity {

	@Override
	protected boolean shouldHideActionBar() {
		return false;
	}

	@Override
	protected boolean showContentAd() {
		return true;
	}
}
