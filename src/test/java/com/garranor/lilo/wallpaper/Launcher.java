/*
 * Finds the manifest's launcher activity as a home screen would, starts it under Robolectric, and
 * prints the title, the number of laid-out grid cells, the column count, and the photo file behind
 * each cell.
 */
package com.garranor.lilo.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: opens the manifest's MAIN/LAUNCHER activity as
 * the launcher does and prints what the gallery shows. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// Takes the first match; with no launcher activity get(0) throws.
		ActivityInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setup() takes the activity through creation to resume and makes it visible, so the grid
		// is laid out before it is read.
		Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();

		RecyclerView grid = activity.findViewById(R.id.recycler);
		// The cast fails if the grid's adapter is of another class.
		String[] photos = ((Gallery217773.PhotoAdapter)grid.getAdapter()).photoIndexFiles;
		System.out.println(activity.getTitle() + ": " + grid.getChildCount() + " photos in a grid of " + ((GridLayoutManager)grid.getLayoutManager()).getSpanCount() + " columns");
		// Children are only the laid-out cells, and getChildAdapterPosition maps each back to its
		// index in photoIndexFiles.
		for (int i = 0; i < grid.getChildCount(); i++)
			System.out.println("  " + photos[grid.getChildAdapterPosition(grid.getChildAt(i))]);
	}
}
