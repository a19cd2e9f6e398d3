/*
 * Runs a keyword search against the portal's feed and shows the matches as a category list.
 * onCreate builds a search feed URL from the keyword in the intent and hands it to
 * DownloadCategoryTask. That task calls back bindCategories with the items and the error flags.
 * The progress spinner runs from the request until that callback.
 */
package com.prinetro.lepotaizdravlje;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TableLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.prinetro.lepotaizdravlje.shared.ApplicationGlobal;
import com.valnonix.shared.ActivityUtility;
import com.valnonix.shared.DownloadCategoryTask;
import com.valnonix.shared.HttpUtility;
import com.valnonix.shared.activities.BaseSherlockActivity;
import com.valnonix.shared.entities.CategoryInfo;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.interfaces.ICategoryHandler;

import java.util.List;

public class SearchResultActivity extends BaseSherlockActivity implements ICategoryHandler {
	
	static final String EXTRA_KEYWORD = "ExtraKeyword";
	
	TableLayout tblCategoryItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);			
		// If SplashActivity has not set its initialization flag in this process, its shared portal
		// URL and strings have not been configured, so the app is restarted instead of searching.
		if (!SplashActivity.isApplicationInitialized()) {
			ActivityUtility.restartApplication(getApplicationContext());
			finish();			
			return;
		}
		String keyword = getIntent().getExtras().getString(EXTRA_KEYWORD);
		
		// requestWindowFeature has to come before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.category_fragment);
		
		String activityTitle = String.format("%s '%s'", getString(R.string.search), keyword);
		ActionBar actionBar = getSupportActionBar();						
		actionBar.setTitle(activityTitle);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);				
		ActivityUtility.trackScreen(this, activityTitle);
		
		tblCategoryItems = (TableLayout)findViewById(R.id.tblCategoryItems);
		setSupportProgressBarIndeterminateVisibility(true);
		
		// For a keyword k the request goes to the portal URL followed by /search/, the encoded k
		// and /feed.
		String searchUrl = HttpUtility.getPortalUrl() + "/search/" + HttpUtility.encodeText(keyword) + "/feed";
		CategoryInfo category = new CategoryInfo(getString(R.string.search_result), searchUrl);
		new DownloadCategoryTask(this, this).execute(category);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
        	case android.R.id.home:    		
        		onBackPressed();
        		result = true;
        		break;
        	default:
        		result = super.onOptionsItemSelected(item);
        		break;
		}
		return result;
	}
	
	@Override
	public void bindCategories(List<RssItem> result, Boolean hasError,
			Boolean hasConnection) {
		// The result is stored for the rest of the app before the status checks, so it is kept
		// even when an error dialog is shown. A missing connection is reported ahead of a general
		// error.
		ActivityUtility.setSearchResult(result);
		setSupportProgressBarIndeterminateVisibility(false);
		if (!hasConnection) {
			showConfirmDialog(getString(R.string.error_no_internet_connection));
		} else if (hasError) {
			showConfirmDialog(getString(R.string.error_data_load_try_again));
		} else {
			ApplicationGlobal.bindCategories(this, getString(R.string.search_result), tblCategoryItems, result, false, false);
		}
		setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	public Context getItemContext() {
		return this;
	}
	
}
