/*
 * Turns a list of file names into grid cells: getView inflates img_item only when no recycled view
 * is passed, and keeps its ImageView in a ViewHolder stored as the view's tag. Every bind then
 * points that image at the file for its position. The list is kept by reference, so the caller's
 * changes to it show once the grid is refreshed.
 */
package siya.atkinson.clonecameratwinphoto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Fills GalleryPhoto's grid with one cell per file name, each relative to GalleryPhoto.BASE. The
 * photo is loaded off the UI thread by the given ImageLoader; a tap opens the activity's context
 * menu for that cell.
 */
public class SaveGallaryAlbumAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity mActivity;
	private ArrayList<String> mList;
	private ImageLoader imgLoader;
	private LayoutInflater inflater;

	public SaveGallaryAlbumAdapter(Context c, ArrayList<String> list, ImageLoader imgLoader) {
		// c must be an Activity, since context menus are opened through it; any other Context
		// fails here with a ClassCastException.
		mActivity = (Activity) c;
		mList = list;
		this.imgLoader = imgLoader;
		inflater = LayoutInflater.from(c);
	}

	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns the position, not the file name; callers read names from the list they passed in.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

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

		imgLoader.displayImage("file://" + GalleryPhoto.BASE + mList.get(pos), mHolder.imgView);
		// The position is stored on the image so the context menu knows which file is meant.
		mHolder.imgView.setTag(pos);
		mHolder.imgView.setOnClickListener(this);
		mActivity.registerForContextMenu(mHolder.imgView);
		return inView;
	}

	public class ViewHolder {
		ImageView imgView;
	}

	public void onClick(View v) {
		mActivity.openContextMenu(v);
	}
}
