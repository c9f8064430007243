/*
 * Drives GalleryPhoto under Robolectric, where an AsyncTask on the paused executor from setUp
 * lists the photos. Nothing loads until load() runs that executor and idles the main looper, so
 * each test chooses when the grid fills. Expected names follow the order the loader gives: reverse
 * by name, with only .png files kept.
 */
package siya.atkinson.clonecameratwinphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryPhotoTest {

	private PausedExecutorService executor;
	private File base;

	@Before
	public void setUp() throws Exception {
		executor = GalleryTesting.photoFolderWith("b.png", "c.png", "a.png", "d.jpg");
		// This is the folder photoFolderWith just filled, used to build the paths that the menu
		// actions should point at.
		base = new File(GalleryPhoto.BASE);
	}

	private GalleryPhoto open() {
		GalleryPhoto activity = Robolectric.setupActivity(GalleryPhoto.class);
		load();
		return activity;
	}

	private void load() {
		// runAll does the listing, and idle then delivers its result on the main thread; without
		// that, the grid and the progress dialog stay as they were.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int cells(GalleryPhoto activity) {
		return ((GridView) activity.findViewById(R.id.grvFiles)).getAdapter().getCount();
	}

	private static AlertDialog tap(GalleryPhoto activity, int pos) {
		return GalleryTesting.tapCell((GridView) activity.findViewById(R.id.grvFiles), pos);
	}

	@Test
	public void opensWithThePngsNewestNameFirstBehindAProgressDialog() {
		GalleryPhoto activity = Robolectric.setupActivity(GalleryPhoto.class);
		// Read before load(), so the latest dialog is the progress one shown while the listing is
		// pending.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		load();

		// From b.png, c.png, a.png and d.jpg, d.jpg is dropped and the rest come in reverse name
		// order.
		assertEquals(Arrays.asList("c.png", "b.png", "a.png"), activity.imgList);
		assertEquals(3, cells(activity));
		assertFalse(progress.isShowing());
	}

	@Test
	public void aFolderThatCannotBeListedShowsAnEmptyGrid() throws Exception {
		// Replacing the folder with a plain file of the same name makes it unlistable; the grid
		// must be empty and the progress dialog still closed.
		GalleryTesting.deleteTree(base);
		base.createNewFile();
		GalleryPhoto activity = Robolectric.setupActivity(GalleryPhoto.class);
		Dialog progress = ShadowDialog.getLatestDialog();
		load();

		assertEquals(0, cells(activity));
		assertFalse(progress.isShowing());
	}

	@Test
	public void menuActsOnTheTappedPhoto() {
		GalleryPhoto activity = open();
		// Cell 1 is b.png, given the order c, b, a.
		Uri b = Uri.fromFile(new File(base, "b.png"));

		AlertDialog menu = tap(activity, 1);
		assertEquals(Arrays.asList(R.id.View, R.id.Share, R.id.Set_as, R.id.Delete),
				GalleryTesting.itemIds(menu));
		shadowOf(menu).clickOnItem(0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(b, view.getData());

		shadowOf(tap(activity, 1)).clickOnItem(1);
		Intent share = shadowOf(activity).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(b, share.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(tap(activity, 1)).clickOnItem(2);
		// Set as is started for a result, through a chooser, so it is read from the for-result
		// queue.
		Intent setAs = shadowOf(activity).getNextStartedActivityForResult().intent
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(b, setAs.getData());
	}

	@Test
	public void deleteRemovesTheTappedPhotoOnlyOnOk() {
		GalleryPhoto activity = open();
		File b = new File(base, "b.png");

		shadowOf(tap(activity, 1)).clickOnItem(3);
		GalleryTesting.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(b.exists());

		shadowOf(tap(activity, 1)).clickOnItem(3);
		GalleryTesting.answer(DialogInterface.BUTTON_POSITIVE);
		// load() runs whatever work the delete queued before the list and the grid are checked.
		load();
		assertFalse(b.exists());
		assertEquals(Arrays.asList("c.png", "a.png"), activity.imgList);
		assertEquals(2, cells(activity));
	}

	@Test
	public void backImageAndBackKeyGoToTheMainScreen() {
		GalleryPhoto activity = open();
		activity.findViewById(R.id.back).performClick();
		assertEquals(mainActivity.class.getName(), GalleryTesting.nextStarted(activity));

		// isFinishing is checked only after both steps, so it does not show which of the two ends
		// the activity.
		activity.onBackPressed();
		assertEquals(mainActivity.class.getName(), GalleryTesting.nextStarted(activity));
		assertTrue(activity.isFinishing());
	}
}
