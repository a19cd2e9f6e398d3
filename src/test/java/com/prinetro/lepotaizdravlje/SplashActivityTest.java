/*
 * Drives the app from its splash screen under Robolectric. One test checks that a normal start
 * lands on the category screen with five rows. The other cuts the network and follows both buttons
 * of the no-connection dialog. Between runs it drops the cached list of the first category and
 * resets the recorded dialogs, so each run must load again and the dialog it finds is the new one.
 */
package com.prinetro.lepotaizdravlje;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.valnonix.shared.DownloadCategoryTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SplashActivityTest extends AppTestSupport {

	@Test
	public void loadsHomeThenOpensCategories() throws Exception {
		CategoryActivity activity = startApp();
		assertEquals(5, ((ViewGroup) activity.findViewById(R.id.tblCategoryItems)).getChildCount());
	}

	@Test
	public void noConnectionAsksToRetryYesRetriesNoCloses() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Drops any cached list for the first category, so this run has to load it again instead
		// of finishing from the cache.
		DownloadCategoryTask.clearCacheItem(SplashActivity.getCategories(context).get(0).getUrl());
		// With null set, getActiveNetworkInfo returns null, which the app reads as no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = latestDialog();
		assertEquals(context.getString(R.string.error_no_internet_connection), shadowOf(dialog).getMessage());

		// Restores a connected Wi-Fi network before the positive button is pressed, so the retry
		// can succeed.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The retry completes asynchronously, so the test polls until an activity has been started
		// instead of asserting at once.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(CategoryActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		DownloadCategoryTask.clearCacheItem(SplashActivity.getCategories(context).get(0).getUrl());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Forgets the first dialog; otherwise latestDialog would return it at once instead of
		// waiting for the new one.
		ShadowAlertDialog.reset();
		SplashActivity closed = Robolectric.buildActivity(SplashActivity.class).setup().get();
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Pressing the negative button is expected to finish the splash activity.
		waitFor(closed::isFinishing);
	}

	/**
	 * Polls until some alert dialog has been shown and returns the most recent one; the article
	 * tests reuse it.
	 */
	public static AlertDialog latestDialog() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
}
