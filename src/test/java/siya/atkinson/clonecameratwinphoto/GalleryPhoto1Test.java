/*
 * Drives GalleryPhoto1 under Robolectric against a real folder at its BASE. setUp rewrites the
 * folder before every test, each test starts a fresh activity, and the GalleryTesting helpers tap
 * a cell, read its context menu and answer its dialogs. No background step has to be run, as the
 * grid is already filled once setupActivity returns.
 */
package siya.atkinson.clonecameratwinphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryPhoto1Test {

	private File base;

	@Before
	public void setUp() throws Exception {
		base = GalleryTesting.folderWith(GalleryPhoto1.BASE, "a.png", "b.jpg");
		// The subfolder is why the two counts below differ: the grid shows only the two plain
		// files, while a scan broadcast is sent for all three entries.
		new File(base, "sub").mkdir();
	}

	/** The folder's plain files in the order that listing gives, as the grid shows them. */
	private List<String> plainFiles() {
		List<String> names = new ArrayList<String>();
		for (File file : base.listFiles()) {
			if (file.isFile()) {
				names.add(file.getName());
			}
		}
		return names;
	}

	private static GridView grid(GalleryPhoto1 activity) {
		return (GridView) activity.findViewById(R.id.grvFiles);
	}

	@Test
	public void opensWithEveryPlainFileAndScansEachEntry() {
		GalleryPhoto1 activity = Robolectric.setupActivity(GalleryPhoto1.class);

		// b.jpg is counted, so this gallery does not keep to one extension.
		assertEquals(2, grid(activity).getAdapter().getCount());
		int scans = 0;
		for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
				scans++;
			}
		}
		assertEquals(3, scans);
	}

	@Test
	public void missingFolderGivesAnEmptyGrid() {
		// The folder is gone before the activity starts, and the grid must still come up, empty.
		GalleryTesting.deleteTree(base);

		GalleryPhoto1 activity = Robolectric.setupActivity(GalleryPhoto1.class);

		assertEquals(0, grid(activity).getAdapter().getCount());
	}

	@Test
	public void menuOffersViewShareDeleteOnTheTappedFile() {
		GalleryPhoto1 activity = Robolectric.setupActivity(GalleryPhoto1.class);
		// Index 1 of plainFiles matches cell 1 only because both follow the same listing order.
		Uri tapped = Uri.fromFile(new File(base, plainFiles().get(1)));

		AlertDialog menu = GalleryTesting.tapCell(grid(activity), 1);
		// Three actions here; GalleryPhoto's menu adds Set_as.
		assertEquals(Arrays.asList(R.id.View, R.id.Share, R.id.Delete),
				GalleryTesting.itemIds(menu));
		shadowOf(menu).clickOnItem(0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(tapped, view.getData());

		// A fresh tap is needed for each action, since choosing an item closes the menu.
		shadowOf(GalleryTesting.tapCell(grid(activity), 1)).clickOnItem(1);
		// Share goes through a chooser, so the ACTION_SEND intent is found as the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(tapped, share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteRemovesTheTappedFileOnlyOnOk() {
		GalleryPhoto1 activity = Robolectric.setupActivity(GalleryPhoto1.class);
		File tapped = new File(base, plainFiles().get(1));

		shadowOf(GalleryTesting.tapCell(grid(activity), 1)).clickOnItem(2);
		// Cancel comes first: the file must survive it, and only OK deletes the file and drops the
		// grid from 2 cells to 1.
		GalleryTesting.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(tapped.exists());

		shadowOf(GalleryTesting.tapCell(grid(activity), 1)).clickOnItem(2);
		GalleryTesting.answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(tapped.exists());
		assertEquals(1, grid(activity).getAdapter().getCount());
	}

	@Test
	public void backButtonAndBackKeyGoToTheMainScreenAndFinish() {
		GalleryPhoto1 activity = Robolectric.setupActivity(GalleryPhoto1.class);
		activity.findViewById(R.id.btn_back).performClick();
		assertEquals(mainActivity.class.getName(), GalleryTesting.nextStarted(activity));
		assertTrue(activity.isFinishing());

		// A second activity is needed because the first is already finishing after the button.
		GalleryPhoto1 again = Robolectric.setupActivity(GalleryPhoto1.class);
		again.onBackPressed();
		assertEquals(mainActivity.class.getName(), GalleryTesting.nextStarted(again));
		assertTrue(again.isFinishing());
	}
}
