package com.garranor.lilo.wallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PhotoSettings
{
	private static final String SELECTED_INDEX = "selected_index";

	/**
	 * @return the stored photo selection, or -1 when none is stored
	 */
	public static int getSelectedIndex(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(SELECTED_INDEX, -1);
	}
}
