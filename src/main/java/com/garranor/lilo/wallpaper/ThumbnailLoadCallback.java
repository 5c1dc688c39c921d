package com.garranor.lilo.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a thumbnail loaded by ThumbnailCache for one ImageView.
 */
public class ThumbnailLoadCallback
{
	private final ImageView imageView;
	private final String assetName;

	public ThumbnailLoadCallback(ImageView imageView, String assetName)
	{
		this.imageView = imageView;
		this.assetName = assetName;
	}

	/**
	 * Sets the thumbnail only while the view still waits for this asset; a view rebound to another
	 * photo in the meantime keeps its own.
	 */
	public void onThumbnailLoaded(BitmapDrawable thumbnail)
	{
		if (assetName.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(thumbnail);
			imageView.setTag(null);
		}
	}
}
