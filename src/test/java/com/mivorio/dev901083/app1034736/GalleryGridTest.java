/*
 * Robolectric tests for the gallery grids and image loading. Image loads run their background step
 * in place, so idling the main looper delivers each onPostExecute. checkGrid then verifies a
 * grid's title, subtitle, spacing, hidden ad layout and loaded thumbnails, and the intent a cell
 * tap sends to its viewer. The last test covers a load that finishes after its view has moved to
 * another path.
 */
package com.mivorio.dev901083.app1034736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {

	/** Runs image loads in place, so that idling the main looper shows them. */
	static void loadImagesInPlace() {
		// doInBackground then runs on the calling thread, while onPostExecute is still posted to
		// the main looper, so idling the looper delivers the result.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable command) {
				command.run();
			}
		});
	}

	@Before
	public void setUp() {
		// Set before each test so that every grid's tasks finish within the test.
		loadImagesInPlace();
	}

	@Test
	public void gridsShowThumbnailsAndOpenTheViewer() {
		checkGrid(Gallery217818.class, Gallery217818_Content.class, R.string.Gallery217818_activity_title, R.array.Gallery217818_photo_index_files);
		checkGrid(Gallery217820.class, Gallery217820_Content.class, R.string.Gallery217820_activity_title, R.array.Gallery217820_photo_index_files);
	}

	private static void checkGrid(final Class<? extends MivorioActivity> grid, final Class<?> viewer, final int title, final int files) {
		final MivorioActivity activity = Robolectric.setupActivity(grid);
		shadowOf(Looper.getMainLooper()).idle();

		// MivorioActivity.onCreate sets the title from getActivityTitle and the subtitle from
		// getActivityType.
		assertEquals(activity.getString(title), activity.getSupportActionBar().getTitle());
		assertEquals("Photo Index", activity.getSupportActionBar().getSubtitle());
		final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
		// Exactly one item decoration, so spacing is added once.
		assertEquals(1, recycler.getItemDecorationCount());
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		// Every file must be a laid-out cell, which holds only while all cells fit on the test
		// screen.
		assertEquals(activity.getResources().getStringArray(files).length, recycler.getChildCount());
		for (int n = 0; n < recycler.getChildCount(); n++) {
			// Non-null drawables show that the in-place loads reached their views after the idle
			// above.
			assertNotNull(((ImageView) recycler.getChildAt(n).findViewById(R.id.thumbnail)).getDrawable());
		}

		recycler.getChildAt(1).performClick();
		final Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(viewer.getName(), started.getComponent().getClassName());
		// -1 as the default tells a missing extra apart from position 0.
		assertEquals(1, started.getIntExtra("index_position", -1));
		// Masked so that other flags on the intent do not affect the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void loadedImageSkipsAViewThatMovedOnButIsCached() {
		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The task is for photo_3 while the view's tag already names photo_2, as with a recycled
		// view.
		final String path = "Gallery217820/gallery_1034736_901083_217820/photo_3.jpg";
		view.setTag("Gallery217820/gallery_1034736_901083_217820/photo_2.jpg");

		new ImageLoadTask(view, path).execute();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(view.getDrawable());
		// The cache must hit here: on a hit loadDrawable returns without touching the task, which
		// is null.
		assertNotNull(ImageCache.getInstance(view.getContext()).loadDrawable(path, null));
	}
}
