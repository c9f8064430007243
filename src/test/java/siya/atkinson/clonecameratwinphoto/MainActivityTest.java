/*
 * Follows the launcher's two buttons into real gallery activities built from the intents they
 * send, with both folders filled beforehand.
 */
package siya.atkinson.clonecameratwinphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;

/** The start: the launcher opens, and each of its buttons opens its gallery with the photos. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensBothGalleries() throws Exception {
		// This has to come before GalleryPhoto is built, so its loader waits on this executor.
		PausedExecutorService executor = GalleryTesting.photoFolderWith("a.png", "b.png");
		GalleryTesting.folderWith(GalleryPhoto1.BASE, "a.png", "b.png");

		mainActivity main = Robolectric.setupActivity(mainActivity.class);

		main.findViewById(R.id.btn_gallery).performClick();
		Intent toGallery = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryPhoto.class.getName(), toGallery.getComponent().getClassName());
		// Built from the captured intent, as the system would start it.
		GalleryPhoto gallery = Robolectric.buildActivity(GalleryPhoto.class, toGallery).setup().get();
		// GalleryPhoto lists its photos in the background, so its grid is checked only after the
		// executor runs and the looper idles; GalleryPhoto1 below needs neither step.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((GridView) gallery.findViewById(R.id.grvFiles)).getAdapter().getCount());

		// The same main activity is reused; the read above already emptied its started-activity
		// queue.
		main.findViewById(R.id.btn_gallery1).performClick();
		Intent toGallery1 = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryPhoto1.class.getName(), toGallery1.getComponent().getClassName());
		GalleryPhoto1 gallery1 = Robolectric.buildActivity(GalleryPhoto1.class, toGallery1).setup().get();
		assertEquals(2, ((GridView) gallery1.findViewById(R.id.grvFiles)).getAdapter().getCount());
	}
}
