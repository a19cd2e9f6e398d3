/*
 * Shows an ArticleFragment inside a bare SherlockFragmentActivity and checks what it does with a
 * post's feed. When the feed loads, the title, date and content are filled in, list markup is
 * turned into text and inline images are fetched. When the feed is missing, the retry dialog
 * appears and its negative button finishes the host activity.
 */
package com.prinetro.lepotaizdravlje.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.prinetro.lepotaizdravlje.AppTestSupport;
import com.prinetro.lepotaizdravlje.R;
import com.prinetro.lepotaizdravlje.SplashActivity;
import com.prinetro.lepotaizdravlje.SplashActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ArticleFragmentTest extends AppTestSupport {
	/**
	 * Follows the portal's post path of year, month and slug, so the feed at ARTICLE plus
	 * /feed/rdf exists.
	 */
	static final String ARTICLE = "http://www.news-portal.example/2026/12/natural-hair-masks";

	static ArticleFragment show(SherlockFragmentActivity host, String feed) {
		// the app is set up by its splash screen first
		Robolectric.buildActivity(SplashActivity.class).create();
		ArticleFragment fragment = new ArticleFragment();
		fragment.setParameters(feed, ARTICLE + "/?p=104", null);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		return fragment;
	}

	@Test
	public void showsTitleDateAndContentWithImagesAndListItems() throws Exception {
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		ArticleFragment fragment = show(host, ARTICLE + "/feed/rdf");
		// The test waits for the content layout to become visible before reading any of the views.
		waitFor(() -> fragment.llArticleContent.getVisibility() == View.VISIBLE);
		assertEquals("Natural hair masks", fragment.txtTitle.getText().toString());
		// The date is checked as one exact string, so any change to its format or time zone fails
		// here.
		assertEquals("05.12.2026. u 12:00 h", fragment.txtDate.getText().toString());
		String text = fragment.txtContent.getText().toString();
		// Passing the text as the message prints it on failure; no raw <li> may remain, so list
		// items must have been converted.
		assertTrue(text, text.contains("olive oil and honey") && text.contains("avocado") && !text.contains("<li>"));

		// Takes the first image span; if the content has none, the index throws and the test fails
		// there.
		ImageSpan image = ((Spanned) fragment.txtContent.getText()).getSpans(0, text.length(), ImageSpan.class)[0];
		// Waits until the span's drawable has been given a nonzero width.
		waitFor(() -> image.getDrawable().getBounds().width() > 0);
	}

	@Test
	public void aFailedLoadAsksToRetryAndNoClosesTheActivity() throws Exception {
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		// The portal has no post at this path, so the request gets a 404. For example,
		// /2026/12/natural-hair-masks/missing/feed/rdf matches neither a category feed, a search
		// feed nor any post's feed path.
		show(host, ARTICLE + "/missing/feed/rdf");
		assertEquals(host.getString(R.string.error_data_load_try_again), shadowOf(SplashActivityTest.latestDialog()).getMessage());
		SplashActivityTest.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(host::isFinishing);
	}
}
