/*
 * Shows the articles of one category as swipeable pages, with a line indicator and search, refresh
 * and share in the action bar. onCreate reads the category name and start index from the intent
 * extras and builds a ViewArticlePagerAdapter for that category. A page-change listener keeps
 * mCurrentPageIndex in step with the selected page and reports each viewed article title to
 * ActivityUtility.trackScreen. onCreateOptionsMenu stores the menu items and the search EditText
 * in fields, and onOptionsItemSelected and openSearchActivity use those fields, so they rely on
 * the menu having been created first. Refresh and share both act on the adapter's current
 * fragment.
 */
package com.prinetro.lepotaizdravlje;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.prinetro.lepotaizdravlje.adapters.ViewArticlePagerAdapter;
import com.valnonix.shared.ActivityUtility;
import com.valnonix.shared.Helper;
import com.valnonix.shared.StringResources;
import com.valnonix.shared.activities.BaseSherlockFragmentActivity;
import com.valnonix.shared.fragments.ArticleFragmentBase;
import com.viewpagerindicator.LinePageIndicator;

public class ArticleActivity extends BaseSherlockFragmentActivity {
	/**
	 * Intent extra keys: the category name is read with getString and also becomes the action bar
	 * title; the start page index is read with getInt.
	 */
	public static final String EXTRA_PARENT_CATEGORY = "ExtraParentCategory";
	public static final String EXTRA_START_INDEX = "ExtraStartIndex";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {  		
		super.onCreate(savedInstanceState);
		
		// When SplashActivity reports the app as not initialized, the activity restarts the
		// application and returns before any layout or adapter exists, so the rest of onCreate
		// never runs on an activity that is finishing.
		if (SplashActivity.isApplicationInitialized() == false) {
			ActivityUtility.restartApplication(getApplicationContext());
			finish();
			return;
		}
		
		instance = this;
		
		Bundle b = getIntent().getExtras();
		String categoryName = b.getString(EXTRA_PARENT_CATEGORY);
		
		// requestWindowFeature has to come before setContentView, because the window refuses
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.article_activity);
		
		mActionBar = getSupportActionBar();
		mActionBar.setTitle(categoryName);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		
		mPager = (ViewPager)findViewById(R.id.pager);
		
		FragmentManager fm = this.getSupportFragmentManager();
		
