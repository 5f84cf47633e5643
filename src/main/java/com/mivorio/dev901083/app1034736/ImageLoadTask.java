/*
 * Loads one asset image off the main thread. doInBackground opens and decodes the asset, and
 * onPostExecute, back on the main thread, stores the result in ImageCache. It sets the image on
 * the view only when the view's tag still equals the path, so that tag must hold the path for the
 * image to show.
 */
package com.mivorio.dev901083.app1034736;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset image in the background and caches it. The image is shown only if the view
 * still waits for this path, as its tag says: a recycled view may have moved on to another.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String path;
	private final Context context;

	public ImageLoadTask(final ImageView imageView, final String path) {
		this.imageView = imageView;
		this.path = path;
		// Assets, resources and the cache are reached through the application context, which stays
		// valid however long the decode takes.
		this.context = imageView.getContext().getApplicationContext();
	}

	@Override
	protected BitmapDrawable doInBackground(final Void... params) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			final Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null for data it cannot decode. That null, like an IOException,
			// leaves onPostExecute doing nothing.
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// in stays null when open fails, so then there is nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	@Override
	protected void onPostExecute(final BitmapDrawable drawable) {
		if (drawable == null) {
			return;
		}
		// Cached before the tag check, so an image loaded for a view that moved on is still reused
		// by the next lookup.
		ImageCache.getInstance(context).put(path, drawable);
		if (path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
