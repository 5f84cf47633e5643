/*
 * Shared setup for gallery screens; subclasses supply the theme choice, layout, title, subtitle
 * and section list through abstract hooks. onCreate calls those hooks in a fixed order, and
 * onResume calls an empty ads hook. The options menu gives each section an item id, and
 * onOptionsItemSelected turns that id back into a class name to launch. checkSettings gates both
 * the menu entries and their handling.
 */
package com.mivorio.dev901083.app1034736;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the gallery screens: theme, layout, title and subtitle, ads, and a menu of the app's
 * sections.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/** The app's sections, as class names relative to the package. */
	public abstract String[] getActivityClasses();
	protected abstract String getActivityType();
	protected abstract String getActivityTitle();
	/** Whether the options menu offers the app's sections. */
	protected abstract boolean checkSettings();
	protected abstract void setContentLayout();
	protected abstract boolean isDetailActivity();

	protected int getThemeStyle() {
		// Detail screens get the detail theme and all others the app theme; subclasses may
		// override this choice.
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	/**
	 * Empty hook run on every resume; subclasses may override it.
	 */
	public void updateAds() {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, which builds the window from it.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
		setContentLayout();
		setTitle(getActivityTitle());
		final ActionBar actionBar = getSupportActionBar();
		// The action bar is null under a theme without one, and then the subtitle is skipped.
		if (actionBar != null) {
			actionBar.setSubtitle(getActivityType());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateAds();
	}

	protected void setActivityTitle(final int resId) {
		setTitle(resId);
	}

	/**
	 * Section n gets the item id Menu.FIRST + n.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		if (checkSettings()) {
			// Titles are taken by position, so this array needs at least as many entries as
			// getActivityClasses, or titles[n] throws.
			final String[] titles = getResources().getStringArray(R.array.activity_000_titles);
			// Example: two sections get the item ids Menu.FIRST and Menu.FIRST + 1, that is 1 and
			// 2.
			for (int n = 0, count = getActivityClasses().length; n < count; n++) {
				menu.add(Menu.NONE, Menu.FIRST + n, Menu.NONE, titles[n]);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final String[] classes = getActivityClasses();
		// Undoes the id offset: item id 2 gives n = 1, so classes[1] is launched. Ids of other
		// items give an n out of range and go to super.
		final int n = item.getItemId() - Menu.FIRST;
		// checkSettings is asked again, so an item is not acted on if the setting is off by the
		// time it is chosen.
		if (checkSettings() && n >= 0 && n < classes.length) {
			// Class names are relative: "Gallery217820" becomes the package name plus
			// ".Gallery217820".
			ActivityLauncher.start(this, new Intent().setClassName(this, getPackageName() + "." + classes[n]));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the app's boolean settings; a setting never written counts as on.
	 */
	public static class SettingsChecker {
		public boolean check(final Context context, final String name) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, true);
		}
	}
}
