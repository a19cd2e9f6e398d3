/*
 * Checks the category cache of DownloadCategoryTask. The test itself is the ICategoryHandler the
 * task reports to, and download() blocks until bindCategories has set the error flag.
 */
package com.valnonix.shared;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prinetro.lepotaizdravlje.AppTestSupport;
import com.valnonix.shared.entities.CategoryInfo;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.interfaces.ICategoryHandler;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
public class DownloadCategoryTaskTest extends AppTestSupport implements ICategoryHandler {
	static final String FEED = "http://www.news-portal.example/category/fashion/feed";
	List<RssItem> mItems;
	/**
	 * Null means no result yet; download() resets it before each run and then polls until it is
	 * set.
	 */
	Boolean mHasError;

	List<RssItem> download() throws Exception {
		mHasError = null;
		new DownloadCategoryTask(this, getItemContext()).execute(new CategoryInfo("Fashion", FEED));
		waitFor(() -> mHasError != null);
		return mItems;
	}

	@Test
	public void aCachedListWinsUntilItIsCleared() throws Exception {
		DownloadCategoryTask.clearCacheItem(FEED);
		List<RssItem> first = download();
		assertFalse(mHasError);

		// While the portal is stopped, the cached list comes back as the very same object with no
		// error; only after the cache is cleared does the download fail.
		withPortalStopped(() -> {
			assertSame(first, download());
			assertFalse(mHasError);
			DownloadCategoryTask.clearCacheItem(FEED);
			download();
			assertTrue(mHasError);
		});
		// With the portal back, a fresh download yields a new list object rather than the earlier
		// one.
		assertNotSame(first, download());
		assertFalse(mHasError);
	}

	@Override
	public void bindCategories(List<RssItem> items, Boolean hasError, Boolean hasConnection) {
		mItems = items;
		mHasError = hasError;
	}

	@Override
	public Context getItemContext() {
		return RuntimeEnvironment.getApplication();
	}
}
