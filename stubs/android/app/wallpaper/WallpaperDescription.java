package android.app.wallpaper;

/**
 * Stand-in for a class of Android 16 (SDK 36), on the test class path only. Robolectric 4.18.1's
 * WallpaperManager shadow names it in its method signatures, so under SDK 35, where the class is
 * absent, WallpaperManager could not load. Nothing calls it.
 */
public final class WallpaperDescription
{
}
