/*
 * A read-only content provider that serves files from the app's assets, using the URI path without
 * its leading slash as the asset path. Opening returns an AssetManager descriptor and turns any
 * IOException into FileNotFoundException with a localized message. query returns one row
 * describing the file. Insert, update and delete change nothing, openFile returns null, and every
 * URI reports image/jpeg.
 */
package com.mivorio.dev901083.app1034736;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * The application context supplies the string, since this helper is static and has no provider
	 * context.
	 */
	private static String buildOpenErrorMessage(Uri uri) {
		return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
	}

	private AssetManager assets;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Dropping the first character strips the leading slash, so "/img/a.jpg" becomes asset
		// path "img/a.jpg".
		String path = uri.getPath().substring(1);
		if (path == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			// AssetManager.openFd throws IOException for a missing asset or one stored compressed,
			// and that IOException surfaces to callers as FileNotFoundException.
			return assets.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		if (path == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			return assets.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		String path = uri.getPath().substring(1);
		// A size of 0 doubles as "unknown". If the asset cannot be opened, the row simply omits
		// _size instead of failing.
		long size = 0;
		if (path != null) {
			AssetFileDescriptor fd = null;
			try {
				fd = assets.openFd(path);
				if (fd != null) {
					size = fd.getLength();
				}
			}
			catch (IOException ignore) {}
			finally {
				if (fd != null) {
					try {
						// The descriptor is opened only to read its length and is closed right
						// away.
						fd.close();
					} catch (IOException ignore) {
					}
				}

			}
		}
		String[] columns = size == 0 ?
				new String[] { "_display_name", "mime_type", "_data" } :
				new String[] { "_display_name", "_size", "mime_type", "_data" };
		final MatrixCursor cursor = new MatrixCursor(columns);
		// The row values follow the chosen column order. _data holds the last path segment, the
		// same value as the display name.
		Object[] rowData = size == 0 ?
				new Object[] {
						uri.getLastPathSegment(),
						"image/jpeg",
						uri.getLastPathSegment()
				} :
				new Object[] {
						uri.getLastPathSegment(),
						size,
						"image/jpeg",
						uri.getLastPathSegment()
				};
		cursor.addRow(rowData);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
