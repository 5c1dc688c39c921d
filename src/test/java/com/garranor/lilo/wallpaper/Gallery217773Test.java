/*
 * Drives the gallery under Robolectric and checks it end to end: the launcher entry, title, grid
 * columns and spacing, the hidden ad area, thumbnails decoded off the main thread and then cached,
 * opening a full photo, the long-press menu, setting a wallpaper through export and chooser or
 * directly, the storage permission flow with its rationale, and sharing through the asset
 * provider. The helpers start the activity fully set up, find a laid-out cell by adapter position,
 * and pick a menu item by index, idling the main looper so that posted work runs before the
 * asserts. Exported copies are looked up in the public Pictures folder.
 */
package com.garranor.lilo.wallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Gallery217773Test
{
	/**
	 * The photos' asset folder, shared by the thumbnail cache keys, the provider URIs and the byte
	 * reads from the source tree.
	 */
	private static final String DIR = "Gallery217773/gallery_1034566_860418_217773/";
	private final Application app = RuntimeEnvironment.getApplication();

	private static Gallery217773 start()
	{
		// setup() takes the activity through creation to resume and makes it visible, so the grid
		// has laid out its cells.
		return Robolectric.buildActivity(Gallery217773.class).setup().get();
	}

	private static View cell(Gallery217773 gallery, int position)
	{
		// Gives null for a position that is not laid out, so the tests only use positions 0 to 2.
		return ((RecyclerView)gallery.findViewById(R.id.recycler)).getLayoutManager().findViewByPosition(position);
	}

	/** Long-presses a cell and picks an item of its context menu. */
	private static void choose(Gallery217773 gallery, int position, int item)
	{
		cell(gallery, position).performLongClick();
		// Item 0 is Set as wallpaper and item 1 is Share, as longPressOpensThePhotoMenu checks.
		shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] asset(String name) throws Exception
	{
		// Reads the asset from the source tree, relative to the working directory, so the bytes
		// the app wrote or streamed can be compared against it.
		return Files.readAllBytes(Paths.get("src/main/assets", DIR, name));
	}

	private static File exported(String name)
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lilo Wallpaper/" + name);
	}

	@Test
	public void launcherOpensTheTitledGridWithoutAds()
	{
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first MAIN/LAUNCHER match must be the gallery itself.
		assertEquals(Gallery217773.class.getName(), app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);

		Gallery217773 gallery = start();
		assertEquals("Lilo Wallpapers", gallery.getSupportActionBar().getTitle());
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		// 320 px wide: a third is 106 px, 320 / 106 rounds up to 4 columns
		assertEquals(4, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
		// All three photos are laid out as child cells.
		assertEquals(3, grid.getChildCount());
		assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
		// Each side of a cell gets half the spacing, so two neighbouring cells sit 4 px apart.
		assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(cell(gallery, 0)));
		// GONE rather than INVISIBLE, so the ad area takes no space.
		assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void thumbnailsLoadOffTheMainThreadThenComeFromTheCache() throws Exception
	{
		// Cell 1 is bound to thumb_photo_2.jpg, the cache key checked below.
		ImageView thumbnail = cell(start(), 1).findViewById(R.id.thumbnail);
		// Polls up to 500 times at 10 ms, about 5 s, letting the decoder thread finish and then
		// idling the main looper so that the posted callback sets the drawable.
		for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(thumbnail.getTag());
		BitmapDrawable loaded = (BitmapDrawable)thumbnail.getDrawable();
		// A width of 48 px marks the thumbnail, apart from the full photos at 120, 140 and 160 px.
		assertEquals(48, loaded.getBitmap().getWidth());
		// A cache hit returns at once without touching the callback, so null is accepted here.
		assertSame(loaded, ThumbnailCache.getInstance(app).getThumbnail(DIR + "thumb_photo_2.jpg", null));

		// a cache hit is set at once
		ImageView again = cell(start(), 1).findViewById(R.id.thumbnail);
		// A second activity gets the very same drawable object from the cache, with no tag left
		// pending.
		assertSame(loaded, again.getDrawable());
		assertNull(again.getTag());

		// a view rebound to another photo meanwhile keeps it
		ImageView rebound = new ImageView(app);
		rebound.setTag(DIR + "thumb_photo_3.jpg");
		// The callback's asset differs from the view's tag, so the drawable is not set.
		new ThumbnailLoadCallback(rebound, DIR + "thumb_photo_2.jpg").onThumbnailLoaded(loaded);
		assertNull(rebound.getDrawable());
	}

	@Test
	public void tapOpensTheFullPhotoAtThatIndex() throws Exception
	{
		Gallery217773 gallery = start();
		cell(gallery, 1).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		// Tapping cell 1 passes index 1 as index_position.
		assertEquals(1, intent.getIntExtra("index_position", -1));

		// The screen to check comes from the intent's component, so the test follows whichever
		// class the gallery starts.
		Class<? extends android.app.Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
		ViewGroup content = Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content);
		// The only child of android.R.id.content is the ImageView passed to setContentView.
		Bitmap photo = ((BitmapDrawable)((ImageView)content.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(140, photo.getWidth()); // photo_2.jpg; the others are 120 and 160 wide
	}

	@Test
	public void longPressOpensThePhotoMenu()
	{
		cell(start(), 0).performLongClick();
		AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Photo", shadowOf(menu).getTitle());
		ListAdapter items = menu.getListView().getAdapter();
		// Exactly two items, in this order, which choose() relies on by index.
		assertEquals(2, items.getCount());
		assertEquals("Set as wallpaper", items.getItem(0).toString());
		assertEquals("Share", items.getItem(1).toString());
	}

	@Test
	public void setAsWallpaperExportsThePhotoAndOffersIt() throws Exception
	{
		// Granting beforehand skips the permission request, so the export runs at once.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Gallery217773 gallery = start();
		choose(gallery, 1, 0);

		// The copy of photo_2.jpg must match byte for byte.
		assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
		// The last broadcast must ask the media scanner for that exact file.
		Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(exported("wallpaper.jpg").getPath(), scan.getData().getPath());
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The ATTACH_DATA target is a row URI under MediaStore images.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		// the chooser path shows no toast when the wallpaper changes
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());

		// the next export takes the next free name, and a MediaStore row that exists is used
		boolean[] closed = {false};
		// The cursor reports a first row; any column maps to index 0, which reads as 7.
		shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor()
		{
			@Override
			public boolean moveToFirst()
			{
				return true;
			}

			@Override
			public int getColumnIndex(String column)
			{
				return 0;
			}

			@Override
			public int getInt(int column)
			{
				return 7;
			}

			@Override
			public void close()
			{
				closed[0] = true;
			}
		});
		choose(gallery, 1, 0);
		// wallpaper.jpg already exists, so the second export is written as wallpaper1.jpg.
		assertTrue(exported("wallpaper1.jpg").exists());
		Intent found = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The row id 7 from the cursor is appended to the images URI.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", found.getData().toString());
		// The gallery must close the cursor it queried.
		assertTrue(closed[0]);
	}

	@Test
	public void setAsWallpaperReportsAnExportThatCannotBeWritten() throws Exception
	{
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// a file where the export folder belongs, so the copy cannot be written
		exported("").getParentFile().mkdirs();
		// exported("") resolves to the Lilo Wallpaper folder path itself; createNewFile must
		// succeed for the setup to hold.
		assertTrue(exported("").createNewFile());
		Gallery217773 gallery = start();
		choose(gallery, 0, 0);
		// A failed export starts no chooser and shows the failure toast instead.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsWallpaperAsksForStorageAndGoesOnOnlyWhenGranted()
	{
		Gallery217773 gallery = start();
		choose(gallery, 0, 0);
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		// Request code 2 is the one the gallery answers to in onRequestPermissionsResult, replayed
		// below.
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		// Clears what was started so far, so the checks below see only what the permission result
		// starts.
		shadowOf(gallery).clearNextStartedActivities();

		// A denial exports nothing and starts nothing.
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertTrue(!exported("wallpaper.jpg").exists());

		// The app is granted the permission before the granted result is replayed.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
		assertTrue(exported("wallpaper.jpg").exists());
	}

	@Test
	public void rationaleExplainsAndOnlyOkRequests()
	{
		// With a rationale due, choosing the item shows an explanation dialog before any request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		Gallery217773 gallery = start();
		choose(gallery, 0, 0);
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
		// The negative button closes the dialog without a request.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		choose(gallery, 0, 0);
		((android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the positive button goes on to the request with code 2.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoAppForTheChooserTheWallpaperIsSetDirectly() throws Exception
	{
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, starting an intent that nothing resolves fails, so the chooser
		// has no app and the gallery sets the wallpaper through WallpaperManager.
		shadowOf(app).checkActivities(true);
		Gallery217773 gallery = start();
		choose(gallery, 2, 0);

		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(160, wallpaper.getWidth()); // photo_3.jpg
		// On this path the wallpaper-changed broadcast ends in the success toast, unlike the
		// chooser path.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareStreamsThePhotosOwnBytes() throws Exception
	{
		Gallery217773 gallery = start();
		// Item 1 is Share, for photo_2.jpg.
		choose(gallery, 1, 1);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		// The stream URI points into FileAssetProvider, and reading it yields the asset's bytes
		// unchanged.
		Uri stream = ((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream inputStream = app.getContentResolver().openInputStream(stream))
		{
			assertArrayEquals(asset("photo_2.jpg"), inputStream.readAllBytes());
		}
		// The provider guesses image/jpeg from the .jpg name.
		assertEquals("image/jpeg", app.getContentResolver().getType(stream));

		Uri missing = Uri.parse("content://com.garranor.lilo.wallpaper.provider.FileAssetProvider/" + DIR + "none.jpg");
		// A missing asset comes through the resolver as FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(missing));
	}
}
