/*
 * Checks the section menu that MivorioActivity builds. With default settings a gallery lists both
 * sections and starts the chosen one. With the "none" preference stored as false, Gallery217820's
 * menu stays empty.
 */
package com.mivorio.dev901083.app1034736;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void galleryMenuListsTheSectionsAndStartsTheChosenOne() {
		final Gallery217818 gallery = Robolectric.setupActivity(Gallery217818.class);
		final Menu menu = new RoboMenu(gallery);
		// Called directly on a RoboMenu so the items can be counted and picked.
		gallery.onCreateOptionsMenu(menu);

		assertEquals(2, menu.size());
		// Item 1 is the second section, and its title must equal Gallery217820's title string.
		assertEquals(app.getString(R.string.Gallery217820_activity_title), menu.getItem(1).getTitle());
		gallery.onOptionsItemSelected(menu.getItem(1));
		assertEquals(Gallery217820.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noSectionsWhereTheSettingIsOff() {
		// commit writes synchronously, so the value is stored before the activity below is set up.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("none", false).commit();
		final Gallery217820 gallery = Robolectric.setupActivity(Gallery217820.class);
		final Menu menu = new RoboMenu(gallery);
		gallery.onCreateOptionsMenu(menu);

		// Zero items means checkSettings returned false and no section was added.
		assertEquals(0, menu.size());
	}
}
