/*
 * Robolectric tests for both photo viewers. Each viewer opens on page 2, and its caption toggle
 * must be followed on the current page, on a live neighbour, after the activity is recreated, and
 * on a page made later. Pages are found by title among the fragment manager's live fragments, and
 * resource arrays are looked up by gallery name.
 */
package com.mivorio.dev901083.app1034736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	@Before
	public void setUp() {
		// Reuses GalleryGridTest's in-place executor so each page's photo is loaded once the
		// looper is idle.
		GalleryGridTest.loadImagesInPlace();
	}

	@Test
	public void viewersOpenOnTheGivenPageAndToggleCaptions() {
		checkViewer(Gallery217818_Content.class, "Gallery217818");
		checkViewer(Gallery217820_Content.class, "Gallery217820");
	}

	private static void checkViewer(final Class<? extends MivorioActivity> viewer, final String gallery) {
		final String[] titles = arrayOf(gallery + "_photo_titles");
		final String[] captions = arrayOf(gallery + "_photo_captions");
		// index_position picks the page the viewer opens on.
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer).putExtra("index_position", 2);
		final ActivityController<? extends MivorioActivity> controller = Robolectric.buildActivity(viewer, intent).setup();
		MivorioActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		// The viewer's theme is the pinned detail style, not the unpinned one that MivorioActivity
		// picks for detail screens.
		assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeStyle());
		assertEquals("Photo", activity.getSupportActionBar().getSubtitle());
		final PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		// Found by title, since fragment order in the manager need not match page order.
		final View page = pageView(activity, titles[2]);
		assertEquals(captions[2], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.photo_caption).getVisibility());
		assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

		shadowOf(activity).clickMenuItem(R.id.captions);
		assertCaptions(View.GONE, pageView(activity, titles[2]));
		// Page 1 stays live as a neighbour of page 2 under ViewPager's default offscreen limit of
		// one, and it must hide too.
		assertCaptions(View.GONE, pageView(activity, titles[1]));

		// Recreation restores the fragments from saved state, so their hidden captions must come
		// from the saved arguments.
		controller.recreate();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertCaptions(View.GONE, pageView(activity, titles[2]));
		assertCaptions(View.GONE, pageView(activity, titles[1]));

		// A page made after the toggle follows it, and the toggle brings the captions back.
		((PhotoViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Page 0 was not live before the move, so it is built now and must start hidden.
		assertCaptions(View.GONE, pageView(activity, titles[0]));
		shadowOf(activity).clickMenuItem(R.id.captions);
		// The second toggle shows the captions again on the new current page and on its neighbour.
		assertCaptions(View.VISIBLE, pageView(activity, titles[0]));
		assertCaptions(View.VISIBLE, pageView(activity, titles[1]));
	}

	private static String[] arrayOf(final String name) {
		final Resources res = RuntimeEnvironment.getApplication().getResources();
		// getIdentifier finds the array by name, since the name is built from the gallery at run
		// time.
		return res.getStringArray(res.getIdentifier(name, "array", RuntimeEnvironment.getApplication().getPackageName()));
	}

	private static View pageView(final MivorioActivity activity, final String title) {
		for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			final View view = fragment.getView();
			// getFragments can hold fragments whose view is gone, hence the null check.
			if (view != null && title.equals(((TextView) view.findViewById(R.id.photo_title)).getText().toString())) {
				return view;
			}
		}
		// No live page has this title; the test fails with the title named.
		throw new AssertionError("no live page titled " + title);
	}

	private static void assertCaptions(final int visibility, final View page) {
		assertEquals(visibility, page.findViewById(R.id.photo_title).getVisibility());
		assertEquals(visibility, page.findViewById(R.id.photo_caption).getVisibility());
	}
}
