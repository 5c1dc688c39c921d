/*
 * Reports a wallpaper-disabled flag that is fixed at compile time to false.
 */
package com.garranor.lilo.wallpaper;

public final class FeatureFlags
{
	private static final boolean WALLPAPER_DISABLED = false;

	public static boolean isWallpaperDisabled()
	{
		return WALLPAPER_DISABLED;
	}
}
