package com.garranor.lilo.wallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper
{
	/**
	 * Shows the ad area only when the activity's ads are enabled; no ad network is loaded.
	 */
	public static void loadAd(Activity activity, LinearLayout adLayout)
	{
		boolean enabled = activity instanceof AndromoActivity && ((AndromoActivity)activity).isAdEnabled();
		adLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
