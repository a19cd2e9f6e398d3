/*
 * Full-screen image viewer: it hides the action bar, sets the zoomable view to fit the screen and
 * loads into it the image at the URL passed as the EXTRA_IMAGE_URL extra.
 */
package com.valnonix.shared.activities;

import android.os.Bundle;

import com.valnonix.shared.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageViewActivity extends BaseSherlockActivity {

	public static final String EXTRA_IMAGE_URL = "ExtraImageUrl";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_image_view);

		Bundle b = getIntent().getExtras();

		// With no extras b is null, and the exception that follows closes the activity instead of
		// leaving an empty view.
		try {
			ImageViewTouch imageView = (ImageViewTouch) findViewById(R.id.imageView);

			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			UrlImageViewHelper.setUrlDrawable(imageView, b.getString(EXTRA_IMAGE_URL));
		} catch (Exception ex) {
			finish();
		}
	}
}
