/*
 * Shows the bundled image assets as a grid of thumbnails loaded through a shared cache, opens a
 * content screen when one is tapped, and offers a long-press menu to set the image as wallpaper or
 * to share it. onCreate sizes the columns from the display and builds a PhotoAdapter whose holders
 * report taps back through the ItemClickListener. It also registers a wallpaper-change receiver,
 * which onDestroy unregisters. For wallpaper, onContextItemSelected checks the storage permission
 * and, directly or through onRequestPermissionsResult, calls setAsWallpaper. That method either
 * streams the asset to WallpaperManager or copies it to public storage with exportPhoto and offers
 * it to other apps through a chooser. The wallpaperPending flag links a direct wallpaper set to
 * the receiver's success toast.
 */
package com.garranor.lilo.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery217773 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Fixed once, when the class loads, from FeatureFlags; it gates both the wallpaper menu item
	 * and every branch of setAsWallpaper.
	 */
	private static final boolean canSetWallpaper;
	private static final AndromoActivity.AdConfig adConfig;
	private static final boolean canShare = true;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * -1 means not loaded yet, so onCreate reads it from PhotoSettings only when no value is
	 * present.
	 */
	int selectedIndex = -1;
	private int lastIndex = -1;
	/**
	 * Set just before WallpaperManager.setStream and cleared when that fails or when the receiver
	 * reports a change, so the success toast appears only for wallpapers set from this screen.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; any other value gives a single-column
	 * LinearLayoutManager.
	 */
	private int layoutMode = 1;
	/**
	 * Holds the permission request code so the rationale dialog's listener can pass it to
	 * requestPermissions later.
	 */
	int pendingRequestCode;
	/**
	 * Keeps the chosen adapter position across the permission request so
	 * onRequestPermissionsResult resumes with the same photo.
	 */
	private int pendingPosition;

	static
	{
		canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
		adConfig = new AndromoActivity.AdConfig();
	}

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.Gallery217773_activity_title);
	}

	@Override
	protected boolean isHomeScreen()
	{
		return false;
	}

	@Override
	public String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityType()
	{
		return "Photo Index";
	}

	@Override
	protected boolean isAdEnabled()
	{
		return adConfig.isEnabled(this, "none");
	}

	@Override
	protected void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Sets up the photo grid and the ad layout.
	 *
	 * @param bundle
	 * 		instance state
	 */
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// Paired with the unregister call in onDestroy; the receiver only acts while
		// wallpaperPending is set.
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		if (selectedIndex == -1)
		{
			selectedIndex = PhotoSettings.getSelectedIndex(this);
		}

		initialize();

		// find the recyclerView
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			// calculate the number of columns dynamically
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Columns are at most a third of the shorter side, and the count is rounded up. For
			// 1000x1920: min(333, 640) = 333, 1000/333 = 3 but 1000/333.0 ≈ 3.003, so the count
			// becomes 4 and the final width is 1000/4 = 250. For 1080x1920 the count stays 3 and
			// the width is 360.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;
			if (columnCount < (double)display.getWidth() / columnWidth) columnCount++;
			columnWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			switch (layoutMode)
			{
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			//create the adapter
			adapter = new PhotoAdapter(this, columnWidth, this);

			// create the item decoration
			if (layoutMode == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			// add the adapter to the recyclerView
			recyclerView.setAdapter(adapter);
		}

		// Fills contentAdLayout; refreshAds repeats the same call so the ad is reloaded there too.
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Perform any final cleanup before an activity is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Without this the receiver registered in onCreate would outlive the activity and be
		// reported as leaked.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void refreshAds()
	{
		super.refreshAds();

		// Ensure that ad will be refreshed
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Continues setting the wallpaper once the storage permission is granted.
	 *
	 * @param requestCode
	 * 		requestCode
	 * @param permissions
	 * 		requested permissions
	 * @param grantResults
	 * 		grant results
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 2 is the one used for the storage request in onContextItemSelected. An empty
		// grantResults, as from a cancelled request, does nothing, and other codes go to the
		// superclass.
		switch (requestCode)
		{
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Copies the image asset to a file in the public pictures folder
	 *
	 * @param position
	 * 		index of the photo
	 * @param isWallpaper
	 * 		whether the file is named as a wallpaper
	 * @return Uri of created file
	 */
	private Uri exportPhoto(int position, boolean isWallpaper)
	{
		String pathToPhoto = getPhotoPath(position);
		Uri uri;
		File destinationFile = null;

		if (pathToPhoto != "" && (uri = Uri.parse(pathToPhoto)) != null)
		{
			String lastSegment = uri.getLastPathSegment();
			String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
			String fileBaseName;

			if (isWallpaper)
			{
				if (lastSegment == null || "".equals(lastSegment)) { fileBaseName = "wallpaper"; extension = ".jpg"; }
				else { fileBaseName = "wallpaper"; extension = lastSegment.substring(lastSegment.lastIndexOf(".")); }
			}
			else
			{
				if (lastSegment == null || "".equals(lastSegment)) { fileBaseName = "image"; extension = ".jpg"; }
				else { fileBaseName = lastSegment; }
			}

			File savePath;
			// From FROYO on, the public Pictures directory is used; older versions build the same
			// location from the external storage root. Both use the same subfolder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Lilo Wallpaper");
			else
				savePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Lilo Wallpaper");

			if (!savePath.exists())
				savePath.mkdirs();
			String savePathName = savePath.getAbsolutePath();
			if (savePathName != null)
				savePathName = buildUniquePath(savePathName, fileBaseName, extension);

			if (savePathName != null)
				uri = Uri.parse(savePathName);
			else
				uri = null;
			if (uri != null)
				destinationFile = new File(uri.getPath());

			if (destinationFile != null)
			{
				try
				{
					// After copying, the scan broadcast asks the media scanner to index the new
					// file. On an IOException the Uri is set to null, which callers treat as
					// failure.
					copyAsset(getResources().getAssets().openFd(pathToPhoto), destinationFile);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				}
				catch (IOException exception)
				{
					exception.printStackTrace();
					uri = null;
				}
			}
		}
		else uri = null;

		return uri;
	}

	private static void copyAsset(AssetFileDescriptor inputFile, File destinationFile) throws IOException
	{
		// Copies in 8 KB chunks until read returns -1, writing only the bytes actually read in
		// each pass.
		byte[] contents = new byte[8192];
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		try
		{
			inputStream = new BufferedInputStream(inputFile.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

			int bytesRead;
			while ((bytesRead = inputStream.read(contents)) != -1)
			{
				outputStream.write(contents, 0, bytesRead);
			}
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
			throw exception;
		}
		finally
		{
			// Both streams are closed here whether or not the copy succeeded; close errors are
			// logged and rethrown to the caller.
			try
			{
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			}
			catch (IOException exception)
			{
				exception.printStackTrace();
				throw exception;
			}
		}
	}

	private static String buildUniquePath(String directory, String baseName, String fileExtension)
	{
		String fileName = baseName + fileExtension;
		File f = new File(directory, fileName);
		for (int i = 1; f.exists(); i++)
		{
			fileName = baseName + i + fileExtension;
			f = new File(directory, fileName);
		}
		return "file://" + directory + File.separator + fileName;
	}

	private String getPhotoPath(int position)
	{
		String assetPath = "";
		String[] photos = getResources().getStringArray(R.array.Gallery217773_photo_files);
		// The position is an adapter position into the thumbnail list, so this array is read at
		// the same index as photo_index_files; a position outside it throws
		// ArrayIndexOutOfBoundsException.
		String photoName = photos[position];
		if (photoName != "")
			assetPath = "Gallery217773/" + "gallery_1034566_860418_217773/" + photoName;
		return assetPath;
	}

	private void setAsWallpaper(int position)
	{
		if (canSetWallpaper)
		{
			// on older platforms the asset is set directly, unless the chooser is preferred
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isPreferred())
			{
				String pathToPhoto = getPhotoPath(position);
				if (pathToPhoto != "")
				{
					// Raised before setStream so the wallpaper-changed broadcast that follows
					// shows the success toast; it is lowered again if opening or setting the
					// stream fails.
					wallpaperPending = true;
					try (InputStream inputStream = getResources().getAssets().open(pathToPhoto))
					{
						WallpaperManager.getInstance(this).setStream(inputStream);
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if (canSetWallpaper)
				{
					String pathToPhoto = getPhotoPath(position);
					if (pathToPhoto != "")
					{
						// export the image and let the user choose an app to set it with
						Uri fileUri = exportPhoto(position, canSetWallpaper);
						if (fileUri == null) { Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); return; }
						File imageFile = new File(fileUri.getPath());
						String path = imageFile.getAbsolutePath();
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
						Uri uri = null;
						if (cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
						}
						else if (imageFile.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) cursor.close();

						if (uri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException ex)
							{
								// When no app can handle the chooser, WallpaperFallback is
								// launched if available; otherwise the asset is streamed directly,
								// as on older platforms.
								if (WallpaperFallback.isAvailable()) WallpaperFallback.launch(this);
								else
								{
									try
									{
										if (pathToPhoto != "")
										{
											wallpaperPending = true;
											try (InputStream inputStream = getResources().getAssets().open(pathToPhoto))
											{
												WallpaperManager.getInstance(this).setStream(inputStream);
											}
											catch (IOException e)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException exception)
									{
										// Do nothing
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Initialize the options menu
	 *
	 * @param menu
	 * 		menu
	 * @return result of the superclass
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handle selection of an option in the options menu
	 *
	 * @param item
	 * 		item
	 * @return result of the superclass
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handle click of an item in the context menu
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		boolean handled = true;

		// Menu items carry getAdapterPosition as their id, which is NO_POSITION when the holder was
		// not bound to a position; such items go to the superclass.
		if (itemId == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);

		// The group id selects the action: 1 is wallpaper and 3 is share, matching what
		// ThumbnailHolder adds. Group 2 is consumed without action, and other groups go to the
		// superclass.
		switch (item.getGroupId())
		{
			case 1:
				if (canSetWallpaper)
				{
					// Stored before any permission request so both the dialog listener and
					// onRequestPermissionsResult can resume with the same code and position.
					pendingRequestCode = 2;
					pendingPosition = itemId;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						// When a rationale is due, only the dialog's OK button requests the
						// permission; Cancel leaves nothing running.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int which)
								{
									switch (which)
									{
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery217773.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
											break;
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(R.string.file_save_permission_request).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						}
						else
						{
							// Request the permission directly
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					}
					else
					{
						// With the permission already granted, the wallpaper is set at once, with
						// no callback round-trip.
						setAsWallpaper(pendingPosition);
					}
				}
				break;
			case 2:
				break;
			case 3:
				Intent sharingIntent = null;
				if (canShare)
				{
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					String pathToPhoto = getPhotoPath(itemId);
					if (pathToPhoto != "")
					{
						// The asset is shared through the app's content provider by appending the
						// asset path to its Uri; the MIME type is always image/jpeg, whatever the
						// file's extension.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.garranor.lilo.wallpaper.provider.FileAssetProvider/" + pathToPhoto));
						sharingIntent = Intent.createChooser(intent, getString(R.string.share_using));
					}
				}
				// Stays null when no path was built, and then nothing is started.
				if (sharingIntent != null)
					startActivity(sharingIntent);
				break;
			default:
				handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Handle click on an item
	 *
	 * @param index
	 * 		index of item clicked
	 */
	@Override
	public void onItemClick(int index)
	{
		try
		{
			// The content activity is resolved by name at run time; if the class is absent the tap
			// is silently ignored.
			Class contentClass = Class.forName("com.garranor.lilo.wallpaper.Gallery217773_Content");
			Intent intent = new Intent(this, contentClass);
			// CLEAR_TOP removes activities above an existing instance in the task, and
			// index_position tells the content screen which item was tapped.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			ActivityLauncher.start(this, intent);
		}
		catch (ClassNotFoundException exception)
		{
			// Do nothing
		}
	}

	/**
	 * Serves one item for each entry of photo_index_files, drawing square thumbnails of the size
	 * fixed at construction from the shared ThumbnailCache.
	 */
	public final static class PhotoAdapter extends RecyclerView.Adapter
	{
		/**
		 * Sizes its thumbnail square, forwards taps to the listener and builds the long-press
		 * menu, whose items carry the adapter position as their item id.
		 */
		public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public ThumbnailHolder(View view, int entrySize, ItemClickListener listener)
			{
				super(view);
				clickListener = listener;
				view.setOnClickListener(this);
				// canShare is a true constant, so the context menu listener is registered for
				// every holder.
				if (canSetWallpaper || canShare)
					view.setOnCreateContextMenuListener(this);
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(entrySize, entrySize));
			}

			@Override
			public void onClick(View view)
			{
				if (clickListener != null)
				{
					// getAdapterPosition reflects data changes made since binding, so the reported
					// index matches the current list.
					clickListener.onItemClick(getAdapterPosition());
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				final int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper)
				{
					// Group ids 1 and 3 are what onContextItemSelected switches on; the item id
					// carries the position it later uses as the photo index.
					menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (canShare)
				{
					menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

		private final LayoutInflater inflater;
		private ThumbnailCache thumbnailCache = null;
		int photoIndexFilesRes = R.array.Gallery217773_photo_index_files;
		Resources resources;
		String[] photoIndexFiles;
		private int thumbnailSize;
		private ItemClickListener itemClickListener;

		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener)
		{
			inflater = LayoutInflater.from(context);
			thumbnailCache = ThumbnailCache.getInstance(context);
			resources = context.getResources();
			photoIndexFiles = resources.getStringArray(photoIndexFilesRes);
			this.thumbnailSize = thumbnailSize;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public int getItemCount()
		{
			return photoIndexFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
			if (thumbnailHolder == null || thumbnailHolder.thumbnail == null)
				return;

			// Uses the same asset folder as getPhotoPath, but takes the file name from the
			// thumbnail index list.
			String assetName = "Gallery217773/" + "gallery_1034566_860418_217773" + "/" + photoIndexFiles[position];
			ThumbnailLoadCallback callback = new ThumbnailLoadCallback(thumbnailHolder.thumbnail, assetName);
			// The tag records which asset this view is waiting for; on a cache hit it is cleared
			// at once, and on a miss it stays set while the image is left to the callback given to
			// getThumbnail.
			thumbnailHolder.thumbnail.setTag(assetName);

			BitmapDrawable cachedBitmap = thumbnailCache.getThumbnail(assetName, callback);
			if (cachedBitmap != null)
			{
				// cache hit, so use cached value
				thumbnailHolder.thumbnail.setImageDrawable(cachedBitmap);
				thumbnailHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Inflated against the parent for layout params but not attached, since RecyclerView
			// adds the view itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbnailSize, itemClickListener);
		}
	}

	/**
	 * Shows the success toast only while wallpaperPending is set, then clears it, so wallpaper
	 * changes made by other apps produce no toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