		// The same listener goes to both the pager and the indicator: the indicator's setViewPager
		// makes the indicator the pager's listener, and the indicator then forwards page events to
		// the listener given to its own setOnPageChangeListener.
		ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
		    @Override
		    public void onPageSelected(int position) {
		    	mCurrentPageIndex = position;
		    	ActivityUtility.trackScreen(
		  			getApplicationContext(),
		  			String.format("%s: %s", getString(R.string.article), mViewpageradapter.getPageTitle(position).toString()));
		    	
		        super.onPageSelected(position);
		    }
		};
		
		mPager.setOnPageChangeListener(ViewPagerListener);
		
        mViewpageradapter = new ViewArticlePagerAdapter(this, categoryName, fm);
        mPager.setAdapter(mViewpageradapter);
        
        final LinePageIndicator pageIndicator = (LinePageIndicator) findViewById(R.id.pageIndicator);
        pageIndicator.setViewPager(mPager);
        pageIndicator.setOnPageChangeListener(ViewPagerListener);
        
        int pageCount = mViewpageradapter.getCount();
        // With no pages there is nothing to show, so the user is sent back to SplashActivity, and
        // the width calculation below never divides by a page count of zero.
        if (pageCount == 0) {
        	startActivity(new Intent(this, SplashActivity.class));
        	finish();
        }
        else {
        	// Stretch the indicator lines so that together they span the window width
	        float indicatorWidth = ActivityUtility.getWindowWidth(ArticleActivity.this) / pageCount;
	        float gap = pageIndicator.getGapWidth();
	        
	        indicatorWidth = indicatorWidth - gap;
	        pageIndicator.setLineWidth(indicatorWidth);
        
	        // If EXTRA_START_INDEX is missing, getInt returns 0 and the first page opens.
	        mPager.setCurrentItem(b.getInt(EXTRA_START_INDEX));
        }
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.main_menu, menu);
    	mnuRefresh = menu.findItem(R.id.mnuRefresh);
    	
    	mnuSearch = menu.findItem(R.id.mnuSearch);
    	mnuSearchAction = menu.findItem(R.id.mnuSearchAction);
    	
    	txtSearch = (EditText)mnuSearch.getActionView();
    	
    	mnuShare = menu.findItem(R.id.mnuShare);
    	mnuShare.setVisible(true);
    	
    	// Only the key-down of Enter starts a search and consumes the event; every other key, and
    	// the key-up, returns false so the EditText handles it normally.
    	txtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_ENTER:
							openSearchActivity();
							result = true;
							break;
						default:
							break;
					}
				}
		    
				return result;
			}
        });
    	
    	// Expanding the search field hides refresh and share and shows the search button;
    	// collapsing clears the text and focus and restores them.
    	mnuSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				mnuRefresh.setVisible(false);
				mnuShare.setVisible(false);
				mnuSearchAction.setVisible(true);
				
				// Focus is requested only on API 11 and later.
				if (Build.VERSION.SDK_INT >= 11) {
					txtSearch.requestFocus();
				}
				
				return true;
			}
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				txtSearch.setText("");
				txtSearch.clearFocus();
				
				mnuRefresh.setVisible(true);
				mnuShare.setVisible(true);
				mnuSearchAction.setVisible(false);
				
				return true;
			}
		});
		
    	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * An empty keyword does nothing and leaves the field open; otherwise the text is cleared and
     * the field collapsed before SearchResultActivity starts with the keyword in EXTRA_KEYWORD.
     */
    private void openSearchActivity() {
    	String keyword = txtSearch.getText().toString();
		if (keyword.compareTo("") != 0) {
			txtSearch.setText("");
			mnuSearch.collapseActionView();
			
			Intent i = new Intent(getApplicationContext(), SearchResultActivity.class);
	    	Bundle b = new Bundle();
	    	b.putString(SearchResultActivity.EXTRA_KEYWORD, keyword);
	    	i.putExtras(b);
	    	
			startActivity(i);
		}
    }
    
    /**
     * Returns true only when the adapter has a current fragment that equals the given one; a null
     * current fragment gives false.
     */
    public boolean isCurrentFragment(ArticleFragmentBase fragment) {
    	ArticleFragmentBase currentFragment = mViewpageradapter.getCurrentFragment();
    	return currentFragment != null && currentFragment.equals(fragment);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result = true;
		
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.mnuRefresh:
			// Refresh acts only when the stored index is within the adapter's page count, then
			// forces a reload of the current fragment with loadData(true).
			if (mCurrentPageIndex >= 0 && mViewpageradapter.getCount() > mCurrentPageIndex) {
				ArticleFragmentBase fragment = mViewpageradapter.getCurrentFragment();
				if (fragment != null) {
					fragment.loadData(true);
				}
			}
			break;
		case R.id.mnuShare:
			if (mCurrentPageIndex >= 0 && mViewpageradapter.getCount() > mCurrentPageIndex) {
				ArticleFragmentBase fragment = mViewpageradapter.getCurrentFragment(); 
				if (fragment != null) {
					try {
						CharSequence title = mViewpageradapter.getPageTitle(mCurrentPageIndex);
						CharSequence sharelink = mViewpageradapter.getShareLink(mCurrentPageIndex);
						
						// Sharing needs both a title and a link for the current index, otherwise
						// nothing happens; exceptions from the adapter or the share helper are
						// logged under "Fusion" and not rethrown.
						if (title != null && sharelink != null) {
							Helper.ShareUrl(this, 
									String.format("%s: %s", StringResources.getApplicationTitle(), title.toString()), 
									String.format("%s: %s", StringResources.getApplicationTitle(), sharelink.toString()));
						}
					}
					catch (Exception ex) {
						Log.e("Fusion", ex.toString());
					}
				}
			}
			break;
		case R.id.mnuSearchAction:
			openSearchActivity();
			break;
		default:
			result = super.onOptionsItemSelected(menuItem);
			break;
		}

		return result;
	}
    
    ArticleActivity instance;
    
    ActionBar mActionBar;
    ViewPager mPager;
    ViewArticlePagerAdapter mViewpageradapter;
    PagerSlidingTabStrip tabs;
    ActionBar.TabListener mTabListener;
    String mPostId;
    /**
     * Index of the selected page; it starts at 0 and changes only in the page-change listener.
     */
    int mCurrentPageIndex = 0;
    
    MenuItem mnuRefresh;
    MenuItem mnuSearch;
    MenuItem mnuSearchAction;
    MenuItem mnuShare;
    
    EditText txtSearch;
}
