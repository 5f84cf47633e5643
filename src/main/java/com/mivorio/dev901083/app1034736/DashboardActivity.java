/*
 * An abstract base for dashboard screens, where subclasses decide whether to hide the action bar
 * and whether to show a content ad. If the bar stays visible, onCreate finds this class's position
 * in the inherited list of dashboard activity names and stores it in dashboardIndex. The options
 * menu inflates the dashboard menu and adds a share action. Selections go to the share intent,
 * then to AppIdProvider, then to the superclass.
 */
package com.mivorio.dev901083.app1034736;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

	protected abstract boolean shouldHideActionBar();
	protected abstract boolean showContentAd();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (shouldHideActionBar()) {
			final ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		} else if (dashboardIndex == -1) {
			final String[] dashboards = getDashboardActivityNames();
			final String activityName = this.getClass().getName();
			final String packageName = getPackageName() + ".";
			// A local that shadows the field, so the field changes only once, after the whole
			// scan, and stays -1 when nothing matches.
			int dashboardIndex = -1;
			for (int n = 0, count = dashboards.length; n < count; n++) {
				String dashboard = dashboards[n];
				if (activityName.equals(packageName + dashboard)) {
					dashboardIndex = n;
					break;
				}
			}
			this.dashboardIndex = dashboardIndex;
		}

		if (showContentAd()) {
			AdHelper.addContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
		}

		AdHelper.onActivityCreated();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Share is added in code after inflation, so it appears next to the inflated items and
		// always shows as an action.
		final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			startActivity(DeviceFeatures.createShareIntent(DashboardActivity.this));
			return true;
		default:
			// AppIdProvider gets the first chance at unhandled items, and the superclass is asked
			// only if it declines.
			if (AppIdProvider.handleMenuItem(this, item)) return true;
			if (super.onOptionsItemSelected(item)) return true;
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * -1 marks a screen that is not in the dashboard list, or whose index has not been looked up.
	 */
	int dashboardIndex = -1;
	private ImageView imageView;

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
	}
}
