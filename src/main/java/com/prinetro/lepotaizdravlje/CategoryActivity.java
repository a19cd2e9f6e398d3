/*
 * Category home screen: tabs over a ViewPager whose pages come from ViewCategoryPagerAdapter, with
 * search and refresh in the action bar. onCreate restarts the app if it is not initialized, then
 * wires the pager, tab strip and a listener that reports each selected category title to
 * ActivityUtility.trackScreen. onCreateOptionsMenu stores the menu items and search field in
 * fields, and openSearchActivity and the refresh handler depend on them, so they work only once
 * the menu exists.
 */
package com.prinetro.lepotaizdravlje;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.prinetro.lepotaizdravlje.adapters.ViewCategoryPagerAdapter;
import com.prinetro.lepotaizdravlje.fragments.CategoryFragment;
import com.valnonix.shared.ActivityUtility;
import com.valnonix.shared.activities.BaseSherlockFragmentActivity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class CategoryActivity extends BaseSherlockFragmentActivity {	

    @Override
	protected void onCreate(Bundle savedInstanceState) {  		
		super.onCreate(savedInstanceState);
		
		// If SplashActivity reports the app as not initialized, the app is restarted and onCreate
		// returns before any view is set up.
		if (SplashActivity.isApplicationInitialized() == false) {
			ActivityUtility.restartApplication(getApplicationContext());
			
			finish();
			return;
		}
		
		instance = this;
		// The progress feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.category_activity);
		
		mActionBar = getSupportActionBar();
		mActionBar.setTitle(getString(R.string.app_name));
		// Only the home icon is hidden; unlike the article and comment screens, no up navigation
		// is enabled here.
		mActionBar.setDisplayShowHomeEnabled(false);
			
		mPager = (ViewPager)findViewById(R.id.pager);
		
		FragmentManager fm = this.getSupportFragmentManager();
		
		// The listener is handed to the tab strip as well, because the strip installs itself as
		// the pager's listener in setViewPager and forwards page events to the listener it is
		// given.
		ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
		    @Override
		    public void onPageSelected(int position) {
		    	ActivityUtility.trackScreen(
		    			getApplicationContext(),
		    			String.format("%s: %s", getString(R.string.category), mViewpageradapter.getPageTitle(position).toString()));
		    	
		        super.onPageSelected(position);
		    }
		};
		
		mPager.setOnPageChangeListener(ViewPagerListener);
		
        mViewpageradapter = new ViewCategoryPagerAdapter(fm, this);
        mPager.setAdapter(mViewpageradapter);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(mPager);
        tabs.setOnPageChangeListener(ViewPagerListener);
        
        // Bitmap scaling in UrlImageViewHelper is switched on once here, for the images the
        // category pages load.
        UrlImageViewHelper.setUseBitmapScaling(true);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.main_menu, menu);
    	mnuRefresh = menu.findItem(R.id.mnuRefresh);
    	mnuSearch = menu.findItem(R.id.mnuSearch);
    	mnuSearchAction = menu.findItem(R.id.mnuSearchAction);
    	
    	txtSearch = (EditText)mnuSearch.getActionView();
    	
    	// Only the key-down of Enter starts a search and consumes the event; other keys return
    	// false so the EditText still receives them.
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
    	
    	// Expanding the search field hides refresh and shows the search button; collapsing clears
    	// the text and focus and swaps them back.
    	mnuSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				mnuRefresh.setVisible(false);
				mnuSearchAction.setVisible(true);
				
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
				mnuSearchAction.setVisible(false);
				
				return true;
			}
		});
		
    	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * An empty keyword is ignored; otherwise the field is cleared and collapsed and
     * SearchResultActivity starts with the keyword as EXTRA_KEYWORD.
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
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		case R.id.mnuRefresh:
			// Refresh forces a reload of whichever fragment the adapter reports as current, and
			// does nothing when there is none.
			CategoryFragment categoryFragment = mViewpageradapter.getCurrentFragment();
			if (categoryFragment != null) {
				categoryFragment.loadData(true);
			}
			break;
		case R.id.mnuSearchAction:
			openSearchActivity();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}
    
    ActionBar mActionBar;
    ViewPager mPager;
    ViewCategoryPagerAdapter mViewpageradapter;
    CategoryActivity instance;
    MenuItem mnuRefresh;
    MenuItem mnuSearch;
    MenuItem mnuSearchAction;
    EditText txtSearch;
}
