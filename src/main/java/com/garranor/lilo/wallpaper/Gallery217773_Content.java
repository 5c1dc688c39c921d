/*
 * Opens the asset photo at the passed index of the photo-files array and shows it as the whole
 * screen in a plain ImageView.
 */
package com.garranor.lilo.wallpaper;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full photo at the "index_position" that the gallery hands on.
 */
public class Gallery217773_Content extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// With no extra the index is 0, the first photo; an index past the array's end throws.
		int index = getIntent().getIntExtra("index_position", 0);
		String photoName = getResources().getStringArray(R.array.Gallery217773_photo_files)[index];
		ImageView photoView = new ImageView(this);
		try (InputStream inputStream = getAssets().open("Gallery217773/" + "gallery_1034566_860418_217773/" + photoName))
		{
			photoView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		}
		catch (IOException exception)
		{
			// A missing or unreadable asset only logs, leaving the screen with an empty view.
			exception.printStackTrace();
		}
		setContentView(photoView);
	}
}
