/*
 * getDrawable hands Html one LevelListDrawable per image and starts a LoadImageTask that holds
 * that same drawable. The task downloads through HttpUtility off the UI thread. Back on the UI
 * thread, it adds the bitmap as a second level and sets the text again. All tasks of one getter
 * share the container, activity and TextView given at construction.
 */
package com.valnonix.shared;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valnonix.shared.entities.DownloadResult;

import java.io.InputStream;

/**
 * Gives Html an empty drawable for each img at once and loads the image in the background; the
 * TextView is then set again so that it lays out the loaded image, no wider than the container.
 */
public class ArticleImageGetter implements Html.ImageGetter {

	/**
	 * Level 0 is the transparent placeholder; a decoded bitmap is added and selected at this
	 * level.
	 */
	private static final int LEVEL_LOADED = 1;

	private View mContainer;
	private Activity mActivity;
	private TextView mTextView;

	public ArticleImageGetter(View container, Activity activity, TextView textView) {
		mContainer = container;
		mActivity = activity;
		mTextView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		LevelListDrawable drawable = new LevelListDrawable();
		drawable.addLevel(0, 0, new ColorDrawable(Color.TRANSPARENT));
		// Zero bounds keep the placeholder from taking any space until an image arrives.
		drawable.setBounds(0, 0, 0, 0);
		new LoadImageTask(drawable).execute(source);
		return drawable;
	}

	private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private LevelListDrawable mDrawable;

		public LoadImageTask(LevelListDrawable drawable) {
			mDrawable = drawable;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap result = null;
			try {
				DownloadResult download = HttpUtility.downloadUrl(mActivity, params[0]);
				InputStream stream = download.getInputSream();
				if (stream != null) {
					try {
						// A stream that is not a decodable image yields null, which leaves the
						// placeholder in place.
						result = BitmapFactory.decodeStream(stream);
					} finally {
						stream.close();
					}
				}
			} catch (Exception ex) {
				Log.e("Fusion", ex.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// A container that has not been laid out yet has width 0, which skips scaling.
				int maxWidth = (mContainer != null) ? mContainer.getWidth() : 0;
				if (maxWidth > 0 && width > maxWidth) {
					// Height is scaled before width is replaced, so 1200x800 in a 600 px container
					// becomes 600x400. Multiplying first keeps integer division from losing
					// precision.
					height = height * maxWidth / width;
					width = maxWidth;
				}
				mDrawable.addLevel(LEVEL_LOADED, LEVEL_LOADED, new BitmapDrawable(mActivity.getResources(), bitmap));
				mDrawable.setLevel(LEVEL_LOADED);
				mDrawable.setBounds(0, 0, width, height);
				// Setting the same text again makes the TextView measure the image span with its
				// new bounds.
				mTextView.setText(mTextView.getText());
			}
		}
	}
}
