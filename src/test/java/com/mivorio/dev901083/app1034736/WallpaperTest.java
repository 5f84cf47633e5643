/*
 * Robolectric tests of the "set as wallpaper" paths in the grid activities and the photo viewers.
 * setCellAsWallpaper drives a grid through its long-press menu. checkSetAs then inspects three
 * things: the chooser the activity started, the last MediaStore insert that ShadowContentResolver
 * recorded, and the bytes of the copy in the public Pictures folder. Each test sets permission or
 * WallpaperManager state on the shadows before the activity is built. It calls idle after each UI
 * step, so posted work has run before asserting.
 */
package com.mivorio.dev901083.app1034736;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs every task queued on the main looper, such as the work a dialog click posts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses a grid cell and picks the first item of its context menu, "Set as wallpaper". */
	private static void setCellAsWallpaper(final Activity grid, final int position) {
		((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
		// Assumes the long-click opened a list dialog. idle then lets the copy and the chooser
		// start finish.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
	}

	private static File copyNamed(final String name) {
		// Both the copy's expected path and the file read back in checkSetAs come from here, so
		// they must stay the same folder.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Anime Girl Wallpaper/" + name);
	}

	/**
	 * Checks the started "Set as" chooser, the copy it offers, named name, of the given asset, and
	 * that it offers the row that the app's own insert of that copy's path returned, the id-th.
	 */
	private void checkSetAs(final Activity activity, final String asset, final String name, final long id) throws Exception {
		// Each call pops one recorded start, so the chooser must be the next start not yet
		// consumed.
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// Only the two grant bits are compared, so other flags on the intent don't fail the check.
		final int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		assertEquals(grants, attach.getFlags() & grants);

		// For id 1 this expects the images content URI with "/1" appended, the row returned by the
		// insert.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), attach.getData());
		final List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		// The latest insert is the one made for this copy.
		final ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(copyNamed(name).getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		// Compares the copy byte for byte with the bundled asset.
		assertArrayEquals(ShareTest.read(app.getAssets().open(asset)), Files.readAllBytes(copyNamed(name).toPath()));
	}

	@Test
	public void gridCopiesTheCellsPhotoWithoutOverwritingAndOffersIt() throws Exception {
		// Granted before the activity starts, so setting a wallpaper asks for nothing.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		final Gallery217818 grid = Robolectric.setupActivity(Gallery217818.class);
		idle();

		setCellAsWallpaper(grid, 1);
		// Cell position 1 holds photo_2 because positions count from 0.
		checkSetAs(grid, "Gallery217818/gallery_1034736_901083_217818/photo_2.jpg", "wallpaper.jpg", 1);
		setCellAsWallpaper(grid, 2);
		// wallpaper.jpg already exists from the first copy, so the second is named wallpaper1.jpg.
		// It is the second insert, hence id 2.
		checkSetAs(grid, "Gallery217818/gallery_1034736_901083_217818/photo_3.jpg", "wallpaper1.jpg", 2);
	}

	@Test
	public void viewerExplainsThenAsksForStorageAndGoesOnWhenGranted() throws Exception {
		// With a rationale due, the menu item first shows an explaining dialog instead of
		// requesting at once.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		// index_position 1 opens photo_2, the asset checked at the end.
		final Intent intent = new Intent(app, Gallery217820_Content.class).putExtra("index_position", 1);
		final Gallery217820_Content viewer = Robolectric.buildActivity(Gallery217820_Content.class, intent).setup().get();
		idle();

		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Declining the explanation must not request the permission.
		assertNull(shadowOf(viewer).getLastRequestedPermission());

		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// 2 is the request code the viewer uses, and the results below must carry it.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		// Robolectric records the request as a started activity. Popping it leaves the chooser as
		// the next start for checkSetAs.
		shadowOf(viewer).getNextStartedActivity(); // the permission request itself

		viewer.onRequestPermissionsResult(2, new String[] { WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// Empty arrays, as for a cancelled request, must start nothing, just like a denial.
		viewer.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadowOf(viewer).getNextStartedActivity());
		// The grant is recorded on the app before the granted result is delivered, as the system
		// would have it.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		viewer.onRequestPermissionsResult(2, new String[] { WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		checkSetAs(viewer, "Gallery217820/gallery_1034736_901083_217820/photo_2.jpg", "wallpaper.jpg", 1);
	}

	@Test
	public void withNoSetAsAppTheWallpaperIsSetAndItsChangeToastedOnce() {
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// With checked activities, a start that no activity resolves throws, so the app has no
		// "Set as" app and must use WallpaperManager.
		shadowOf(app).checkActivities(true);
		final ActivityController<Gallery217820> controller = Robolectric.buildActivity(Gallery217820.class).setup();
		idle();

		setCellAsWallpaper(controller.get(), 0);
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// The toast waits for the wallpaper-changed broadcast, not for the set call.
		assertEquals(0, ShadowToast.shownToastCount());
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		// A second broadcast must not toast again, hence the count of 1 below.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

		controller.destroy();
		// Destroying the activity must unregister its wallpaper-changed receiver.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_WALLPAPER_CHANGED)));
	}

	@Test
	public void noWallpaperItemWhereTheDeviceForbidsIt() {
		// Set before the viewer starts, so the menu and the long-press dialog are built with
		// wallpapers forbidden.
		shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
		final Gallery217818_Content viewer = Robolectric.setupActivity(Gallery217818_Content.class);
		idle();

		// A fresh RoboMenu lets the test inspect exactly what onCreateOptionsMenu adds.
		final Menu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.captions));
		viewer.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.photo).performLongClick();
		// One entry remains because the wallpaper item is left out.
		assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getCount());
	}
}
