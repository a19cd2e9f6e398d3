/*
 * Drives ArticleActivity under Robolectric against the portal server that AppTestSupport runs. The
 * helpers open the screen from a tapped category or search row by building it from the recorded
 * intent. They also reach the current pager fragment's view and call the WebView client's
 * onPageFinished themselves. The tests then check the article page, search results, refresh with
 * retry, sharing, link handling, the full comments list and posting a comment.
 */
package com.prinetro.lepotaizdravlje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.doubleclick.DfpAdView;
import com.valnonix.shared.activities.ImageViewActivity;
import com.valnonix.shared.entities.RssItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ArticleActivityTest extends AppTestSupport {
	static final String LINK = "http://www.news-portal.example/2026/12/morning-walks-and-your-heart";

	/** Taps the row in the list and opens the article screen it starts, once its page is shown. */
	static ArticleActivity openArticle(android.app.Activity list, ViewGroup rows, int index) throws Exception {
		// The click runs the row's listener, which records an ArticleActivity intent; Robolectric
		// does not start that activity, so the screen is built from the intent.
		rows.getChildAt(index).performClick();
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The page counts as open once the current fragment exists and its content layout is
		// visible.
		waitFor(() -> page(activity) != null && page(activity).findViewById(R.id.llArticleContent).getVisibility() == View.VISIBLE);
		return activity;
	}

	static View page(ArticleActivity activity) {
		// Returns null until the pager has created the current fragment, which is why waitFor
		// polls this.
		Fragment fragment = activity.mViewpageradapter.getCurrentFragment();
		return fragment == null ? null : fragment.getView();
	}

	/** Opens the first Home article and does the host's part: the WebView reports the page loaded. */
	static ArticleActivity openLoadedArticle() throws Exception {
		CategoryActivity categories = startApp();
		ArticleActivity activity = openArticle(categories, CategoryActivityTest.rows(categories), 0);
		pageFinished(activity);
		return activity;
	}

	static void pageFinished(ArticleActivity activity) {
		WebView web = webView(activity);
		// Robolectric's WebView loads nothing and calls no client by itself, so the test fires
		// onPageFinished with a null URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
	}

	static WebView webView(ArticleActivity activity) {
		return (WebView) page(activity).findViewById(R.id.txtContentWeb);
	}

	@Test
	public void showsTheTappedArticleWithBannersAndCommentsPreview() throws Exception {
		CategoryActivity categories = startApp();
		ArticleActivity activity = openArticle(categories, CategoryActivityTest.rows(categories), 0);
		ViewGroup content = (ViewGroup) page(activity).findViewById(R.id.llArticleContent);
		// The bar title is the category name passed as EXTRA_PARENT_CATEGORY.
		assertEquals("Home", activity.getSupportActionBar().getTitle());
		// texts skips the WebView and any view that is not visible, so only the title and the
		// author-and-date line remain. The date reads in UTC because useUtc sets the default zone.
		assertEquals(Arrays.asList("Morning walks and your heart", "Petar Jovanovic 12.12.2026. 07:00"), texts(content));
		// The banners sit first and last in the content layout.
		assertTrue(content.getChildAt(0) instanceof DfpAdView);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof DfpAdView);
		String html = shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
		// An embedded video becomes a link to its embed URL, opened in a new target and wrapped
		// around a thumbnail image, and no iframe is left.
		assertTrue(html.contains("<a href=\"http://www.youtube.com/embed/Xk2mWalk01\" target=\"_blank\"><img class=\"youtubethumb\" src=\"http://img.youtube.com/vi/Xk2mWalk01/0.jpg\"/>"));
		assertFalse(html.contains("<iframe"));
		assertTrue(webView(activity).getSettings().getAllowUniversalAccessFromFileURLs());

		pageFinished(activity);
		List<String> comments = texts(page(activity).findViewById(R.id.ucComments));
		// The preview starts with the count of all comments, 4, and shows three of them; the
		// fourth appears only in the full list.
		assertEquals(Arrays.asList("4", "Ivana 12.12.2026. 08:00", "I walk to work every day.", "Milos 12.12.2026. 08:30",
				"What about running?", "Sanja 12.12.2026. 09:10", "Great video."), comments);

		// an article without content shows its description as HTML, "%" and "#" included
		RssItem bare = new RssItem();
		bare.setTitle("Sleep and stress");
		bare.setCreator("Petar Jovanovic");
		bare.setDate("2026-12-03T21:40:00Z");
		bare.setContent("");
		bare.setDescription("<p>50% less stress, see #2</p>");
		// Binding straight on the fragment skips the network. With empty content, the description
		// is loaded as given, with its percent and hash signs unchanged.
		activity.mViewpageradapter.getCurrentFragment().bindArticle(bare, false, true);
		assertEquals("<p>50% less stress, see #2</p>", shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void opensTheTappedSearchResult() throws Exception {
		Intent search = new Intent(startApp(), SearchResultActivity.class).putExtra(SearchResultActivity.EXTRA_KEYWORD, "skin");
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		waitFor(() -> results.tblCategoryItems.getChildCount() > 0);
		// Index 1 is the second search result, the hair masks article.
		ArticleActivity activity = openArticle(results, results.tblCategoryItems, 1);
		// A screen opened from search titles itself with the search_result string rather than a
		// category name.
		assertEquals(activity.getString(R.string.search_result), activity.getSupportActionBar().getTitle());
		assertEquals("Natural hair masks", ((TextView) page(activity).findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void refreshDownloadsTheArticleAgain() throws Exception {
		ArticleActivity activity = openLoadedArticle();
		withPortalStopped(() -> {
			shadowOf(activity).clickMenuItem(R.id.mnuRefresh);
			// The refresh fails while the portal is down, so the retry dialog must appear before
			// the portal restarts.
			assertEquals(activity.getString(R.string.error_data_load_try_again), shadowOf(SplashActivityTest.latestDialog()).getMessage());
		});
		// Once the portal runs again, the positive button retries and the content becomes visible.
		SplashActivityTest.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> page(activity).findViewById(R.id.llArticleContent).getVisibility() == View.VISIBLE);
	}

	@Test
	public void shareSendsTitleAndLinkThroughAChooser() throws Exception {
		ArticleActivity activity = openLoadedArticle();
		shadowOf(activity).clickMenuItem(R.id.mnuShare);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent in EXTRA_INTENT. The subject and the text carry the
		// same prefix, followed by the title and the link respectively.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("News Portal: Morning walks and your heart", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("News Portal: " + LINK, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void imageLinksOpenTheViewerOtherLinksGoOut() throws Exception {
		ArticleActivity activity = openLoadedArticle();
		WebView web = webView(activity);
		String image = "http://www.news-portal.example/wp-content/uploads/skin-large.jpg";
		// An image URL is handled inside the app: the client returns true and starts
		// ImageViewActivity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, image));
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
		ImageViewActivity imageActivity = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get();
		waitFor(() -> ((android.widget.ImageView) imageActivity.findViewById(com.valnonix.shared.R.id.imageView)).getDrawable() != null);
		// The viewer stays open once its image has loaded.
		assertFalse(imageActivity.isFinishing());

		// Any other link leaves the app as ACTION_VIEW on that URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LINK);
		Intent out = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(Uri.parse(LINK), out.getData());
	}

	@Test
	public void allCommentsListsEveryComment() throws Exception {
		ArticleActivity activity = openLoadedArticle();
		page(activity).findViewById(R.id.btnCommentAll).performClick();
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		List<String> shown = commentTexts(comments);
		// The full list opens with the article title, followed by an author-and-date line and the
		// text of each of the four comments.
		assertEquals(Arrays.asList("Morning walks and your heart", "Ivana 12.12.2026. 08:00", "I walk to work every day.",
				"Milos 12.12.2026. 08:30", "What about running?", "Sanja 12.12.2026. 09:10", "Great video.",
				"Dragan 12.12.2026. 12:45", "Walking in the rain counts double."), shown);

		shadowOf(comments).clickMenuItem(R.id.mnuCommentAdd);
		// Showing a dialog commits a fragment transaction on the main looper, so the looper is
		// idled before the lookup.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(comments.getSupportFragmentManager().findFragmentByTag("CommentAddDialog") != null);
	}

	static List<String> commentTexts(CommentActivity comments) {
		ListView list = (ListView) comments.findViewById(R.id.lstComments);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return shown;
	}

	/** Fills in the add dialog of this screen and sends it. */
	static void send(android.support.v4.app.FragmentActivity screen, String name, String email, String text) {
		// Works only after the dialog has been shown and the looper idled, because the fragment is
		// found by the tag that showAddCommentDialog gives it.
		View dialog = screen.getSupportFragmentManager().findFragmentByTag("CommentAddDialog").getView();
		((TextView) dialog.findViewById(R.id.txtName)).setText(name);
		((TextView) dialog.findViewById(R.id.txtEmail)).setText(email);
		((TextView) dialog.findViewById(R.id.txtText)).setText(text);
		dialog.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void addCommentChecksTheFieldsThenPostsIt() throws Exception {
		ArticleActivity activity = openLoadedArticle();
		page(activity).findViewById(R.id.btnCommentAdd).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View dialog = activity.getSupportFragmentManager().findFragmentByTag("CommentAddDialog").getView();
		TextView name = (TextView) dialog.findViewById(R.id.txtName);
		TextView email = (TextView) dialog.findViewById(R.id.txtEmail);
		TextView text = (TextView) dialog.findViewById(R.id.txtText);
		Button send = (Button) dialog.findViewById(R.id.btnSend);

		// The email is invalid and the name and text are empty. One click marks all three fields
		// and sends nothing, so no toast appears.
		email.setText("reader@example");
		send.performClick();
		assertEquals(activity.getString(R.string.field_is_mandatory), name.getError().toString());
		assertEquals(activity.getString(R.string.invalid_email), email.getError().toString());
		assertEquals(activity.getString(R.string.field_is_mandatory), text.getError().toString());
		assertNull(ShadowToast.getLatestToast());

		send(activity, "Čitalac", "reader@example.com", "Šetnja pomaže i meni.");
		// The toast appears only when the post finishes, so the test polls for it.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.comment_sent), ShadowToast.getTextOfLatestToast());

		shadowOf(activity).clickMenuItem(R.id.mnuRefresh);
		waitFor(() -> page(activity).findViewById(R.id.llArticleContent).getVisibility() == View.VISIBLE);
		pageFinished(activity);
		// The refreshed count is 5, one more than the 4 before, so the posted comment came back
		// from the server.
		assertEquals("5", texts(page(activity).findViewById(R.id.ucComments)).get(0));

		// the comment arrives as written, letters outside Latin-1 included
		page(activity).findViewById(R.id.btnCommentAll).performClick();
		ActivityController<CommentActivity> comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		List<String> shown = commentTexts(comments.get());
		// The new comment is last: its author line starts with the name and a space, and its text
		// keeps the letters outside Latin-1.
		assertTrue(shown.get(shown.size() - 2).startsWith("Čitalac "));
		assertEquals("Šetnja pomaže i meni.", shown.get(shown.size() - 1));

		// a send that outlives its screen (the screen turned meanwhile) still reports
		ShadowToast.reset();
		shadowOf(comments.get()).clickMenuItem(R.id.mnuCommentAdd);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		send(comments.get(), "Reader", "reader@example.com", "Walking helps me too.");
		// Recreating the screen while the post is in flight must not lose the confirmation toast.
		comments.recreate();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.comment_sent), ShadowToast.getTextOfLatestToast());
	}
}
