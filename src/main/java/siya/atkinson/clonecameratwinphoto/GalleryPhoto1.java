/*
 * Shows every file in BASE as a grid of downsampled thumbnails, decoded on the main thread, with
 * context-menu actions to view, share, set as or delete a file. Building ImageAdapter calls
 * FillList, which fills mList with names relative to BASE and asks the media scanner to index each
 * entry; getView and the actions both index that list. Tapping a thumbnail stores its position in
 * mPosition and opens the context menu, whose handlers rebuild the file path from BASE plus that
 * name. Deleting calls FillList again and redraws the grid.
 */
package siya.atkinson.clonecameratwinphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class GalleryPhoto1 extends Activity implements View.OnClickListener {

	public static final String BASE = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/CloneYourSelfCam/";

	static String PackageName;
	Button back;

	GridView grvFiles;
	private ArrayList<String> mList;
	private int mPosition;
	/**
	 * Set in the ImageAdapter constructor: a third of the screen width, with height 73 px more, so
	 * a 1080 px wide screen gives 360 by 433.
	 */
	int width = 0;
	int height;
	private File[] mListFiles;
	ImageAdapter mAdapter;

	ImageButton ibStart;
	private PowerManager pm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_photo1);

		PackageName = getString(R.string.app_name);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		grvFiles = findViewById(R.id.grvFiles);

		// The constructor runs FillList, so mList exists before the grid first asks for its count.
		mAdapter = new ImageAdapter(this);

		grvFiles.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		grvFiles.invalidateViews();
		System.gc();

		back = findViewById(R.id.btn_back);

		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent in = new Intent(GalleryPhoto1.this, mainActivity.class);
				startActivity(in);
				// Finishing removes this gallery from the back stack.
				finish();
			}

		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Choose Action");
		getMenuInflater().inflate(R.menu.gallery_image_manu, menu);
		// the third entry is not offered here
		menu.getItem(2).setVisible(false);
		mPosition = (Integer) v.getTag();
		super.onCreateContextMenu(menu, v, menuInfo);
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
						// FillList replaces mList on the main thread; getCount reads the field
						// directly, so invalidateViews redraws from the new list.
						new File(BASE + mList.get(mPosition)).delete();
						FillList();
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

	public class ImageAdapter extends BaseAdapter implements View.OnClickListener {
		private Context mContext;
		private String mPath;

		private LayoutInflater inflater;
		BitmapFactory.Options options;

		public ImageAdapter(Context c) {

			mContext = c;
			this.inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, one sixteenth of the pixels: a
			// 4000x3000 image becomes 1000x750.
			options.inSampleSize = 4;

			FillList();

			DisplayMetrics metrics = mContext.getResources()
					.getDisplayMetrics();
			int screen_width = metrics.widthPixels;
			width = screen_width / 3;
			height = width + 73;
		}

		/**
		 * Reads the activity's mList field, so a list replaced by FillList is seen at once.
		 */
		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through its ViewHolder tag and inflates only when none is given.
		 */
		public View getView(int pos, View inView, ViewGroup parent) {
			ViewHolder mHolder;
			if (inView == null) {
				mHolder = new ViewHolder();

				inView = inflater.inflate(R.layout.img_item, null);
				mHolder.imgView = inView.findViewById(R.id.ivGphoto);
				inView.setTag(mHolder);
				mHolder.imgView.setAdjustViewBounds(true);
			} else {
				mHolder = (ViewHolder) inView.getTag();
			}

			if (mList.size() > 0) {
				mHolder.imgView.setImageBitmap(BitmapFactory.decodeFile(BASE
						+ mList.get(pos), options));

				mHolder.imgView.setLayoutParams(new RelativeLayout.LayoutParams(
						width, height));
				// The tag on the image holds the position that onClick and onCreateContextMenu
				// read back into mPosition.
				mHolder.imgView.setTag(pos);
				mHolder.imgView.setOnClickListener(this);
				registerForContextMenu(mHolder.imgView);
			}
			System.gc();
			return inView;
		}

		public class ViewHolder {
			ImageView imgView;
		}

		/**
		 * A plain tap opens the same menu as a long press, after recording the position.
		 */
		public void onClick(View v) {
			mPosition = (Integer) v.getTag();
			openContextMenu(v);
		}
	}

	/**
	 * If BASE is missing, listFiles returns null, the loop throws, and the empty catch leaves
	 * mList empty. Every non-directory entry is kept, not only PNG files.
	 */
	private void FillList() {

		try {
			mList = new ArrayList<String>();
			File targetDirectory = new File(BASE);

			mListFiles = targetDirectory.listFiles();
			for (File file : mListFiles) {
				refreshGallery(file);
				if (file.isDirectory())
					continue;

				// Gives the name relative to BASE, e.g. BASE + "a.png" yields "a.png", which the
				// actions append back onto BASE.
				String relativePath = new File(BASE).toURI().relativize(
						file.toURI()).getPath();
				mList.add(relativePath);

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Asks the media scanner to index the file; FillList sends this for every entry, directories
	 * included, on each refill.
	 */
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Thumbnail taps are handled by ImageAdapter.onClick instead.
	 */
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {

		Intent in = new Intent(this, mainActivity.class);
		startActivity(in);
		finish();

	}

}
