package com.garranor.lilo.wallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded thumbnail assets.
 */
public final class ThumbnailCache
{
	private static ThumbnailCache instance;
	private final Context context;
	private final LruCache<String, BitmapDrawable> thumbnails = new LruCache<String, BitmapDrawable>(100);
	private final Executor decoder = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ThumbnailCache(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized ThumbnailCache getInstance(Context context)
	{
		if (instance == null)
			instance = new ThumbnailCache(context);
		return instance;
	}

	/**
	 * @return the cached thumbnail, or null while the asset is decoded off the main thread; the
	 * decoded thumbnail is then cached and handed to the callback on the main thread
	 */
	public BitmapDrawable getThumbnail(final String assetName, final ThumbnailLoadCallback callback)
	{
		BitmapDrawable cached = thumbnails.get(assetName);
		if (cached != null)
			return cached;

		decoder.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final BitmapDrawable thumbnail;
				try (InputStream inputStream = context.getAssets().open(assetName))
				{
					thumbnail = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(inputStream));
				}
				catch (IOException exception)
				{
					exception.printStackTrace();
					return;
				}
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						thumbnails.put(assetName, thumbnail);
						callback.onThumbnailLoaded(thumbnail);
					}
				});
			}
		});
		return null;
	}
}
