/*
 * Checks CategoryActivity after a start through the splash screen. It covers the tab titles, the
 * rows of the first and second categories, refreshing a category with a retry dialog on failure,
 * and the search action. It also covers the restart that screens perform when the app is not
 * initialised. rows reads the table of whichever page fragment the pager currently shows.
 */
package com.prinetro.lepotaizdravlje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnonix.shared.entities.CategoryInfo;
import com.valnonix.shared.entities.RssItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class CategoryActivityTest extends AppTestSupport {

	static ViewGroup rows(CategoryActivity activity) {
		return (ViewGroup) activity.mViewpageradapter.getCurrentFragment().getView().findViewById(R.id.tblCategoryItems);
	}

	@Test
	public void showsTabsAndEachCategorysArticles() throws Exception {
		CategoryActivity activity = startApp();
		// Ten tabs, in the order of the categories.
		assertEquals(Arrays.asList("Home", "Beauty", "Zdravlje", "Fashion", "Ljubav & seks", "Moja beba",
				"Lifestyle", "Kuvarica", "Extra", "Magazin"), texts(activity.findViewById(R.id.tabs)));

		View first = rows(activity).getChildAt(0);
		assertEquals(Arrays.asList("Morning walks and your heart", "Petar Jovanovic 12.12.2026. 07:00"), texts(first));
		// Row images load asynchronously, so the test waits for the drawable.
		waitFor(() -> ((ImageView) first.findViewById(R.id.imgArticle)).getDrawable() != null);

		// Clearing the log makes sure the category entry checked below comes from this tab switch
		// alone.
		ShadowLog.clear();
		activity.mPager.setCurrentItem(1);
		waitFor(() -> texts(rows(activity)).contains("Natural hair masks"));
		// Two articles, each giving a title and an info line, make four texts.
		assertEquals(Arrays.asList("Five tips for healthy skin", "Ana Petrovic 10.12.2026. 08:30",
				"Natural hair masks", "Ana Petrovic 05.12.2026. 12:00"), texts(rows(activity)));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Category: Beauty")));
	}

	@Test
	public void refreshDownloadsTheCategoryAgainAndAFailureAsksToRetry() throws Exception {
		CategoryActivity activity = startApp();
		CategoryInfo home = SplashActivity.getCategories(activity).get(0);
		List<RssItem> before = home.getArticles();

		shadowOf(activity).clickMenuItem(R.id.mnuRefresh);
		// A refresh replaces the category's list with a new object, so comparing by identity
		// detects it; the table must also be visible again.
		waitFor(() -> home.getArticles() != before && rows(activity).getVisibility() == View.VISIBLE);
		assertEquals(5, rows(activity).getChildCount());

		withPortalStopped(() -> {
			shadowOf(activity).clickMenuItem(R.id.mnuRefresh);
			assertEquals(activity.getString(R.string.error_data_load_try_again), shadowOf(SplashActivityTest.latestDialog()).getMessage());
		});
	}

	@Test
	public void searchOpensResultsForAKeywordOnly() throws Exception {
		CategoryActivity activity = startApp();
		shadowOf(activity).clickMenuItem(R.id.mnuSearchAction);
		// With an empty search field, the action starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.mnuSearch.expandActionView();
		activity.txtSearch.setText("hair masks");
		// Pressing Enter in the expanded search field starts the results screen with the typed
		// keyword.
		activity.txtSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("hair masks", search.getStringExtra(SearchResultActivity.EXTRA_KEYWORD));

		activity.txtSearch.setText("skin");
		shadowOf(activity).clickMenuItem(R.id.mnuSearchAction);
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		waitFor(() -> texts(results.tblCategoryItems).size() > 0);
		// Search rows show titles only, since their info lines are not visible; two articles match
		// the keyword.
		assertEquals(Arrays.asList("Five tips for healthy skin", "Natural hair masks"), texts(results.tblCategoryItems));
	}

	@Test
	public void anUninitialisedAppRestartsFromTheLauncher() {
		// The flag is static and shared by all tests, so the finally block sets it back.
		SplashActivity.cIsApplicationInitialized = false;
		try {
			assertRestarts(Robolectric.buildActivity(CategoryActivity.class).create().get());
			// The article screen is created with a parent category, as a tapped row would supply.
			assertRestarts(Robolectric.buildActivity(ArticleActivity.class,
					new Intent().putExtra(ArticleActivity.EXTRA_PARENT_CATEGORY, "Home")).create().get());
		} finally {
			SplashActivity.cIsApplicationInitialized = true;
		}
	}

	/** The screen starts the launcher once and stops there: no more starts, no content. */
	static void assertRestarts(Activity activity) {
		// The restart intent is read from the application's record of started activities.
		Intent restart = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertNotNull(restart);
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		// restartApplication sets this flag so that the new task replaces the old one.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(activity.isFinishing());
		// A second start would show that the screen went on after restarting.
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		// An empty content frame means no layout was set.
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}
}
