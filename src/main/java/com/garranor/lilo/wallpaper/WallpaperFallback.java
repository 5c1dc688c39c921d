package com.garranor.lilo.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app takes the set-as chooser. Off: the gallery sets the
 * wallpaper itself through WallpaperManager instead.
 */
public final class WallpaperFallback
{
	private static final boolean PREFERRED = false;
	private static final boolean AVAILABLE = false;

	public static boolean isPreferred()
	{
		return PREFERRED;
	}

	public static boolean isAvailable()
	{
		return AVAILABLE;
	}

	public static void launch(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
