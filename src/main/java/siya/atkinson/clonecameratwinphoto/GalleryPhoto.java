/*
 * Shows the PNG files of one external-storage folder in a grid and lets the user view, share,
 * attach or delete one through a context menu. onCreate loads the ads, sets up the shared image
 * loader and runs loadCursordata, which lists the folder off the main thread and gives the sorted
 * names to both the grid adapter and mList. Opening the context menu records the tapped position
 * in mPosition, and each action then builds a path from BASE plus the mList entry at that
 * position, so mList must be loaded before any menu action runs. The back control and the back key
 * return to mainActivity and show the interstitial if it has loaded.
 */
package siya.atkinson.clonecameratwinphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GalleryPhoto extends Activity implements View.OnClickListener {

	/**
	 * The menu actions resolve names against this folder, so an entry "a.png" becomes <external
	 * storage>/CloneYourSelfCam/a.png.
	 */
	public static final String BASE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/CloneYourSelfCam/";

	public static String PACKAGE_NAME;
	static String PackageName;
	ImageView btn, back;
	ImageLoader imgLoader;
	GridView grvFiles;
	ArrayList<String> imgList;

	/**
	 * Grid index taken from the pressed view's tag in onCreateContextMenu and read by the action
	 * handlers after the menu closes.
	 */
	private int mPosition;
	/**
	 * Null until the first onPostExecute, then the same list object the adapter was given.
	 */
	private ArrayList<String> mList;
	private InterstitialAd iad;

	ImageButton ibStart;
	private PowerManager pm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_photo);
		// interstitial
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.atkinsoninterstitial));
		// One request object is used for both the interstitial and the banner.
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		AdView adView = findViewById(R.id.adView);
		adView.loadAd(adRequest);

		back = findViewById(R.id.back);
		back.setOnClickListener(this);

		PackageName = getString(R.string.app_name);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// The mask equals the flags, so full screen and keep-screen-on are both switched on while
		// this activity is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		grvFiles = findViewById(R.id.grvFiles);
		initImageLoader();

		new loadCursordata().execute();

	}

	/**
	 * Configures the process-wide ImageLoader singleton: cache in memory and on disk, decode as
	 * RGB_565 (2 bytes per pixel instead of 4), and fade in over 100 ms; the weak memory cache
	 * lets the garbage collector reclaim cached bitmaps.
	 */
	private void initImageLoader() {

		Log.d("test", "init image loader");

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Choose Action");
		getMenuInflater().inflate(R.menu.gallery_image_manu, menu);
		// The tag holds the grid position set in getView.
		mPosition = (Integer) v.getTag();
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens mainActivity without finishing this activity.
		case R.id.back:
			Intent i = new Intent(this, mainActivity.class);
			startActivity(i);
			break;
		case R.id.View:
			doView();
			break;
		case R.id.Share:
			doShare();
			break;
		case R.id.Set_as:
			doAssignToContact();
			break;
		case R.id.Delete:
			doRemove();
			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	private void doAssignToContact() {
		Uri uri = Uri.fromFile(new File(BASE + mList.get(mPosition)));
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("mimeType", "image/png");
		startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
	}

	private void doRemove() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Remove...");
		builder.setMessage("Do you want remove this file?");
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The list is rebuilt by a new background load, and its onPostExecute
						// installs a fresh adapter; if delete fails, the file simply shows again
						// after the reload.
						new File(BASE + mList.get(mPosition)).delete();
						new loadCursordata().execute();
						// Runs before the background load ends, so this redraw still uses the
						// current adapter.
						grvFiles.invalidateViews();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void doShare() {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(BASE + mList.get(mPosition))));
		intent.setType("image/*");
		startActivity(Intent.createChooser(intent, "Send..."));
	}

	private void doView() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(BASE + mList.get(mPosition))),
				"image/*");
		startActivity(intent);
	}

	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		Cursor ecursor = null;
		ProgressDialog pd = null;
		SaveGallaryAlbumAdapter imageadapter;

		@Override
		protected void onPreExecute() {
			// When the activity is finishing no dialog is created and pd stays null, which
			// onPostExecute checks before dismissing.
			if (!GalleryPhoto.this.isFinishing()) {
				pd = new ProgressDialog(GalleryPhoto.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Lists <external storage>/<app_name>; imgList is replaced on every run, so a reload
			// after a delete starts from an empty list.
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_name);

			imgList = new ArrayList<String>();

			File directory = new File(path);

			// A missing folder leaves imgList empty and the grid blank.
			if (directory.exists()) {
				String[] fileList = directory.list();
				// list gives null for a folder that cannot be read; it then counts as empty.
				if (fileList == null)
					fileList = new String[0];

				for (String file : fileList) {

					// Case-sensitive suffix test: "x.PNG" is skipped, while a name such as "xpng"
					// is kept.
					if (file.endsWith("png")) {
						imgList.add(file);
					}
				}
				// Reverse string order, not numeric: "10.png" and "2.png" end up as "2.png",
				// "10.png".
				Collections.sort(imgList, Collections.reverseOrder());
			}

			// The result is always true and onPostExecute does not read it.
			return true;
		}

		protected void onPostExecute(Boolean result) {

			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
			mList = imgList;
			imageadapter = new SaveGallaryAlbumAdapter(GalleryPhoto.this,
					imgList, imgLoader);
			grvFiles.setAdapter(imageadapter);
			// Runs after every load, including the reload after a delete.
			if (iad.isLoaded()) {
				iad.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent startapp = new Intent(this, mainActivity.class);
		startapp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startapp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(startapp);
		// The interstitial is shown after mainActivity is started and only when one is already
		// loaded.
		if(iad.isLoaded())
		{
			iad.show();
		}
		
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(),
				mainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// Unlike the back control, the back key also finishes this activity.
		finish();
		if(iad.isLoaded())
		{
			iad.show();
		}
	}

}
