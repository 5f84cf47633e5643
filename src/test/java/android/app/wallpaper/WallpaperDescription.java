package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which SDK 35 lacks; without
 * it the first use of WallpaperManager throws NoClassDefFoundError. Test class path only.
 */
public final class WallpaperDescription {
}
