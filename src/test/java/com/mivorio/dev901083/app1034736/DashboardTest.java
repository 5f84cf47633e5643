/*
 * Robolectric tests of the launch dashboard. One checks that every section in activity_000_classes
 * is laid out as a tile with its title and image view, and that the content ad layout is hidden.
 * The other checks that tapping a tile starts that section's gallery.
 */
package com.mivorio.dev901083.app1034736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private Dashboard000 start() {
		final Dashboard000 activity = Robolectric.setupActivity(Dashboard000.class);
		// Idles the main looper so that work posted during setup has run before views are
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void launcherShowsOneTitledTilePerSection() {
		final Dashboard000 activity = start();
		final Resources res = activity.getResources();
		final String[] classes = res.getStringArray(R.array.activity_000_classes);
		final String[] titles = res.getStringArray(R.array.activity_000_titles);
		final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);

		assertTrue(recycler instanceof DetachingRecyclerView);
		assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
		// The child count equals the section count only while every tile fits on the test screen,
		// since off-screen tiles are not laid out.
		assertEquals(classes.length, recycler.getChildCount());
		for (int n = 0; n < classes.length; n++) {
			final View tile = recycler.getChildAt(n);
			assertEquals(titles[n], ((TextView) tile.findViewById(R.id.tile_title)).getText().toString());
			assertTrue(tile.findViewById(R.id.tile_image) instanceof AspectRatioImageView);
		}
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		assertEquals(0, activity.dashboardIndex);
	}

	@Test
	public void tileTapStartsItsGallery() {
		final Dashboard000 activity = start();
		final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);

		// Tile 1 is the second entry of activity_000_classes, which the assertion below expects to
		// be Gallery217820.
		recycler.getChildAt(1).performClick();

		// getNextStartedActivity returns and consumes the oldest recorded start, here the one from
		// the click.
		final Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery217820.class.getName(), started.getComponent().getClassName());
	}
}
