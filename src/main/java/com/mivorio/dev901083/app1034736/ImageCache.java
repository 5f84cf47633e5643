/*
 * Keeps decoded asset images in one app-wide LRU cache and hands back either a hit or a started
 * load. ImageLoadTask fills the cache through put when its decode finishes, so a later lookup of
 * the same path hits.
 */
package com.mivorio.dev901083.app1034736;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * Decoded asset images by asset path, shared by the whole app and bounded to an eighth of the
 * heap.
 */
public final class ImageCache {
	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> drawables;

	private ImageCache() {
		// The budget is in KiB, the same unit sizeOf must return: a heap limit of 256 MiB gives
		// 262144 / 8 = 32768 KiB.
		final int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		drawables = new LruCache<String, BitmapDrawable>(maxKilobytes) {
			@Override
			protected int sizeOf(final String path, final BitmapDrawable drawable) {
				// A 1000 x 750 ARGB_8888 bitmap is 3,000,000 bytes, counted as 2929 KiB.
				return drawable.getBitmap().getByteCount() / 1024;
			}
		};
	}

	/**
	 * Synchronized, so concurrent first calls still make only one cache.
	 */
	public static synchronized ImageCache getInstance(final Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for path; otherwise starts task, which caches the image when it
	 * has loaded, and returns null.
	 */
	public BitmapDrawable loadDrawable(final String path, final ImageLoadTask task) {
		final BitmapDrawable drawable = drawables.get(path);
		if (drawable == null) {
			// A miss starts the task at once. An AsyncTask can run only once, so each lookup needs
			// a new task.
			task.execute();
		}
		return drawable;
	}

	void put(final String path, final BitmapDrawable drawable) {
		drawables.put(path, drawable);
	}
}
