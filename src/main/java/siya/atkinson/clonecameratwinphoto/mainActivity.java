/*
 * Both buttons share one click handler, which picks the gallery by the clicked view's id.
 */
package siya.atkinson.clonecameratwinphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher and main screen that both galleries return to: one button opens GalleryPhoto, the
 * other GalleryPhoto1.
 */
public class mainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_gallery1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any id other than btn_gallery opens GalleryPhoto1, so a new button given this listener
		// would open it too.
		startActivity(new Intent(this, v.getId() == R.id.btn_gallery ? GalleryPhoto.class
				: GalleryPhoto1.class));
	}
}
