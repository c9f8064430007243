/*
 * Sets up folders for the gallery tests and pumps the main looper around each simulated tap or
 * button press, so dialogs and started activities can be read straight after.
 */
package siya.atkinson.clonecameratwinphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.GridView;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the gallery tests share: the photo folder, a tap on a cell, and its context menu. */
final class GalleryTesting {

	private GalleryTesting() {
	}

	/** Empties (or makes) the folder and writes one small file for each name. */
	static File folderWith(String base, String... names) throws IOException {
		File dir = new File(base);
		// Clearing first keeps files from an earlier test out of the folder.
		deleteTree(dir);
		dir.mkdirs();
		for (String name : names) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				// Each file holds its own name, so none is empty.
				out.write(name.getBytes());
			}
		}
		return dir;
	}

	/**
	 * Fills GalleryPhoto's folder and returns the executor that its loader runs on. The loader
	 * lists the folder under external storage while the actions use BASE: one folder on a device.
	 */
	static PausedExecutorService photoFolderWith(String... names) throws IOException {
		PausedExecutorService executor = new PausedExecutorService();
		// This must happen before the activity starts, or its AsyncTask would not wait for runAll.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ShadowEnvironment.setExternalStorageDirectory(
				new File(GalleryPhoto.BASE).getParentFile().toPath());
		folderWith(GalleryPhoto.BASE, names);
		return executor;
	}

	static void deleteTree(File file) {
		// listFiles is null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		// Runs after the children, since a directory that still holds files is not deleted.
		file.delete();
	}

	/** Taps the image of the cell at pos and returns the context menu that it opens. */
	static AlertDialog tapCell(GridView grid, int pos) {
		// Running queued main-thread work first lets the grid lay out its children; getChildAt
		// counts visible children, so pos is a list position only while the first rows are shown.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		grid.getChildAt(pos).findViewById(R.id.ivGphoto).performClick();
		// Lets the context menu that the click opens come up before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog shown last, such as the delete confirmation. */
	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Integer> itemIds(AlertDialog menu) {
		Adapter items = shadowOf(menu).getAdapter();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < items.getCount(); i++) {
			ids.add(((MenuItem) items.getItem(i)).getItemId());
		}
		return ids;
	}

	static String nextStarted(Activity activity) {
		// Takes the intent off the queue, so two calls read two different starts.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
