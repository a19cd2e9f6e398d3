/*
 * Starts the app by configuring the shared library (strings, portal URL, feed suffixes), caching a
 * browser user agent, building the static category list and downloading the first category's feed.
 * bindCategories receives that download. On success it waits until SPLASH_LOADING_TIME seconds
 * have passed since onCreate, then opens CategoryActivity; on failure it shows a confirm dialog
 * whose answer retries or closes. The category list, user agent and initialization flag are static
 * and last for the whole process, and other screens read them.
 */
package com.prinetro.lepotaizdravlje;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valnonix.shared.DownloadCategoryTask;
import com.valnonix.shared.HttpUtility;
import com.valnonix.shared.StringResources;
import com.valnonix.shared.XmlParser;
import com.valnonix.shared.activities.BaseSherlockActivity;
import com.valnonix.shared.entities.CategoryInfo;
import com.valnonix.shared.entities.CategoryInfoList;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.interfaces.ICategoryHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SplashActivity extends BaseSherlockActivity implements ICategoryHandler {
		
	public static final String PORTAL_URL = "http://www.news-portal.example";
	
	/**
	 * Minimum time the splash stays open, in seconds; it is added to the clock in onCreate.
	 */
	private final int SPLASH_LOADING_TIME = 1;
		
	private Date mMinLoadingTime;
	
	public static Boolean cIsApplicationInitialized = false;
	private static CategoryInfoList cCategories;
	private static String cUserAgent;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Global configuration is set before loadData, which is the first call that starts a
		// download.
		StringResources.initialize(getString(R.string.app_name), getString(R.string.yes), 
				getString(R.string.no), getString(R.string.video_caption), 
				getString(R.string.error_no_internet_connection), 
				getString(R.string.error_data_load_try_again));
		
		HttpUtility.setPortalUrl(PORTAL_URL);
		//Suffixes used to build category feed and feed comments urls
		XmlParser.setFeedAndCommentSufix("/feed/rdf", "/feed");
				
		// If onCreate runs at 10:00:00, the splash cannot leave before 10:00:01, however fast the
		// feed arrives.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.SECOND, SPLASH_LOADING_TIME);				
		mMinLoadingTime = calendar.getTime();
		
		setUserAgent();
		
		SplashActivity.getCategories(this);
		
		loadData();
		
		// The flag is set once the download has been started, not when it completes;
		// SearchResultActivity checks it to decide whether to restart the app.
		cIsApplicationInitialized = true;
	}	
		
	public static Boolean isApplicationInitialized() {
		
		return cIsApplicationInitialized;
		
	}
	
	private void loadData()	{
		CategoryInfoList categories  = SplashActivity.getCategories(this);
		// Only the first category, Home, is downloaded here. An empty list starts nothing, so
		// bindCategories is never called.
		if (categories != null && categories.size() > 0) {
			DownloadCategoryTask task = new DownloadCategoryTask(this, this);
			task.execute(categories.get(0)); 
		}
	}
    
	@Override
	public void bindCategories(List<RssItem> result,  Boolean hasError, Boolean hasConnection) {
		if (!hasConnection) {
			showConfirmDialog(getString(R.string.error_no_internet_connection));
		} else if (hasError) {
			showConfirmDialog(getString(R.string.error_data_load_try_again));
		} else {	          		          
			Thread splashTread = new Thread() {
	            @Override
	            public void run() {
	          	  // Polls every 100 ms on a background thread. A feed arriving after 0.3 s waits
	          	  // about 0.7 s more, while one arriving after 2 s passes straight through.
	          	  while (new Date().compareTo(mMinLoadingTime) < 0) {
	                    SystemClock.sleep(100L);
	                }
	                Intent i = new Intent(SplashActivity.this, CategoryActivity.class);
	                startActivity(i);  
	                finish();
	            }
			};
			splashTread.start();
		}
	 }
    
	@Override
	protected void confirmDialogResult(Boolean result) {
		// Answer from the error dialog: yes retries the same first-category download, no closes
		// the splash.
		if (result) {
			loadData();
		} else {
			finish();
		}
	}

	@Override
	public Context getItemContext() {
		return this;
	}

	/**
	 * Builds the ten categories on the first call and returns the same static instance on every
	 * later call. Two entries post comments to endpoints under their own paths instead of the site
	 * root.
	 */
	public static CategoryInfoList getCategories(Context context) {		
		if (cCategories == null) {
			cCategories = new CategoryInfoList();						
			cCategories.add(new CategoryInfo("Home", 
					"http://www.news-portal.example/feed", "http://www.news-portal.example/wp-comments-post.php"));
			cCategories.add(new CategoryInfo("Beauty", 
					"http://www.news-portal.example/category/lepota/feed", "http://www.news-portal.example/wp-comments-post.php"));
			cCategories.add(new CategoryInfo("Zdravlje", 
					"http://www.news-portal.example/category/zdravlje/feed", "http://www.news-portal.example/wp-comments-post.php"));
			cCategories.add(new CategoryInfo("Fashion", 
					"http://www.news-portal.example/category/fashion/feed", "http://www.news-portal.example/wp-comments-post.php"));
			cCategories.add(new CategoryInfo("Ljubav & seks", 
					"http://www.news-portal.example/category/ljubav_i_seks/feed", "http://www.news-portal.example/wp-comments-post.php"));
			cCategories.add(new CategoryInfo("Moja beba", 
					"http://www.news-portal.example/moja-beba/feed", "http://www.news-portal.example/moja-beba/wp-comments-post.php"));
			cCategories.add(new CategoryInfo("Lifestyle", 
					"http://www.news-portal.example/category/lifestyle/feed", "http://www.news-portal.example/wp-comments-post.php"));
			cCategories.add(new CategoryInfo("Kuvarica", 
					"http://www.news-portal.example/posaljirecept/feed", "http://www.news-portal.example/posaljirecept/wp-comments-post.php"));			
			cCategories.add(new CategoryInfo("Extra", 
					"http://www.news-portal.example/category/extra/feed", "http://www.news-portal.example/wp-comments-post.php"));
			cCategories.add(new CategoryInfo("Magazin", 
					"http://www.news-portal.example/category/magazin/feed", "http://www.news-portal.example/wp-comments-post.php"));
		}
		return cCategories;
	}
	
	public static String getUserAgent() {
		return cUserAgent;
	}
	
	@TargetApi(17)
	private void setUserAgent() {		
		// The user agent is computed once per process, and getUserAgent returns null until this
		// has run. Below API 17 a throwaway WebView is created just to read its default string.
		if (cUserAgent == null) {
			if (Build.VERSION.SDK_INT >= 17) 
				cUserAgent = WebSettings.getDefaultUserAgent(this);
			else
				cUserAgent = new WebView(this).getSettings().getUserAgentString();
		}
	}
}
