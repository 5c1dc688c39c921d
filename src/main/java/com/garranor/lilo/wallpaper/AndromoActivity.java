package com.garranor.lilo.wallpaper;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: a subclass names its title, content layout and ads through the hooks
 * below, and calls initialize() from onCreate to put them up.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	protected abstract String getActivityTitle();

	protected abstract boolean isHomeScreen();

	public abstract String[] getActivityClasses();

	protected abstract String getActivityType();

	protected abstract boolean isAdEnabled();

	protected abstract void setContentLayout();

	/**
	 * Puts up the content layout and the title.
	 */
	protected void initialize()
	{
		setContentLayout();
		setTitle(getActivityTitle());
	}

	/**
	 * Hook for reloading the screen's ads.
	 */
	public void refreshAds()
	{
	}

	public static class AdConfig
	{
		/**
		 * @param network
		 * 		the ad network configured for the screen; "none" turns ads off
		 */
		public boolean isEnabled(Context context, String network)
		{
			return !"none".equals(network);
		}
	}
}
