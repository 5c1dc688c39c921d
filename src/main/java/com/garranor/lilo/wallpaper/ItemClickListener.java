/*
 * Callback that receives an item's index when it is clicked.
 */
package com.garranor.lilo.wallpaper;

public interface ItemClickListener
{
	void onItemClick(int index);
}
