/*
 * Tests every share path. A grid cell's long-press menu shares the asset through a content URI
 * served by the asset provider, and a viewer shares a copy of its current photo through a file
 * provider. A failed copy starts nothing, and the dashboard shares a plain-text store page. Each
 * path is checked by unwrapping the chooser intent the activity started and reading the shared
 * stream back through the content resolver.
 */
package com.mivorio.dev901083.app1034736;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The asset shared in the grid and viewer tests: photo_3 sits at position 2 in Gallery217820.
	 */
	private static final String ASSET = "Gallery217820/gallery_1034736_901083_217820/photo_3.jpg";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads in to its end in 1 KiB chunks and then closes it, so each stream compared is fully
	 * drained.
	 */
	static byte[] read(final InputStream in) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The intent inside the started chooser, which is titled share_using. */
	private Intent sharedIntent(final Activity activity) {
		// Consumes the next recorded start, which must be the chooser.
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The shared intent sits inside the chooser under EXTRA_INTENT.
		final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		return share;
	}

	private void longPressAndShare(final android.view.View view) {
		view.performLongClick();
		// Picks item 1 of the dialog the long press opens; idling lets the resulting start be
		// recorded.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridSharesTheCellsPhotoThroughTheAssetProvider() throws Exception {
		final Gallery217820 grid = Robolectric.setupActivity(Gallery217820.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Cell 2 holds photo_3, the ASSET above.
		longPressAndShare(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(2));

		final Intent share = sharedIntent(grid);
		assertEquals("image/jpeg", share.getType());
		final Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI is the provider authority followed by the asset path, unchanged.
		assertEquals(Uri.parse("content://com.mivorio.dev901083.app1034736.provider.FileAssetProvider/" + ASSET), stream);
		// The provider must give the same bytes as reading the asset directly.
		assertArrayEquals(read(app.getAssets().open(ASSET)), read(app.getContentResolver().openInputStream(stream)));
		assertEquals("image/jpeg", app.getContentResolver().getType(stream));
		final Cursor row = app.getContentResolver().query(stream, null, null, null, null);
		// The columns come in this exact order, with _size second, which row.getLong(1) below
		// relies on.
		assertEquals(Arrays.asList("_display_name", "_size", "mime_type", "_data"), Arrays.asList(row.getColumnNames()));
		assertTrue(row.moveToFirst());
		// The display name is the last segment of the path.
		assertEquals("photo_3.jpg", row.getString(0));
		assertEquals(read(app.getAssets().open(ASSET)).length, row.getLong(1));
		assertEquals(1, row.getCount());
	}

	@Test
	public void assetProviderReportsAMissingAsset() {
		final Uri missing = Uri.parse("content://com.mivorio.dev901083.app1034736.provider.FileAssetProvider/Gallery217820/none.jpg");
		try {
			app.getContentResolver().openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// The message is unable_to_open_file formatted with the URI.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
		final Cursor row = app.getContentResolver().query(missing, null, null, null, null);
		// For a missing asset the row offers no _size column.
		assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(row.getColumnNames()));
	}

	@Test
	public void viewersShareACopyOfTheCurrentPhotoThroughTheFileProvider() throws Exception {
		// Page 2 of Gallery217820's viewer shows photo_3, the ASSET.
		final Intent open = new Intent(app, Gallery217820_Content.class).putExtra("index_position", 2);
		final Gallery217820_Content second = Robolectric.buildActivity(Gallery217820_Content.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(second).clickMenuItem(R.id.share);
		checkFileShare(sharedIntent(second), ASSET);

		final Gallery217818_Content first = Robolectric.setupActivity(Gallery217818_Content.class);
		shadowOf(Looper.getMainLooper()).idle();
		// With no index_position the first viewer opens on page 0, whose photo is photo_1.
		longPressAndShare(first.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.photo));
		checkFileShare(sharedIntent(first), "Gallery217818/gallery_1034736_901083_217818/photo_1.jpg");
	}

	@Test
	public void viewersShareNothingWhenTheCopyFails() throws Exception {
		// A plain file where the files folder should be makes each copy fail.
		final File files = app.getFilesDir();
		// delete removes only an empty directory, so this relies on the files folder holding
		// nothing yet.
		files.delete();
		assertTrue(files.createNewFile());
		for (final Class<? extends Activity> viewer : Arrays.asList(Gallery217818_Content.class, Gallery217820_Content.class)) {
			final Activity activity = Robolectric.setupActivity(viewer);
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(activity).clickMenuItem(R.id.share);
			// Nothing is started: a failed copy yields no chooser at all.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	private void checkFileShare(final Intent share, final String asset) throws Exception {
		assertEquals("image/*", share.getType());
		// The read grant lets the receiving app open the file URI.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		final Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the package name plus ".provider", not the asset provider's authority.
		assertEquals("com.mivorio.dev901083.app1034736.provider", stream.getAuthority());
		// The copy's name keeps the .jpg ending.
		assertTrue(stream.getLastPathSegment().endsWith(".jpg"));
		// Reading it back must give the asset's bytes, which shows the file is a full copy.
		assertArrayEquals(read(app.getAssets().open(asset)), read(app.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void dashboardSharesTheAppsStorePage() {
		final Dashboard000 dashboard = Robolectric.setupActivity(Dashboard000.class);
		shadowOf(dashboard).clickMenuItem(R.id.share);

		final Intent share = sharedIntent(dashboard);
		assertEquals("text/plain", share.getType());
		// The text must match what createShareIntent builds: the app name first and the package id
		// last.
		final String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(app.getString(R.string.app_name)));
		assertTrue(text, text.endsWith("details?id=com.mivorio.dev901083.app1034736"));
	}
}
